package com.ai.abc.jpa.model;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * The mapped superclass of the JPA entities.
 */
@MappedSuperclass
public abstract class AbstractEntity implements Serializable {
}
