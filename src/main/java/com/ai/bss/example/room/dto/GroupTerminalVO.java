package com.ai.bss.example.room.dto;

import java.util.concurrent.atomic.AtomicLong;

import lombok.Data;

/**
 * A group with its own terminal count, filled by Transformers.aliasToBean; totalTerminal is shared
 * with the group's top-level parent.
 */
@Data
public class GroupTerminalVO {
    private String groupId;

    private String groupName;

    private String upGroupId;

    private Long count;

    /**
     * Children hold the same instance as their top-level parent, so adding through any child
     * raises the parent's total.
     */
    private AtomicLong totalTerminal;
}
