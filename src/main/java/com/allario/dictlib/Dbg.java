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
	
	/** Installs a default handler that reports uncaught exceptions through {@link #e(String, Throwable)}. */
	public static void setDefaultUncaughtExceptionHandler() {
		// This replaces the process-wide default handler, and the previous handler is not kept, so
		// it no longer runs.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				e("Uncaught Exception at thread " + thread.toString(), ex);
				
			}
		});
	}
}
