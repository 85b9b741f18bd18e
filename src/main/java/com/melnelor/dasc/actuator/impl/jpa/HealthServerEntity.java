/*
 * Persists one monitored server as a JPA entity holding its network info, its alias, the time it
 * last reported and the time it was last handled. The @Table carries no name, so JPA's default
 * table naming for the entity applies.
 */
package com.melnelor.dasc.actuator.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class HealthServerEntity  extends GUIDBaseEntity {

	private static final long serialVersionUID = -2290993254132608845L;
	
	private String networkInfo;
	
	private String alias;
	
	/**
	 * 最后报告信息的时间
	 */
	private Date lastReportTime;
	
	/**
	 * 最后一次处理此服务器的时间
	 */
	private Date handleDate;

	public String getNetworkInfo() {
		return networkInfo;
	}

	public void setNetworkInfo(String networkInfo) {
		this.networkInfo = networkInfo;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Date getLastReportTime() {
		return lastReportTime;
	}

	public void setLastReportTime(Date lastReportTime) {
		this.lastReportTime = lastReportTime;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes the entity's
	 * value.
	 */
	public Date getHandleDate() {
		return handleDate;
	}

	public void setHandleDate(Date handleDate) {
		this.handleDate = handleDate;
	}
	
}
