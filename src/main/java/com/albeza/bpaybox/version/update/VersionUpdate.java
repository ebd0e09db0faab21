/*
 * Compares the version the server announced in the session env with the installed versionName. If
 * the app is current it shows a toast; otherwise a dialog offers to open the env's download URL in
 * a viewer. Versions are compared numerically, one dot-separated part at a time.
 */
package com.albeza.bpaybox.version.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.map.SessionMap;

/** 版本检测：服务端版本（env ver_version，merPubData 取得）比本机新时提示下载 */
public class VersionUpdate {
	public static void isUpdateVersion(final Activity act) {
		SessionMap env = Session.getSession().getEnv();
		String server = env.get("ver_version");
		if (server == null || server.trim().length() == 0) {
			// With no announced version there is neither a toast nor a dialog.
			return;
		}
		String local;
		try {
			local = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
		} catch (Exception e) {
			local = null;
		}
		if (local == null) {
			// Falls back to the built-in version string when the package lookup fails or gives no
			// name.
			local = act.getString(R.string.client_version_name);
		}
		// Equal versions count as current.
		if (compare(server, local) <= 0) {
			MyToast.showToast(act, "已是最新版本");
			return;
		}
		final String url = env.get("ver_downloadUrl");
		new AlertDialog.Builder(act).setTitle("发现新版本 " + server).setMessage(env.get("ver_verDesc"))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 按"."分段逐段比较数字，如 1.10 > 1.9 */
	private static int compare(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		// A missing part counts as 0, so "1.0" equals "1".
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] s, int i) {
		if (i >= s.length) {
			return 0;
		}
		// Non-digits are dropped, so "3-beta" compares as 3, and a part with no digits at all is
		// 0.
		String digits = s[i].replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
