/*
 * Builds an exit confirmation dialog whose body lists ads. The constructor creates a
 * MitListAdsLoader and registers this object as its listener; onAdsLoaded later replaces the ads
 * field, and show() builds its list adapter from whatever that field holds at the moment it is
 * called. A tap on a row reports the click through the same loader and then opens that package's
 * store page through AppLauncher. Exit finishes the activity, while Stay has no listener and only
 * closes the dialog.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import epoch.zip.lock.emoji.MitUtils.AppLauncher;
import epoch.zip.lock.emoji.R;

import java.util.ArrayList;

/**
 * The exit dialog: the list ads (type 4) that its MitListAdsLoader brings, and buttons to exit or
 * stay.
 */
public class ExitAdsManager implements MitListAdsLoader.MitOnAdsLoadedListener {

    Activity activity;
    MitListAdsLoader adsLoader;
    /**
     * Starts as an empty list, so calling show() before the loader answers gives a dialog with no
     * rows rather than failing on null.
     */
    ArrayList<GridAd> ads = new ArrayList<>();

    /**
     * The loader's answer arrives later on the main thread, so the listener set here receives it.
     */
    public ExitAdsManager(Activity activity) {
        this.activity = activity;
        adsLoader = new MitListAdsLoader(activity);
        adsLoader.setListener(this);
    }

    @Override
    public void onAdsLoaded(ArrayList<GridAd> ads) {
        // show() reads this field when it builds the dialog, so only calls to show() made after
        // this one pick up the new list.
        this.ads = ads;
    }

    public void show() {
        ListView list = new ListView(activity);
        list.setAdapter(new GridAdapter(activity, R.layout.ads_griditem, ads));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                String pkgName = ads.get(i).getPackageName();
                // The click is counted before the store is opened, so it is reported even when
                // openAdApp finds no app and falls back to a toast.
                adsLoader.sendClickCount(pkgName);
                AppLauncher.openAdApp(activity, pkgName);
            }
        });
        new AlertDialog.Builder(activity)
                .setTitle("Do you want to exit?")
                .setView(list)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Stay", null)
                .show();
    }
}
