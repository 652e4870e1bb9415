/*
 * Main control screen for the selected account. It restores the stored arm and switch state into
 * image buttons. When a button's animation ends, the button updates that state and offers to send
 * an SMS of the account password plus a one-digit code to the account's phone. The account is the
 * name stored under "name" in the "title" preferences. With no name, alarmMode is set and every
 * button only shows a toast. The in-memory arm_flag and switch_flag are written back to
 * WolfGuardTable when the user leaves through the host button or a confirmed back press.
 */
package com.peldato.M2K;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsarix.ani.MyImageView;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 主页面
 */

public class MainActivity extends Activity {

	MyImageView leftTopView, leftBottomView, leftRightView, switchOpenView,
			switchCloseView;
	private Button hostButton;
	private TextView headView;
	private String accountName;
	private SmsSender smsSender;
	DatabaseHelper dbHelper = new DatabaseHelper(this, "WolfGuardDatabase",
			null, 1);
	private String phoneNumber;
	private String password;
	private String armFlag, switchFlag;
	private AccountInfo accountInfo;
	/**
	 * Static, so the pending-exit state is not tied to one instance. A first back press sets it,
	 * and a timer clears it two seconds later.
	 */
	private static Boolean exitPending = false;
	public boolean alarmMode = false;
	public boolean leftTopAntiAliased = false;
	public boolean leftBottomAntiAliased = false;
	public boolean switchAntiAliased = false;

	/**
	 * Binds the views and applies the saved account's state to them. onCreate must call this
	 * before attaching listeners, because this method is what assigns hostButton and the image
	 * views.
	 */
	public void loadAccountState() {
		headView = findViewById(R.id.wolfguard_main_head_tv);
		leftTopView = findViewById(R.id.left_top);
		leftBottomView = findViewById(R.id.left_bottom);
		leftRightView = findViewById(R.id.left_right);
		hostButton = findViewById(R.id.wolfguard_host_bt);
		switchOpenView = findViewById(R.id.swtich_open);
		switchCloseView = findViewById(R.id.swtich_close);
		// 验证用户是否存在
		SharedPreferences settings = getSharedPreferences("title", MODE_PRIVATE);
		accountName = settings.getString("name", "");
		// An empty name means no account is chosen. This also covers a preference that was never
		// written, since the default is empty.
		if (accountName.equals("")) {
			headView.setText(R.string.wolfguard_head);
			alarmMode = true;
		} else {
			if (!accountName.equals("")) {
				headView.setText(accountName);
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				accountInfo = new AccountInfo(db, accountName);
				phoneNumber = accountInfo.getPhoneNumber();
				armFlag = accountInfo.getArmFlag();
				password = accountInfo.getPassword();
				switchFlag = accountInfo.getSwitchFlag();
				// A flag of "none" leaves the images as laid out. "false" lights the bottom
				// button, and any other value, such as "true", lights the top one.
				if (!"none".equals(armFlag)) {
					if ("false".equals(armFlag)) {
						leftBottomView
								.setImageResource(R.drawable.left_bottom_press);
						// The anti-aliased flags make sure enableAntiAlias runs at most once per view.
						if (!leftBottomAntiAliased) {
							leftBottomView.enableAntiAlias();
							leftBottomAntiAliased = true;
						}
					} else {
						leftTopView
								.setImageResource(R.drawable.left_top_press);
						if (!leftTopAntiAliased) {
							leftTopView.enableAntiAlias();
							leftTopAntiAliased = true;
						}
					}
				}
				// The switch uses the same scheme. "false" sets the close image to its normal
				// drawable, and any other value except "none" only enables anti-aliasing on the
				// close view.
				if (!"none".equals(switchFlag)) {
					if ("false".equals(switchFlag)) {
						switchCloseView
								.setImageResource(R.drawable.swtich_close_normal);
					} else {
						if (!switchAntiAliased) {
							switchCloseView.enableAntiAlias();
							switchAntiAliased = true;
						}
					}
				}
				db.close();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		smsSender = new SmsSender(this);
		loadAccountState();
		// Saves the current flags for the account, opens the account list with the account name as
		// the "name" extra, and finishes this screen.
		hostButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("arm_flag", armFlag);
				values.put("switch_flag", switchFlag);
				database.update("WolfGuardTable", values,
						"setup_acount_name = ?",
						new String[] { accountName });
				database.close();
				Intent intent = new Intent(MainActivity.this,
						add_acount.class);
				intent.putExtra("name", accountName);
				startActivity(intent);
				finish();
			}
		});

		// Sets armFlag to "true" and swaps the top and bottom images. It offers to send only if
		// the view reports a press.
		leftTopView.setAnimationEndListener(new MyImageView.AnimationEndListener() {

			@Override
			public void onAnimationEnd() {
				if (alarmMode) {
					Toast.makeText(MainActivity.this, R.string.alarmmode,
							Toast.LENGTH_SHORT).show();
				} else {
					armFlag = "true";
					leftTopView.setImageResource(R.drawable.left_top_press);
					leftBottomView
							.setImageResource(R.drawable.left_bottom_normal);
					if (!leftTopAntiAliased) {
						leftTopView.enableAntiAlias();
						leftTopAntiAliased = true;
					}
					if (leftTopView.wasPressed()) {
						// For example, a stored password of "8888" gives the body "88881".
						String content = password + "1";
						smsSender.showConfirmDialog(phoneNumber, content, null);
					}
				}
			}
		});
		// Mirrors the top listener: armFlag becomes "false", the bottom image is lit, and the code
		// suffix is "2".
		leftBottomView.setAnimationEndListener(new MyImageView.AnimationEndListener() {

			@Override
			public void onAnimationEnd() {
				if (alarmMode) {
					Toast.makeText(MainActivity.this, R.string.alarmmode,
							Toast.LENGTH_SHORT).show();
				} else {
					armFlag = "false";
					leftBottomView
							.setImageResource(R.drawable.left_bottom_press);
					leftTopView.setImageResource(R.drawable.left_top_normal);
					if (!leftBottomAntiAliased) {
						leftBottomView.enableAntiAlias();
						leftBottomAntiAliased = true;
					}
					if (leftBottomView.wasPressed()) {
						String content = password + "2";
						smsSender.showConfirmDialog(phoneNumber, content, null);
					}
				}
			}
		});
		// Changes no stored state. It only offers password + "3" after a press.
		leftRightView.setAnimationEndListener(new MyImageView.AnimationEndListener() {

			@Override
			public void onAnimationEnd() {
				if (alarmMode) {
					Toast.makeText(MainActivity.this, R.string.alarmmode,
							Toast.LENGTH_SHORT).show();
				} else {
					if (leftRightView.wasPressed()) {
						String content = password + "3";
						smsSender.showConfirmDialog(phoneNumber, content, null);
					}
				}
			}
		});

		// Sets switchFlag to "false", resets the close image, and offers password + "6".
		switchOpenView.setAnimationEndListener(new MyImageView.AnimationEndListener() {

			@Override
			public void onAnimationEnd() {
				if (alarmMode) {
					Toast.makeText(MainActivity.this, R.string.alarmmode,
							Toast.LENGTH_SHORT).show();
				} else {
					switchFlag = "false";
					switchCloseView
							.setImageResource(R.drawable.swtich_close_normal);
					if (switchOpenView.wasPressed()) {
						String content = password + "6";
						smsSender.showConfirmDialog(phoneNumber, content, null);
					}
				}
			}
		});

		// Sets switchFlag to "true" and offers password + "5".
		switchCloseView.setAnimationEndListener(new MyImageView.AnimationEndListener() {

			@Override
			public void onAnimationEnd() {
				if (alarmMode) {
					Toast.makeText(MainActivity.this, R.string.alarmmode,
							Toast.LENGTH_SHORT).show();
				} else {
					switchFlag = "true";
					if (!switchAntiAliased) {
						switchCloseView.enableAntiAlias();
						switchAntiAliased = true;
					}

					if (switchCloseView.wasPressed()) {
						String content = password + "5";
						smsSender.showConfirmDialog(phoneNumber, content, null);
					}
				}
			}
		});
	}

	/**
	 * Leaving takes two back presses within two seconds. The first shows a hint and schedules
	 * exitPending to reset. The second saves the flags and ends the process.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否按返回键

			if (!exitPending) {
				// Made only when it is scheduled, and cancelled once it has run, so no thread lingers.
				final Timer timer = new Timer();
				exitPending = true;
				Toast.makeText(getBaseContext(), R.string.main_back,
						Toast.LENGTH_SHORT).show();

				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						exitPending = false;
						timer.cancel();
					}
				}, 2000);
			} else {
				SQLiteDatabase database = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("arm_flag", armFlag);
				values.put("switch_flag", switchFlag);
				database.update("WolfGuardTable", values,
						"setup_acount_name = ?",
						new String[] { accountName });
				database.close();
				this.finish();
				// System.exit stops the whole process, not only this activity.
				System.exit(0);
			}
		}
		return false;
	}
}
