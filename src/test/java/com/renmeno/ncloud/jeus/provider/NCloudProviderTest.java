package com.renmeno.ncloud.jeus.provider;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsServer;

import jeus.util.HostInfo;
import jeus.util.logging.JeusLogger;
import standin.NcpApiStandIn;

/**
 * The provider as the server joins it: built from this JVM's environment (NCP_API_URL at the NCP
 * API stand-in, the key pair and the ACG "web-acg"), over the instances of instances.txt.
 */
class NCloudProviderTest {
	private static final String apiURL = System.getenv("NCP_API_URL");
	/**
	 * Everything after the first colon is parsed as the port, so NCP_API_URL must have its only
	 * colon before the port: "localhost:8443" gives 8443.
	 */
	private static final int port = Integer.parseInt(apiURL.substring(apiURL.indexOf(':') + 1));
	private static HttpsServer ncp;

	private final Logger logger = JeusLogger.getLogger("jeus.cloud.ncloud");
	/**
	 * Log records may be published from any thread that logs while the test thread reads the list.
	 */
	private final List<String> messages = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			// JeusLogger has already filled in the catalog pattern, so this is the full
			// "[module-NNN] ..." text.
			messages.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeAll
	static void startNcp() throws Exception {
		ncp = NcpApiStandIn.start(port, Path.of(NCloudProviderTest.class.getResource("/instances.txt").toURI()));
	}

	@AfterAll
	static void stopNcp() {
		ncp.stop(0);
	}

	@BeforeEach
	void catchLog() {
		logger.addHandler(handler);
	}

	@AfterEach
	void releaseLog() {
		// The named logger outlives each test instance, so without this removal, handlers from
		// earlier tests would pile up on it.
		logger.removeHandler(handler);
	}

	@Test
	void listsRunningServersOfTheAcgIgnoringCase() {
		Map<String, HostInfo> servers = new NCloudProvider().getWasServerInfos();

		assertEquals(Set.of("web-1"), servers.keySet());
		assertEquals("10.0.0.11", servers.get("web-1").toString());
	}

	@Test
	void dropsAServerThatStoppedSinceTheLastListing(@TempDir Path dir) throws Exception {
		NCloudProvider provider = new NCloudProvider();
		assertEquals(Set.of("web-1"), provider.getWasServerInfos().keySet());

		stopNcp();
		try {
			ncp = NcpApiStandIn.start(port, Files.writeString(dir.resolve("instances.txt"), "web-1 10.0.0.11 NSTOP web-acg"));
			assertTrue(provider.getWasServerInfos().isEmpty());
		} finally {
			stopNcp();
			startNcp();
		}
	}

	@Test
	void givesTheAddressOfAListedServerAndNullForAnUnknownName() {
		NCloudProvider provider = new NCloudProvider();

		assertEquals("10.0.0.11", provider.getWasServerAddress("web-1").toString());
		assertNull(provider.getWasServerAddress("no-such-server"));
	}

	@Test
	void logsTheCatalogTextWhileListingAndStopping() {
		NCloudProvider provider = new NCloudProvider();
		provider.getWasServerInfos();
		provider.stop();

		assertTrue(messages.contains("[nCloud-005] Server Name = web-1\tServer IP = 10.0.0.11"), messages::toString);
		// The stop message embeds the provider's own toString.
		assertTrue(messages.contains("[Cloud-103] Cloud service provider " + provider + " stopped."), messages::toString);
	}

	@Test
	void aWrongSecretIsRefusedAndListsNothing() {
		Client client = new Client(apiURL, System.getenv("NCP_ACCESS_KEY"), "wrong-secret", "web-acg");

		assertTrue(client.getServerInstances().isEmpty());
		assertTrue(messages.stream().anyMatch(message -> message.contains("response code: 401")), messages::toString);
	}

	@Test
	void aResponseWithADoctypeListsNothing() {
		Client client = new Client(apiURL, "key", "secret", "web-acg");
		String response = "<!DOCTYPE r []><r><serverInstance><serverName>web-1</serverName><privateIp>10.0.0.11"
				+ "</privateIp><accessControlGroupName>web-acg</accessControlGroupName></serverInstance></r>";

		assertTrue(client.parseXmlResult(response).isEmpty());
		// The same body without the DOCTYPE yields one instance, so the DOCTYPE alone causes the
		// empty result.
		assertEquals(1, client.parseXmlResult(response.replace("<!DOCTYPE r []>", "")).size());
	}
}
