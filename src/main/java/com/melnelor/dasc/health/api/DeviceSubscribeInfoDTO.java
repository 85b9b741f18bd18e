/*
 * A plain serializable holder for one device subscription, whose accessors only read or write
 * their fields.
 */
package com.melnelor.dasc.health.api;

import java.util.concurrent.TimeUnit;

public class DeviceSubscribeInfoDTO implements DeviceSubscribeInfo {

	/**
	 * Fixed at 1 so the agent and this program can read each other's serialized copies. An
	 * incompatible change to the fields has to go with a new number on both sides.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private DeviceType type;

	private String indexName;

	/**
	 * Boxed, so it may be null, unlike the primitive thresholds.
	 */
	private Double maxValue;

	/**
	 * A count of durationUnit, for example 3000 with SECONDS. It stays 0 if never set.
	 */
	private int duration;

	private TimeUnit durationUnit;

	/**
	 * All three thresholds default to 0.0 when never set.
	 */
	private double top1Threshold;

	private double top2Threshold;

	private double top3Threshold;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public DeviceType getType() {
		return type;
	}

	@Override
	public void setType(DeviceType type) {
		this.type = type;
	}

	@Override
	public String getIndexName() {
		return indexName;
	}

	@Override
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	@Override
	public Double getMaxValue() {
		return maxValue;
	}

	@Override
	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public TimeUnit getDurationUnit() {
		return durationUnit;
	}

	@Override
	public void setDurationUnit(TimeUnit durationUnit) {
		this.durationUnit = durationUnit;
	}

	@Override
	public double getTop1Threshold() {
		return top1Threshold;
	}

	@Override
	public void setTop1Threshold(double top1Threshold) {
		this.top1Threshold = top1Threshold;
	}

	@Override
	public double getTop2Threshold() {
		return top2Threshold;
	}

	@Override
	public void setTop2Threshold(double top2Threshold) {
		this.top2Threshold = top2Threshold;
	}

	@Override
	public double getTop3Threshold() {
		return top3Threshold;
	}

	@Override
	public void setTop3Threshold(double top3Threshold) {
		this.top3Threshold = top3Threshold;
	}
}
