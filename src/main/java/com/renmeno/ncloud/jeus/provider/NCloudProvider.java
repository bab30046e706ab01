package com.renmeno.ncloud.jeus.provider;

import com.renmeno.jeus.spi.cloud.CloudServiceProvider;

import static com.renmeno.ncloud.jeus.message.JeusMessage_nCloudSupport.*;
import static jeus.util.message.JeusMessage_CloudSupport._103;
import static jeus.util.message.JeusMessage_CloudSupport._103_LEVEL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeus.util.HostInfo;
import jeus.util.logging.JeusLogger;
import jeus.util.server.JeusEnvironment;

/**
 * Naver Cloud Platform 을 지원하는 CloudServiceProvider 의 구현체 입니다
 */
public class NCloudProvider implements CloudServiceProvider {
	private Client client;
	private volatile boolean isStarted;
	/**
	 * Refilled on each listing, so it holds only the servers that NCP reported last.
	 */
	private Map<String, HostInfo> serverList;
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.cloud.ncloud");

	public NCloudProvider() {
		// The environment is read once, at construction; later changes are not seen.
		init();
	}

	/**
	 * 제대로 동작하기 위해 필요한 변수를 요청한다
	 *
	 */
	private void init() {
		serverList = new HashMap<>();

		String ncpAPIURL = System.getenv("NCP_API_URL");
		String ncpAccessKey = System.getenv("NCP_ACCESS_KEY");
		String ncpSecretKey = System.getenv("NCP_SECRET_KEY");
		String ncpAcgName = System.getenv("NCP_ACG_NAME");
		// A missing variable is only logged. The client is still built, and its null values
		// surface later as signing or matching failures.
		if (ncpAccessKey == null || ncpSecretKey == null || ncpAcgName == null) {
			if (logger.isLoggable(_001_LEVEL))
				logger.log(_001_LEVEL, _001);
		}

		if (ncpAPIURL == null)
			ncpAPIURL = "ncloud.apigw.ntruss.com";

		if (logger.isLoggable(_010_LEVEL))
			logger.log(_010_LEVEL, _010, ncpAccessKey, ncpSecretKey == null ? null : "********", ncpAcgName, ncpAPIURL);

		client = new Client(ncpAPIURL, ncpAccessKey, ncpSecretKey, ncpAcgName);
	}

	/**
	 * NCloud API 를 이용해서 SCF 의 서버 정보를 읽습니다
	 * @return 서버 정보에 대한 ServerInstance 의 리스트
	 */
	private List<ServerInstance> getServerInstanceList() {
		return client.getServerInstances();
	}

	/**
	 * NCloud 로부터 SCF 의 서버들의 리스트를 가져옵니다
	 *
	 */
	private void retrieveServerList() {
		List<ServerInstance> serverInstanceList = getServerInstanceList();
		// An empty list means either a failed request or no matching servers; both are logged the
		// same way.
		if (serverInstanceList.isEmpty() && logger.isLoggable(_002_LEVEL)) {
			logger.log(_002_LEVEL, _002);
		}

		serverList.clear();
		for (ServerInstance serverInstance : serverInstanceList) {
			serverList.put(serverInstance.getInstanceName(), new HostInfo(serverInstance.getInstanceIp()));
		}
	}

	@Override
	public Map<String, HostInfo> getWasServerInfos() {
		// Every call makes a fresh HTTP request, including every getWasServerAddress lookup. None
		// of these calls checks isStarted.
		retrieveServerList();

		return serverList;
	}

	@Override
	public HostInfo getWasServerAddress(String serverName) {
		// Returns null when no server with this name was found.
		return getWasServerInfos().get(serverName);
	}

	@Override
	public Map<String, String> getWasNodeInfos() {
		// Returns null rather than an empty map, so callers must check for it.
		return null;
	}

	@Override
	public void notifyReady() {
		// Do Nothing
	}

	/**
	 * Cloud 의 모듈을 시작합니다
	 *
	 */
	public void start() {
		// Once started, further calls do nothing. Otherwise the flag is set only in cloud mode.
		if (isStarted) {
			return;
		} else if (JeusEnvironment.currentServerContext().isCloudMode()) {
			isStarted = true;
		} else {
			isStarted = false;
		}
	}

	public void stop() {
		// Clearing the flag lets a later start() check cloud mode again.
		isStarted = false;
		if (logger.isLoggable(_103_LEVEL))
			logger.log(_103_LEVEL, _103, this);
	}
}
