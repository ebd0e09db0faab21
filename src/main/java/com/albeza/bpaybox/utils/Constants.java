/*
 * Holds the external-storage directory path where signature images are kept.
 */
package com.albeza.bpaybox.utils;

import android.os.Environment;

public class Constants {
	/** 签名图片目录，与 SDcardStorageUtil 的 "signature" 子目录相同 */
	public static final String SIGNATURE = Environment.getExternalStorageDirectory() + "/bpaybox/signature";
}
