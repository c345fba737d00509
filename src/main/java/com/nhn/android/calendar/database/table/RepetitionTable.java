/*
 * Describes the "repetition" table, which holds one row of INTEGER repeat settings per event id,
 * and that id is its primary key. Apart from eventId, no column has a constraint. getColumns
 * returns the RepetitionColumn constants in declaration order; getKeyColumns is not overridden, so
 * it returns null here.
 */
package com.nhn.android.calendar.database.table;

public class RepetitionTable extends Table {

    public static final String TABLE_NAME = "repetition";

    String getTableName() {
        return TABLE_NAME;
    }

    RepetitionColumn[] allColumns() {
        return RepetitionColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum RepetitionColumn implements Column {
        EVENT_ID("eventId", ColumnType.INTEGER, PRIMARY_KEY),
        REPEAT_TYPE("repeatType", ColumnType.INTEGER),
        REPEAT_CYCLE("repeatCycle", ColumnType.INTEGER),
        /**
         * The SQL name ends in a lower-case "Yn", unlike the "YN" suffix used in other tables'
         * column names.
         */
        UNLIMIT_REPEAT_YN("unlimitRepeatYn", ColumnType.INTEGER),
        REPEAT_MONTH("repeatMonth", ColumnType.INTEGER),
        REPEAT_WEEK("repeatWeek", ColumnType.INTEGER),
        REPEAT_DAY("repeatDay", ColumnType.INTEGER),;

        private final String name;
        private final ColumnType type;
        private final String[] constraints;

        RepetitionColumn(String name, ColumnType type, String... constraint) {
            this.name = name;
            this.type = type;
            this.constraints = constraint;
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
