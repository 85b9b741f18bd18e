/*
 * One setting's definition, keyed by its full name. It holds the default that ConfigSvcImpl
 * returns when no value row gives a non-null value.
 */
package com.melnelor.dasc.config.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 配置项的定义及其默认值，由data.sql提供
 */
@Entity
@Table
public class ConfigDefinitionEntity {

	@Id
	private String fullMark;

	private String defaultValue;

	public String getFullMark() {
		return fullMark;
	}

	public void setFullMark(String fullMark) {
		this.fullMark = fullMark;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
