package com.ai.bss.terminal.model;

import com.ai.abc.jpa.model.AbstractEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

/**
 * A terminal (device), on table res_terminal. The id is read as a String, as callers collect the
 * ids into string lists.
 */
@Getter
@Setter
@Entity
@Table(name = "res_terminal")
public class Terminal extends AbstractEntity {
    @Id
    @Column(name = "RESOURCE_ID")
    private String resourceId;

    @Column(name = "SPEC_ID")
    private Long specId;

    /**
     * Holds one of the TerminalConsts state codes.
     */
    @Column(name = "RES_STATE")
    private String resourceState;

    /**
     * TIMESTAMP keeps the time of day, which countByCreateDateBefore compares against.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_DATE")
    private Date createDate;
}
