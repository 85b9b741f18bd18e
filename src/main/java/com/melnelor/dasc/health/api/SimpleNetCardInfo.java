/*
 * One network card of a server. HealthReportPubSvcTest expects cards to end up as JSON in the
 * server's network info, for example "name":"eth0".
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

public class SimpleNetCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String ip;

	private String mac;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
