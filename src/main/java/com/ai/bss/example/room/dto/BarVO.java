package com.ai.bss.example.room.dto;

import java.util.List;

import lombok.Data;

/**
 * Bar-chart data: the x-axis labels and their values, index by index.
 */
@Data
public class BarVO {
    /**
     * Both lists must keep the same length; data entry i belongs to xAxis label i.
     */
    private List<String> xAxis;

    private List<String> data;
}
