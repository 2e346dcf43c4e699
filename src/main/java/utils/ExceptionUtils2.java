/*
 * Sends an exception's message to BiLogger at debug level when it has one, and prints the stack
 * trace only when debug logging is enabled; null input does nothing.
 */
package utils;

public class ExceptionUtils2 {

	/**
	 * 打印Exception
	 */
	public static void logException(Exception e) {
		if (null != e && null != e.getMessage()) {
			BiLogger.logDebug("ExceptionUtils", e.getMessage());
		}
		if (null != e && BiLogger.isDebugEnabled()) {
			e.printStackTrace();
		}
	}

	/**
	 * 打印Throwable
	 */
	public static void logThrowable(Throwable e) {
		if (null != e && null != e.getMessage()) {
			BiLogger.logDebug("ExceptionUtils", e.getMessage());
		}
		if (null != e && BiLogger.isDebugEnabled()) {
			e.printStackTrace();
		}
	}
}
