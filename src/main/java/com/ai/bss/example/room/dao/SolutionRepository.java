/*
 * Spring Data repository for Solution entities. It provides standard CRUD and paging, plus
 * criteria queries built from Specification objects.
 */
package com.ai.bss.example.room.dao;

import com.ai.bss.example.room.dto.Solution;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface SolutionRepository extends JpaRepository<Solution, Serializable>, JpaSpecificationExecutor<Solution> {
}
