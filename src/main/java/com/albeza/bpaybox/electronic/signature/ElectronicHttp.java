package com.albeza.bpaybox.electronic.signature;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.FileNotFoundException;

public class ElectronicHttp {
	public static void UpLoad(Activity act, Bitmap bitmap, String orderId) throws FileNotFoundException {
	}
}
