/*
 * Stand-in for the framework's GUIDBaseEntity, which is outside code not available here: a generated
 * id and a unique guid, set to a random UUID before the first save when it is empty.
 */
package com.melnelor.bdf.framework.core.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import org.apache.commons.lang3.StringUtils;

@MappedSuperclass
public abstract class GUIDBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(unique = true)
	private String guid;

	@PrePersist
	void initGuid() {
		if (StringUtils.isEmpty(guid)) {
			guid = UUID.randomUUID().toString();
		}
	}

	public Long getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
