/*
 * One device's reading as an agent sends it: the device name and type, plus one Index per measured
 * value, each carrying its threshold level. HealthReportPubSvcTest expects reportExceedStatus to
 * turn each index into one event, with levels 0 to 3 giving NORMAL, NOTIFICATION, WARNING and
 * FATAL.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.Collection;

/**
 * 一个设备的读数，indexes 为各指标的值及超出的阈值级别
 */
public class HealthData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private DeviceType type;

	private Collection<Index> indexes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeviceType getType() {
		return type;
	}

	public void setType(DeviceType type) {
		this.type = type;
	}

	public Collection<Index> getIndexes() {
		return indexes;
	}

	public void setIndexes(Collection<Index> indexes) {
		this.indexes = indexes;
	}

	public static class Index implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		/**
		 * Shown as a double in event remarks, so a value of 93 reads as 93.0.
		 */
		private double value;

		/**
		 * 超出的阈值级别：0 未超出，1..3 为第一到第三级
		 */
		private int overIndecatorType;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public double getValue() {
			return value;
		}

		public void setValue(double value) {
			this.value = value;
		}

		public int getOverIndecatorType() {
			return overIndecatorType;
		}

		public void setOverIndecatorType(int overIndecatorType) {
			this.overIndecatorType = overIndecatorType;
		}
	}
}
