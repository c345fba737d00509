/*
 * Describes the "file" table, whose rows getKeyColumns identifies by the pair eventId and fileUrl.
 * Only eventId is NOT NULL, and there is no primary-key column; getColumns lists the five
 * FileColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class FileTable extends Table {

    public static final String TABLE_NAME = "file";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    FileColumn[] allColumns() {
        return FileColumn.values();
    }

    @Override
    EnumSet<FileColumn> getKeyColumns() {
        // A new set is returned on each call, and it iterates in declaration order, EVENT_ID then
        // FILE_URL.
        return EnumSet.of(FileColumn.EVENT_ID, FileColumn.FILE_URL);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum FileColumn implements Column {
        EVENT_ID("eventId", ColumnType.INTEGER, NOT_NULL),
        FILE_URL("fileUrl", ColumnType.TEXT),
        FILE_NAME("fileName", ColumnType.TEXT),
        FILE_SIZE("fileSize", ColumnType.INTEGER),
        FILE_TYPE("fileType", ColumnType.INTEGER),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        FileColumn(String name, ColumnType type, String... constraints) {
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
