/*
 * A value set for a setting, keyed by the same full name as its definition and stored in column
 * config_value. A null value makes ConfigSvcImpl fall back to the default.
 */
package com.melnelor.dasc.config.impl.jpa;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 为配置项设置的值
 */
@Entity
@Table
public class ConfigValueEntity {

	@Id
	private String fullMark;

	@Column(name = "config_value")
	private String value;

	public String getFullMark() {
		return fullMark;
	}

	public void setFullMark(String fullMark) {
		this.fullMark = fullMark;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
