package com.valrovo.reader.gui.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrovo.books.BookUtils;
import com.valrovo.market.MarketActivity;

/*
 * One slide of the banner over the local library: an image and what a tap on it opens:
 * type "book" (param = book number), "topic" (param = subject id of the network library)
 * or "url" (param = a web address).
 */
public class SlideItem {
	public String imageUrl;
	public String title;
	public String type;
	public String param;

	public final void open(Context context) {
		if ("book".equals(type) && context instanceof Activity) {
			BookUtils.openBook((Activity) context, Integer.parseInt(param));
		} else if ("topic".equals(type)) {
			final Intent intent = new Intent(context, MarketActivity.class);
			intent.putExtra("path", param);
			intent.putExtra("title", title);
			context.startActivity(intent);
		} else if ("url".equals(type)) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(param)));
		}
	}
}
