/*
 * Static toast helpers: a plain short toast, and two custom toasts inflated from
 * succeed_toast_layout and centred on screen, each showing one status image beside the message.
 * showNetToast picks the success or failure image, and showDevToast the device-inserted or
 * not-inserted image.
 */
package com.albeza.bpaybox.custom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.bpaybox.home.yxb.R;

public class MyToast {
	/**
	 * Reassigned on every custom toast call, so they hold only the views of the most recently
	 * built toast.
	 */
	private static ImageView mSucceedImg,mBadImg,mInsertDevImg,mNoInsertDevImg;
	private static TextView mShowText;
	
	public static void showToast(Context cxt, String str) {
        Toast.makeText(cxt, str, Toast.LENGTH_SHORT).show();
    }
	
	public static void showNetToast(Context context, String str, boolean isSucceed) {
		// Inflating with a null parent means the layout parameters of the layout's root are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.succeed_toast_layout, null);
		mSucceedImg=(ImageView) view.findViewById(R.id.succees_img);
		mBadImg=(ImageView) view.findViewById(R.id.bad_img);
		mInsertDevImg=(ImageView) view.findViewById(R.id.dev_insert);
		mNoInsertDevImg=(ImageView) view.findViewById(R.id.dev_no);
		mShowText=(TextView) view.findViewById(R.id.text);
		// In either branch exactly one of the four images is visible, and the text is set the same
		// way.
		if(isSucceed){
			mSucceedImg.setVisibility(View.VISIBLE);
			mBadImg.setVisibility(View.GONE);
			mInsertDevImg.setVisibility(View.GONE);
			mNoInsertDevImg.setVisibility(View.GONE);
			mShowText.setText(str);	
		}else{
			mSucceedImg.setVisibility(View.GONE);
			mBadImg.setVisibility(View.VISIBLE);
			mInsertDevImg.setVisibility(View.GONE);
			mNoInsertDevImg.setVisibility(View.GONE);
			mShowText.setText(str);	
		}
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		// Centred with zero x and y offsets instead of the default toast position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showDevToast(Context context, String str, boolean isInsert) {
		View view = LayoutInflater.from(context).inflate(R.layout.succeed_toast_layout, null);
		mSucceedImg=(ImageView) view.findViewById(R.id.succees_img);
		mBadImg=(ImageView) view.findViewById(R.id.succees_img);
		mInsertDevImg=(ImageView) view.findViewById(R.id.dev_insert);
		mNoInsertDevImg=(ImageView) view.findViewById(R.id.dev_no);
		mShowText=(TextView) view.findViewById(R.id.text);
		// isInsert shows dev_insert, otherwise dev_no; the other images are hidden.
		if(isInsert){
			mSucceedImg.setVisibility(View.GONE);
			mBadImg.setVisibility(View.GONE);
			mInsertDevImg.setVisibility(View.VISIBLE);
			mNoInsertDevImg.setVisibility(View.GONE);
			mShowText.setText(str);
		}else{
			mSucceedImg.setVisibility(View.GONE);
			mBadImg.setVisibility(View.GONE);
			mInsertDevImg.setVisibility(View.GONE);
			mNoInsertDevImg.setVisibility(View.VISIBLE);
			mShowText.setText(str);
		}
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
