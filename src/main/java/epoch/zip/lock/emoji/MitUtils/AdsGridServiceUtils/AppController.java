/*
 * Records the running Application in a static field and lazily creates one Volley request queue
 * and one image loader for the process. The ad loaders and GridAdapter reach both through
 * getInstance.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private RequestQueue requestQueue;

	private ImageLoader imageLoader;

	private static AppController instance;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Returns null until this Application's onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return instance;
	}

	/**
	 * Created on first use and built from the application context, so it outlives any single
	 * activity.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());

		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		// Called first so that requestQueue is already set when it is handed to the ImageLoader
		// below.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache());
		}

		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);

		getRequestQueue().add(req);
	}

	/**
	 * Does nothing if no request was ever queued. Otherwise it cancels each queued request whose
	 * tag equals the one given, for example TAG for requests added without a tag.
	 */
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
