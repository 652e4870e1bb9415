/*
 * Robolectric tests of the account list screen (add_acount), plus static helpers that
 * MainActivityTest and SetupTest reuse. Accounts are created by driving setup's real save button,
 * so each stored row carries whatever setup writes. Results are read straight back from
 * WolfGuardTable and from the "title" preferences, flattened to strings so that each assertion
 * compares a single value. The first assertions of the list test show that each test starts with
 * no stored accounts.
 */
package com.peldato.M2K;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account list, choosing and deleting an account. */
@RunWith(RobolectricTestRunner.class)
public class AddAcountTest {

	/** The app's database, opened through its own DatabaseHelper. */
	static SQLiteDatabase database() {
		// Uses the app's own helper with the same database name and version, so queries here see
		// exactly the rows the activities wrote.
		return new DatabaseHelper(RuntimeEnvironment.getApplication(), "WolfGuardDatabase",
				null, 1).getWritableDatabase();
	}

	/** Fills setup's three fields as a user types them. */
	static void fill(setup activity, String name, String phone, String password) {
		((EditText) activity.findViewById(R.id.setup_name_et)).setText(name);
		((EditText) activity.findViewById(R.id.setup_phone_et)).setText(phone);
		((EditText) activity.findViewById(R.id.setup_passwd_et)).setText(password);
	}

	/** Stores an account through setup's New path. */
	static void addAccount(String name, String phone, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), setup.class);
		// The "buttonvalue" extra of "1" is what the app reads to choose setup's New path;
		// SetupTest gets the same behaviour through the list's New button.
		intent.putExtra("buttonvalue", "1");
		setup activity = Robolectric.buildActivity(setup.class, intent).setup().get();
		fill(activity, name, phone, password);
		activity.findViewById(R.id.setup_save_bt).performClick();
		// Save starts the account list again, and that Intent is discarded here so it does not
		// stay queued on this activity.
		shadowOf(activity).clearNextStartedActivities();
	}

	/** A stored account as phone/password/arm_flag/switch_flag, or null. */
	static String row(String name) {
		Cursor c = database().rawQuery("select setup_phone_number, setup_passwd_number,"
				+ " arm_flag, switch_flag from WolfGuardTable where setup_acount_name = ?",
				new String[] { name });
		// Returns null when no row has that name, and only the first matching row otherwise, e.g.
		// "5550001/1234/none/none".
		String row = c.moveToFirst() ? c.getString(0) + "/" + c.getString(1) + "/"
				+ c.getString(2) + "/" + c.getString(3) : null;
		c.close();
		return row;
	}

	/** The stored account names, in row order. */
	static String storedNames() {
		Cursor cursor = database().rawQuery(
				"select setup_acount_name from WolfGuardTable order by ID", null);
		StringBuilder names = new StringBuilder();
		// A comma goes only between names, so two accounts give "home,shop" and none gives the
		// empty string; ordering by ID keeps insertion order.
		while (cursor.moveToNext())
			names.append(names.length() == 0 ? "" : ",").append(cursor.getString(0));
		cursor.close();
		return names.toString();
	}

	/** Makes the account the active one, as Choose does. */
	static void makeActive(String name) {
		// commit() writes synchronously, so a read that follows at once already sees the name.
		RuntimeEnvironment.getApplication().getSharedPreferences("title", Context.MODE_PRIVATE)
				.edit().putString("name", name).commit();
	}

	/**
	 * Null means no name was ever stored; deleting the active account leaves "" instead, as the
	 * delete test shows.
	 */
	static String activeName() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("title", Context.MODE_PRIVATE).getString("name", null);
	}

	/**
	 * The "name" extra is the active account the list is told about, and null means none.
	 */
	private static add_acount open(String activeExtra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), add_acount.class);
		intent.putExtra("name", activeExtra);
		return Robolectric.buildActivity(add_acount.class, intent).setup().get();
	}

	private static void tapRow(add_acount activity, int position) {
		ListView list = activity.findViewById(R.id.add_acount_lv);
		// The position is passed as both position and id; getChildAt works here because setup()
		// has already laid the list out from its top row.
		list.performItemClick(list.getChildAt(position), position, position);
		// Runs the work the click posted to the main looper, so row backgrounds are up to date
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowText(add_acount activity, int position) {
		ListView list = activity.findViewById(R.id.add_acount_lv);
		return ((TextView) list.getChildAt(position)
				.findViewById(R.id.add_account_name_choice_item)).getText().toString();
	}

	@Test
	public void listShowsEveryAccountAndTheButtonsOnlyWhenThereAreAny() {
		// With no accounts the create hint shows, and Choose, Delete and Edit are hidden.
		add_acount empty = open(null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.add_create_tv).getVisibility());
		for (int id : new int[] { R.id.add_acount_choice_bt, R.id.add_acount_delete_bt,
				R.id.add_acount_edit_bt })
			assertEquals(View.INVISIBLE, empty.findViewById(id).getVisibility());

		addAccount("home", "5550001", "1234");
		addAccount("shop", "5550002", "4321");
		add_acount activity = open(null);
		assertEquals(2, ((ListView) activity.findViewById(R.id.add_acount_lv)).getCount());
		assertEquals("home", rowText(activity, 0));
		assertEquals("shop", rowText(activity, 1));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.add_create_tv).getVisibility());
		for (int id : new int[] { R.id.add_acount_choice_bt, R.id.add_acount_delete_bt,
				R.id.add_acount_edit_bt })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

		tapRow(activity, 1);
		ListView list = activity.findViewById(R.id.add_acount_lv);
		// Only the tapped row turns blue; the other row's background colour is 0, which is fully
		// transparent.
		assertEquals(Color.BLUE, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void chooseStoresTheTappedNameAndOpensTheControlPanel() {
		addAccount("home", "5550001", "1234");
		addAccount("shop", "5550002", "4321");
		add_acount activity = open(null);
		tapRow(activity, 1);
		// Choose acts on the highlighted row, row 1 here, so "shop" is the name that gets stored.
		activity.findViewById(R.id.add_acount_choice_bt).performClick();
		assertEquals("shop", activeName());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteRemovesTheRowAndClearsTheActiveNameOnlyForTheActiveAccount() {
		addAccount("home", "5550001", "1234");
		addAccount("shop", "5550002", "4321");
		// "home" is active both in the preferences and in the extra the list receives.
		makeActive("home");
		add_acount activity = open("home");

		tapRow(activity, 1);
		// Deleting "shop", which is not active, must leave the active name alone.
		activity.findViewById(R.id.add_acount_delete_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("home", storedNames());
		assertEquals("home", activeName());
		assertEquals(1, ((ListView) activity.findViewById(R.id.add_acount_lv)).getCount());

		tapRow(activity, 0);
		// Deleting the active account blanks the stored name to "" rather than removing it,
		// empties the list, brings back the create hint and starts nothing.
		activity.findViewById(R.id.add_acount_delete_bt).performClick();
		assertEquals("", storedNames());
		assertEquals("", activeName());
		assertEquals(0, ((ListView) activity.findViewById(R.id.add_acount_lv)).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add_create_tv).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
