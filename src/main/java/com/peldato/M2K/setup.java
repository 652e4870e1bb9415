/*
 * Shows an edit form for one account's name, phone and password, filled in from the launching
 * Intent's "name", "phonenum" and "password" extras. The "buttonvalue" extra picks what saving
 * does: "1" inserts a new row into WolfGuardTable, and "0" updates only the fields whose text
 * differs from the extras. The database is written only when all three fields are non-empty. After
 * such a save, and on the back button, onBackPressed starts add_acount and finishes this screen.
 */
package com.peldato.M2K;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class setup extends Activity {
	/**
	 * Opens the database "WolfGuardDatabase" at version 1. Each save gets a writable handle and
	 * closes it right after its insert or update.
	 */
	DatabaseHelper dbHelper = new DatabaseHelper(this, "WolfGuardDatabase", null, 1);
	
	private EditText	nameEdit; 
	private EditText	phoneEdit; 
	private EditText	passwordEdit;
	private Button		backButton;
	private Button		saveButton;
	@Override
	public void onBackPressed()
	{
		// Does not call super. It opens add_acount explicitly and finishes, so the save handlers
		// can also use it to leave the screen after writing.
		Intent intent = new Intent();
		intent.setClass(setup.this, add_acount.class);
		startActivity(intent);
		setup.this.finish();//返回到前一个界面
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//不需要显示的标题栏
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		setContentView(R.layout.setup);		
		nameEdit = findViewById(R.id.setup_name_et);
		phoneEdit = findViewById(R.id.setup_phone_et);
		passwordEdit = findViewById(R.id.setup_passwd_et);
		backButton = findViewById(R.id.setup_button_bt);
		saveButton = findViewById(R.id.setup_save_bt);
		Intent intent = getIntent();
		// These are final so the listeners can read them. They keep the values from when the
		// screen opened, which the edit mode uses as the old values to match rows.
		final String name = intent.getStringExtra("name"); 
		final String password = intent.getStringExtra("password");
		final String phone = intent.getStringExtra("phonenum");
		// Only "1" and "0" attach a save listener. With any other value the save button does
		// nothing.
		String	   value = intent.getStringExtra("buttonvalue");
		nameEdit.setText(name);
		phoneEdit.setText(phone);
		passwordEdit.setText(password);
		
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				onBackPressed();				
			}			
		});
		
		//判断是由哪个按钮跳入setup界面的
		if (value.equals("1"))
		{
			saveButton.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) {
					String new_name = nameEdit.getText().toString();
					String new_phone = phoneEdit.getText().toString();//获取输入的信息
					String new_password = passwordEdit.getText().toString();				
					//把数据插入数据库中
					// 如果有字段为空，那么应该不更新数据库
					if (new_name.length() != 0 && new_phone.length() != 0 && new_password.length() != 0)
					{
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("setup_acount_name", new_name);
						values.put("setup_phone_number", new_phone);
						values.put("setup_passwd_number", new_password);
						values.put("arm_flag", "none");
						values.put("switch_flag", "none");
						// Adds a row on every valid click, with both flags set to "none". The code
						// does not check whether an account with that name already exists.
						db.insert("WolfGuardTable", null, values);
						db.close();
						
						onBackPressed();
					}
				}
			});
		}
		
		if (value.equals("0"))
		{
			saveButton.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) {
					String new_name = nameEdit.getText().toString();
					String new_phone = phoneEdit.getText().toString();//获取输入的信息
					String new_password = passwordEdit.getText().toString();
					
			        // Runs before the empty-field check, so the new name is stored in the "title"
			        // preferences on every click, even when the database is left unchanged.
			        SharedPreferences sharedPreferences = getSharedPreferences("title",Context.MODE_PRIVATE);  
			        Editor editor = sharedPreferences.edit();//获取编辑器  
			        editor.putString("name", new_name);
			        editor.commit();//提交修改
			        
					//把数据更新到数据库中
					// 如果有字段为空，那么应该不更新数据库
					if (new_name.length() != 0 && new_phone.length() != 0 && new_password.length() != 0)
					{
						// 看用户是否修改了哪个字段，那么就更新数据库的那个字段。因为前面的原姓名等信息是用户
						// 以前点击时获得的，如果发现与哪个字段新的不一致，那么说明用户是修改了这个字段的值
						if (!new_name.equals(name))
						{
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("setup_acount_name", new_name);
							// Each changed field gets its own update. The name is matched on its old
							// value; phone and password on the account's name, which the name update
							// has already set to new_name, and their old value. The updates run in
							// order: name, then phone, then password.
							db.update("WolfGuardTable", values, "setup_acount_name = ?", new String[]{name});
							db.close();
						}
						
						if (!new_phone.equals(phone))
						{
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("setup_phone_number", new_phone);
							//写清楚哪一项的哪一行的记录需要更新
							db.update("WolfGuardTable", values, "setup_acount_name = ? and setup_phone_number = ?", new String[]{new_name, phone});
							db.close();
						}
						
						if (!new_password.equals(password))
						{
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("setup_passwd_number", new_password);
							//写清楚哪一项的哪一行的记录需要更新
							db.update("WolfGuardTable", values, "setup_acount_name = ? and setup_passwd_number = ?", new String[]{new_name, password});
							db.close();
						}
						
						// Runs even when no field changed and no update was issued.
						onBackPressed();
						
						
					}
				}
			});
		}
		
	}

	

}
