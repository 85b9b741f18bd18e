/*
 * Device edit data plus a numeric id, which stays null until set.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.health.api.SimpleDeviceDTO;

public class DascSimpleDeviceDTO extends SimpleDeviceDTO {

	private static final long serialVersionUID = 1L;

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
