/*
 * Holds the alarm statistics result: one line-chart series and a list of pie slices, with Lombok
 * generating accessors, equality and constructors.
 */
package com.ai.bss.example.room.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 告警统计返回
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@Accessors(chain = false)
public class WarnStatisticsVO {
    LineVO lineDate;
    List<PieVO> pieData;
}
