package com.ai.bss.terminal.constant;

/**
 * Terminal constants.
 */
public final class TerminalConsts {
    /**
     * These codes are stored as strings in RES_STATE of res_terminal.
     */
    private TerminalConsts() {
    }

    /**
     * Terminal state: online.
     */
    public static final String RESOURCE_STATUS_ONLIN = "701008001";

    /**
     * Terminal state: offline.
     */
    public static final String RESOURCE_STATUS_OFFLINE = "701008002";
}
