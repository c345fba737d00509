/*
 * Describes the cacheAnniversary table to the Table base: its name, its ten columns in declared
 * order, a pair of key columns and one index. Each column is an enum constant that carries its
 * stored name, its ColumnType and any constraint strings, and the table methods only hand these
 * enum values back.
 */
package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 기념일, 생일 등 일년에 한번씩 해당일이 기록되는 이벤트 데이터를 위한 테이블
 */
public class AnniversaryCacheTable extends Table {

    public static final String TABLE_NAME = "cacheAnniversary";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    AnniversaryCacheColumn[] getColumnValues() {
        return AnniversaryCacheColumn.values();
    }

    /**
     * Names EVENT_ID and SELECTED_DATE together as the key; no column declares a PRIMARY KEY
     * option of its own, so this pair is the only key the table states. An EnumSet iterates in
     * declaration order, so EVENT_ID comes before SELECTED_DATE whatever order the arguments take.
     */
    @Override
    EnumSet<AnniversaryCacheColumn> getKeyColumns() {
        return EnumSet.of(AnniversaryCacheColumn.EVENT_ID, AnniversaryCacheColumn.SELECTED_DATE);
    }

    @Override
    List<Index<AnniversaryCacheColumn>> getIndexes() {
        List<Index<AnniversaryCacheColumn>> indexes = new ArrayList<Index<AnniversaryCacheColumn>>();
        indexes.add(new Index<AnniversaryCacheColumn>("anniversary_year").addColumn(AnniversaryCacheColumn.YEAR, SortOrder.ASC));
        return indexes;
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum AnniversaryCacheColumn implements Column {
        YEAR("year", ColumnType.INTEGER), // 연
        EVENT_ID("eventId", ColumnType.INTEGER), // 이벤트 아이디
        SELECTED_DATE("selected_date", ColumnType.TEXT), // 선택 일시
        CALENDAR_ID("calendarId", ColumnType.INTEGER), // 이벤트가 속한 캘린더 아이디
        START_DATETIME("startDatetime", ColumnType.TEXT), // 시작 일시
        END_DATETIME("endDatetime", ColumnType.TEXT), // 종료 일시
        DATE_TYPE("dateType", ColumnType.INTEGER), // 이벤트 타입
        CONTENT("content", ColumnType.TEXT), // 내용
        STICKER_ID("stickerId", ColumnType.INTEGER), // 스티커 아이디
        DIRTY_YN("dirtyYn", ColumnType.INTEGER) // dirty 여부

        ;

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        /**
         * Every constant here passes no options, so columnOptions is an empty array, never null,
         * and getConstraints returns that array as is.
         */
        AnniversaryCacheColumn(String columnName, ColumnType columnType, String... columnOptions) {
            this.columnName = columnName;
            this.columnType = columnType;
            this.columnOptions = columnOptions;
        }

        @Override
        public String getName() {
            return columnName;
        }

        @Override
        public ColumnType getType() {
            return columnType;
        }

        @Override
        public String[] getConstraints() {
            return columnOptions;
        }

    }
}
