/*
 * Tests ReadLinkActivity, which loads a local HTML agreement page, chosen by the default Locale,
 * into a WebView. Agree stores false under "version" in "firstopen_app", the flag LoginTest shows
 * decides whether launch goes to the agreement; it then opens the account list and finishes.
 * Disagree finishes without storing anything.
 */
package com.peldato.M2K;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agreement page, in the user's language, accepted or declined. */
@RunWith(RobolectricTestRunner.class)
public class ReadLinkActivityTest {
	/**
	 * The default Locale is shared by the whole JVM, so it is put back after each test to keep the
	 * locale set here from leaking into other tests.
	 */
	private final Locale before = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(before);
	}

	private static SharedPreferences firstOpen() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("firstopen_app",
				Context.MODE_PRIVATE);
	}

	private static String loadedUrl(ReadLinkActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.pdf_view)).getLastLoadedUrl();
	}

	@Test
	public void loadsThePageOfTheLocaleAndBothPagesShip() throws IOException {
		// English selects the -en page and Locale.CHINA the -zh page.
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("file:///android_asset/private-en.html",
				loadedUrl(Robolectric.setupActivity(ReadLinkActivity.class)));
		Locale.setDefault(Locale.CHINA);
		assertEquals("file:///android_asset/private-zh.html",
				loadedUrl(Robolectric.setupActivity(ReadLinkActivity.class)));
		for (String page : new String[] { "private-en.html", "private-zh.html" })
			assertTrue(RuntimeEnvironment.getApplication().getAssets().open(page).read() > 0);
	}

	@Test
	public void agreeStoresFalseAndOpensTheAccountList() {
		ReadLinkActivity activity = Robolectric.setupActivity(ReadLinkActivity.class);
		activity.findViewById(R.id.agree).performClick();
		// The default passed is true, so a missing key would fail this check rather than pass it.
		assertFalse(firstOpen().getBoolean("version", true));
		assertEquals(add_acount.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void disagreeClosesAndStoresNothing() {
		ReadLinkActivity activity = Robolectric.setupActivity(ReadLinkActivity.class);
		activity.findViewById(R.id.disagree).performClick();
		assertTrue(activity.isFinishing());
		// contains() shows the key is absent altogether, not merely set to some value.
		assertFalse(firstOpen().contains("version"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
