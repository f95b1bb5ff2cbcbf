/*
 * Maps only the TERMINAL_INTER_ID key of res_terminal_interaction, so loaded entities carry just
 * the id.
 */
package com.ai.bss.terminal.interaction.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A terminal interaction (communication protocol), on table res_terminal_interaction.
 */
@Getter
@Setter
@Entity
@Table(name = "res_terminal_interaction")
public class ResTerminalInteraction extends AbstractEntity {
    /**
     * There is no generator, so the id must be set before saving.
     */
    @Id
    @Column(name = "TERMINAL_INTER_ID")
    private Long terminalInterId;
}
