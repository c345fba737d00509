/*
 * Declares the timetable table, keyed by calendarId. It holds semester start and end dates,
 * display start and end times, and integer settings such as lesson, rest, lunch and clean minutes.
 * TableCreator builds it with the USER storage tables; getColumns returns allColumns, the enum
 * values in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class TimetableTable extends Table<TimetableTable.TimetableColumn> {
    public enum TimetableColumn implements Table.Column {
        /**
         * As the primary key, calendarId allows at most one timetable row per calendar id.
         */
        CALENDAR_ID("calendarId", ColumnType.INTEGER, "PRIMARY KEY"),
		TIMETABLE_TYPE("timetableType", ColumnType.INTEGER),
		/**
		 * Four columns are NOT NULL: both semester dates and both display times. An insert missing
		 * any of them fails; every other column accepts null.
		 */
		SEMESTER_START_DATE("semesterStartDate", ColumnType.NUMERIC, "NOT NULL"),
		SEMESTER_END_DATE("semesterEndDate", ColumnType.NUMERIC, "NOT NULL"),
		END_DAY_TYPE("endDayType", ColumnType.INTEGER),
		DISPLAY_START_TIME("displayStartTime", ColumnType.TEXT, "NOT NULL"),
		DISPLAY_END_TIME("displayEndTime", ColumnType.TEXT, "NOT NULL"),
		LESSON_MINUTE("lessonMinute", ColumnType.INTEGER),
		REST_MINUTE("restMinute", ColumnType.INTEGER),
		INCLUDE_ZERO_LESSON("includeZeroLesson", ColumnType.INTEGER),
		LUNCH_AFTER_LESSON("lunchAfterLesson", ColumnType.INTEGER),
		LUNCH_MINUTE("lunchMinute", ColumnType.INTEGER),
		CLEAN_AFTER_LESSON("cleanAfterLesson", ColumnType.INTEGER),
		CLEAN_MINUTE("cleanMinute", ColumnType.INTEGER);

        final String name;
        final ColumnType type;
        final String[] constraints;

        /**
         * Constraint strings are written after the type in the given order, e.g.
         * "semesterStartDate NUMERIC NOT NULL".
         */
        TimetableColumn(String name, ColumnType type, String... constraints) {
            this.name = name;
            this.type = type;
            this.constraints = constraints;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ColumnType getType() {
            return type;
        }

        @Override
        public String[] getConstraints() {
            return constraints;
        }
    }

    public static final String TABLE_NAME = "timetable";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    TimetableColumn[] getColumns() {
        return allColumns();
    }
    
    /**
     * values() returns a new array on each call, in declaration order.
     */
    TimetableColumn[] allColumns() {
        return TimetableColumn.values();
    }

}
