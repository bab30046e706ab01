/*
 * Holds the log messages of the nCloud support module, each as a trio of an int code field, a
 * java.util.logging Level and a text whose {0}, {1} placeholders take the arguments passed with
 * the code to logger.log. Client and NCloudProvider test the Level with isLoggable before logging,
 * so the Level decides whether a message appears. The static block runs when the class is first
 * initialized, so the class is registered with ErrorMsgManager before any code can read its
 * fields.
 */
package com.renmeno.ncloud.jeus.message;

import java.util.logging.Level;

import jeus.util.logging.message.ErrorMsgManager;
import jeus.util.message.JeusMessage;

public class JeusMessage_nCloudSupport extends JeusMessage {
	public static final String moduleName = "nCloud";

	public static int _000;
	public static final Level _000_LEVEL = Level.INFO;
	/**
	 * Carries a bare message, so callers can log any text, such as an exception message.
	 */
	public static final String _000_MSG = "{0}";

	public static int _001;
	public static final Level _001_LEVEL = Level.INFO;
	public static final String _001_MSG = "NCP_ACG_NAME, NCP_ACCESS_KEY, NCP_SECRET_KEY should be registered by environment variables.";

	public static int _002;
	public static final Level _002_LEVEL = Level.INFO;
	public static final String _002_MSG = "Failed to get server information from NCP. SCF will not work properly.";

	public static int _003;
	public static final Level _003_LEVEL = Level.INFO;
	public static final String _003_MSG = "Some of the SCF members have no IP or name.";

	public static int _004;
	public static final Level _004_LEVEL = Level.INFO;
	public static final String _004_MSG = "An error occurred during parsing the response from NCP.\n{0}";

	public static int _005;
	public static final Level _005_LEVEL = Level.INFO;
	public static final String _005_MSG = "Server Name = {0}\tServer IP = {1}";

	public static int _006;
	/**
	 * FINE, so request URLs appear only when fine logging is on.
	 */
	public static final Level _006_LEVEL = Level.FINE;
	public static final String _006_MSG = "Request = {0}";

	public static int _007;
	public static final Level _007_LEVEL = Level.INFO;
	public static final String _007_MSG = "There is no ACG [{0}].";

	public static int _008;
	public static final Level _008_LEVEL = Level.INFO;
	public static final String _008_MSG = "Response from api server is empty.";

	public static int _009;
	public static final Level _009_LEVEL = Level.FINE;
	public static final String _009_MSG = "Response = {0}";

	public static int _010;
	public static final Level _010_LEVEL = Level.FINE;
	public static final String _010_MSG = "NCP_ACCESS_KEY = {0}\nNCP_SECRET_KEY = {1}\nNCP_ACG_NAME = {2}\nNCP_API_URL = {3}";

	static {
		ErrorMsgManager.init(JeusMessage_nCloudSupport.class);
	}
}
