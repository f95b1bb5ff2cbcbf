/*
 * Data holder for one application scenario entry: an id, a display name and icon, totals of specs,
 * terminals and groups, and a description.
 */
package com.ai.bss.example.room.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AppData {

    private Long specId;

    private String name;

    private String iconUrl;

    private Long specTotal;

    private Long terminalTotal;

    private Long groupTotal;

    private String describe;
}
