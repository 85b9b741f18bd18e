/*
 * Stores one device of a monitored server, identified within that server by its name.
 * Agent-reported fields (name, description, type, index names) sit beside the user-edited alias
 * and disabled flag that HealthDeviceDmn.modify changes. HealthReportPubSvcTest expects a repeated
 * agent report to keep the user-edited fields.
 */
package com.melnelor.dasc.actuator.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class HealthDeviceEntity extends GUIDBaseEntity {

	private static final long serialVersionUID = 1L;

	private String serverGuid;

	private String name;

	/**
	 * Mapped to column description, because desc is an SQL keyword.
	 */
	@Column(name = "description")
	private String desc;

	/**
	 * DeviceType的value
	 */
	private Integer type;

	/**
	 * 指标名列表的JSON
	 */
	private String indexNames;

	private String alias;

	/**
	 * New rows start enabled. HealthReportPubSvcTest expects disabled devices to be left out of
	 * the agent's subscription.
	 */
	private Boolean disabled = false;

	private Double maxValue;

	public String getServerGuid() {
		return serverGuid;
	}

	public void setServerGuid(String serverGuid) {
		this.serverGuid = serverGuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getIndexNames() {
		return indexNames;
	}

	public void setIndexNames(String indexNames) {
		this.indexNames = indexNames;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}
}
