package jeus.util.message;

import java.util.logging.Level;

import jeus.util.logging.message.ErrorMsgManager;

/**
 * Stand-in for the application server's API: the server's own cloud catalog, with the entry that
 * a provider logs when it stops.
 */
public class JeusMessage_CloudSupport extends JeusMessage {
	public static final String moduleName = "Cloud";

	public static int _103;
	public static final Level _103_LEVEL = Level.INFO;
	public static final String _103_MSG = "Cloud service provider {0} stopped.";

	static {
		ErrorMsgManager.init(JeusMessage_CloudSupport.class);
	}
}
