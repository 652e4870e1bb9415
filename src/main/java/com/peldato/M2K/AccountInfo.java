/*
 * Loads one account row from WolfGuardTable by name and keeps its password, phone number, arm flag
 * and switch flag as strings, which the getters return.
 */
package com.peldato.M2K;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccountInfo {
	private String password;
	private String phoneNumber;
	private String armFlag;
	private String switchFlag;

	public AccountInfo(SQLiteDatabase db, String accountName) {
		String sqlStatement = "select * from WolfGuardTable where setup_acount_name = ?";
		Cursor cursor = db.rawQuery(sqlStatement, new String[] { accountName });
		// Only the first matching row is read. With no match, all four fields stay null, so every
		// getter returns null.
		if (cursor.moveToFirst()) {
			this.password = cursor.getString(cursor
					.getColumnIndex("setup_passwd_number"));
			this.phoneNumber = cursor.getString(cursor
					.getColumnIndex("setup_phone_number"));
			this.armFlag = cursor
					.getString(cursor.getColumnIndex("arm_flag"));
			this.switchFlag = cursor.getString(cursor
					.getColumnIndex("switch_flag"));
		}
		cursor.close();
	}

	public String getPassword() {
		return this.password;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getArmFlag() {
		return this.armFlag;
	}

	public String getSwitchFlag() {
		return this.switchFlag;
	}
}
