package com.dratezo.popcorn.helpers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One spinner dialog per screen, shown while a request or a page is loading.
 */
public class ProgressDialogHelper {
	private ProgressDialog mDialog;

	/**
	 * The context must be an Activity, since the dialog is shown in its window.
	 */
	public ProgressDialogHelper(Context context) {
		mDialog = new ProgressDialog(context);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
