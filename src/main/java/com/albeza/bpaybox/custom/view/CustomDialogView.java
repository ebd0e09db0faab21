/*
 * Progress and message dialog whose spinner and text are each shown or hidden by constructor
 * flags. With the spinner on, a background thread posts code 1 every 10 ms until dismiss sets
 * isStop, and each message restarts the loading animation on the handler's thread. Callers can
 * fetch the handler and send code 2 to change the text, 3 to show the so_bad image with text and
 * dismiss, or 4 to dismiss and toast. Every dismiss also calls Action.client.cancelRequests with
 * the dialog's context.
 */
package com.albeza.bpaybox.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.action.Action;

public class CustomDialogView extends Dialog{
	private AnimationDrawable someAnimation;
	private boolean isShowPro=false,isShowText=false,isStop=false;
	private String dialogMessageStr;
	private ImageView mCusProImg;
	private TextView mCusText;
	private Context mContext;
	
	public CustomDialogView(Context context,boolean isShowPro, boolean isShowText,String dialogMessageStr) {
		super(context,R.style.custom_dialog);
		this.isShowPro=isShowPro;
		this.isShowText=isShowText;
		this.dialogMessageStr=dialogMessageStr;
		this.mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cus_dialog);
		initView();
		
	}

	private void initView() {
		mCusProImg= (ImageView) findViewById(R.id.cus_pro);
		mCusText = (TextView) findViewById(R.id.cus_text);
		// Loaded on every initView but attached to the image only when isShowPro is set.
		someAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.loading);
		if(isShowPro){
			mCusProImg.setVisibility(View.VISIBLE);
			mCusProImg.setImageDrawable(someAnimation);
			Thread t = new Thread(new UpdataThread());
			t.start();
		}else{
			mCusProImg.setVisibility(View.GONE);
		}
		if(isShowText){
			mCusText.setVisibility(View.VISIBLE);
			mCusText.setText(dialogMessageStr);
		}else{
			mCusText.setVisibility(View.GONE);
		}
		
	}
	

	//重写此方法，监听回收事件
	@Override
	public void dismiss() {
		super.dismiss();
		// The thread checks isStop before sleeping, so it may send one more code 1 after this.
		isStop=true;
		Action.client.cancelRequests(mContext, true);
	}
	
	private class UpdataThread implements Runnable {
		@Override
		public void run() {
			try {
				// Sleeping 10 ms per pass sends about 100 messages a second; an interrupt ends the
				// loop.
				while (!isStop) {
					Thread.sleep(10);
					// mhandler is read on each pass, so a handler set through setMhandler receives
					// the later messages.
					mhandler.sendEmptyMessage(1);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				someAnimation.start();
				mCusProImg.invalidate();
				break;
			case 2:
				mCusText.setText((String)msg.obj);
				break;
			case 3:
				mCusProImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.so_bad));
				mCusText.setText((String)msg.obj);
				dismiss();
				break;
			case 4:
				dismiss();
				MyToast.showToast(mContext, (String)msg.obj);
				break;
		
			default:
				break;
			}
		}
	};

	
	public Handler getMhandler() {
		return mhandler;
	}

	public void setMhandler(Handler mhandler) {
		this.mhandler = mhandler;
	}

	
}
