package com.ai.bss.infrastructure.protocol;

import lombok.Getter;
import lombok.Setter;

/**
 * A page request, pageNumber counting from 0; the query writes the total count back into it.
 */
@Getter
@Setter
public class PageInfo {
    private int pageNumber;

    private int pageSize;

    /**
     * Stays 0 until a query has written the count back.
     */
    private long totalNumber;

    public PageInfo(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }
}
