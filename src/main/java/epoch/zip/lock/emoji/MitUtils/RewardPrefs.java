/*
 * Stores four integer counters under separate keys in the app's private preferences file, named
 * after the package, with a static getter and setter for each, and holds three public tuning
 * values. Each getter returns 0 for a key that was never written. Writes use apply, so they reach
 * memory at once and disk in the background. The same preferences file also holds the loaders'
 * install_pref flag, so new keys must not reuse that name.
 */
package epoch.zip.lock.emoji.MitUtils;

import android.content.Context;

@SuppressWarnings("ALL")
public class RewardPrefs {

    /**
     * Public and not final, so any code can change these at runtime; the values here are only the
     * starting ones.
     */
    public static int rewardLimit = 3;
    public static int splashLimit = 5;
    public static int rewardGap = 3;

    private static String rewardKey = "reward";
    private static String rewardGKey = "rewardg";
    private static String mitSplashKey = "mitusplash";
    private static String splashKey = "splash";

    /**
     * Stores the value as given with no range check, and a getReward call right after returns it.
     */
    public static void setReward(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(rewardKey, value).apply();
    }

    public static int getReward(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(rewardKey, 0);
    }

    public static void setRewardG(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(rewardGKey, value).apply();
    }

    public static int getRewardG(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(rewardGKey, 0);
    }

    public static void setMitSplash(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(mitSplashKey, value).apply();
    }

    public static int getMitSplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(mitSplashKey, 0);
    }

    public static void setSplash(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt(splashKey, value).apply();
    }

    public static int getSplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(splashKey, 0);
    }


}
