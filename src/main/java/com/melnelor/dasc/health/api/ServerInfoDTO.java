/*
 * Serializable ServerInfo bean that the agent fills and sends. Beyond the interface, it adds
 * setters for identity, network cards and devices, each of which only writes its field.
 */
package com.melnelor.dasc.health.api;

import java.util.Collection;

public class ServerInfoDTO implements ServerInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * HealthReportPubSvcTest expects a blank identity such as " " to add no server row.
	 */
	private String identity;

	private String alias;

	private Collection<SimpleNetCardInfo> netCardInfo;

	private Collection<HealthDevice> availableIndexes;

	@Override
	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public Collection<SimpleNetCardInfo> getNetCardInfo() {
		return netCardInfo;
	}

	public void setNetCardInfo(Collection<SimpleNetCardInfo> netCardInfo) {
		this.netCardInfo = netCardInfo;
	}

	@Override
	public Collection<HealthDevice> getAvailableIndexes() {
		return availableIndexes;
	}

	public void setAvailableIndexes(Collection<HealthDevice> availableIndexes) {
		this.availableIndexes = availableIndexes;
	}
}
