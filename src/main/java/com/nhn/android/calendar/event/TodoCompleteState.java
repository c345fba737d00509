package com.nhn.android.calendar.event;

public enum TodoCompleteState {
    TODO(1),
    DOING(2),
    DONE(3),
    CANCEL(4);

    private int code;

    TodoCompleteState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getCodeString() {
        return String.valueOf(code);
    }

    public static TodoCompleteState fromCode(int value) {
        for (TodoCompleteState state : values()) {
            if (state.getCode() == value) {
                return state;
            }
        }

        return TODO;
    }

    public int getValue() {
        return code;
    }
}
