package jeus.util.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import jeus.util.logging.message.ErrorMsgManager;

/**
 * Stand-in for the application server's API: a java.util.logging.Logger that logs the catalog
 * entries registered by ErrorMsgManager, by their codes.
 */
public class JeusLogger extends Logger {
	protected JeusLogger(String name) {
		super(name, null);
	}

	/**
	 * @return the one JeusLogger of this name, registered with the LogManager
	 */
	public static synchronized Logger getLogger(String name) {
		LogManager manager = LogManager.getLogManager();
		Logger logger = manager.getLogger(name);
		if (logger == null) {
			logger = new JeusLogger(name);
			manager.addLogger(logger);
		}
		return logger;
	}

	public void log(Level level, int code, Object... args) {
		log(level, ErrorMsgManager.getMessage(code, args));
	}
}
