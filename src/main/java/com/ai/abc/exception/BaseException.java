package com.ai.abc.exception;

/**
 * An unchecked business exception carrying its error code.
 */
public class BaseException extends RuntimeException {
    private final String code;

    /**
     * The code travels apart from the message; MethodBaseExceptionAspect copies it into the error
     * result.
     */
    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
