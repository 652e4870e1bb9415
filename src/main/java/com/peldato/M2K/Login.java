/*
 * Shows a splash layout for three seconds, then finishes. On a first launch it opens the terms
 * screen, and otherwise it opens the main screen.
 */
package com.peldato.M2K;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class Login extends Activity {
	private String versionKey = "version";
	private String firstOpenKey = "firstopen_app";

	public static SharedPreferences prefs;

	/**
	 * 取首次登陆标记
	 */
	private boolean isFirstLaunch() {
		// Reads the flag that ReadLinkActivity sets to false on agreement. While the flag is
		// absent it defaults to true, so a fresh install counts as a first launch.
		return prefs.getBoolean(versionKey, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		prefs = getSharedPreferences(firstOpenKey, MODE_PRIVATE);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isFirstLaunch()) {
					startActivity(new Intent(Login.this,
							ReadLinkActivity.class));
				} else {
					startActivity(new Intent(Login.this, MainActivity.class));
				}
				finish();
			}
		}, 3000);
	}

}
