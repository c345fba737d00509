/*
 * Turns Table descriptions into SQLite DDL and runs it. createAllTables chooses the tables for a
 * storage type and passes each to createTable. createTable builds one CREATE TABLE IF NOT EXISTS
 * statement from the name, columns, constraints and optional key columns, then one CREATE INDEX
 * statement per index. A single StringBuilder is reused for every statement, and db.execSQL runs
 * each statement as soon as it is built.
 */
package com.nhn.android.calendar.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.db.ContentRepository.StorageType;

public class TableCreator {

    /**
     * IF NOT EXISTS lets the table statement run against a database that already has the table
     * without raising an error.
     */
    private static final String CREATE_TABLE_PREFIX = "CREATE TABLE IF NOT EXISTS ";
    private static final String OPEN_PAREN = " (";
    private static final String CLOSE_PAREN = " )";
    private static final String SPACE = " ";
    private static final String COMMA = ",";
    private static final String PRIMARY_KEY = " PRIMARY KEY ";
    private static final String ON = " ON ";

    /**
     * The bound ties each Index to the same column enum as its table. At least one column is
     * expected, because the trailing-comma removal assumes one was written.
     */
    private static <T extends Enum<T> & Table.Column> void createTable(SQLiteDatabase db, Table<T> table) {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE_PREFIX + table.getTableName() + OPEN_PAREN);

        Table.Column[] columns = table.getColumns();
        for (int i = 0; i < columns.length; ++i) {
            Table.Column col = columns[i];
            // The ColumnType constant's name is used as the SQL type word, e.g. INTEGER, TEXT or
            // NUMERIC.
            builder.append(col.getName() + SPACE + col.getType().name());
            for (String constraint : col.getConstraints()) {
                builder.append(SPACE + constraint);
            }
            // Every column definition ends with a comma. When a key clause follows, that comma
            // separates it from the last column; otherwise it is dropped below.
            builder.append(COMMA);
        }

        // A non-null key set must hold at least one column, since the last character is removed as
        // a trailing comma. For AnnualEventTable this appends " PRIMARY KEY
        // (annualEventId,annualEventDate )".
        if (table.getKeyColumns() != null) {
            builder.append(PRIMARY_KEY + OPEN_PAREN);
            for (Table.Column key : table.getKeyColumns()) {
                builder.append(key.getName() + COMMA);
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(CLOSE_PAREN);
        } else {
            // With no key clause, this removes the comma after the last column, e.g. the sticker
            // table ends "position INTEGER".
            builder.deleteCharAt(builder.length() - 1);
        }
        // Closes the column list opened after the table name.
        builder.append(CLOSE_PAREN);
        db.execSQL(builder.toString());

        // getIndexes must not return null, since iterating null throws. An empty list creates no
        // index.
        for (Index<T> index : table.getIndexes()) {
            // Clears the table statement so the index statement starts from an empty builder.
            builder.setLength(0);
            builder.append("CREATE").append(index.unique ? " UNIQUE INDEX " : " INDEX ").append(index.name).append(ON)
                    .append(table.getTableName()).append(OPEN_PAREN);
            int colsSize = index.columns.size();
            // columns and orders are parallel lists, so orders needs an entry at each column
            // position; the sort order at i applies to the column at i.
            for (int i = 0; i < colsSize; ++i) {
                builder.append(index.columns.get(i).getName() + SPACE + index.orders.get(i).name() + COMMA);
            }
            // Drops the comma after the last index column, giving e.g. "CREATE INDEX
            // idx_holidayDate ON annualEvent (annualEventDate DESC )".
            builder.deleteCharAt(builder.length() - 1);
            builder.append(CLOSE_PAREN);
            db.execSQL(builder.toString());
        }
    }

    /**
     * storageType must not be null, because a switch on a null enum throws NullPointerException. A
     * type with no case creates nothing.
     */
    public static void createAllTables(SQLiteDatabase db, StorageType storageType) {
        switch (storageType) {
            case SHARE:
                createTable(db, new ColorTable());
                createTable(db, new TimezoneCountryTable());
                createTable(db, new TimezoneCityTable());
                createTable(db, new TimezoneFixTable());
                createTable(db, new AnnualEventTable());
                createTable(db, new StickerCategoryTable());
                createTable(db, new StickerCategoryStringTable());
                createTable(db, new StickerTable());
                break;

            case USER:
                createTable(db, new CalendarTable());
                createTable(db, new ExternalAccountTable());
                createTable(db, new CalendarChangeTable());
                createTable(db, new ColorGroupTable());
                createTable(db, new ColorGroupChangeTable());
                createTable(db, new ConfigurationTable());
                createTable(db, new DdayTable());
                createTable(db, new EventTable());
                createTable(db, new EventDetailTable());
                createTable(db, new RepetitionTable());
                createTable(db, new EventChangeTable());
                createTable(db, new FileTable());
                createTable(db, new InviteeTable());
                createTable(db, new LocalAlarmTable());
                createTable(db, new LocalAlarmHistoryTable());
                createTable(db, new LocalNotiTable());
                createTable(db, new RejectReasonTable());
                createTable(db, new RepeatExceptionTable());
                createTable(db, new EventNotiTable());
                createTable(db, new TimetableTable());
                createTable(db, new TodoCalendarTable());
                createTable(db, new TodoCalendarChangeTable());
                createTable(db, new TodoGroupTable());
                createTable(db, new TodoGroupChangeTable());
                createTable(db, new TodoTable());
                createTable(db, new TodoRepetitionTable());
                createTable(db, new TodoNotiTable());
                createTable(db, new TodoChangeTable());
                createTable(db, new TodoMemoTable());
                createTable(db, new TodoMemoChangeTable());
                createTable(db, new StickerHistoryTable());
                createTable(db, new StickerBookmarkTable());
                
                break;

            case CACHE:
                createTable(db, new AnniversaryCacheTable());
                break;

            default:
                break;
        }
    }

}
