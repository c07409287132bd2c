/*
 * Shows a full-screen grid of ads with a back button. onCreate inflates the layout and creates a
 * GridAdsLoader with this activity. Results arrive later through onAdsLoaded, which sets the
 * adapter and the tap handler together so both work on the same list. Until that call the grid has
 * no adapter and shows nothing.
 */
package epoch.zip.lock.emoji.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAd;
import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAdapter;
import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import epoch.zip.lock.emoji.MitUtils.AppLauncher;
import epoch.zip.lock.emoji.R;

import java.util.ArrayList;

/**
 * "Recommended apps": the grid ads, as on the home screen. A tap counts the click and opens the
 * app's store page.
 */
public class RecommendedActivity extends AppCompatActivity implements GridAdsLoader.OnAdsLoadedListener {

    GridView adsGrid;
    GridAdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; once content has been added,
        // Android throws instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recommended);
        adsGrid = findViewById(R.id.ads_gridview);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adsLoader = new GridAdsLoader(this);
    }

    @Override
    public void onAdsLoaded(final ArrayList<GridAd> ads) {
        // Each answer replaces both the adapter and the listener, so a repeated load shows only
        // the newest list.
        adsGrid.setAdapter(new GridAdapter(this, R.layout.ads_griditem, ads));
        adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // ads is the final parameter captured when this load arrived, so position i
                // matches the row the adapter drew.
                String pkgName = ads.get(i).getPackageName();
                adsLoader.sendClickCount(pkgName);
                AppLauncher.openAdApp(RecommendedActivity.this, pkgName);
            }
        });
    }
}
