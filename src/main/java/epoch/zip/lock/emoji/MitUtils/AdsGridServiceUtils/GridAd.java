/*
 * Holds one advertised app's name, package and icon URL, plus a static list that the loaders point
 * at their latest parsed results.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class GridAd {

    /**
     * Shared by both loaders. It holds whichever list setAds received last and is empty until a
     * parse adds an entry.
     */
    public  static ArrayList<GridAd> adList = new ArrayList<>();

    String appName = "";
    String packageName = "";
    String iconUrl = "";

    public static ArrayList<GridAd> getAds() {
        return adList;
    }

    public static void setAds(ArrayList<GridAd> ads) {
        // Replaces the reference without copying, so later additions to the passed list show up
        // here.
        GridAd.adList = ads;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
