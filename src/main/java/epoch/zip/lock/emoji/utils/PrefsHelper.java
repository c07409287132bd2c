/*
 * Names the keys for the app's default SharedPreferences and wraps typed reads and writes on that
 * store. Each call fetches the default preferences for the given context, so no state is kept
 * here. This store is separate from the LOCKSCREEN file in LockScreenPrefs and the apprater file
 * in AppRater, so keys written here are not visible there.
 */
package epoch.zip.lock.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper
{

	/**
	 * These strings are the names stored on the device. Changing one leaves values saved under the
	 * old name unreachable, and giving two constants the same string makes them share one value.
	 */
	public static final String DATE_TIME_STATUS = "prf_date_time_status";
	public static final String MY_PHOTO_URI = "prf_my_photo_uri";
	public static final String LOCK_STATUS = "lock_status";

	public static final String SET_PHOTOS = "set_photos";
	public static final String ZIPPER_POS = "zipperPOS";
	public static final String PENDANT_POS = "pendentPOS";
	public static final String SET_COLOR = "set_color";
	public static final String SET_NAME_COLOR = "set_name_color";
	public static final String SET_BG_COLOR = "set_BG_color";
	public static final String NAME_KEY = "Name";
	public static final String DISPLAY_NAME_KEY = "display_name";
	/**
	 * The name ends in an underscore, so a full key is formed by adding a suffix after it.
	 */
	public static final  String IS_SET_PREFIX = "prf_is_set_";

	public static final String DATE_FONT_NAME = "datefontName";
	public static final String NAME_FONT_NAME = "namefontName";

	public static final String SELECTED_URI_FIRST = "prf_selected_uri_first";
	public static final String IS_SET_URI_FIRST = "prf_is_set_uri_first";

	public static final String SELECTED_URI_SECOND = "prf_selected_uri_second";
	public static final String IS_SET_URI_SECOND = "prf_is_set_uri_second";
	
    public static final String SELECTED_FRAME_POSITION = "prf_selected_frame_position";
 
    public static final String IS_ENABLED_PHOTO = "prf_isenabled_photo";
    
	public static final String ZIPPER_IMG = "prf_zipper_img";
    public static final String PENDANT_IMG = "prf_pendant_img";
    
    public static final String BG_IMG = "prf_bg_img";
    public static final String SET_BG_IMG = "prf_set_bg_img";
    public static final String GALLERY_IMG = "prf_gallery_img";

    public static final String BG_COLOR = "prf_bg_color";
	
	/**
	 * Text values for on/off settings saved as strings through setString, not as booleans.
	 */
	public static final String ON_VALUE = "on";
	public static final String OFF_VALUE = "off";
	
	public static void setString(Context ctx, String key, String value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putString(key, value);
		// apply updates the in-memory preferences at once and writes to disk in the background
		// without reporting failure. LockScreenPrefs uses commit, which blocks until the write
		// finishes.
		editor.apply();
	}

	public static String getString(Context ctx, String key, String defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(key, defaultValue);
	}

	public static void setBoolean(Context ctx, String key, boolean value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defaultValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean(key, defaultValue);
	}

	public static void setInt(Context ctx, String key, int value)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static int getInt(Context ctx, String key, int defaultValue)
	{
		// The default is returned only when the key is absent. If the key holds a value of another
		// type, for example text saved with setString, SharedPreferences throws
		// ClassCastException.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getInt(key, defaultValue);
	}
	
	/**
	 * Does the same as setInt on the same store, so a value saved by either can be read with
	 * getInt or getIntValue. The boolean pair below mirrors setBoolean and getBoolean in the same
	 * way.
	 */
	public static void setIntValue(Context ctx, String key, int value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putInt(key, value);
        editor.apply();

    }

    public static int getIntValue(Context ctx, String key, int defaultValue){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt(key, defaultValue);
    }

	

    public static void setBooleanValue(Context ctx, String key, boolean value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    public static boolean getBooleanValue(Context ctx, String key, boolean defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(key, defaultValue);
    }
	
}
