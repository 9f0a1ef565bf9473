/*
 * Click handler that starts MessagesActivity from the books activity, building the intent with the
 * application context.
 */
package com.valrovo.books;

import android.content.Intent;
import android.view.View;

import com.valrovo.reader.gui.view.MessagesActivity;

final class OpenMessagesClickListener implements View.OnClickListener {
final BooksActivity activity;

OpenMessagesClickListener(BooksActivity activity) {
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.startActivity(new Intent(activity.getApplicationContext(),
			MessagesActivity.class));
}
}
