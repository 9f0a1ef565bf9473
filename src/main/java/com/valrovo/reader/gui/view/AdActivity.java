/*
 * Shows an HTML advertisement, passed in as the "data" intent extra, in a WebView, with a
 * countdown label under it. Back navigation stays blocked while the countdown is non-zero.
 * loadAdvertisement builds the ad URL from the stored "bookAdvertise" setting plus a book id and
 * queues the request on the shared Volley queue, and AdResponseListener handles the reply for the
 * given activity.
 */
package com.valrovo.reader.gui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.toolbox.StringRequest;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.gui.storage.AppState;

import org.json.JSONException;

public class AdActivity extends AppCompatActivity {
    
    // back navigation is blocked while this is non-zero
    int countdown;
    
    public static void loadAdvertisement(AppCompatActivity activity, long id) throws JSONException {
        String link = AppState.getInstance().settings.getString("bookAdvertise");
        // Example: id 42 appends "?id=42" to the stored link.
        link += "?id=" + id;
        StringRequest request = new StringRequest(link, new AdResponseListener(activity), null);
        NetworkManager.getInstance(activity).getQueue().add(request);
    }
    
    @Override
    public void onBackPressed() {
        if (countdown != 0) {
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        WebView webView = (WebView) findViewById(R.id.web);
        TextView countdownText = (TextView) findViewById(R.id.text);

        webView.loadData(getIntent().getStringExtra("data"), "text/html", "utf-8");
        countdown = 5;
        // Posted with zero delay, so the countdown task runs on the UI thread once the message
        // queue reaches it.
        countdownText.postDelayed(new AdCountdownTask(this, countdownText), 0);
        countdownText.setOnClickListener(new AdClickListener(this));
    }
    
}
