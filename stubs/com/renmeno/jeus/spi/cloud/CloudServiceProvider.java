package com.renmeno.jeus.spi.cloud;

import java.util.Map;

import jeus.util.HostInfo;

/**
 * Stand-in for the application server's API: the interface by which the server holds a cloud
 * service provider and drives its start and stop.
 */
public interface CloudServiceProvider {
	Map<String, HostInfo> getWasServerInfos();

	HostInfo getWasServerAddress(String serverName);

	Map<String, String> getWasNodeInfos();

	void notifyReady();

	void start();

	void stop();
}
