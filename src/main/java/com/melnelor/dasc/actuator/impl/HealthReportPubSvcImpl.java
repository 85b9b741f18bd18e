/*
 * Implements HealthReportPubSvc as the Spring bean named healthReportPubSvc by forwarding to
 * HealthConfigSvc. Server info, alive pings, subscription lookups and exceed-status reports each
 * go to the matching HealthConfigSvc method. The class keeps no state of its own.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.api.HealthConfigSvc;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dasc.health.api.ServerInfo;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("healthReportPubSvc")
public class HealthReportPubSvcImpl implements HealthReportPubSvc {
	
	/**
	 * Field-injected by Spring, so it stays null if the class is built with new outside the
	 * container.
	 */
	@Autowired
	HealthConfigSvc healthConfigSvc;

	@Override
	public void reportServerInfo(ServerInfo serverInfo) {
		healthConfigSvc.reportServerInfo(serverInfo);
	}

	@Override
	public void reportAlive(String serverUuid) {
		healthConfigSvc.reportAlive(serverUuid);
	}

	@Override
	public Collection<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid) {
		return healthConfigSvc.getServerSubscribeInfo(serverUuid);
	}

	@Override
	public void reportServerStatus(Collection<? extends HealthData> healthData, String serverGuid) {
	}

	@Override
	public void reportExceedStatus(Collection<? extends HealthData> healthData, String serverGuid) {
		// Exceed reports change method name on the way through: reportExceedStatus maps to
		// handleExceedStatus.
		healthConfigSvc.handleExceedStatus(healthData, serverGuid);
	}

}
