/*
 * Reuses ZipperPreviewActivity's screen and only replaces, in its constructor, the icon set, the
 * two preference keys and the toast text that the screen is configured with.
 */
package epoch.zip.lock.emoji.activity;

import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.PrefsHelper;

/**
 * The pendant choice: ZipperPreviewActivity's grid, decoration and ads over the pendant icons. The
 * tapped index is stored under the keys SettingActivity's preview and the lock screen read.
 */
public class PendantPreviewActivity extends ZipperPreviewActivity {

    /**
     * Set in the constructor, which runs before onCreate, so the values are already in place when
     * the inherited screen builds itself.
     */
    public PendantPreviewActivity() {
        icons = AppResources.PENDANT_ICONS;
        imageKey = PrefsHelper.PENDANT_IMG;
        positionKey = PrefsHelper.PENDANT_POS;
        doneMessage = "Pendant Set Successfully";
    }
}
