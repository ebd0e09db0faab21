/*
 * Saves bitmaps as PNG under a bpaybox folder in external storage and reads them back by a path
 * relative to that folder.
 */
package com.albeza.bpaybox.storage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** 图片存取，根目录为外部存储下的 bpaybox（签名在其 signature 子目录，同 Constants.SIGNATURE） */
public class SDcardStorageUtil {
	private static File base() {
		return new File(Environment.getExternalStorageDirectory(), "bpaybox");
	}

	/** 存为 PNG：根目录/dir/file */
	public static void storeInSD(Bitmap bmp, String dir, String file) {
		File d = new File(base(), dir);
		// Creates any missing folders in the chain before the file is opened.
		d.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(d, file));
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** relPath 相对根目录；没有该文件时返回 null */
	public static Bitmap getBitmapFromSD(String relPath) {
		File f = new File(base(), relPath);
		// A missing file gives null without calling the decoder.
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}
}
