/*
 * Asks the user to confirm leaving. Confirming dismisses the dialog and finishes every screen
 * registered with ActMgrs, while cancel just closes the dialog.
 */
package com.albeza.bpaybox.custom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albeza.bpaybox.activity.mgr.ActMgrs;

public class ExitShowDialog {
	/** 退出确认：确定关闭全部界面 */
	public static void exitDialog(Activity act) {
		new AlertDialog.Builder(act).setTitle("温馨提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Going through ActMgrs finishes screens opened anywhere in the app, not
						// only act.
						ActMgrs.getActManager().popAllActivity();
					}
				}).setNegativeButton("取消", null).show();
	}
}
