/*
 * Downloads images into the app's files directory. checkImage decides whether a download is
 * needed, and getPicture does it synchronously and then notifies a handler.
 */
package com.albeza.bpaybox.storage.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 公司 Logo 等图片：下载到应用 files 目录 */
public class LoadImage {
	private static final LoadImage instance = new LoadImage();

	public static LoadImage getInstance() {
		return instance;
	}

	/** true 表示还需下载（有文件名且 files 目录中没有） */
	public boolean checkImage(Activity act, String name) {
		return name != null && !new File(act.getFilesDir(), name).exists();
	}

	/** 在调用线程下载，结束后（成功或失败）发 what=-100 */
	public void getPicture(Activity act, String url, String name, Handler h) {
		File file = new File(act.getFilesDir(), name);
		// Data is written to name.part and renamed only after the copy completes, so an
		// interrupted download leaves no file under the final name for checkImage to treat as
		// present.
		File part = new File(act.getFilesDir(), name + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			part.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// On any error the partial file is removed so the next attempt starts fresh.
			part.delete();
		}
		// This message is sent after both success and failure, so the receiver has to look at the
		// file itself to know the outcome.
		h.sendMessage(h.obtainMessage(-100, ""));
	}
}
