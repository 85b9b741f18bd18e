/*
 * What an agent reports about its server: identity, alias, network cards and measurable devices.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.Collection;

public interface ServerInfo extends Serializable {

	/**
	 * 服务器标识，保存为服务器的guid
	 */
	String getIdentity();

	String getAlias();

	void setAlias(String alias);

	Collection<SimpleNetCardInfo> getNetCardInfo();

	Collection<HealthDevice> getAvailableIndexes();
}
