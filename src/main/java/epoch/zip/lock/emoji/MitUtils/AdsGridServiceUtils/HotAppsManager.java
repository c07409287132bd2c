/*
 * Shows the ads held in GridAd's shared list as a three-column grid inside a dialog. The list is
 * read fresh on every show(), so this class needs no loader of its own and simply reflects
 * whatever the loaders have published so far. The dialog is created before the click listener is
 * set, because the listener must dismiss that same dialog after opening the tapped app's store
 * page.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import epoch.zip.lock.emoji.MitUtils.AppLauncher;
import epoch.zip.lock.emoji.R;

import java.util.ArrayList;

/**
 * The home screen's "Hot apps": a dialog with the ads the loaders have published in GridAd.
 */
public class HotAppsManager {

    Activity activity;

    public HotAppsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * With no ads loaded yet, a toast says so instead of an empty dialog.
     */
    public void show() {
        // Final so the click listener indexes the very list the adapter was built on; a tap at
        // position i is always ads.get(i).
        final ArrayList<GridAd> ads = GridAd.getAds();
        if (ads.isEmpty()) {
            Toast.makeText(activity, "No hot apps yet, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new GridAdapter(activity, R.layout.ads_griditem, ads));
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Hot apps")
                .setView(grid)
                .setNegativeButton("Close", null)
                .create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                AppLauncher.openAdApp(activity, ads.get(i).getPackageName());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
