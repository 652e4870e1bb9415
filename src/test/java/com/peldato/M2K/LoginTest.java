/*
 * Checks that Login shows the app name as the first child of its content, starts nothing by 2500
 * ms, and has finished and started the next screen by 3000 ms. The "version" flag in
 * "firstopen_app" picks the target: with no flag stored it opens ReadLinkActivity, and with false
 * it opens MainActivity.
 */
package com.peldato.M2K;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher shows its splash, then opens the agreement or the main page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private String startAndWait() {
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
		Login login = controller.get();
		ViewGroup content = (ViewGroup) login.findViewById(android.R.id.content);
		assertEquals(login.getString(R.string.app_name),
				((TextView) content.getChildAt(0)).getText().toString());
		// Splitting the wait at 2500 ms and then 500 more pins the switch to between those two
		// times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(login.isFinishing());
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchOpensAgreementLaterLaunchesOpenMain() {
		assertEquals(ReadLinkActivity.class.getName(), startAndWait());
		// Writes the same false that accepting the agreement stores, so the second launch follows
		// the returning-user path.
		RuntimeEnvironment.getApplication().getSharedPreferences("firstopen_app",
				Context.MODE_PRIVATE).edit().putBoolean("version", false).commit();
		assertEquals(MainActivity.class.getName(), startAndWait());
	}
}
