/*
 * Asks a remote ad service for promoted apps of type "1", turns the JSON reply into GridAd entries
 * and passes them to a listener. It also posts download and click counts to the same service. Each
 * request is a form-encoded POST on the shared AppController Volley queue, built on a base URL
 * read from native code. loadAds checks the stored first-run flag and queues the fetch. The reply
 * then goes through parseAds, which fills the ads list, and notifyListener, which decides whether
 * to report it. Results arrive after the request completes, not during loadAds.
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

public class GridAdsLoader {

    private LoadMakSekure sekureLoader;
    Activity activity;
    /**
     * Taken from the activity when it implements OnAdsLoadedListener, or set through setListener.
     * notifyListener calls it directly, so it must be set before a success reply with entries is
     * parsed.
     */
    public OnAdsLoadedListener listener;
    /**
     * Same key and preferences file as MitListAdsLoader, so the first-run flag is shared: only the
     * first loadAds of either loader on an install skips the download count.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Last "success" value read from a reply. It keeps its earlier value, 0 at start, when a reply
     * cannot be read.
     */
    private int responseSuccess = 0;
    private String updateResponse = "";
    private String clickedPackageName = "";
    private String baseUrl = "";
    /**
     * Created once and never cleared by this class, so a second successful fetch appends its
     * entries after those of the first.
     */
    private ArrayList<GridAd> ads;

    /**
     * Loading starts here only when ConnectivityReceiver.isConnected() is true. Otherwise the caller has to
     * call loadAds.
     */
    public GridAdsLoader(Activity activity) {
        this.activity = activity;
        sekureLoader = new LoadMakSekure(activity);
        baseUrl = sekureLoader.EpochAdsService();
        ads = new ArrayList<>();
        if(this.activity instanceof OnAdsLoadedListener) {
            listener = (OnAdsLoadedListener) this.activity;
        }
        if(ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(OnAdsLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        // isFirstRun writes the flag while reading it. The first call on an install therefore
        // sends no download count, and every later call sends one.
        if(!isFirstRun()) {
            sendDownloadCount();
        }
        fetchAds();
    }

    // Returns true only on the first call for this install, and sets the stored flag then.
    private boolean isFirstRun() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean ranBefore = prefs.getBoolean(installPrefKey, false);
        if(!ranBefore) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return !ranBefore;
    }

    private void notifyListener() {
        boolean isResponseSuccess = false;
        // Example: success 1 with an empty data array, or success 0, leaves the listener uncalled;
        // success 1 with two entries calls it with both.
        if(responseSuccess == 1){
            if(ads.size() > 0) {
               isResponseSuccess = true;
            }
        }
        if(isResponseSuccess && ads != null) {
            // Hands over the loader's own list, the same object placed in GridAd.adList during
            // parsing, so later additions are visible to the receiver.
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
                            // Errors are only logged. The listener gets no call, so to it a failed
                            // fetch looks the same as having no ads.
                            Log.e("Error Grid Ads", "==>" + error.getMessage());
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
                    params.put(ApiConstants.adTypeKey,ApiConstants.adTypeOne);
                    return params;
                }
            };

            // The one-argument form tags the request with AppController.TAG, so
            // cancelPendingRequests with that tag also cancels it.
            AppController.getInstance().addToRequestQueue(request);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAds (String response) {
        try {
            // Expects an object with an integer "success" and, when it is 1, a "data" array of
            // objects that each hold "app_name", "package_name" and "app_icon" strings.
            JSONObject jsonObject = new JSONObject(response);
            responseSuccess = jsonObject.getInt("success");
            if(responseSuccess == 1){
                JSONArray array = jsonObject.getJSONArray("data");
                // Entries are added one at a time, so a bad entry keeps the earlier ones. With
                // three entries where the third lacks "app_icon", two ads are kept and still
                // reported.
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
                    // Stores this loader's list itself, not a copy. Repeating it on each pass
                    // gives the same result as doing it once.
                    GridAd.setAds(ads);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and a parse failure, so entries added before an exception are
        // still reported when success was 1.
        notifyListener();
    }

    private void sendDownloadCount() {
        try {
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

    public interface OnAdsLoadedListener {
        void onAdsLoaded (ArrayList<GridAd> ads);
    }

    /**
     * getParams reads the package name later, when the request body is built, so each request
     * keeps the one it was sent for.
     */
    public void sendClickCount(String clickedPackageName) {
        this.clickedPackageName = clickedPackageName;
        try {
            // Posts this app's package as the source and the clicked package as the target; the
            // reply goes to updateResponse and errors are ignored.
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
                    params.put(ApiConstants.fromPackageNameKey,activity.getPackageName());
                    params.put(ApiConstants.clickedPackageNameKey,clickedPackageName);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(request);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
