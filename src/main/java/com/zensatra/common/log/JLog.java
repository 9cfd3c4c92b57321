/*
 * Static logging helper that filters messages by a level bit mask and then hands them to
 * android.util.Log. Each public level method (e, i, d, v) tests its own bit in sLogLevel, then
 * calls print with FLAG_ACTION_LOG | FLAG_ACTION_SUBMIT. print dispatches on the action flags, and
 * printLog writes to LogCat by Android priority. sLogOn is shared by both gates: setLogOn(true)
 * enables every level bit, and printLog drops DEBUG and VERBOSE output while it is false.
 */
package com.zensatra.common.log;

import android.content.Context;
import android.util.Log;

/**
 * 打印日志工具类:<br>
 * 支持LogCat打印日志<br>
 * 
 */
public class JLog {

	public static final String TAG = "JLog";

	// log level
	public static final int LOG_ERROR = 0x2;
	public static final int LOG_INFO = 0x4;
	public static final int LOG_EVENT = 0x8;
	public static final int LOG_DEBUG = 0x10;

	/**
	 * Action bits tested by print; each is a separate power of two, so they combine with | without
	 * overlap.
	 */
	public static final int FLAG_ACTION_LOG = 0x1;
	public static final int FLAG_ACTION_TOAST = 0x2;
	public static final int FLAG_ACTION_DIALOG = 0x4;
	public static final int FLAG_ACTION_SAVE = 0x8;
	public static final int FLAG_ACTION_SUBMIT = 0x10;
	/**
	 * Adding disjoint bits equals OR-ing them: 0x1 + 0x10 = 0x11.
	 */
	public static final int FLAG_DEFAULT = FLAG_ACTION_LOG + FLAG_ACTION_SUBMIT;

	/**
	 * Also checked in printLog: while false, DEBUG and VERBOSE messages are dropped even when
	 * their level bit is set.
	 */
	private static boolean sLogOn = true;
	// LOG_ERROR和LOG_INFO被默认打开
	private static int sLogLevel = Log.ERROR;

	private static Context mContext = null;

	/**
	 * Turning logging on sets all four level bits; turning it off leaves sLogLevel unchanged, so e
	 * and i output continues and only the sLogOn check in printLog suppresses d and v.
	 */
	public static void setLogOn(boolean on) {
		sLogOn = on;

		if (sLogOn) {
			setLogLevel(LOG_DEBUG | LOG_EVENT | LOG_INFO | LOG_ERROR);
		}
	}

	public static boolean getLogOn() {
		return sLogOn;
	}

	/**
	 * 设置日志等级
	 * 
	 * @param level
	 */
	public static void setLogLevel(int level) {
		// Bits are only added here, and no method clears a level once it is enabled. Example: the
		// starting value Log.ERROR is 6 (bits 0x2 and 0x4), and OR-ing LOG_DEBUG gives 0x16.
		sLogLevel |= level;
	}

	/**
	 * 绑定需要的Context
	 * 
	 * @param context
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	public static void e(String tag, String message) {

		// With the starting mask 6, 6 & 0x2 = 2, so errors pass; by contrast 6 & 0x10 = 0 blocks d
		// until LOG_DEBUG is added.
		if ((sLogLevel & LOG_ERROR) != 0) {
			print(tag,
					Log.ERROR,
					message,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT);
		}
	}

	public static void e(String tag, String msg, Exception e) {

		if ((sLogLevel & LOG_ERROR) != 0) {

			print(tag,
					Log.ERROR,
					msg,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT,
					e);
		}
	}

	public static void i(String tag, String message) {

		if ((sLogLevel & LOG_INFO) != 0) {

			print(tag, Log.INFO, message, FLAG_ACTION_LOG
					| FLAG_ACTION_SUBMIT);
		}
	}

	public static void i(String tag, String msg, Exception e) {

		if ((sLogLevel & LOG_INFO) != 0) {

			print(tag,
					Log.INFO,
					msg,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT,
					e);
		}
	}

	public static void d(String tag, String message) {

		if ((sLogLevel & LOG_DEBUG) != 0) {

			print(tag,
					Log.DEBUG,
					message,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT);
		}
	}

	public static void d(String tag, String msg, Exception e) {

		if ((sLogLevel & LOG_DEBUG) != 0) {

			print(tag,
					Log.DEBUG,
					msg,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT,
					e);
		}
	}

	public static void v(String tag, String message) {

		// Verbose output is gated by the LOG_EVENT bit, not by a bit of its own.
		if ((sLogLevel & LOG_EVENT) != 0) {

			print(tag,
					Log.VERBOSE,
					message,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT);
		}
	}

	public static void v(String tag, String msg, Exception e) {

		if ((sLogLevel & LOG_EVENT) != 0) {

			print(tag,
					Log.VERBOSE,
					msg,
					FLAG_ACTION_LOG
							| FLAG_ACTION_SUBMIT,
					e);
		}
	}

	/**
	 * 带行为标志位的日志打印
	 * 
	 * @param tag
	 * @param priority
	 * @param message
	 * @param flags
	 * eg:flags = JLog.FLAG_ACTION_DIALOG | JLog.FLAG_ACTION_SAVE |
	 *       JLog.FLAG_ACTION_LOG
	 */
	public static void print(String tag, int priority, String message,
			int flags) {

		// Each action is tested independently in a fixed order; only FLAG_ACTION_LOG leads to
		// LogCat output through printLog, and FLAG_ACTION_SUBMIT is not tested here.
		if ((flags & FLAG_ACTION_DIALOG) != 0) {
			show(message);
		}

		if ((flags & FLAG_ACTION_SAVE) != 0) {
			save(tag, priority, message, null);
		}

		if ((flags & FLAG_ACTION_TOAST) != 0) {
			toast(message);
		}

		if ((flags & FLAG_ACTION_LOG) != 0) {
			printLog(tag, priority, message);
		}
	}

	/**
	 * Same dispatch as the four-argument print, but the exception is passed on so its stack trace
	 * is logged with the message.
	 */
	public static void print(String tag, int priority, String message,
			int flags, Exception e) {

		if ((flags & FLAG_ACTION_DIALOG) != 0) {
			show(message);
		}

		if ((flags & FLAG_ACTION_SAVE) != 0) {
			save(tag, priority, message, e);
		}

		if ((flags & FLAG_ACTION_TOAST) != 0) {
			toast(message);
		}

		if ((flags & FLAG_ACTION_LOG) != 0) {
			printLog(tag, priority, message, e);
		}
	}

	private static final void show(String message) {
	}

	private static final void save(String tag, int priority, String message,
			Exception e) {
	}

	private static final void toast(Object message) {
	}

	private static final void printLog(String tag, int priority, String message) {
		// ERROR, WARN and INFO always reach LogCat; DEBUG and VERBOSE also need sLogOn; any other
		// priority, such as Log.ASSERT, is dropped without output.
		switch (priority) {
		case Log.ERROR:
			Log.e(tag, message);
			break;
		case Log.WARN:
			Log.w(tag, message);
			break;
		case Log.INFO:
			Log.i(tag, message);
			break;
		case Log.DEBUG:
			if (sLogOn) {
				Log.d(tag, message);
			}
			break;
		case Log.VERBOSE:
			if (sLogOn) {
				Log.v(tag, message);
			}
			break;
		default:
			break;
		}
	}

	private static final void printLog(String tag, int priority,
			String message, Exception exception) {
		// Same routing as the three-argument printLog, passing the exception to the matching Log
		// overload.
		switch (priority) {
		case Log.ERROR:
			Log.e(tag, message, exception);
			break;
		case Log.WARN:
			Log.w(tag, message, exception);
			break;
		case Log.INFO:
			Log.i(tag, message, exception);
			break;
		case Log.DEBUG:
			if (sLogOn) {
				Log.d(tag, message, exception);
			}
			break;
		case Log.VERBOSE:
			if (sLogOn) {
				Log.v(tag, message, exception);
			}
			break;
		default:
			break;
		}
	}
}
