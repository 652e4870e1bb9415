/*
 * Tests setup as it is opened through the real Intents that the account list's New and Edit
 * buttons send, so setup reads the extras the list actually gives it. Save inserts or updates a
 * WolfGuardTable row and returns to the list; an incomplete form stays put; Back returns without
 * writing. Rows are checked through AddAcountTest.row, where a new account shows "none" for both
 * flags.
 */
package com.peldato.M2K;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new account, and editing one, reached from the account list. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/** Presses a button of the account list and opens setup with the Intent it sends. */
	private static setup openFromList(int buttonId, int row) {
		add_acount list = Robolectric.setupActivity(add_acount.class);
		// A row of -1 selects nothing, which New needs; Edit needs a selected row.
		if (row >= 0) {
			ListView lv = list.findViewById(R.id.add_acount_lv);
			lv.performItemClick(lv.getChildAt(row), row, row);
		}
		list.findViewById(buttonId).performClick();
		// The captured Intent is checked to target setup before setup is built from it.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(setup.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(setup.class, intent).setup().get();
	}

	private static String text(setup activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void assertBackToList(setup activity) {
		assertEquals(add_acount.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveInsertsANewAccountOnlyWithEveryFieldFilled() {
		setup activity = openFromList(R.id.add_acount_new_bt, -1);
		// With the phone left empty, Save stores nothing, starts nothing and keeps the screen
		// open.
		AddAcountTest.fill(activity, "home", "", "1234");
		activity.findViewById(R.id.setup_save_bt).performClick();
		assertEquals("", AddAcountTest.storedNames());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		AddAcountTest.fill(activity, "home", "5550001", "1234");
		activity.findViewById(R.id.setup_save_bt).performClick();
		// A new account is stored with "none" for both arm_flag and switch_flag.
		assertEquals("5550001/1234/none/none", AddAcountTest.row("home"));
		assertEquals("home", AddAcountTest.storedNames());
		assertBackToList(activity);
	}

	@Test
	public void editShowsTheRowAndSavesTheChangedPhoneAndTheActiveName() {
		AddAcountTest.addAccount("home", "5550001", "1234");
		AddAcountTest.addAccount("shop", "5550002", "4321");
		setup activity = openFromList(R.id.add_acount_edit_bt, 1);
		// Edit fills the three fields from the selected row, here row 1, which is "shop".
		assertEquals("shop", text(activity, R.id.setup_name_et));
		assertEquals("5550002", text(activity, R.id.setup_phone_et));
		assertEquals("4321", text(activity, R.id.setup_passwd_et));

		((EditText) activity.findViewById(R.id.setup_phone_et)).setText("5559999");
		activity.findViewById(R.id.setup_save_bt).performClick();
		// Only "shop" changes, and saving the edit also makes it the active name.
		assertEquals("5559999/4321/none/none", AddAcountTest.row("shop"));
		assertEquals("5550001/1234/none/none", AddAcountTest.row("home"));
		assertEquals("shop", AddAcountTest.activeName());
		assertBackToList(activity);
	}

	@Test
	public void editChangesOnlyTheEditedAccountWhenAnotherSharesItsPhoneAndPassword() {
		AddAcountTest.addAccount("home", "5550001", "1234");
		// Both accounts share a phone and password, yet after editing row 1 "home" is unchanged,
		// so the row updated is the selected one, not every row with those values.
		AddAcountTest.addAccount("shop", "5550001", "1234");
		setup activity = openFromList(R.id.add_acount_edit_bt, 1);
		AddAcountTest.fill(activity, "store", "5559999", "9999");
		activity.findViewById(R.id.setup_save_bt).performClick();
		assertEquals("5559999/9999/none/none", AddAcountTest.row("store"));
		assertEquals("5550001/1234/none/none", AddAcountTest.row("home"));
	}

	@Test
	public void backReturnsToTheListUntouched() {
		AddAcountTest.addAccount("home", "5550001", "1234");
		setup activity = openFromList(R.id.add_acount_edit_bt, 0);
		((EditText) activity.findViewById(R.id.setup_phone_et)).setText("5559999");
		// The back button leaves the row as stored despite the typed phone, and sets no active
		// name.
		activity.findViewById(R.id.setup_button_bt).performClick();
		assertEquals("5550001/1234/none/none", AddAcountTest.row("home"));
		assertNull(AddAcountTest.activeName());
		assertBackToList(activity);
	}
}
