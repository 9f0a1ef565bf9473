package com.valrovo.reader.gui.logic;

import android.support.v7.app.AppCompatActivity;

/*
 * The same job as InstallHelper, under the name the local library's menu uses.
 */
public final class AppInstaller extends InstallHelper {

	public AppInstaller(AppCompatActivity activity) {
		super(activity);
	}

	public final void install() {
		start();
	}
}
