/*
 * JPA entity mapped to the cb_solution table. It extends AbstractEntity, and Lombok generates its
 * getters and setters.
 */
package com.ai.bss.example.room.dto;

import com.ai.abc.jpa.model.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "cb_solution")
public class Solution extends AbstractEntity {
    /**
     * The database identity column assigns the id on insert, so a new record leaves it null until
     * it is saved.
     */
    @Id
    @Column(name = "SOLUTION_ID")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long solutionId;
    @Column(name = "SOLUTION_TYPE")
    private String solutionType;
    @Column(name = "SOLUTION_NAME")
    private String solutionName;
    @Column(name = "SOLUTION_STATUS")
    private String solutionStatus;
    /**
     * The column name begins with a digit, so the Java field uses a spelled-out name and the
     * mapping links the two.
     */
    @Column(name = "3D_MODEL_URL")
    private String threeDModelUrl;
    @Column(name = "ICON_URL")
    private String iconUrl;
    @Column(name = "ICON_FILE_ID")
    private String iconFileId;
    @Column(name = "DESCRIPTION")
    private String description;
}
