package com.obnezo.javamappy.util;

/**
 * Prints the library's progress messages to standard output while logging is enabled, which it
 * is until setLoggingEnabled(false) is called.
 */
public class Logger {

	private static boolean loggingEnabled = true;

	public static void setLoggingEnabled(final boolean loggingEnabled) {
		Logger.loggingEnabled = loggingEnabled;
	}

	/**
	 * Prints the message, only while logging is enabled.
	 * @param	message		the message
	 */
	public static void log(final String message) {
		if(loggingEnabled)
			System.out.println(message);
	}

}
