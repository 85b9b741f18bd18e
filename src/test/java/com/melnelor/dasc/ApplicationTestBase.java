/*
 * Shared base for integration tests: it starts the program, spies on the audit log and offers
 * builders for agent reports. eventsOf reads back the events the audit log received. newGuid gives
 * each test its own server, so rows and events from other tests in the same context don't mix in.
 */
package com.melnelor.dasc;

import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthDevice;
import com.melnelor.dasc.health.api.ServerInfoDTO;
import com.melnelor.dasc.health.api.SimpleNetCardInfo;
import com.melnelor.dcc.security.auditLog.AuditLogListener;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.mockito.Mockito;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;

/**
 * The whole program on a random port, one context for every test class; the audit log is spied on
 * to see the events that reach it from any thread.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class ApplicationTestBase {

	/**
	 * The spy wraps the real listener, so events still reach it while every call is recorded.
	 */
	@SpyBean
	protected AuditLogListener auditLog;

	protected List<ServerExceededEvent> eventsOf(String serverGuid) {
		// Reads every recorded invocation from all tests so far and casts its first argument to
		// ServerExceededEvent. Filtering by the test's fresh guid keeps only the current test's
		// events.
		return Mockito.mockingDetails(auditLog).getInvocations().stream()
				.map(invocation -> (ServerExceededEvent) invocation.getArgument(0))
				.filter(event -> serverGuid.equals(event.getServerGuid()))
				.collect(Collectors.toList());
	}

	protected static String newGuid() {
		return UUID.randomUUID().toString();
	}

	protected static ServerInfoDTO serverInfo(String identity, HealthDevice... devices) {
		SimpleNetCardInfo netCard = new SimpleNetCardInfo();
		netCard.setName("eth0");
		netCard.setIp("127.0.0.1");
		ServerInfoDTO info = new ServerInfoDTO();
		info.setIdentity(identity);
		info.setNetCardInfo(List.of(netCard));
		info.setAvailableIndexes(List.of(devices));
		return info;
	}

	protected static HealthDevice device(String name, DeviceType type) {
		HealthDevice device = new HealthDevice();
		device.setName(name);
		device.setDesc(name + " desc");
		device.setType(type);
		device.setIndexNames(List.of("usage"));
		return device;
	}
}
