/*
 * Reads configuration definitions, keyed by the setting's full name.
 */
package com.melnelor.dasc.config.api;

import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ConfigDefinitionDmn extends JpaRepository<ConfigDefinitionEntity, String> {
}
