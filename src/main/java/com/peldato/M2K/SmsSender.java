/*
 * Sends SMS through the device's messaging app rather than directly. showConfirmDialog asks the
 * user, and its positive button calls sendMessage. sendMessage rejects a null number or text with
 * a toast; otherwise it starts an ACTION_SENDTO intent prefilled with the number and body.
 */
package com.peldato.M2K;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class SmsSender {
	private Activity activity;

	public SmsSender(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The user still has to send from the messaging app. The smsto: URI carries the recipient, and
	 * sms_body carries the text.
	 */
	private static void sendSms(Context context, String phoneNumber, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}

	public Context getContext() {
		return activity;
	}

	public void showConfirmDialog(final String number, final String text,
			final Intent callbackIntent) {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.confirm_send_or_not))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								sendMessage(number, text, callbackIntent);
							}
						}).show();

	}

	/**
	 * Only null is rejected, so an empty number or empty text still opens the composer.
	 */
	public void sendMessage(String number, String text, Intent callbackIntent) {
		if (number == null) {
			Toast.makeText(activity, activity.getString(R.string.empty_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (text == null) {
			Toast.makeText(activity, activity.getString(R.string.empty_body),
					Toast.LENGTH_SHORT).show();
			return;
		}

		sendSms(getContext(), number, text);
	}
}
