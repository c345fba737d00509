/*
 * Lists the sort specifications a query can use: plain ASC and DESC, plus templates with %s slots
 * for a column name that push marker values first or last, rank a status value, or compare with
 * localized collation.
 */
package com.nhn.android.calendar.dao;

import java.util.EnumSet;

public enum SortOrder {
    ASC,
    DESC,
    INVALID_ASC("CASE %s WHEN -1 THEN 1 ELSE 0 END, %s ASC"),
    EMPTY_LAST_ASC("CASE WHEN %s IS \"\" THEN 1 ELSE 0 END, %s ASC"),
    /**
     * ASC and DESC leave sqlTemplate null. For column title, filling both %s gives CASE WHEN title
     * IS NULL THEN 1 ELSE 0 END, title ASC, so null titles sort after the rest.
     */
    NULL_LAST_ASC("CASE WHEN %s IS NULL THEN 1 ELSE 0 END, %s ASC"),
    NULL_FIRST_DESC("CASE WHEN %s IS NULL THEN 0 ELSE 1 END, %s DESC"),
    COMPLETED_STATE("CASE %s WHEN 3 THEN 1 ELSE 0 END"),
    COLLATE_LOCALIZED_ASC("%s COLLATE LOCALIZED ASC");

    public String sqlTemplate;

    SortOrder() {
    }

    SortOrder(String sqlTemplate) {
        this.sqlTemplate = sqlTemplate;
    }

    public boolean isCaseExpression() {
        // True for the five CASE templates; COLLATE_LOCALIZED_ASC, ASC and DESC give false.
        return EnumSet.of(INVALID_ASC, EMPTY_LAST_ASC, NULL_LAST_ASC, NULL_FIRST_DESC, COMPLETED_STATE)
                      .contains(this);
    }

    public boolean isCollateLocalized() {
        return EnumSet.of(COLLATE_LOCALIZED_ASC).contains(this);
    }
}
