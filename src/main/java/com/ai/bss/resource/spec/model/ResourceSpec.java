package com.ai.bss.resource.spec.model;

import com.ai.bss.business.spec.model.BusinessSpec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A resource specification, on table res_resource_spec; a spec made from a template names it in
 * TEMPLATE_ID.
 */
@Getter
@Setter
@Entity
@Table(name = "res_resource_spec")
@PrimaryKeyJoinColumn(name = "SPEC_ID")
public class ResourceSpec extends BusinessSpec {
    /**
     * findByTemplateId collects the specs made from one template through this column.
     */
    @Column(name = "TEMPLATE_ID")
    private Long templateId;
}
