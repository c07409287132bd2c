/*
 * Static access to a private preference file named LOCKSCREEN that is separate from the default
 * preferences. initialize must run first, because prefs is set only there. Setters do nothing
 * while prefs is null. Getters store a default for a missing key before reading it.
 */
package epoch.zip.lock.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LockScreenPrefs
{

	private static final String PREFS_NAME = "LOCKSCREEN";
	private static SharedPreferences prefs;
	

	public enum LockKey
	{
		/**
		 * The default is the four-letter text "null", not a Java null. getLockValue returns that
		 * text for a key that has never been set.
		 */
		INIT("null");
		private String value;

		private LockKey(String val)
		{
			this.value = val;
		}

		public String getValue()
		{
			return this.value;
		}
	};

	public static void initialize(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
	}

	public static String getLockValue(LockKey key)
	{
		// The presence check uses key.name() while the writes use key.toString(). These match
		// because LockKey does not override toString.
		if (prefs == null || !prefs.contains(key.name()))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key.toString(), key.getValue());
			editor.commit();
		}

		return prefs.getString(key.toString(), "null");
	}

	public static void setLockValue(LockKey key, String value)
	{
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key.toString(), value);
			editor.commit();
		}
	}

	public static void setFlag(String key, boolean value)
	{
		if ((key != null) && (prefs != null))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static boolean getFlag(String key)
	{

		if (prefs == null || !prefs.contains(key))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}

		return prefs.getBoolean(key, false);
	}

}
