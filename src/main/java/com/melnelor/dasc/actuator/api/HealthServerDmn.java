/*
 * Persists monitored servers by guid. loadByGuid simply delegates to the derived getByGuid query,
 * and modify writes back only the alias taken from a SimpleServerDTO.
 */
package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.SimpleServerDTO;

import org.springframework.data.jpa.repository.JpaRepository;

public interface HealthServerDmn extends JpaRepository<HealthServerEntity, Long> {

	HealthServerEntity getByGuid(String guid);

	default HealthServerEntity loadByGuid(String guid) {
		return getByGuid(guid);
	}

	/**
	 * 只修改用户可编辑的别名
	 */
	default void modify(SimpleServerDTO dto) {
		HealthServerEntity entity = getByGuid(dto.getGuid());
		entity.setAlias(dto.getAlias());
		save(entity);
	}
}
