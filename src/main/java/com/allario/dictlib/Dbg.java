package com.allario.dictlib;

/** Debug helper */
public class Dbg {
	/**
	 * isDbg() returns this flag, but every logging method in this class has an empty body, so
	 * nothing is written whatever its value.
	 */
	private static final boolean DBG = false;
	private static final boolean WORN = DBG;
	private static final boolean ERROR = DBG;
	private static final boolean DEBUG = DBG;
	private static final String TAG = "mms";
	
	public static boolean isDbg() { return DBG; }
	
	public static void w(Object... msgs) {
	}
	public static void w(String msg) { }
	public static void i(String msg) { }
	
	public static void d(Object... msgs) { }
	
	public static void e(String msg) { }
	public static void e(String msg, Throwable tr) { }
	
	public static void sleep(long m) {
	}

	public static void b() {
	}
	
	/**
	 * Installs a default handler that reports uncaught exceptions through {@link #e(String, Throwable)}
	 * and then hands them on to the previous default handler.
	 */
	public static void setDefaultUncaughtExceptionHandler() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				e("Uncaught Exception at thread " + thread.toString(), ex);
				if (previous != null) previous.uncaughtException(thread, ex);
			}
		});
	}
}
