/*
 * Declares the configuration and reporting service behind health monitoring. Four metric groups
 * (Cpu, Hd, Mm, Nc) each expose three top thresholds and a duration, all as strings. The server
 * and device methods back the /health endpoints of HealthController. The reporting methods are the
 * ones HealthReportPubSvcImpl forwards to, so one implementation serves both the REST side and the
 * reporting side.
 */
package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.DascSimpleDeviceDTO;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.ServerInfo;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleServerDTO;

import java.util.Collection;
import java.util.List;

public interface HealthConfigSvc {
	
	String getCpuTopThreshold1();
	String getCpuTopThreshold2();
	String getCpuTopThreshold3();
	String getCpuDuration();
	
	
	String getHdTopThreshold1();
	String getHdTopThreshold2();
	String getHdTopThreshold3();
	String getHdDuration();
	
	String getMmTopThreshold1();
	String getMmTopThreshold2();
	String getMmTopThreshold3();
	String getMmDuration();
	
	String getNcTopThreshold1();
	String getNcTopThreshold2();
	String getNcTopThreshold3();
	String getNcDuration();
	
	List<ServerInfo> listServers();
	
	/**
	 * Returns the persistence entity rather than a DTO, and HealthController hands it to success()
	 * as it is.
	 */
	HealthServerEntity loadServerInfo(String guid);
	
	void modifyServerInfo(SimpleServerDTO dto);
	
	Collection<DascSimpleDeviceDTO> listDevicesOfServer(String serverGuid);
	
	SimpleDeviceDTO loadDeviceInfo(String guid);
	
	void modifyDeviceInfo(SimpleDeviceDTO dto);
	
	//判断是否有服务器，是否有设备，有服务器，没有设备
	String prepare();
	
	/**
	 * 保存服务器信息
	 * @param serverInfo
	 */
	void reportServerInfo(ServerInfo serverInfo);
	
	/**
	 * 报时
	 * 
	 * @param serverUuid
	 */
	void reportAlive(String serverUuid);
	
	Collection<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid);
	
	void handleExceedStatus(Collection<? extends HealthData> healthData, String serverGuid);
}
