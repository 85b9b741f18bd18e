/*
 * Carries one server or application-node problem to event listeners, such as the audit log
 * listener the tests spy on. The kind is fixed in the constructor. Every other field starts null
 * or 0 and is filled through setters before the event is published. HeathSvcImpl fills all but
 * deviceName and type, and in HealthReportPubSvcTest index events also carry the device type.
 */
package com.melnelor.dasc.actuator;

import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

/**
 * 服务器异常事件，其字段为审计日志的字段
 */
public class ServerExceededEvent {

	private final ServerExceedName name;

	/**
	 * For a node event this holds the application guid rather than a server guid.
	 */
	private String serverGuid;

	private String serverName;

	private String deviceName;

	private DeviceType type;

	private AuditLogServerity serverity;

	private String uri;

	private String remark;

	private String result;

	/**
	 * Both times are epoch milliseconds from System.currentTimeMillis in HeathSvcImpl, so endTime
	 * minus beginTime is how long the failed probe took.
	 */
	private long beginTime;

	private long endTime;

	public ServerExceededEvent(ServerExceedName name) {
		this.name = name;
	}

	public ServerExceedName getName() {
		return name;
	}

	public String getServerGuid() {
		return serverGuid;
	}

	public void setServerGuid(String serverGuid) {
		this.serverGuid = serverGuid;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public AuditLogServerity getServerity() {
		return serverity;
	}

	public void setServerity(AuditLogServerity serverity) {
		this.serverity = serverity;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
