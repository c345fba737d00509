/*
 * Base for the schema descriptions in this package: each subclass supplies a table name and its
 * column enum constants, and may override getKeyColumns and getIndexes. The constants below hold
 * SQL constraint text that the column enums pass to their constructors.
 */
package com.nhn.android.calendar.database.table;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public abstract class Table<T extends Enum<T>> {

    protected static final String PRIMARY_KEY = "PRIMARY KEY";
    protected static final String AUTOINCREMENT = "AUTOINCREMENT";
    protected static final String NOT_NULL = "NOT NULL";
    protected static final String UNIQUE = "UNIQUE";
    protected static final String DEFAULT_TIMESTAMP = "DEFAULT CURRENT_TIMESTAMP";
    protected static final String DEFAULT_ZERO ="DEFAULT 0";

    abstract String getTableName();

    abstract T[] getColumns();

    /**
     * The default of null, not an empty set, means no key columns, so callers must check for null
     * before iterating.
     */
    EnumSet<T> getKeyColumns() {
        return null;
    }

    /**
     * The default is an immutable empty list, so adding to it throws
     * UnsupportedOperationException; overrides return their own list.
     */
    List<Index<T>> getIndexes() {
        return Collections.emptyList();
    }

    public interface Column {
        String getName();

        ColumnType getType();

        String[] getConstraints();
    }

    enum ColumnType {
        TEXT, INTEGER, NUMERIC
    }

}
