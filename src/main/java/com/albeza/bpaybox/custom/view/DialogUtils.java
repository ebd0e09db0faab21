/*
 * Shows a titled message box at once and returns it; the positive button has no listener, so it
 * only closes the dialog.
 */
package com.albeza.bpaybox.custom.view;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {
	/** "温馨提示"对话框，确定只关闭 */
	public static AlertDialog getDialog(Activity act, String msg) {
		AlertDialog dialog = new AlertDialog.Builder(act).setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("确定", null).create();
		dialog.show();
		return dialog;
	}
}
