/*
 * Loads the native library MakSekure when the class is first used and exposes two native methods
 * that return strings.
 */
package epoch.zip.lock.emoji.MitUtils;

import android.content.Context;

public class LoadMakSekure {
    static  {
        System.loadLibrary("MakSekure");
    }

    Context context;
    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String xsdjzfrop();
    public native String EpochAdsService();

}
