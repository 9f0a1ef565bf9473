package com.valrovo.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valrovo.books.BookUtils;
import com.valrovo.books.BooksActivity;

/**
 * The target of a push notification. Extras: type "url" opens param in the browser, type "book" opens the book
 * with the number param; any other type opens the home screen.
 */
public class ActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        String param = getIntent().getStringExtra("param");

        if ("url".equals(type)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));
            finish();
            return;
        }

        if ("book".equals(type)) {
            // stays until the book's page (or the screen that its dialog leads to) covers it
            BookUtils.openBook(this, Integer.parseInt(param));
            return;
        }

        startActivity(new Intent(this, BooksActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
