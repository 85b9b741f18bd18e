/*
 * Exported at /healthReportPubSvc by DascApplication. HealthReportPubSvcTest registers a server
 * with reportServerInfo before the other calls and expects unknown guids to be skipped.
 */
package com.melnelor.dasc.health.api;

import java.util.Collection;

/**
 * 被监控服务器上的代理调用的服务
 */
public interface HealthReportPubSvc {

	void reportServerInfo(ServerInfo serverInfo);

	void reportAlive(String serverUuid);

	Collection<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid);

	void reportServerStatus(Collection<? extends HealthData> healthData, String serverGuid);

	void reportExceedStatus(Collection<? extends HealthData> healthData, String serverGuid);
}
