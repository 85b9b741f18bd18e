/*
 * Probes every stored application node with a blocking HTTP GET and, for each node that fails,
 * publishes a fatal NOTALIVE ServerExceededEvent. checkAppHealth drives the loop, isAlive turns
 * any failure into false, and appDead builds the event from the node and the times taken around
 * its probe. Nodes are probed one after another in the caller's thread.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.AppHealthConfigDmn;
import com.melnelor.dasc.actuator.api.HeathSvc;
import com.melnelor.dasc.actuator.impl.jpa.AppHealthNodeEntity;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 应用节点健康检查：GET每个节点的访问url，未返回2xx的节点视为不存活
 */
@Service
public class HeathSvcImpl implements HeathSvc {

	/**
	 * Used as both the connect and the read timeout, so one dead node can hold the loop for 3000
	 * ms while connecting and then up to 3000 ms while waiting for data.
	 */
	static final int TIMEOUT_MILLIS = 3000;

	@Autowired
	AppHealthConfigDmn appHealthConfigDmn;

	@Autowired
	ApplicationEventPublisher applicationEventPublisher;

	final RestTemplate restTemplate;

	/**
	 * Builds the one RestTemplate that every probe shares. Without these timeouts,
	 * HttpURLConnection waits without limit, so one silent node could block checkAppHealth.
	 */
	HeathSvcImpl() {
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		requestFactory.setConnectTimeout(TIMEOUT_MILLIS);
		requestFactory.setReadTimeout(TIMEOUT_MILLIS);
		restTemplate = new RestTemplate(requestFactory);
	}

	@Override
	public void checkAppHealth() {
		for (AppHealthNodeEntity node : appHealthConfigDmn.findAll()) {
			// The start time is read before the probe, so the event's time span covers the whole
			// failed request, timeout included.
			long beginTime = System.currentTimeMillis();
			if (!isAlive(node.getAccessUrl())) {
				appDead(node, beginTime, System.currentTimeMillis());
			}
		}
	}

	/**
	 * A refused or timed-out request, a 4xx/5xx answer and a url that can't be requested all count
	 * as not alive.
	 */
	boolean isAlive(String accessUrl) {
		try {
			// A status outside 200 to 299 that raises no exception, such as a redirect that is not
			// followed, also gives false.
			return restTemplate.getForEntity(accessUrl, Void.class).getStatusCode().is2xxSuccessful();
		} catch (RestClientException | IllegalArgumentException e) {
			return false;
		}
	}

	void appDead(AppHealthNodeEntity node, long beginTime, long endTime) {
		ServerExceededEvent serverExceededEvent = new ServerExceededEvent(ServerExceedName.NOTALIVE);
		// The application guid goes into the server guid field and the access URL fills server
		// name and URI, so events from two nodes of one application differ by name and URI.
		serverExceededEvent.setServerGuid(node.getAppGuid());
		serverExceededEvent.setServerName(node.getAccessUrl());
		serverExceededEvent.setServerity(AuditLogServerity.FATAL);
		serverExceededEvent.setRemark(String.format("应用节点【%s】无法访问。", node.getAccessUrl()));
		serverExceededEvent.setResult(serverExceededEvent.getRemark());
		serverExceededEvent.setUri(node.getAccessUrl());
		serverExceededEvent.setBeginTime(beginTime);
		serverExceededEvent.setEndTime(endTime);
		applicationEventPublisher.publishEvent(serverExceededEvent);
	}
}
