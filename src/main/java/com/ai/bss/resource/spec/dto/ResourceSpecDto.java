package com.ai.bss.resource.spec.dto;

import lombok.Data;

/**
 * A resource specification row joined with its name and description, filled by aliasToBean.
 */
@Data
public class ResourceSpecDto {
    /**
     * Field names must equal the query's column aliases for aliasToBean to fill them.
     */
    private Long specId;

    private String productKey;

    private String iconUrl;

    private String specName;

    private String description;
}
