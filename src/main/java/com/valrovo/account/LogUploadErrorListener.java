package com.valrovo.account;

import com.android.volley.ae;
import com.android.volley.y;

final class LogUploadErrorListener implements y {

	final LogUploader owner;

	LogUploadErrorListener(LogUploader owner) {
		this.owner = owner;
	}

	@Override
	public final void a(ae error) {
		System.out.println("### error = " + error);
	}
}
