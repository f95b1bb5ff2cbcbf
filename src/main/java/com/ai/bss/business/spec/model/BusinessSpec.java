package com.ai.bss.business.spec.model;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A specification, on table cb_spec; subclasses keep their own columns in a joined table.
 */
@Getter
@Setter
@Entity
@Table(name = "cb_spec")
@Inheritance(strategy = InheritanceType.JOINED)
public class BusinessSpec extends AbstractEntity {
    /**
     * SPEC_ID is also the key of each subclass table; ResourceSpec joins on it, so one id spans
     * both rows.
     */
    @Id
    @Column(name = "SPEC_ID")
    private Long specId;
}
