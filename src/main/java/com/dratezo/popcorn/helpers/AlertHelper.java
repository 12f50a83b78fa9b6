/*
 * Builds and shows a non-cancelable alert dialog with a positive button and an optional negative
 * button, and falls back to a generic error alert when neither title nor message is given.
 * showInternetAlert passes the generic error title and message back into showAlert. Those strings
 * come from getString and are not null, so the fallback path ends after one extra call.
 */
package com.dratezo.popcorn.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dratezo.popcorn.R;

public class AlertHelper {

	public static void showAlert(final Context context, String title,
			String message, String button1,
			DialogInterface.OnClickListener button1Click, String button2,
			DialogInterface.OnClickListener button2Click) {
		// The context must be an Activity, or the cast throws ClassCastException. Nothing is shown
		// while that activity is finishing.
		if (!((Activity) context).isFinishing() ) {
			if (title == null && message == null) {
				showInternetAlert(context, button1Click);
			} else {
				final AlertDialog ad = new AlertDialog.Builder(context,
						R.style.AlertDialogCustom).create();
				ad.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				ad.setCancelable(false);

				// A null label becomes the localized ok text, which is how showInternetAlert gets
				// its single button.
				if (button1 == null) {
					button1 = context.getString(R.string.ok);
				}

				if (title != null) {
					ad.setTitle(title);
				}
				if (message != null) {
					ad.setMessage(message);
				}

				// With no listener given, the positive button just dismisses the dialog. The
				// dialog is non-cancelable, so a button is the only way to close it.
				ad.setButton(DialogInterface.BUTTON_POSITIVE, button1,
						(button1Click == null) ? new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ad.dismiss();
							}
						} : button1Click);
				// The negative button exists only when a label is passed. A missing listener is
				// replaced by one that dismisses.
				if (button2 != null) {
					if (button2Click == null) {
						button2Click = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ad.dismiss();
							}
						};
					}
					ad.setButton(DialogInterface.BUTTON_NEGATIVE, button2,
							button2Click);
				}

				ad.show();
			}
		}
	}

	public static void showInternetAlert(final Context context, 
			DialogInterface.OnClickListener buttonClick) {
		showAlert(context, context.getString(R.string.generic_error_msg_title),
				context.getString(R.string.generic_error_msg),
				null, buttonClick, null, null);
	}
}
