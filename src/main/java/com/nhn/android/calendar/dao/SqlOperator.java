/*
 * Maps comparison operators to their SQL symbols and renders the operator and its bound-value
 * placeholder as space-padded SQL fragments.
 */
package com.nhn.android.calendar.dao;

public enum SqlOperator {
    EQUAL("="),
    LIKE("LIKE"),
    NOT_EQUAL("!="),
    GREATER_THAN_OR_EQUAL(">="),
    GREATER_THAN(">"),
    LESS_THAN_OR_EQUAL("<="),
    LESS_THAN("<");

    private static final String PLACEHOLDER = "?";
    private static final String SPACE = " ";

    private final String symbol;

    SqlOperator(String symbol) {
        this.symbol = symbol;
    }

    public static SqlOperator fromSymbol(String symbol) {
        // Linear scan over values(); an unknown symbol throws IllegalArgumentException and a null
        // one throws NullPointerException from equals.
        for (SqlOperator op : values()) {
            if (symbol.equals(op.symbol)) {
                return op;
            }
        }

        throw new IllegalArgumentException("not defined operation");
    }

    public String toSql() {
        return SPACE + symbol + SPACE;
    }

    public String placeholderClause() {
        // LIKE yields " '%'|| ?||'%' ", wrapping the bound value in % wildcards so it matches
        // anywhere in the text, e.g. cafe matches My cafe corner; every other operator yields " ?
        // ".
        return this == LIKE ? " '%'|| " + PLACEHOLDER + "||'%' " : SPACE + PLACEHOLDER + SPACE;
    }
}
