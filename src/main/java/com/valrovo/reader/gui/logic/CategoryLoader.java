/*
 * load first waits for the server addresses from NetworkManager's api observable, then fetch
 * queues a Volley JSON-array request for slides.json under the base URL. The reply becomes a list
 * of BookCategory items for the callback. Failure at either stage hands the callback null instead
 * of a list, so callers must handle null.
 */
package com.valrovo.reader.gui.logic;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.ServerUrls;
import com.valrovo.net.SimpleSubscriber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Fetches the banner of the local library: GET {Topics_Url}/slides.json, a JSON array of
 * {"image": url, "title": text, "type": "book"|"topic"|"url", "param": text}.
 */
public final class CategoryLoader {

	public final void load(final Context context, final CategoriesCallback callback) {
		NetworkManager.getInstance(context).getApi().subscribe(new SimpleSubscriber() {
			@Override
			public void onNext(Object urls) {
				// The observable emits ServerUrls, whose baseUrl is the root for slides.json.
				fetch(context, ((ServerUrls) urls).baseUrl + "/slides.json", callback);
			}

			@Override
			public void onError(Throwable e) {
				callback.onCategoriesLoaded(null);
			}
		});
	}

	private void fetch(Context context, String url, final CategoriesCallback callback) {
		NetworkManager.getInstance(context).getRequestQueue().add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				final ArrayList<BookCategory> categories = new ArrayList<BookCategory>();
				for (int i = 0; i < response.length(); i++) {
					// optJSONObject gives null for entries that are not objects; they are skipped,
					// so [1, {...}] yields one category.
					final JSONObject slide = response.optJSONObject(i);
					if (slide == null) {
						continue;
					}
					final BookCategory category = new BookCategory();
					// optString returns "" for a missing key, never null; the image URL doubles as
					// the key under which the image is cached.
					category.imageUrl = slide.optString("image");
					category.key = category.imageUrl;
					category.title = slide.optString("title");
					category.type = slide.optString("type");
					category.param = slide.optString("param");
					categories.add(category);
				}
				// An empty array gives an empty list, not null, so the callback can tell "no
				// slides" from a failure.
				callback.onCategoriesLoaded(categories);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCategoriesLoaded(null);
			}
		}));
	}
}
