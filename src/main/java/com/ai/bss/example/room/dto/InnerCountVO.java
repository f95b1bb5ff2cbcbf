/*
 * Counts returned for a single type by the inner count endpoint: specs, terminals split into
 * online and offline, groups, messages, warnings and interactions.
 */
package com.ai.bss.example.room.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class InnerCountVO {
    private Long specTotal;

    private Long terminalTotal;

    private Long onlineTerminalTotal;

    private Long offlineTerminalTotal;

    private Long groupTotal;

    private Long terminalMessageTotal;

    private Long terminalWarnTotal;

    private Long interactionTotal;
}
