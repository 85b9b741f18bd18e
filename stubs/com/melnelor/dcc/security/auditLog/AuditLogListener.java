/*
 * Stand-in for the audit log, which is outside code not available here: it takes every
 * ServerExceededEvent and writes it to the application log.
 */
package com.melnelor.dcc.security.auditLog;

import com.melnelor.dasc.actuator.ServerExceededEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class AuditLogListener {

	private static final Logger LOG = LoggerFactory.getLogger(AuditLogListener.class);

	@EventListener
	public void onServerExceeded(ServerExceededEvent event) {
		LOG.info("audit {} [{}] server={} uri={} remark={}", event.getName(), event.getServerity(),
				event.getServerName(), event.getUri(), event.getRemark());
	}
}
