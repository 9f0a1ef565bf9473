/*
 * Holds one application-wide instance with a Volley request queue and an image loader, reads the
 * server URLs saved in the default preferences, and fetches the config. init or getInstance must
 * run first, because the static methods read instance without checking it for null. The queue is
 * created on first use through getRequestQueue. fetchConfig sends the config request through that
 * queue, with listeners that get this manager, the preferences and the callback.
 */
package com.valrovo.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valrovo.reader.gui.storage.AppConfig;

import rx.Observable;
import rx.Subscriber;

/**
 * The app's Volley hub: one request queue, the server config (URLs of the network library) and the retry policy
 * and error parsing of the app's requests.
 */
public final class NetworkManager {
    private static NetworkManager instance;

    private final Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private NetworkManager(Context context) {
        // Keeps the application context, so the instance holds no reference to the component that
        // created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized void initQueue() {
        // Creates the queue and its image loader together, once; the shown code never clears them
        // afterwards.
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance.context);
            instance.imageLoader = new ImageLoader(instance.requestQueue, new BitmapLruCache(instance));
        }
    }

    /**
     * The URLs of the last config that was loaded, or null while none was.
     */
    public static ServerUrls getNetworkLibrary() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance.context);
        String baseUrl = prefs.getString("baseurl", null);
        // Only baseurl decides whether a config exists; the file and zip URLs in the result may
        // still be null.
        if (baseUrl == null) {
            return null;
        }
        return new ServerUrls(baseUrl, prefs.getString("basefileurl", null), prefs.getString("zipfileUrl", null));
    }

    public static ServerUrls getLibrary() {
        return getNetworkLibrary();
    }

    public static ServerUrls getServerBooks() {
        return getNetworkLibrary();
    }

    public static RetryPolicy getRetryPolicy() {
        // A 30 s timeout with zero retries, so a request that fails reports its error instead of
        // being sent again.
        return new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static LohedanaException parseError(VolleyError error) {
        // Logs the error, and shows a toast when a message can be derived, before wrapping it for
        // the caller.
        new ErrorReporter(error).report();
        return new LohedanaException(error);
    }

    public final RequestQueue getRequestQueue() {
        initQueue();
        return requestQueue;
    }

    public final RequestQueue getQueue() {
        return getRequestQueue();
    }

    public final void addRequest(Request<?> request) {
        getRequestQueue().add(request);
    }

    /**
     * Fetches the config and emits its URLs.
     */
    public final Observable<ServerUrls> getApi() {
        return Observable.create(new SubscribeAction(this));
    }

    public final NetworkManager getExecutor() {
        return this;
    }

    public final void execute(Subscriber<? super ServerUrls> subscriber) {
        getApi().subscribe(subscriber);
    }

    final void fetchConfig(BookListCallback callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, AppConfig.resolveHost(AppConfig.getBaseUrl()),
            new ConfigResponseListener(this, prefs, callback), new ConfigErrorListener(this, callback));
        getRequestQueue().add(request);
    }
}
