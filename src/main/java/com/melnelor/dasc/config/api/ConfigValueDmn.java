/*
 * Reads the values set for settings, keyed by the same full name.
 */
package com.melnelor.dasc.config.api;

import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ConfigValueDmn extends JpaRepository<ConfigValueEntity, String> {
}
