/*
 * One probe target of an application. appGuid ties it to its application, and accessUrl is the
 * address HeathSvcImpl sends a GET to, where only a 2xx answer counts as alive.
 */
package com.melnelor.dasc.actuator.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 应用的一个访问节点
 */
@Entity
@Table
public class AppHealthNodeEntity extends GUIDBaseEntity {

	private static final long serialVersionUID = 1L;

	private String appGuid;

	private String accessUrl;

	public String getAppGuid() {
		return appGuid;
	}

	public void setAppGuid(String appGuid) {
		this.appGuid = appGuid;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}
}
