/*
 * Builds the answer envelope through static factories. The sucess variants set success to true and
 * code "0". The two-argument list form also fills total. error sets code "-1" and the message.
 */
package com.ai.bss.infrastructure.protocol;

import java.util.List;

import lombok.Data;

/**
 * The envelope of every answer: success, a code ("0" on success), a message, the data and, for a
 * page, the total count.
 */
@Data
public class ResponseResult {
    public static final String SUCCESS_CODE = "0";

    public static final String ERROR_CODE = "-1";

    private boolean success;

    private String code;

    private String message;

    private Object data;

    private Long total;

    public static ResponseResult sucess() {
        return sucess(null);
    }

    public static ResponseResult sucess(Object data) {
        ResponseResult result = new ResponseResult();
        result.setSuccess(true);
        result.setCode(SUCCESS_CODE);
        result.setData(data);
        return result;
    }

    /**
     * total is stored as given and is independent of data's size, so a page can carry the full row
     * count.
     */
    public static ResponseResult sucess(long total, List data) {
        ResponseResult result = sucess(data);
        result.setTotal(total);
        return result;
    }

    /**
     * success is never set here, so it stays at the boolean default, false. Callers such as the
     * aspect may overwrite the code afterwards.
     */
    public static ResponseResult error(String message) {
        ResponseResult result = new ResponseResult();
        result.setCode(ERROR_CODE);
        result.setMessage(message);
        return result;
    }
}
