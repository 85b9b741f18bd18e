/*
 * A device an agent finds on its server, with the names of the indexes it can measure.
 * HealthReportPubSvcTest expects indexNames to be stored as JSON, for example ["usage"], and desc
 * to become the device description.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器上可监控的设备及其指标名
 */
public class HealthDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String desc;

	private DeviceType type;

	private List<String> indexNames;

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

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public List<String> getIndexNames() {
		return indexNames;
	}

	public void setIndexNames(List<String> indexNames) {
		this.indexNames = indexNames;
	}
}
