/*
 * Lists the stored account names and lets the user select a row, then choose it as the current
 * account, delete, edit or create one. Names are read once from WolfGuardTable into the accounts
 * list. The inner adapter displays that list and the button handlers modify it. selectedIndex, set
 * by row taps, is shared between the adapter and those handlers. Choosing saves the name to the
 * "title" preferences that MainActivity reads. Edit and new open the setup screen with a
 * "buttonvalue" extra of "0" or "1".
 */
package com.peldato.M2K;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 用户界面，创建新用户或选择已有用户
 */
public class add_acount extends Activity implements View.OnClickListener {
	private Button newButton, chooseButton, addButton, deleteButton,
			editButton;
	private TextView createHintView;
	private ListView accountList;
	private String currentAccount;

	private ArrayList<Map<String, String>> accounts;
	/**
	 * INVALID_POSITION means no row is selected. Tapping a row sets it; a delete resets it.
	 */
	private int selectedIndex = AdapterView.INVALID_POSITION;

	DatabaseHelper dbHelper = new DatabaseHelper(this, "WolfGuardDatabase",
			null, 1);

	/**
	 * Walks the cursor from its start, so the cursor must not have been moved yet. Each row
	 * becomes a one-entry map under "name", and an empty result gives an empty list.
	 */
	protected ArrayList<Map<String, String>> readAccounts(Cursor cursor) {
		ArrayList<Map<String, String>> listArray = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", cursor.getString(cursor
					.getColumnIndex("setup_acount_name")));
			listArray.add(map);
		}
		return listArray;
	}

	/**
	 * Only sets the three buttons visible when the list has rows. Nothing here hides them, so with
	 * an empty list they keep their layout visibility.
	 */
	protected void setButtonsVisible() {
		if (accountList.getCount() != 0) {
			chooseButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		// The account MainActivity came from, or null when started from elsewhere. The delete
		// handler compares names against it.
		currentAccount = intent.getStringExtra("name");

		setContentView(R.layout.add_acount);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("WolfGuardTable",
				new String[] { "setup_acount_name" }, // select
				null, // where
				null, null, null, null);
		addButton = findViewById(R.id.add_account_bt);
		chooseButton = findViewById(R.id.add_acount_choice_bt);
		deleteButton = findViewById(R.id.add_acount_delete_bt);
		editButton = findViewById(R.id.add_acount_edit_bt);
		accountList = findViewById(R.id.add_acount_lv);
		createHintView = findViewById(R.id.add_create_tv);

		// The list is a snapshot. Later deletes update it in memory alongside the table instead of
		// re-querying.
		accounts = readAccounts(cursor);
		cursor.close();
		db.close();

		// The hint stays visible only when there are no accounts.
		if (accounts.size() > 0)
			createHintView.setVisibility(View.INVISIBLE);
		final AccountAdapter adapter = new AccountAdapter(this);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// notifyDataSetInvalidated redraws the rows so the blue highlight moves to the
				// tapped one.
				adapter.selectItem(position);
				adapter.notifyDataSetInvalidated();
			}
		});

		setButtonsVisible();
		// The add button behaves like back and returns to MainActivity.
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		chooseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no row selected, the tap does nothing.
				if (selectedIndex == AdapterView.INVALID_POSITION)
					return;
				if (accounts.size() > 0) {
					@SuppressWarnings("unchecked")
					Map<String, String> item = (Map<String, String>) accountList
							.getItemAtPosition(selectedIndex);
					SharedPreferences settings = getSharedPreferences("title",
							MODE_PRIVATE);
					SharedPreferences.Editor ed = settings.edit();
					ed.putString("name", item.get("name"));
					ed.commit();
					Intent intent = new Intent(add_acount.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedIndex == AdapterView.INVALID_POSITION)
					return;
				if (accounts.size() > 0) {
					// A selectedIndex equal to the list size, one past the last row, is redirected
					// to the first row.
					if (selectedIndex == accounts.size())
						selectedIndex = 0;

					@SuppressWarnings("unchecked")
					Map<String, String> item = (Map<String, String>) accountList
							.getItemAtPosition(selectedIndex);
					String name = item.get("name");
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					db.delete("WolfGuardTable", "setup_acount_name = ?",
							new String[] { name });
					// Removes the same index from the in-memory list so the view matches the table
					// without re-reading it.
					accounts.remove(selectedIndex);
					if (accounts.size() == 0)
						createHintView.setVisibility(View.VISIBLE);
					// Deleting the account MainActivity was showing clears the saved name.
					// MainActivity then next opens with no account, in alarm mode.
					if (name.equals(currentAccount)) {
						SharedPreferences settings = getSharedPreferences(
								"title", MODE_PRIVATE);
						SharedPreferences.Editor ed = settings.edit();
						ed.putString("name", "");
						ed.commit();
					}
					selectedIndex = AdapterView.INVALID_POSITION;
					adapter.notifyDataSetChanged();
				}
			}
		});

		// Looks up the selected account's full row and passes its name, password and phone number
		// to the setup screen with buttonvalue "0".
		editButton.setOnClickListener(new View.OnClickListener() {
			private String accountName;
			private String phoneNumber;
			private String password;

			public void onClick(View v) {
				if (selectedIndex == AdapterView.INVALID_POSITION)
					return;
				if (accounts.size() == 0)
					return;
				@SuppressWarnings("unchecked")
				Map<String, String> item = (Map<String, String>) accountList
						.getItemAtPosition(selectedIndex);
				String name = item.get("name");

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db
						.rawQuery(
								"select * from WolfGuardTable where setup_acount_name=?",
								new String[] { name });
				// Names are matched exactly. If several rows share a name, the last row read
				// supplies the values.
				while (cursor.moveToNext()) {
					accountName = cursor.getString(cursor
							.getColumnIndex("setup_acount_name"));
					password = cursor.getString(cursor
							.getColumnIndex("setup_passwd_number"));
					phoneNumber = cursor.getString(cursor
							.getColumnIndex("setup_phone_number"));
				}
				cursor.close();

				Intent intent = new Intent(add_acount.this, setup.class);
				intent.putExtra("name", accountName);
				intent.putExtra("password", password);
				intent.putExtra("phonenum", phoneNumber);
				intent.putExtra("buttonvalue", "0");
				startActivity(intent);
				finish();
			}
		});

		newButton = findViewById(R.id.add_acount_new_bt);
		// Opens setup with buttonvalue "1" and no account extras.
		newButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(add_acount.this, setup.class);
				intent.putExtra("buttonvalue", "1");
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Holds the row's TextView in the view's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView nameView;
	}

	/**
	 * Reads accounts and selectedIndex from the enclosing activity, so it shares their state with
	 * the button handlers.
	 */
	public class AccountAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public AccountAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		public void selectItem(int index) {
			selectedIndex = index;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.add_acount_list_item, null);
				holder.nameView = convertView
						.findViewById(R.id.add_account_name_choice_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(accounts.get(position).get("name"));
			// Blue marks the selected row; transparent clears the background of any recycled row.
			convertView.setBackgroundColor((position == selectedIndex) ? Color.BLUE : Color.TRANSPARENT);
			return convertView;
		}

	}

	/**
	 * Back always goes to MainActivity and finishes this screen, rather than returning to whatever
	 * screen lay below.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(add_acount.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Required by View.OnClickListener. The buttons use their own listeners, so this does nothing.
	 */
	public void onClick(View v) {
	}

}
