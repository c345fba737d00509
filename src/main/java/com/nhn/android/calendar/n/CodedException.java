package com.nhn.android.calendar.n;

/**
 * Unchecked exception carrying a numeric code alongside its message. The code is 0 unless a
 * constructor sets it.
 */
public class CodedException extends RuntimeException {

    private int code = 0;
    private ErrorCode errorCode;

    /**
     * The int is stored as the code, not checked against ErrorCode. ErrorCode.isSilentError then
     * finds no constant for unknown values.
     */
    public CodedException(int messageId, String message) {
        super(message);
        code = messageId;
    }

    public CodedException(ErrorCode code) {
        super(code.getMessage());
        this.code = code.getCode();
        this.errorCode = code;
    }

    /**
     * Keeps the code from the enum but replaces its resource message with the caller's text.
     */
    public CodedException(ErrorCode code, String message) {
        super(message);
        this.code = code.getCode();
        this.errorCode = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant the exception was built from, or null when it was built from a bare code.
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

}
