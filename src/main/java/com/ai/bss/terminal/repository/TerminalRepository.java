package com.ai.bss.terminal.repository;

import com.ai.bss.terminal.model.Terminal;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TerminalRepository extends JpaRepository<Terminal, String> {
    /**
     * The terminals of the given specs; an empty list gives no terminals (a JPQL "in" would render
     * the invalid "in ()").
     */
    default List<Terminal> findAllBySpecIds(List<Long> specIds) {
        return findBySpecIdIn(specIds);
    }

    List<Terminal> findBySpecIdIn(List<Long> specIds);

    /**
     * Counts terminals created strictly before the given instant; one created at exactly that time
     * is left out.
     */
    long countByCreateDateBefore(Date createDate);
}
