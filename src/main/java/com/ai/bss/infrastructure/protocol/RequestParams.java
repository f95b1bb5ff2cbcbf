package com.ai.bss.infrastructure.protocol;

import lombok.Data;

/**
 * A request body of filters with optional paging; absent page fields stay null.
 */
@Data
public class RequestParams<T> {
    private T businessParams;

    /**
     * Integer rather than int, so an omitted page field stays null instead of reading as 0.
     */
    private Integer pageNumber;

    private Integer pageSize;
}
