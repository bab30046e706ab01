package jeus.util.logging.message;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the application server's API: registers the entries of message catalogs. Each
 * {@code _NNN} int field of a catalog gets a unique non-zero code, under which its {@code _NNN_MSG}
 * pattern is kept with the catalog's moduleName and entry number in front.
 */
public final class ErrorMsgManager {
	private static final AtomicInteger lastCode = new AtomicInteger();
	private static final Map<Integer, String> patterns = new ConcurrentHashMap<>();

	private ErrorMsgManager() {
	}

	public static void init(Class<?> catalog) {
		try {
			String moduleName = (String) catalog.getField("moduleName").get(null);
			for (Field field : catalog.getFields()) {
				String name = field.getName();
				if (field.getType() == int.class && name.matches("_\\d+")) {
					int code = lastCode.incrementAndGet();
					String pattern = (String) catalog.getField(name + "_MSG").get(null);
					patterns.put(code, "[" + moduleName + "-" + name.substring(1) + "] " + pattern);
					field.setInt(null, code);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Not a message catalog: " + catalog, e);
		}
	}

	/**
	 * @return the pattern registered under the code, filled in with the arguments
	 */
	public static String getMessage(int code, Object... args) {
		return MessageFormat.format(patterns.get(code), args);
	}
}
