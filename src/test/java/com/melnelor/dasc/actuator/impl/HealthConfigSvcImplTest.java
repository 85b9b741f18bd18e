/*
 * Unit-tests the silence watchdog without Spring. The service is built directly, its config lookup
 * is answered from a map, its repository returns one prepared server, and published events are
 * collected in a list. Each check call runs checkServerAlive once and returns the severities it
 * published.
 */
package com.melnelor.dasc.actuator.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.HealthServerDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The watchdog's rules: which level a silence chooses, the repeat interval, report once and never.
 */
class HealthConfigSvcImplTest {

	HealthConfigSvcImpl healthConfigSvc = new HealthConfigSvcImpl();

	Map<String, Integer> config = new HashMap<>();

	List<Object> events = new ArrayList<>();

	@BeforeEach
	void setUp() {
		healthConfigSvc.configSvc = mock(ConfigSvc.class);
		when(healthConfigSvc.configSvc.getIntegerValueByFullMark(anyString())).thenAnswer(call -> config.get(call.getArgument(0)));
		healthConfigSvc.healthServerDmn = mock(HealthServerDmn.class);
		// publishEvent(Object) is the only abstract method of ApplicationEventPublisher, so a
		// method reference can stand in for it.
		healthConfigSvc.applicationEventPublisher = events::add;
		// Levels 1 to 3 count as silent after 5, 10 and 20 seconds, and each repeats every 3
		// seconds.
		levels(5, 3, 10, 3, 20, 3);
	}

	@Test
	void silenceChoosesTheHighestExceededLevel() {
		// A 3 s silence is under every timeout. 7 s passes only level 1, 12 s passes level 2 and
		// 25 s passes level 3, and exactly one event comes out each time.
		assertThat(check(server(3, null))).isEmpty();
		assertThat(check(server(7, null))).containsExactly(AuditLogServerity.NOTIFICATION);
		assertThat(check(server(12, null))).containsExactly(AuditLogServerity.WARNING);
		assertThat(check(server(25, null))).containsExactly(AuditLogServerity.FATAL);
	}

	@Test
	void reportIsRepeatedOnlyAfterTheInterval() {
		// Handled 2 s ago with a 3 s interval gives nothing. Handled 4 s ago, the server is
		// reported again and handleDate moves to about now.
		assertThat(check(server(7, 2))).isEmpty();
		HealthServerEntity server = server(7, 4);
		assertThat(check(server)).containsExactly(AuditLogServerity.NOTIFICATION);
		assertThat(server.getHandleDate()).isCloseTo(new Date(), 1000);
	}

	@Test
	void onceNeverAndNoTimeout() {
		// Level 1 repeats every 0 s, level 2 every -1 s and level 3 has timeout 0, matching in
		// order the once, never and no-timeout of the test name.
		levels(5, 0, 10, -1, 0, 3);
		assertThat(check(server(7, null))).containsExactly(AuditLogServerity.WARNING);
		assertThat(check(server(7, 100))).isEmpty();
		assertThat(check(server(12, null))).isEmpty();
		assertThat(check(server(3, null))).isEmpty();
	}

	@Test
	void formatDurationTruncatesToTheLargestWholeUnit() {
		// 5,400,000 ms is 1.5 hours and truncates to 1 hour. Exactly 3,600,000 ms stays in
		// minutes, so hours are used only above one hour. 59,999 ms gives 59 seconds.
		assertThat(healthConfigSvc.formatDuration(5_400_000)).isEqualTo("1小时");
		assertThat(healthConfigSvc.formatDuration(3_600_000)).isEqualTo("60分钟");
		assertThat(healthConfigSvc.formatDuration(59_999)).isEqualTo("59秒");
	}

	void levels(int... timeoutsAndIntervals) {
		for (int level = 1; level <= 3; level++) {
			// Level l reads entries 2l-2 and 2l-1, so level 2 reads entries 2 and 3, and six
			// values are needed.
			config.put("dasc.health.alarm.level" + level + ".notAlive", timeoutsAndIntervals[2 * level - 2]);
			config.put("dasc.health.alarm.level" + level + ".reportInterval", timeoutsAndIntervals[2 * level - 1]);
		}
	}

	static HealthServerEntity server(int silentSeconds, Integer handledSecondsAgo) {
		HealthServerEntity server = new HealthServerEntity();
		server.setGuid("server");
		server.setLastReportTime(new Date(System.currentTimeMillis() - silentSeconds * 1000L));
		// A null handledSecondsAgo leaves handleDate null, meaning the server was never handled.
		if (handledSecondsAgo != null) {
			server.setHandleDate(new Date(System.currentTimeMillis() - handledSecondsAgo * 1000L));
		}
		return server;
	}

	List<AuditLogServerity> check(HealthServerEntity server) {
		// Restubbing findAll on each call makes the service see only this server.
		when(healthConfigSvc.healthServerDmn.findAll()).thenReturn(List.of(server));
		events.clear();
		healthConfigSvc.checkServerAlive();
		return events.stream().map(event -> ((ServerExceededEvent) event).getServerity()).collect(Collectors.toList());
	}
}
