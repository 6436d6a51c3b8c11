/*
 * Logging wrapper over android.util.Log that substitutes the "ccpg" tag for a null tag and an
 * empty string for a null message, and filters by a fixed minimum level. With the level at
 * VERBOSE, every call prints.
 */
package ccpg.core.mvc.utils;

import android.util.Log;

public final class LogUtils
{
	private static final String TAG = "ccpg";

	public static final boolean ENABLE = true;
	// change this will impact judge function
	private static final int LEVEL = Log.VERBOSE;

	public static String getTag(Class<?> clazz)
	{
		String tag = clazz.getSimpleName();
		// Names longer than 23 characters are cut to their first 23.
		if(tag.length() > 23)
		{
			tag = tag.substring(0, 23);
		}
		return tag;
	}

	public static void d(String message)
	{
		d(TAG, message);
	}

	public static void d(String tag, String message)
	{
		log(tag, message, Log.DEBUG);
	}

	public static void i(String tag, String message)
	{
		log(tag, message, Log.INFO);
	}

	public static void w(String tag, String message)
	{
		log(tag, message, Log.WARN);
	}

	public static void e(String tag, String message)
	{
		log(tag, message, Log.ERROR);
	}

	public static boolean isLoggable(String tag, int level)
	{
		if(!ENABLE)
			return false;

		return level >= LEVEL;
	}

	private static void log(String tag, String message, int level)
	{
		if(message == null)
			message = "";

		if(isLoggable(tag, level))
		{
			Log.println(level, tag == null ? TAG : tag, message);
		}

	}

	private LogUtils()
	{
	}
}
