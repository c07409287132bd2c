/*
 * Shared constants and resource tables for the app. APP_NAME and PACKAGE_NAME feed AppRater's
 * dialog text and store link, and CREATED_VIA_TEXT is built from PACKAGE_NAME. The icon arrays
 * hold drawable resource IDs for 40 zippers, 25 pendants and 22 frames, and FONT_PATHS lists 17
 * font asset paths. All of these, and the BITMAPS list, are static, so every part of the process
 * sees the same objects.
 */
package epoch.zip.lock.emoji.utils;

import android.graphics.Bitmap;

import epoch.zip.lock.emoji.R;

import java.util.ArrayList;

public class AppResources
{

	public static final String APP_NAME = "Cheetah Zipper Lock Screen";
	public static final String PACKAGE_NAME = "com.example.lockscreen";
	/**
	 * A single process-wide list that starts empty and is shared by everything that reads
	 * AppResources.BITMAPS, so items added anywhere stay until removed.
	 */
	public static ArrayList<Bitmap> BITMAPS = new ArrayList<Bitmap>();
	public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id="
	    + "Example+Apps";
	/**
	 * Built once when the class initializes. PACKAGE_NAME is a compile-time constant, so its value
	 * is already in place here.
	 */
	public static String CREATED_VIA_TEXT = "Created via - https://play.google.com/store/apps/details?id="
	    + PACKAGE_NAME;

	/**
	 * A position into this array selects the drawable by index, so index 0 is icon_zipper_1.
	 * Reordering or removing entries changes which icon any stored position points to.
	 */
	public static Integer[] ZIPPER_ICONS = new Integer[]{
	    R.drawable.icon_zipper_1,
	    R.drawable.icon_zipper_2,
	    R.drawable.icon_zipper_3,
	    R.drawable.icon_zipper_4,
	    R.drawable.icon_zipper_5,
	    R.drawable.icon_zipper_6,
	    R.drawable.icon_zipper_7,
	    R.drawable.icon_zipper_8,
	    R.drawable.icon_zipper_9,
	    R.drawable.icon_zipper_10,
	    R.drawable.icon_zipper_11,
	    R.drawable.icon_zipper_12,
	    R.drawable.icon_zipper_13,
	    R.drawable.icon_zipper_14,
	    R.drawable.icon_zipper_15,
	    R.drawable.icon_zipper_16,
	    R.drawable.icon_zipper_17,
	    R.drawable.icon_zipper_18,
	    R.drawable.icon_zipper_19,
	    R.drawable.icon_zipper_20,
	    R.drawable.icon_zipper_21,
	    R.drawable.icon_zipper_22,
	    R.drawable.icon_zipper_23,
	    R.drawable.icon_zipper_24,
	    R.drawable.icon_zipper_25,
	    R.drawable.icon_zipper_26,
	    R.drawable.icon_zipper_27,
	    R.drawable.icon_zipper_28,
	    R.drawable.icon_zipper_29,
	    R.drawable.icon_zipper_30,
	    R.drawable.icon_zipper_31,
	    R.drawable.icon_zipper_32,
	    R.drawable.icon_zipper_33,
	    R.drawable.icon_zipper_34,
	    R.drawable.icon_zipper_35,
	    R.drawable.icon_zipper_36,
	    R.drawable.icon_zipper_37,
	    R.drawable.icon_zipper_38,
	    R.drawable.icon_zipper_39,
	    R.drawable.icon_zipper_40

	};

	/**
	 * Indexed from 0 like ZIPPER_ICONS, so index 24 is icon_pendant25. Any saved position must
	 * stay below 25.
	 */
	public static Integer[] PENDANT_ICONS = new Integer[]{
	    R.drawable.icon_pendant1,
	    R.drawable.icon_pendant2,
	    R.drawable.icon_pendant3,
	    R.drawable.icon_pendant4,
	    R.drawable.icon_pendant5,
	    R.drawable.icon_pendant6,
	    R.drawable.icon_pendant7,
	    R.drawable.icon_pendant8,
	    R.drawable.icon_pendant9,
	    R.drawable.icon_pendant10,
	    R.drawable.icon_pendant11,
	    R.drawable.icon_pendant12,
	    R.drawable.icon_pendant13,
	    R.drawable.icon_pendant14,
	    R.drawable.icon_pendant15,
	    R.drawable.icon_pendant16,
	    R.drawable.icon_pendant17,
	    R.drawable.icon_pendant18,
	    R.drawable.icon_pendant19,
	    R.drawable.icon_pendant20,
	    R.drawable.icon_pendant21,
	    R.drawable.icon_pendant22,
	    R.drawable.icon_pendant23,
	    R.drawable.icon_pendant24,
	    R.drawable.icon_pendant25
	};

	/**
	 * Holds 22 entries, so valid indices are 0 to 21. Reordering entries changes which frame a
	 * saved index picks.
	 */
	public static Integer[] FRAME_ICONS = new Integer[]{
	    R.drawable.icon_frame1,
	    R.drawable.icon_frame2,
	    R.drawable.icon_frame3,
	    R.drawable.icon_frame4,
	    R.drawable.icon_frame5,
	    R.drawable.icon_frame6,
	    R.drawable.icon_frame7,
	    R.drawable.icon_frame8,
	    R.drawable.icon_frame9,
	    R.drawable.icon_frame10,
	    R.drawable.icon_frame11,
	    R.drawable.icon_frame12,
	    R.drawable.icon_frame13,
	    R.drawable.icon_frame14,
	    R.drawable.icon_frame15,
	    R.drawable.icon_frame16,
	    R.drawable.icon_frame17,
	    R.drawable.icon_frame18,
	    R.drawable.icon_frame19,
	    R.drawable.icon_frame20,
	    R.drawable.icon_frame21,
	    R.drawable.icon_frame22
	};

	/**
	 * Array positions do not follow the numbers in the file names, because some numbers are
	 * skipped. For example, index 2 is style4.ttf and index 9 is style12.ttf. Paths are relative
	 * to the assets folder, and .ttf and .otf files are mixed.
	 */
	public static String[] FONT_PATHS = new String[]{
	    "fonts/style1.ttf",
	    "fonts/style2.ttf",
	    "fonts/style4.ttf",
	    "fonts/style5.ttf",
	    "fonts/style6.ttf",
	    "fonts/style7.ttf",
	    "fonts/style8.ttf",
	    "fonts/style9.ttf",
	    "fonts/style10.ttf",
	    "fonts/style12.ttf",
	    "fonts/style13.ttf",
	    "fonts/style14.ttf",
	    "fonts/style15.ttf",
	    "fonts/style16.otf",
	    "fonts/style17.otf",
	    "fonts/style19.otf",
	    "fonts/style20.otf"
	};
	

}
