/*
 * Follows the same request and parsing flow as GridAdsLoader, but asks the ad service for type "4"
 * and reports through its own MitOnAdsLoadedListener. The base URL comes from native code, and the
 * requests go to the shared AppController queue as form-encoded POSTs. A reply flows from fetchAds
 * through parseAds into notifyListener. Its parsed list also becomes the static GridAd.adList, so
 * whichever of the two loaders parses last decides what that list holds.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import epoch.zip.lock.emoji.MitUtils.LoadMakSekure;
import epoch.zip.lock.emoji.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MitListAdsLoader {

    private LoadMakSekure sekureLoader;
    Activity activity;
    /**
     * Taken from the activity if it implements MitOnAdsLoadedListener, otherwise set through
     * setListener. It must be present before a success reply with entries arrives, since
     * notifyListener calls it directly.
     */
    public MitOnAdsLoadedListener listener;
    /**
     * Shares key and file with GridAdsLoader. If that loader ran loadAds first on this install,
     * this one sends a download count even on its own first call.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Holds 0 until a reply with a readable "success" field arrives; a reply that fails to parse
     * leaves the previous value.
     */
    private int responseSuccess = 0;
    private String updateResponse = "";
    private String clickedPackageName = "";
    private String baseUrl = "";
    /**
     * Not cleared here, so repeated successful fetches keep appending: two fetches of three
     * entries each leave six.
     */
    private ArrayList<GridAd> ads;

    /**
     * Loading starts here only when ConnectivityReceiver.isConnected() is true. Otherwise the caller has to
     * call loadAds.
     */
    public MitListAdsLoader(Activity activity) {
        this.activity = activity;
        sekureLoader = new LoadMakSekure(activity);
        // Read once. fetchAds, sendDownloadCount and sendClickCount each append their endpoint
        // file name to it with no separator.
        baseUrl = sekureLoader.EpochAdsService();
        ads = new ArrayList<>();
        if(this.activity instanceof MitOnAdsLoadedListener) {
            listener = (MitOnAdsLoadedListener) this.activity;
        }
        if(ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(MitOnAdsLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        // On any call after the first for this install, a download count is posted before the ad
        // fetch; neither request waits for the other's reply.
        if(!isFirstRun()) {
            sendDownloadCount();
        }
        fetchAds();
    }

    // Returns true only on the first call for this install, and sets the stored flag then.
    private boolean isFirstRun() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean ranBefore = prefs.getBoolean(installPrefKey, false);
        // Only the false case writes, so the stored flag goes from absent to true once and stays
        // true.
        if(!ranBefore) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return !ranBefore;
    }

    private void notifyListener() {
        boolean isResponseSuccess = false;
        if(responseSuccess == 1){
            // Both checks must hold: success 1 with zero entries reports nothing, and so does any
            // other success value.
            if(ads.size() > 0) {
                isResponseSuccess = true;
            }
        }
        if(isResponseSuccess  && ads != null) {
            listener.onAdsLoaded(ads);
        }
    }

    private void fetchAds() {
        try {
            final String url = baseUrl + ApiConstants.getAdEndpoint;
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed fetch is only logged; no callback reaches the listener.
                            Log.e("Error Grid Ads", " MitListAds::  ==>" + error.getMessage());
                        }
                    }

            ) {
                @Override
                public String getBodyContentType() {
                    return ApiConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.packageNameKey,activity.getPackageName());
                    // Ad type "4"; GridAdsLoader uses type "1" on the same endpoint.
                    params.put(ApiConstants.adTypeKey,ApiConstants.adTypeFour);
                    return params;
                }
            };

            // Added without a tag, so it carries AppController.TAG and is cancelled by
            // cancelPendingRequests with that tag.
            AppController.getInstance().addToRequestQueue(request);

        } catch(Exception e) {
            // Catches errors while building or queuing the request, including getInstance
            // returning null before onCreate has run.
            e.printStackTrace();
        }
    }

    private void parseAds (String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            responseSuccess = jsonObject.getInt("success");
            if(responseSuccess == 1){
                JSONArray array = jsonObject.getJSONArray("data");
                // Example: a data array holding two valid objects yields two GridAd entries in
                // reply order; an empty array yields none and no callback.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    String appName = data.getString("app_name");
                    String packageName = data.getString("package_name");
                    String iconUrl = data.getString("app_icon");
                    GridAd ad = new GridAd();
                    ad.setAppName(appName);
                    ad.setPackageName(packageName);
                    ad.setIconUrl(iconUrl);
                    ads.add(ad);
                    // Stores a reference to this loader's list in GridAd.adList, replacing
                    // whatever GridAdsLoader may have put there.
                    GridAd.setAds(ads);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached whether or not parsing threw, so a success reply that fails midway still reports
        // the entries read before the failure.
        notifyListener();
    }

    private void sendDownloadCount() {
        try {
            // Posts just this app's package name; the reply is kept in updateResponse and failures
            // are ignored.
            final String url = baseUrl + "updatedownloadcount.php";

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            updateResponse = response;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return ApiConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.packageNameKey,activity.getPackageName());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public interface MitOnAdsLoadedListener {
        void onAdsLoaded (ArrayList<GridAd> ads);
    }

    /**
     * getParams reads the package name later, when Volley builds the body, so each request keeps
     * the one it was sent for.
     */
    public void sendClickCount(String clickedPackageName) {
        this.clickedPackageName = clickedPackageName;
        try {
            // The body names this app as the source and the clicked package as the target;
            // failures are ignored.
            final String url = baseUrl + "updatecount.php";

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            updateResponse = response;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return ApiConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(ApiConstants.fromPackageNameKey, activity.getPackageName());
                    params.put(ApiConstants.clickedPackageNameKey, clickedPackageName);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
