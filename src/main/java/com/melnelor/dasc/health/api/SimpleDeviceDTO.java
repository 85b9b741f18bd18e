/*
 * Carries a device as a user edits it. HealthDeviceDmn.modify reads guid to find the row and
 * copies only alias, desc and disabled, ignoring name and type.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

public class SimpleDeviceDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;

	private String name;

	private String alias;

	private String desc;

	private DeviceType type;

	/**
	 * Primitive, so a DTO built without setting it means enabled.
	 */
	private boolean disabled;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
