/*
 * Creates and upgrades the app's SQLite schema. The account table has an autoincrement ID plus
 * name, phone, password and two flag text columns. The choice table is seeded with two
 * label/command pairs. An upgrade drops both tables and rebuilds them, so stored accounts are
 * lost.
 */
package com.peldato.M2K;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String[] itemLabels = new String[] {
			"Activar relay", "Desactivar Relay" };
	private static final String[] commandValues = new String[] { "5", "6" };

	int currentIndex;

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		// Only the context argument is used. Every instance opens the database named
		// WolfGuardDatabase at version 1.
		super(context, "WolfGuardDatabase", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(String
				.format("Create table %s (%s integer primary key autoincrement,%s text, %s text, %s text, %s text, %s text);",
						"WolfGuardTable", "ID", "setup_acount_name",
						"setup_phone_number", "setup_passwd_number",
						"arm_flag", "switch_flag"));
		db.execSQL(String
				.format("Create table %s (%s integer primary key autoincrement, %s text, %s text);",
						"ChoiceTable", "ID", "ChoiceItem", "ChoiceCmd"));
		insertChoices(db);
	}

	/**
	 * Inserts one ChoiceTable row per entry of commandValues, paired with the label at the same
	 * index. A single ContentValues can be reused because each pass overwrites both keys.
	 */
	public void insertChoices(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		for (currentIndex = 0; currentIndex < commandValues.length; currentIndex++) {
			values.put("ChoiceItem", itemLabels[currentIndex]);
			values.put("ChoiceCmd", commandValues[currentIndex]);
			db.insert("ChoiceTable", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS WolfGuardTable");
		db.execSQL("DROP TABLE IF EXISTS ChoiceTable");
		onCreate(db);
	}

}
