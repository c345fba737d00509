/*
 * Describes the "externalAccount" table, with an auto-incrementing accountId primary key, token
 * and expiry columns, and one unique index on accountName that getIndexes returns. getColumns
 * returns the ExternalAccountColumn constants in declaration order. No column other than accountId
 * carries a constraint, so any uniqueness of accountName comes from the index alone.
 */
package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class ExternalAccountTable extends Table {

    public static final String TABLE_NAME = "externalAccount";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    ExternalAccountColumn[] allColumns() {
        return ExternalAccountColumn.values();
    }

    @Override
    List<Index<ExternalAccountColumn>> getIndexes() {
        // A new list is built on each call and holds just the one index.
        List<Index<ExternalAccountColumn>> indexes = new ArrayList<Index<ExternalAccountColumn>>();

        // markUnique sets the index's unique flag and returns the same Index, so it can end the
        // chain; without it the index would not be flagged unique.
        indexes.add(new Index<ExternalAccountColumn>("accountName_uiq")
                                        .addColumn(ExternalAccountColumn.ACCOUNT_NAME, SortOrder.ASC).markUnique());

        return indexes;
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum ExternalAccountColumn implements Column {
        ACCOUNT_ID("accountId", ColumnType.INTEGER, PRIMARY_KEY, AUTOINCREMENT, NOT_NULL),
        ACCOUNT_NAME("accountName", ColumnType.TEXT),
        ACCOUNT_TYPE("accountType", ColumnType.INTEGER),
        /**
         * The constant is spelled AUTHENTICATIOIN_TYPE while the SQL name is "authenticationType",
         * so refer to the constant by its exact spelling.
         */
        AUTHENTICATIOIN_TYPE("authenticationType", ColumnType.INTEGER),
        ACCESS_TOKEN("accessToken", ColumnType.TEXT),
        REFRESH_TOKEN("refreshToken", ColumnType.TEXT),
        EXPIRE_DATETIME("expireDatetime", ColumnType.TEXT),
        ACCOUNT_HOST("accountHost", ColumnType.INTEGER),
        CREATE_DATETIME("createDatetime", ColumnType.TEXT),
        LAST_SYNC_DATETIME("lastSyncDatetime", ColumnType.TEXT),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        ExternalAccountColumn(String name, ColumnType type, String... constraints) {
            this.name = name;
            this.type = type;
            this.constraints = constraints;
        }

        public String getName() {
            return name;
        }

        public ColumnType getType() {
            return type;
        }

        public String[] getConstraints() {
            return constraints;
        }
    }

}
