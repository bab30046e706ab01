package standin;

import com.renmeno.jeus.spi.cloud.CloudServiceProvider;

/**
 * Stand-in for the application server's part: loads the provider class named by its first
 * argument, starts it, asks it for the servers and for the address of each further argument, then
 * stops it.
 * <p>
 * Usage: HostExample PROVIDER_CLASS [SERVER_NAME ...]
 */
public class HostExample {
	public static void main(String[] args) throws Exception {
		CloudServiceProvider provider = Class.forName(args[0]).asSubclass(CloudServiceProvider.class)
				.getDeclaredConstructor().newInstance();
		provider.start();
		System.out.println("Servers: " + provider.getWasServerInfos());
		for (int i = 1; i < args.length; i++)
			System.out.println("Address of " + args[i] + ": " + provider.getWasServerAddress(args[i]));
		System.out.println("Nodes: " + provider.getWasNodeInfos());
		provider.notifyReady();
		provider.stop();
	}
}
