/*
 * Robolectric tests of MainActivity's control panel. activate stores an account through
 * AddAcountTest, overwrites its two flags in the table and marks it active, so the panel reads
 * those flags when it is created. Buttons get a real down and up through press because their
 * listener runs on release. Every send goes through a confirmation dialog and ends as an
 * ACTION_SENDTO Intent whose body is the password followed by the button's digit.
 */
package com.peldato.M2K;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsarix.ani.MyImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The control panel, sending a command, switching account and exiting. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * BUTTONS and DIGITS are read by the same index, so BUTTONS[i] must send DIGITS[i], e.g.
	 * swtich_open sends "6" and swtich_close sends "5".
	 */
	private static final int[] BUTTONS = { R.id.left_top, R.id.left_bottom, R.id.left_right,
			R.id.swtich_open, R.id.swtich_close };
	private static final String[] DIGITS = { "1", "2", "3", "6", "5" };

	/** Stores an account with these flags and makes it the active one, as the app does. */
	private static void activate(String name, String armFlag, String switchFlag) {
		AddAcountTest.addAccount(name, "5550001", "1234");
		SQLiteDatabase db = AddAcountTest.database();
		ContentValues values = new ContentValues();
		values.put("arm_flag", armFlag);
		values.put("switch_flag", switchFlag);
		// The update matches by name, so it changes every row stored under that name.
		db.update("WolfGuardTable", values, "setup_acount_name = ?", new String[] { name });
		db.close();
		AddAcountTest.makeActive(name);
	}

	/** A press and release near the corner of the view, as a finger gives it. */
	private static void press(View view) {
		// Down and up land on the same point inside the view, so the release counts as a click
		// rather than a drag out of it.
		float x = 1, y = 1;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int imageOf(MainActivity activity, int id) {
		// The resource id the drawable was built from tells a pressed image apart from a normal
		// one.
		return shadowOf(((MyImageView) activity.findViewById(id)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void panelShowsTheActiveAccountAndItsFlags() {
		// An arm flag of "true" shows left_top pressed and left_bottom normal, and a switch flag
		// of "false" shows swtich_close_normal.
		activate("home", "true", "false");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("home",
				((TextView) activity.findViewById(R.id.wolfguard_main_head_tv)).getText());
		assertEquals(R.drawable.left_top_press, imageOf(activity, R.id.left_top));
		assertEquals(R.drawable.left_bottom_normal, imageOf(activity, R.id.left_bottom));
		assertEquals(R.drawable.swtich_close_normal, imageOf(activity, R.id.swtich_close));

		// Flipping both flags swaps the images: left_bottom pressed and the plain swtich_close.
		activate("shop", "false", "true");
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.drawable.left_top_normal, imageOf(activity, R.id.left_top));
		assertEquals(R.drawable.left_bottom_press, imageOf(activity, R.id.left_bottom));
		assertEquals(R.drawable.swtich_close, imageOf(activity, R.id.swtich_close));
	}

	@Test
	public void withNoAccountEveryButtonOnlyToasts() {
		// With no active account the header falls back to the wolfguard_head string.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(activity.getString(R.string.wolfguard_head),
				((TextView) activity.findViewById(R.id.wolfguard_main_head_tv)).getText());
		for (int id : BUTTONS) {
			// Reset before each press, so the toast checked is the one that press gave.
			ShadowToast.reset();
			press(activity.findViewById(id));
			assertEquals(activity.getString(R.string.alarmmode), ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void eachButtonSendsPasswordAndItsDigitOnlyAfterSure() {
		activate("home", "none", "none");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		press(activity.findViewById(R.id.left_top));
		// The negative button dismisses without sending, so no Intent is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		for (int i = 0; i < BUTTONS.length; i++) {
			press(activity.findViewById(BUTTONS[i]));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.confirm_send_or_not),
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent sms = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto:5550001", sms.getDataString());
			// With password "1234", left_top gives the body "12341", sent to smsto:5550001.
			assertEquals("1234" + DIGITS[i], sms.getStringExtra("sms_body"));
		}
	}

	@Test
	public void aMissingNumberOrBodyToastsInsteadOfSending() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// SmsSender is called directly: a null number toasts empty_phone, a null body toasts
		// empty_body, and neither case starts an activity.
		SmsSender sender = new SmsSender(activity);
		sender.sendMessage(null, "12341", null);
		assertEquals(activity.getString(R.string.empty_phone), ShadowToast.getTextOfLatestToast());
		sender.sendMessage("5550001", null, null);
		assertEquals(activity.getString(R.string.empty_body), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void hostButtonSavesTheFlagsAndOpensTheAccountList() {
		activate("home", "true", "none");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Pressing left_bottom switches the arm flag to false, which the host button then saves
		// while switch_flag stays "none".
		press(activity.findViewById(R.id.left_bottom));
		activity.findViewById(R.id.wolfguard_host_bt).performClick();
		assertEquals("5550001/1234/false/none", AddAcountTest.row("home"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(add_acount.class.getName(), next.getComponent().getClassName());
		// The list is opened with the active account's name as its "name" extra.
		assertEquals("home", next.getStringExtra("name"));
	}

	@Test
	public void firstBackOnlyToastsPressAgain() {
		// The second Back within 2000 ms ends the process with System.exit(0): not run here.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// A single Back, down and then up, only shows the main_back toast; the activity neither
		// finishes nor starts anything.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.main_back), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
