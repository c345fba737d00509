package com.nhn.android.calendar.event;

/**
 * column is a table-qualified column name. key is what fromKey matches.
 */
public enum TodoSortOrder {
    IMPORTANT("important", "tdl.rimp"),
    END_DATE("end_date", "tdl.rdue"),
    REGIST_DATE("regist_date", "tdl.rinput"),
    CONTENT("content", "tdl.rtitle"),
    ;

    private String key;
    String column;

    TodoSortOrder(String key, String column) {
        this.key = key;
        this.column = column;
    }

    public String getKey() {
        return key;
    }

    public String getColumn() {
        return column;
    }

    /**
     * Unknown or null keys give IMPORTANT.
     */
    public static TodoSortOrder fromKey(String value) {
        for (TodoSortOrder sortValue : values()) {
            if (sortValue.key.equals(value)) {
                return sortValue;
            }
        }

        return IMPORTANT;
    }

    public String getValue() {
        return key;
    }

    public String getLogKey() {
        return column;
    }

    public static TodoSortOrder fromValue(String value) {
        return fromKey(value);
    }
}
