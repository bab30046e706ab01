package jeus.util.server;

/**
 * Stand-in for the application server's API: the current server's context. Cloud mode is the
 * system property jeus.cloudMode (true or false).
 */
public class JeusEnvironment {
	public static JeusEnvironment currentServerContext() {
		return new JeusEnvironment();
	}

	public boolean isCloudMode() {
		return Boolean.getBoolean("jeus.cloudMode");
	}
}
