/*
 * Drives the health REST endpoints through MockMvc against the whole application, reading the JSON
 * each one returns in the form {"success":true,"data":...}. Before each test a server with a fresh
 * guid is reported with three devices given out of sorted order, so sorting and alias fallback
 * show in the answers. Node tests set up and inspect rows directly through AppHealthConfigDmn. The
 * check test also needs the real server port, because the check makes real HTTP calls to the
 * stored node URLs.
 */
package com.melnelor.dasc.actuator.restapi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.melnelor.dasc.ApplicationTestBase;
import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.AppHealthConfigDmn;
import com.melnelor.dasc.actuator.api.HealthDeviceDmn;
import com.melnelor.dasc.actuator.impl.jpa.AppHealthNodeEntity;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

class HealthControllerTest extends ApplicationTestBase {

	/**
	 * Port of the running server, used to build node URLs that the check can actually reach.
	 */
	@LocalServerPort
	int port;

	@Autowired
	MockMvc mockMvc;

	@Autowired
	HealthReportPubSvc healthReportPubSvc;

	@Autowired
	HealthDeviceDmn healthDeviceDmn;

	@Autowired
	AppHealthConfigDmn appHealthConfigDmn;

	/**
	 * JUnit creates a new instance per test method by default, so every test gets its own server
	 * guid.
	 */
	String guid = newGuid();

	@BeforeEach
	void reportServer() {
		// The devices are given as mem, cpu1, cpu0, unsorted on purpose.
		healthReportPubSvc.reportServerInfo(serverInfo(guid, device("mem", DeviceType.MEMORY),
				device("cpu1", DeviceType.CPU), device("cpu0", DeviceType.CPU)));
	}

	@Test
	void listServersFallsBackToTheIdentityForAlias() throws Exception {
		// No alias was set, so the alias must equal the identity.
		mockMvc.perform(get("/health/servers/list")).andExpect(status().isOk())
				.andExpect(jsonPath("$.success").value(true))
				.andExpect(jsonPath("$.data[?(@.identity=='" + guid + "')].alias").value(guid))
				.andExpect(jsonPath("$.data[?(@.identity=='" + guid + "')].netCardInfo[0].name").value("eth0"));
	}

	@Test
	void getServerAnswersItsRow() throws Exception {
		mockMvc.perform(get("/health/servers/get").param("guid", guid))
				.andExpect(jsonPath("$.data.guid").value(guid))
				.andExpect(jsonPath("$.data.lastReportTime").isNumber());
	}

	@Test
	void modifyServerStoresTheAliasThatListAndEventsUse() throws Exception {
		postJson("/health/servers/modify", "{\"guid\":\"" + guid + "\",\"alias\":\"web-1\"}").andExpect(status().isOk());

		mockMvc.perform(get("/health/servers/list"))
				.andExpect(jsonPath("$.data[?(@.identity=='" + guid + "')].alias").value("web-1"));
		// An exceed report for cpu0 with one empty index; the event it raises must carry the alias
		// web-1 as server name, not the guid.
		HealthData data = new HealthData();
		data.setName("cpu0");
		data.setIndexes(List.of(new HealthData.Index()));
		healthReportPubSvc.reportExceedStatus(List.of(data), guid);
		assertThat(eventsOf(guid)).extracting(ServerExceededEvent::getServerName).containsExactly("web-1");
	}

	@Test
	void listDevicesSortsByTypeThenNameWithAliasFallback() throws Exception {
		// CPU sorts before MEMORY, and within CPU cpu0 before cpu1; with no alias set, each alias
		// falls back to the device name.
		mockMvc.perform(get("/health/devices/list").param("serverGuid", guid))
				.andExpect(jsonPath("$.data[*].name", contains("cpu0", "cpu1", "mem")))
				.andExpect(jsonPath("$.data[*].alias", contains("cpu0", "cpu1", "mem")))
				.andExpect(jsonPath("$.data[2].type").value("MEMORY"));
	}

	@Test
	void getDeviceAnswersOneDevice() throws Exception {
		// The device guid is assigned when the report is stored, so it is looked up through the
		// repository.
		String deviceGuid = healthDeviceDmn.findByServerGuidAndName(guid, "mem").getGuid();
		mockMvc.perform(get("/health/devices/get").param("guid", deviceGuid))
				.andExpect(jsonPath("$.data.name").value("mem"))
				.andExpect(jsonPath("$.data.desc").value("mem desc"))
				.andExpect(jsonPath("$.data.disabled").value(false));
	}

	@Test
	void modifyDeviceStoresUserFields() throws Exception {
		String deviceGuid = healthDeviceDmn.findByServerGuidAndName(guid, "mem").getGuid();
		// All three user fields are changed at once, including disabled from false to true.
		postJson("/health/devices/modify", "{\"guid\":\"" + deviceGuid + "\",\"alias\":\"RAM\",\"desc\":\"main memory\",\"disabled\":true}")
				.andExpect(status().isOk());

		mockMvc.perform(get("/health/devices/get").param("guid", deviceGuid))
				.andExpect(jsonPath("$.data.alias").value("RAM"))
				.andExpect(jsonPath("$.data.desc").value("main memory"))
				.andExpect(jsonPath("$.data.disabled").value(true));
	}

	@Test
	void prepareAnswersTheFourDeviceTypesAsJson() throws Exception {
		// contains checks both the members and their order.
		mockMvc.perform(get("/health/devices/prepare"))
				.andExpect(jsonPath("$.data.types[*].type", contains("CPU", "MEMORY", "HARDDRIVE", "NETWORK")))
				.andExpect(jsonPath("$.data.types[1].name").value(DeviceType.MEMORY.getName()));
	}

	@Test
	void addNodeStoresANodeOfTheApplication() throws Exception {
		String app = newGuid();
		// The node is posted as request parameters, not as a JSON body.
		mockMvc.perform(post("/apps/health/addNode").param("guid", app).param("accessUrl", "http://localhost/a"))
				.andExpect(jsonPath("$.success").value(true));

		assertThat(appHealthConfigDmn.getAppNodes(app)).extracting(AppHealthNodeEntity::getAccessUrl).containsExactly("http://localhost/a");
	}

	@Test
	void listNodesAnswersOnlyThatApplicationsNodes() throws Exception {
		String app = newGuid();
		appHealthConfigDmn.addAppNode(app, "http://localhost/a");
		// A node of another application, which must not show up in the list.
		appHealthConfigDmn.addAppNode(newGuid(), "http://localhost/other");

		mockMvc.perform(get("/apps/health/listNodes").param("guid", app))
				.andExpect(jsonPath("$.data[*].accessUrl", contains("http://localhost/a")))
				.andExpect(jsonPath("$.data[0].guid").isString());
	}

	@Test
	void deleteNodeRemovesThatNode() throws Exception {
		String app = newGuid();
		appHealthConfigDmn.addAppNode(app, "http://localhost/a");
		appHealthConfigDmn.addAppNode(app, "http://localhost/b");
		// The first node returned is the one for /a, since after deleting it only /b is expected
		// to remain.
		String nodeGuid = appHealthConfigDmn.getAppNodes(app).get(0).getGuid();

		mockMvc.perform(post("/apps/health/deleteNode").param("guid", nodeGuid)).andExpect(status().isOk());

		assertThat(appHealthConfigDmn.getAppNodes(app)).extracting(AppHealthNodeEntity::getAccessUrl).containsExactly("http://localhost/b");
	}

	@Test
	void checkReportsTheNodesThatDoNotAnswer() throws Exception {
		appHealthConfigDmn.deleteAll();
		String app = newGuid();
		String closedUrl;
		// Binding port 0 takes a free port; closing the socket leaves that port with no listener,
		// so connecting to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedUrl = "http://localhost:" + socket.getLocalPort() + "/";
		}
		// This endpoint answers normally, so it must raise no event.
		appHealthConfigDmn.addAppNode(app, "http://localhost:" + port + "/health/devices/prepare");
		// This path gives a not-found answer from the running server.
		appHealthConfigDmn.addAppNode(app, "http://localhost:" + port + "/no/such/page");
		appHealthConfigDmn.addAppNode(app, closedUrl);

		// The check itself succeeds even though two of the three nodes fail.
		mockMvc.perform(get("/h/check")).andExpect(jsonPath("$.success").value(true));

		List<ServerExceededEvent> events = eventsOf(app);
		// Only the two failing nodes are reported, in the order they were added.
		assertThat(events).extracting(ServerExceededEvent::getUri)
				.containsExactly("http://localhost:" + port + "/no/such/page", closedUrl);
		assertThat(events).allMatch(event -> event.getName() == ServerExceedName.NOTALIVE
				&& event.getServerity() == AuditLogServerity.FATAL);
	}

	ResultActions postJson(String url, String json) throws Exception {
		return mockMvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
	}
}
