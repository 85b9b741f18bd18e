/*
 * Integration tests that reach the agent-facing service through an HTTP invoker proxy on the
 * running server, so every argument and result is serialized as an agent's would be. Each test
 * uses a fresh guid and registers the server with reportServerInfo. It then checks rows through
 * the repositories and events through the audit log spy.
 */
package com.melnelor.dasc.actuator.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.melnelor.dasc.ApplicationTestBase;
import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.HealthDeviceDmn;
import com.melnelor.dasc.actuator.api.HealthServerDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The agent jobs, called the way an agent calls them: over HTTP through the exported service.
 */
@SuppressWarnings("deprecation")
class HealthReportPubSvcTest extends ApplicationTestBase {

	@LocalServerPort
	int port;

	@Autowired
	HealthServerDmn healthServerDmn;

	@Autowired
	HealthDeviceDmn healthDeviceDmn;

	HealthReportPubSvc agent;

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own server guid.
	 */
	String guid = newGuid();

	@BeforeEach
	void connect() {
		// Built for each test because the random port is known only once the server runs.
		// afterPropertiesSet must come before getObject, which returns the proxy that
		// afterPropertiesSet creates.
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceUrl("http://localhost:" + port + "/healthReportPubSvc");
		proxy.setServiceInterface(HealthReportPubSvc.class);
		proxy.afterPropertiesSet();
		agent = (HealthReportPubSvc) proxy.getObject();
	}

	@Test
	void reportServerInfoStoresServerAndDevices() {
		// Expected result: one server row with a report time and JSON network info, and one device
		// row per reported device, with the type stored as its int value and the index names as
		// JSON.
		agent.reportServerInfo(serverInfo(guid, device("cpu0", DeviceType.CPU), device("mem", DeviceType.MEMORY)));

		HealthServerEntity server = healthServerDmn.getByGuid(guid);
		assertThat(server.getLastReportTime()).isNotNull();
		assertThat(server.getNetworkInfo()).contains("\"name\":\"eth0\"");
		HealthDeviceEntity cpu = healthDeviceDmn.findByServerGuidAndName(guid, "cpu0");
		assertThat(cpu.getType()).isEqualTo(DeviceType.CPU.getValue());
		assertThat(cpu.getDesc()).isEqualTo("cpu0 desc");
		assertThat(cpu.getIndexNames()).isEqualTo("[\"usage\"]");
		assertThat(healthDeviceDmn.findByServerGuid(guid)).hasSize(2);
	}

	@Test
	void repeatedReportUpdatesRowsAndKeepsUserFields() {
		agent.reportServerInfo(serverInfo(guid, device("cpu0", DeviceType.CPU)));
		HealthServerEntity server = healthServerDmn.getByGuid(guid);
		// The alias and the disabled flag stand for values a user set after the first report.
		server.setAlias("web");
		healthServerDmn.save(server);
		HealthDeviceEntity cpu = healthDeviceDmn.findByServerGuidAndName(guid, "cpu0");
		cpu.setAlias("main cpu");
		cpu.setDisabled(true);
		healthDeviceDmn.save(cpu);
		long servers = healthServerDmn.count();

		agent.reportServerInfo(serverInfo(guid, device("cpu0", DeviceType.CPU)));
		// A blank identity with no devices. The count check below shows that it adds no server.
		agent.reportServerInfo(serverInfo(" "));

		// Neither the repeated report nor the blank one adds a server, and the user fields survive
		// the repeated report.
		assertThat(healthServerDmn.count()).isEqualTo(servers);
		assertThat(healthServerDmn.getByGuid(guid).getAlias()).isEqualTo("web");
		List<HealthDeviceEntity> devices = healthDeviceDmn.findByServerGuid(guid);
		assertThat(devices).hasSize(1);
		assertThat(devices.get(0).getAlias()).isEqualTo("main cpu");
		assertThat(devices.get(0).getDisabled()).isTrue();
	}

	@Test
	void reportAliveRefreshesLastReportTimeAndClearsHandleDateAndSkipsUnknownServers() {
		agent.reportServerInfo(serverInfo(guid));
		HealthServerEntity server = healthServerDmn.getByGuid(guid);
		// 60 s in the past, so the refreshed time must be strictly later.
		Date past = new Date(System.currentTimeMillis() - 60_000);
		server.setLastReportTime(past);
		server.setHandleDate(past);
		healthServerDmn.save(server);

		agent.reportAlive(guid);
		// The invoker proxy rethrows server-side exceptions here, so this call returning shows
		// that an unknown guid is tolerated.
		agent.reportAlive(newGuid());

		server = healthServerDmn.getByGuid(guid);
		assertThat(server.getLastReportTime()).isAfter(past);
		assertThat(server.getHandleDate()).isNull();
	}

	@Test
	void getServerSubscribeInfoAnswersDevicesWithTheirTypeThresholds() {
		agent.reportServerInfo(serverInfo(guid, device("cpu0", DeviceType.CPU), device("sda", DeviceType.HARDDRIVE)));

		List<DeviceSubscribeInfo> infos = List.copyOf(agent.getServerSubscribeInfo(guid));

		assertThat(infos).extracting(DeviceSubscribeInfo::getName).containsExactlyInAnyOrder("cpu0", "sda");
		DeviceSubscribeInfo disk = infos.stream().filter(info -> info.getType() == DeviceType.HARDDRIVE).findFirst().get();
		assertThat(disk.getIndexName()).isEqualTo("[\"usage\"]");
		// Duration 3000 in SECONDS and thresholds 60, 70 and 80 are what a hard drive subscription
		// carries in this setup.
		assertThat(disk.getDuration()).isEqualTo(3000);
		assertThat(disk.getDurationUnit()).isEqualTo(TimeUnit.SECONDS);
		assertThat(List.of(disk.getTop1Threshold(), disk.getTop2Threshold(), disk.getTop3Threshold())).containsExactly(60.0, 70.0, 80.0);
	}

	@Test
	void disabledDevicesAreLeftOutOfTheSubscription() {
		agent.reportServerInfo(serverInfo(guid, device("cpu0", DeviceType.CPU), device("mem", DeviceType.MEMORY)));
		HealthDeviceEntity mem = healthDeviceDmn.findByServerGuidAndName(guid, "mem");
		mem.setDisabled(true);
		healthDeviceDmn.save(mem);

		// Only the disabled mem device is missing.
		assertThat(agent.getServerSubscribeInfo(guid)).extracting(DeviceSubscribeInfo::getName).containsExactly("cpu0");
	}

	@Test
	void reportExceedStatusPublishesAnEventPerIndexWithSeverityByLevelAndSkipsUnknownServers() {
		agent.reportServerInfo(serverInfo(guid, device("cpu0", DeviceType.CPU)));
		HealthData data = new HealthData();
		data.setName("cpu0");
		data.setType(DeviceType.CPU);
		// Levels 0 to 3 with values 90 to 93, one index per level.
		data.setIndexes(List.of(index(0), index(1), index(2), index(3)));

		agent.reportExceedStatus(List.of(data), guid);
		// This call to an unregistered guid must return without an exception.
		agent.reportExceedStatus(List.of(data), newGuid());

		List<ServerExceededEvent> events = eventsOf(guid);
		// containsExactly also fixes the order: one event per index in index order, from level 0
		// as NORMAL up to level 3 as FATAL.
		assertThat(events).extracting(ServerExceededEvent::getServerity).containsExactly(AuditLogServerity.NORMAL,
				AuditLogServerity.NOTIFICATION, AuditLogServerity.WARNING, AuditLogServerity.FATAL);
		// In these events the server name holds the server guid.
		assertThat(events).allMatch(event -> event.getName() == ServerExceedName.INDEX_EXCEED
				&& guid.equals(event.getServerName()) && event.getType() == DeviceType.CPU);
		// The level 3 index, with value 93, yields this remark.
		assertThat(events.stream().map(ServerExceededEvent::getRemark).collect(Collectors.toList()))
				.contains("设备【cpu0】的指标【usage】的值为【93.0】超出【3级】阈值");
	}

	static HealthData.Index index(int level) {
		HealthData.Index index = new HealthData.Index();
		index.setName("usage");
		// Set to 90 plus the level, so the remark for level 3 shows 93.0.
		index.setValue(90 + level);
		index.setOverIndecatorType(level);
		return index;
	}
}
