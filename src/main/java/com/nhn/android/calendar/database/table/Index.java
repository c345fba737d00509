/*
 * Builder for one index: a name, a unique flag that defaults to false, and the columns with their
 * sort orders, set through chained calls that each return this.
 */
package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;

class Index<T extends Enum<T>> {
    String name;
    boolean unique = false;

    /**
     * These are parallel lists: addColumn appends to both, so position i in each describes the
     * same indexed column.
     */
    ArrayList<T> columns;
    ArrayList<SortOrder> orders;

    Index(String name) {
        this.name = name;

        columns = new ArrayList<T>();
        orders = new ArrayList<SortOrder>();
    }

    Index<T> markUnique() {
        this.unique = true;
        return this;
    }

    Index<T> addColumn(T column, SortOrder sortOrder) {
        columns.add(column);
        orders.add(sortOrder);
        return this;
    }
}
