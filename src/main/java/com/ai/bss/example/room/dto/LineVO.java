package com.ai.bss.example.room.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Line-chart data: the x-axis keys and one series of values per name, aligned with the keys.
 */
@Data
public class LineVO {
    private List<String> keys;

    /**
     * Each series is as long as keys; a day without data holds "0".
     */
    private Map<String, List<String>> values;
}
