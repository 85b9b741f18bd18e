/*
 * Persists the devices that agents report for each server. A device can be looked up by its guid,
 * by server guid and device name, or together with all devices of its server. modify applies a
 * user's edit to a stored device.
 */
package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface HealthDeviceDmn extends JpaRepository<HealthDeviceEntity, Long> {

	@Query("select d from HealthDeviceEntity d where d.guid = ?1")
	HealthDeviceEntity loadByGuid(String guid);

	/**
	 * Returns a single row, so one server must not hold two devices with the same name.
	 */
	HealthDeviceEntity findByServerGuidAndName(String serverGuid, String name);

	List<HealthDeviceEntity> findByServerGuid(String serverGuid);

	/**
	 * 只修改用户可编辑的别名、描述和禁用标志
	 */
	default void modify(SimpleDeviceDTO dto) {
		HealthDeviceEntity entity = loadByGuid(dto.getGuid());
		entity.setAlias(dto.getAlias());
		entity.setDesc(dto.getDesc());
		entity.setDisabled(dto.isDisabled());
		save(entity);
	}
}
