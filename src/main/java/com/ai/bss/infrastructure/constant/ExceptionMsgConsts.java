package com.ai.bss.infrastructure.constant;

/**
 * Exception message texts.
 */
public final class ExceptionMsgConsts {
    private ExceptionMsgConsts() {
    }

    /**
     * The message that the named parameter must not be empty.
     */
    public static String paramNotNull(String paramName) {
        // For example, paramNotNull("方案ID") gives "方案ID不能为空！".
        return paramName + "不能为空！";
    }
}
