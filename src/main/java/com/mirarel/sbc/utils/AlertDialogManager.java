/*
 * Builds and shows a new one-button alert on each call; the caller keeps no handle to it, and OK
 * only dismisses it.
 */
package com.mirarel.sbc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mirarel.sbc.R;

/**
 * Shows a titled message with a success or fail icon and an OK button.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// status is a boxed Boolean, so a null value throws NullPointerException when it is
		// unboxed here.
		alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
