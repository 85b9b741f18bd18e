/*
 * One entry point, implemented by HeathSvcImpl with an HTTP GET per node.
 */
package com.melnelor.dasc.actuator.api;

public interface HeathSvc {

	/**
	 * 访问所有应用节点，不可访问的节点发布NOTALIVE事件
	 */
	void checkAppHealth();
}
