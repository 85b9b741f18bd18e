/*
 * Checks that the scheduled watchdog raises a not-alive event for a server that stops reporting,
 * and that a config row stored through ConfigValueDmn wins over the built-in default. Tests write
 * rows with setConfigValue, and clearConfigValues removes every row after each test so short
 * thresholds cannot leak into later tests. Events are awaited on the inherited auditLog with
 * Mockito's timeout, because the watchdog runs on its own schedule.
 */
package com.melnelor.dasc.actuator.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.melnelor.dasc.ApplicationTestBase;
import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The watchdog as the program schedules it, with level 1 set short through the config service.
 */
class HeartbeatWatchdogTest extends ApplicationTestBase {

	@Autowired
	HealthReportPubSvc healthReportPubSvc;

	@Autowired
	ConfigSvc configSvc;

	@Autowired
	ConfigValueDmn configValueDmn;

	@AfterEach
	void clearConfigValues() {
		// Without this cleanup the one-second threshold would keep firing for servers reported by
		// other tests.
		configValueDmn.deleteAll();
	}

	@Test
	void silentServerIsReportedOncePerOutage() {
		// A threshold of 1 lets the watchdog flag the silent server well inside the 5000 ms verify
		// timeout.
		setConfigValue("dasc.health.alarm.level1.notAlive", "1");
		setConfigValue("dasc.health.alarm.level1.reportInterval", "0");
		String guid = newGuid();
		healthReportPubSvc.reportServerInfo(serverInfo(guid));

		verify(auditLog, timeout(5000)).onServerExceeded(argThat(event -> guid.equals(event.getServerGuid())));
		// The alive report ends the first outage, so the second event can only come from a new
		// silence after it.
		healthReportPubSvc.reportAlive(guid);
		verify(auditLog, timeout(5000).times(2)).onServerExceeded(argThat(event -> guid.equals(event.getServerGuid())));

		ServerExceededEvent event = eventsOf(guid).get(0);
		assertThat(event.getName()).isEqualTo(ServerExceedName.NOTALIVE);
		assertThat(event.getServerity()).isEqualTo(AuditLogServerity.NOTIFICATION);
		// The regex allows exactly one digit of seconds, so the reported silence must be under ten
		// seconds.
		assertThat(event.getRemark()).matches("应用服务器【" + guid + "】已经【\\d秒】没有上报保活数据。");
	}

	@Test
	void setValueWinsOverTheDefaultAndAnUnknownKeyHasNone() {
		// No row exists yet, so this is the default value.
		assertThat(configSvc.getIntegerValueByFullMark("dasc.health.alarm.level2.notAlive")).isEqualTo(300);
		setConfigValue("dasc.health.alarm.level2.notAlive", "42");
		assertThat(configSvc.getIntegerValueByFullMark("dasc.health.alarm.level2.notAlive")).isEqualTo(42);
		// An unknown key yields null, not a default.
		assertThat(configSvc.getStringValueByFullMark("dasc.health.no.such.key")).isNull();
	}

	/**
	 * Saves a new row on each call.
	 */
	void setConfigValue(String fullMark, String value) {
		ConfigValueEntity entity = new ConfigValueEntity();
		entity.setFullMark(fullMark);
		entity.setValue(value);
		configValueDmn.save(entity);
	}
}
