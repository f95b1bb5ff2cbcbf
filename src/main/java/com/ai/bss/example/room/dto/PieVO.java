/*
 * One chart slice, a name and a value, both kept as strings.
 */
package com.ai.bss.example.room.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One pie-chart slice.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PieVO {
    private String name;

    private String value;
}
