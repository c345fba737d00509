/*
 * Reports a missing resource and records whether it was looked up by path or by UID.
 */
package com.nhn.android.calendar.sync2.caldav.data.exception;

/**
 * A resource looked up by path or by UID is not on the server.
 */
public class ResourceNotFoundException extends ApiException {

    private static final long serialVersionUID = 1L;

    public enum Type {
        PATH, UID
    }

    private final Type type;

    public ResourceNotFoundException(Type type, String value) {
        // For example, "Resource not found by UID: abc"; getType returns the same kind for
        // branching.
        super("Resource not found by " + type + ": " + value);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
