/*
 * Spring Data repository giving the inherited CRUD, paging and count methods for
 * ResTerminalInteraction keyed by Long.
 */
package com.ai.bss.terminal.interaction.repository;

import com.ai.bss.terminal.interaction.model.ResTerminalInteraction;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ResTerminalInteractionRepository extends JpaRepository<ResTerminalInteraction, Long> {
}
