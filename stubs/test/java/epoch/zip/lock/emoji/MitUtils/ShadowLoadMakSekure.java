// Stand-in for the native library MakSekure, which can't be had: a Robolectric shadow of
// LoadMakSekure that loads no library and answers both native methods from the settings in
// maksekure.properties (a system property of the same name wins). The maker's key and address
// are unknown: these are this project's own placeholder-image key and the ads server stand-in.
package epoch.zip.lock.emoji.MitUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@Implements(LoadMakSekure.class)
public class ShadowLoadMakSekure {
    public static final String IMAGE_KEY = "maksekure.imageKey";
    public static final String ADS_URL = "maksekure.adsUrl";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String xsdjzfrop() {
        return setting(IMAGE_KEY);
    }

    @Implementation
    protected String EpochAdsService() {
        return setting(ADS_URL);
    }

    static String setting(String name) {
        Properties settings = new Properties();
        try (InputStream in = ShadowLoadMakSekure.class.getResourceAsStream("/maksekure.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return System.getProperty(name, settings.getProperty(name));
    }
}
