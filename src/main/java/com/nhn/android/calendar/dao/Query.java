package com.nhn.android.calendar.dao;

import android.text.TextUtils;

import com.nhn.android.calendar.database.table.Table.Column;

import java.util.ArrayList;

/**
 * Holds the WHERE, selection args, GROUP BY, HAVING and LIMIT pieces as strings; a field left null
 * means that clause is not used.
 */
public class Query {
    String where;
    String[] selectionArgs;
    String groupBy;
    String having;
    String limit;

    private Query() {

    }

    /**
     * Every field stays null, so the query has no condition and matches all rows.
     */
    public static Query create() {
        return new Query();
    }

    /**
     * Clauses are assembled in a fixed order: free selection first, then column conditions, then
     * the IN list, so selectionArgs must follow that same order.
     */
    private Query(Builder builder) {
        StringBuilder whereClause = new StringBuilder();

        // selection 처리
        if (builder.selection != null) {
            whereClause.append(builder.selection);
        }

        // where 절 컬럼 처리를 위한 조건문
        if (builder.whereColumns.size() > 0) {
            // whereColumns and whereOperators are read by the same index, which holds because both
            // are only filled together in addWhere and addWhereWithAlias.
            for (int i = 0, size = builder.whereColumns.size(); i < size; i++) {
                if (whereClause.length() > 0) {
                    whereClause.append(" AND ");
                }
                String columnName = builder.whereColumns.get(i).getName();
                // The table alias is one value for the whole builder; once any WithAlias method
                // sets it, every column in WHERE, IN, GROUP BY and HAVING gets the prefix.
                if (!TextUtils.isEmpty(builder.tableAlias)) {
                    columnName = builder.tableAlias + "." + columnName;
                }
                whereClause.append(
                        " " + columnName + builder.whereOperators.get(i).toSql() + builder.whereOperators.get(i).placeholderClause());

            } // for
        } // If."where 절 컬럼 처리를 위한 조건문"

        // where 절 인자 처리를 위한 조건문
        if (builder.inColumn != null) {
            if (whereClause.length() > 0) {
                whereClause.append(" AND ");
            }
            String columnName = builder.inColumn.getName();
            if (!TextUtils.isEmpty(builder.tableAlias)) {
                columnName = builder.tableAlias + "." + columnName;
            }
            whereClause.append(columnName + " IN (");
            // Values are bound as placeholders and appended to whereArgs after the column
            // conditions, matching their position in the clause. An empty list yields "col IN ()";
            // a null list throws here.
            for (int i = 0, size = builder.inValues.size(); i < size; i++) {
                if (i > 0) {
                    whereClause.append(", ");
                }
                whereClause.append("?");
                // Each value is turned into text with toString, so a null element throws.
                builder.whereArgs.add(builder.inValues.get(i).toString());
            } // for
            whereClause.append(")");
        } // if. "where 절 인자 처리를 위한 조건문"

        if (whereClause.length() > 0) {
            this.where = whereClause.toString();
        }
        // Built from whereArgs even when there is no WHERE text, so an empty array is passed
        // rather than null.
        this.selectionArgs = builder.whereArgs.toArray(new String[builder.whereArgs.size()]);

        // group by 절 처리를 위한 조건문
        if (builder.groupByColumns.size() > 0) {
            StringBuilder groupByClause = new StringBuilder();
            for (int i = 0, size = builder.groupByColumns.size(); i < size; i++) {
                if (i > 0) {
                    groupByClause.append(", ");
                }
                String columnName = builder.groupByColumns.get(i).getName();

                if (!TextUtils.isEmpty(builder.tableAlias)) {
                    columnName = builder.tableAlias + "." + columnName;
                }

                groupByClause.append(columnName);
            } // for

            this.groupBy = groupByClause.toString();
        } // if. "group by 절 처리를 위한 조건문"

        // having 절 처리를 위한 조건문
        if (builder.havingColumns.size() > 0) {
            StringBuilder havingClause = new StringBuilder();
            // Although named having, each entry is formatted from a SortOrder and joined with
            // commas, like a column list.
            for (int i = 0, size = builder.havingColumns.size(); i < size; i++) {
                if (i > 0) {
                    havingClause.append(", ");
                }

                SortOrder order = builder.havingConditions.get(i);
                String columnName = builder.havingColumns.get(i).getName();
                if (!TextUtils.isEmpty(builder.tableAlias)) {
                    columnName = builder.tableAlias + "." + columnName;
                }

                // A null-handling template takes the column name twice; a localized-collation
                // template takes it once.
                if (order.isCaseExpression()) {
                    havingClause.append(String.format(order.sqlTemplate, columnName, columnName));
                } else if (order.isCollateLocalized()) {
                    havingClause.append(String.format(order.sqlTemplate, columnName));
                } else {
                    havingClause.append(" " + columnName + " " + order.name());
                }
            } // for

            this.having = havingClause.toString();
        } // If. "having 절 처리를 위한 조건문"

        // limit 절 처리를 위한 조건문
        // 1건 이상인 경우만 쿼리문에 붙임
        if (builder.rowLimit > 0) {
            this.limit = builder.offset + ", " + builder.rowLimit;
        }
    }

    public static class Builder {
        private String selection;
        private String tableAlias;

        private ArrayList<Column> whereColumns = new ArrayList<Column>();
        private ArrayList<SqlOperator> whereOperators = new ArrayList<SqlOperator>();
        private ArrayList<String> whereArgs = new ArrayList<String>();

        private ArrayList<Column> groupByColumns = new ArrayList<Column>();

        private ArrayList<Column> havingColumns = new ArrayList<Column>();
        private ArrayList<SortOrder> havingConditions = new ArrayList<SortOrder>();

        private Column inColumn;

        /**
         * Only one IN condition is kept; a second addWhereIn call replaces the first.
         */
        private ArrayList<?> inValues;

        private int rowLimit = 0;

        private int offset = 0;

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * <pre>
         * 지정한 column으로 group by 절 정보를 설정한다.
         * </pre>
         *
         * @param column a column table
         * @return this
         */
        public Builder addGroupBy(Column column) {
            groupByColumns.add(column);
            return this;
        }

        /**
         * <pre>
         * 지정한 Column, SqlOperator, whereArg 정보로 where 절을 설정한다.
         * </pre>
         *
         * @param column a column table definition
         * @param sqlOperator a sql operator for where clause
         * @param whereArg a column value for where clause
         * @return this
         */
        public Builder addWhere(Column column, SqlOperator sqlOperator, String whereArg) {
            whereColumns.add(column);
            whereOperators.add(sqlOperator);
            whereArgs.add(whereArg);
            return this;
        }

        /**
         * <pre>
         * 지정한 컬럼 이름, 속성 값으로 having 절을 설정한다.
         * </pre>
         *
         * @param column a column table definition
         * @param col_condition a value for having clause
         * @return this
         */
        public Builder addHaving(Column column, SortOrder col_condition) {
            havingColumns.add(column);
            havingConditions.add(col_condition);
            return this;
        }

        /**
         * <pre>
         * 지정한 key, value 속성 값으로 where clause 조건값을 설정한다.
         * </pre>
         *
         * @param column a column field to query
         * @param whereArg a column value for where clause
         * @return this
         */
        public Builder addWhereEquals(Column column, String whereArg) {
            return addWhere(column, SqlOperator.EQUAL, whereArg);
        }

        /**
         * <pre>
         * 지정한 컬럼과 값 리스트로 where 절의 IN 조건을 설정한다.
         * </pre>
         *
         * @param column a column table definition
         * @param inValues a list of values for IN clause
         * @return this
         */
        public Builder addWhereIn(Column column, ArrayList<?> inValues) {
            this.inColumn = column;
            this.inValues = inValues;
            return this;
        }

        /**
         * <pre>
         * 검색할 정보를 설정한다
         * </pre>
         *
         * @param selection where selection
         * @return this
         */
        public Builder setSelection(String selection) {
            this.selection = selection;
            return this;
        }

        /**
         * <pre>
         * 지정한 column으로 group by 절 정보를 설정한다.
         * where 절에도 alias가 포함된다.
         * </pre>
         *
         * @param alias a table alias name
         * @param column a column table
         * @return this
         */
        public Builder addGroupByWithAlias(String alias, Column column) {
            this.tableAlias = alias;
            groupByColumns.add(column);
            return this;
        }

        /**
         * <pre>
         * Table alias를 지정하다.
         * 지정한 Column, SqlOperator, whereArg 정보로 where 절을 설정한다.
         * </pre>
         *
         * @param alias a table alias name
         * @param column a column table definition
         * @param sqlOperator a sql operator for where clause
         * @param whereArg a column value for where clause
         * @return this
         */
        public Builder addWhereWithAlias(String alias, Column column, SqlOperator sqlOperator, String whereArg) {
            this.tableAlias = alias;
            whereColumns.add(column);
            whereOperators.add(sqlOperator);
            whereArgs.add(whereArg);
            return this;
        }

        /**
         * <pre>
         * 지정한 alias name, 컬럼 정보, 속성 값으로 having 절을 설정한다.
         * 해당 alias name은 where, group by 절에도 사용된다.
         * </pre>
         *
         * @param alias a table alias name
         * @param column a column table definition
         * @param col_condition a value for having clause
         * @return this
         */
        public Builder addHavingWithAlias(String alias, Column column, SortOrder col_condition) {
            this.tableAlias = alias;
            havingColumns.add(column);
            havingConditions.add(col_condition);
            return this;
        }

        /**
         * <pre>
         * 지정한 alias name, 컬럼 정보, value 속성 값으로 where clause의 조건값을 설정한다.
         * 해당 alias name은 where, group by 절에도 사용된다.
         * </pre>
         *
         * @param alias a table alias name
         * @param column a column field to query
         * @param whereArg a column value for where clause
         * @return this
         */
        public Builder addWhereEqualsWithAlias(String alias, Column column, String whereArg) {
            return addWhereWithAlias(alias, column, SqlOperator.EQUAL, whereArg);
        }

        /**
         * Builds from the builder's current lists and passes them as they stand, so the IN values
         * are added to whereArgs on every call; calling build twice repeats them.
         */
        public Query build() {
            return new Query(this);
        }

        public Builder setLimit(int rowLimit) {
            this.rowLimit = rowLimit;
            return this;
        }
    }
}
