/*
 * Names the two kinds of ServerExceededEvent the health checks publish.
 */
package com.melnelor.dasc.actuator;

public enum ServerExceedName {
	/**
	 * 服务器或应用节点不存活
	 */
	NOTALIVE,
	/**
	 * 设备指标超出阈值
	 */
	INDEX_EXCEED
}
