/*
 * Describes one device an agent must watch, sent over the HTTP invoker by Java serialization. In
 * HealthReportPubSvcTest a hard drive comes back with indexName holding the JSON list ["usage"], a
 * duration of 3000 seconds and thresholds 60, 70 and 80.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 代理需要监控的设备：指标名、最大值、持续时间及三级阈值
 */
public interface DeviceSubscribeInfo extends Serializable {

	String getName();

	void setName(String name);

	DeviceType getType();

	void setType(DeviceType type);

	String getIndexName();

	void setIndexName(String indexName);

	Double getMaxValue();

	void setMaxValue(Double maxValue);

	int getDuration();

	void setDuration(int duration);

	TimeUnit getDurationUnit();

	void setDurationUnit(TimeUnit durationUnit);

	double getTop1Threshold();

	void setTop1Threshold(double top1Threshold);

	double getTop2Threshold();

	void setTop2Threshold(double top2Threshold);

	double getTop3Threshold();

	void setTop3Threshold(double top3Threshold);
}
