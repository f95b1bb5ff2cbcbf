/*
 * Spring Data repository for ResourceSpec keyed by SPEC_ID; findByTemplateId derives a query
 * listing the specs of one template.
 */
package com.ai.bss.resource.spec.repository;

import com.ai.bss.resource.spec.model.ResourceSpec;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ResourceSpecRepository extends JpaRepository<ResourceSpec, Long> {
    List<ResourceSpec> findByTemplateId(Long templateId);
}
