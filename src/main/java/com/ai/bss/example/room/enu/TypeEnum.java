/*
 * Lists four enterprise-space third-level headings, each pairing a display name with a fixed Long
 * id; the enum offers no lookup by either field.
 */
package com.ai.bss.example.room.enu;

/**
 * 企业空间三级标题枚举类
 *
 */
public enum TypeEnum {
    LOCATION("室内定位", 57700009036L),
    ENERGY("能耗监控", 57700009037L),
    ENVIRONMENT("环境监控", 57700009038L),
    SECURITY("智能安防", 57700009039L);

    private String name;
    private Long value;

    TypeEnum(String name, Long value){
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Long getValue() {
        return value;
    }
}
