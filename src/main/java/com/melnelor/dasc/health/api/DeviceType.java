package com.melnelor.dasc.health.api;

/**
 * 设备类型，value 为数据库中保存的值，name 为显示名
 */
public enum DeviceType {
	CPU(1, "CPU"),
	MEMORY(2, "内存"),
	HARDDRIVE(3, "硬盘"),
	NETWORK(4, "网卡");

	private final int value;

	private final String name;

	DeviceType(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null for a value that no type has.
	 */
	public static DeviceType getInstance(int value) {
		for (DeviceType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
