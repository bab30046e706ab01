/*
 * Immutable name and private-IP pair that Client builds from each matching serverInstance element
 * and NCloudProvider turns into a HostInfo map keyed by name. equals and hashCode both use the two
 * fields and treat two nulls as equal, so equal instances always share a hash.
 */
package com.renmeno.ncloud.jeus.provider;

public class ServerInstance {
	private final String serverInstanceName;
	private final String serverInstanceIp;

	/**
	 * NCloud 의 Server Instance 정보를 가지는 객체
	 * @param instanceName NCloud 의 Instance Name
	 * @param instanceIp NCloud 의 Instance Ip
	 */
	public ServerInstance(String instanceName, String instanceIp) {
		this.serverInstanceName = instanceName;
		this.serverInstanceIp = instanceIp;
	}

	public String getInstanceName() {
		return serverInstanceName;
	}

	public String getInstanceIp() {
		return serverInstanceIp;
	}

	@Override
	public String toString() {
		return "ServerInstance{" +
				"name='" + serverInstanceName + '\'' +
				", ip='" + serverInstanceIp + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ServerInstance instance = (ServerInstance) o;

		if (serverInstanceName != null ? !serverInstanceName.equals(instance.serverInstanceName) : instance.serverInstanceName != null)
			return false;
		return serverInstanceIp != null ? serverInstanceIp.equals(instance.serverInstanceIp) : instance.serverInstanceIp == null;
	}

	@Override
	public int hashCode() {
		int result = serverInstanceName != null ? serverInstanceName.hashCode() : 0;
		// With a null name (hash 0) the result is just the IP's hash; otherwise the name's hash is
		// multiplied by 31 before the IP's hash is added.
		result = 31 * result + (serverInstanceIp != null ? serverInstanceIp.hashCode() : 0);
		return result;
	}
}
