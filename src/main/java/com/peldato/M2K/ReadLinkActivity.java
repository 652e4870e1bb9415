/*
 * Shows a bundled privacy page in a zoomable WebView: Chinese for a Chinese default locale,
 * English otherwise. Agreeing stores false under the same "version" key that Login checks, so
 * later launches skip this screen, and then opens the account list. Disagreeing just closes the
 * screen.
 */
package com.peldato.M2K;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import java.util.Locale;

public class ReadLinkActivity extends Activity {
	private WebView webView;
	private Button agreeButton;
	private Button disagreeButton;
	private String loadedPage;

	private String versionKey = "version";
	private String firstOpenKey = "firstopen_app";
	public static SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String lang;

		setContentView(R.layout.activity_read_link);

		agreeButton = findViewById(R.id.agree);
		disagreeButton = findViewById(R.id.disagree);
		prefs = getSharedPreferences(firstOpenKey, MODE_PRIVATE);
		webView = findViewById(R.id.pdf_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);

		lang = Locale.getDefault().getLanguage();

		// Only the language code is compared, so any Chinese-language locale picks the Chinese
		// page.
		if (lang.equals(Locale.CHINA.getLanguage())) {
			lang = "private-zh.html";
		} else {
			lang = "private-en.html";
		}
		// loadedPage starts null in each new instance, so the check passes here and the page loads
		// once per onCreate.
		if(!lang.equals(loadedPage)){
			webView.loadUrl("file:///android_asset/" + lang);
			loadedPage = lang;
		}

		agreeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before this activity
				// finishes.
				prefs.edit().putBoolean(versionKey, false).commit();
				Intent intent = new Intent(ReadLinkActivity.this,
						add_acount.class);
				startActivity(intent);
				finish();
			}

		});
		disagreeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}
}
