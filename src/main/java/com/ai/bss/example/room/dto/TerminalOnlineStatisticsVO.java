/*
 * Holds the result of the terminal online/offline statistic: a list of pie slices plus the total
 * terminal count, with Lombok generating accessors and constructors.
 */
package com.ai.bss.example.room.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 终端（设备）在离线统计-返回对象
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@Accessors(chain = false)
public class TerminalOnlineStatisticsVO {
    List<PieVO> pieData;
    Long terminalTotal;
}
