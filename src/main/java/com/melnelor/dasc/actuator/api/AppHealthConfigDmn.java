/*
 * Stores the URLs through which each application is probed. One application can own several node
 * rows, linked by appGuid. HeathSvcImpl reads every row through findAll, while these methods list,
 * add and remove the nodes of an application.
 */
package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.jpa.AppHealthNodeEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

/**
 * 应用的访问节点
 */
public interface AppHealthConfigDmn extends JpaRepository<AppHealthNodeEntity, Long> {

	@Query("select n from AppHealthNodeEntity n where n.appGuid = ?1")
	List<AppHealthNodeEntity> getAppNodes(String appGuid);

	/**
	 * Only appGuid and accessUrl are set here, and save inserts the new row.
	 */
	default void addAppNode(String appGuid, String accessUrl) {
		AppHealthNodeEntity node = new AppHealthNodeEntity();
		node.setAppGuid(appGuid);
		node.setAccessUrl(accessUrl);
		save(node);
	}

	/**
	 * Runs in the caller's transaction.
	 */
	@Modifying
	@Query("delete from AppHealthNodeEntity n where n.guid = ?1")
	void deleteAppNode(String nodeGuid);
}
