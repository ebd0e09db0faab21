/*
 * Agreement dialog whose agree button stays unclickable, showing a seconds countdown, for ten
 * seconds and then becomes active. Pressing it stores true under lb_agreement for the current
 * session user's posName through SharedPreStorageMgr, then dismisses the dialog.
 */
package com.albeza.bpaybox.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;

public class AgreementDialogView extends Dialog implements View.OnClickListener{
	private AnimationDrawable someAnimation;
	private boolean isShowPro=false,isShowText=false,isStop=false;
	private String dialogMessageStr;
	private TextView mCusText;
	private Button mAgreeBtn;
	private Context mContext;

	/**
	 * Message code 1 starts someAnimation and code 2 shows msg.obj as text; other codes are
	 * ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				someAnimation.start();
				break;
			case 2:
				mCusText.setText((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	public AgreementDialogView(Context context) {
		super(context,R.style.custom_dialog);
		// The context is kept for SharedPreStorageMgr when the agreement is saved.
		this.mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_dialog);
		initView();
		
	}

	private void initView() {
		mAgreeBtn= (Button) findViewById(R.id.agreement_btn);
		mCusText = (TextView) findViewById(R.id.agree_cus_text);
		mAgreeBtn.setOnClickListener(this);
        // Runs 10000 ms in total with a tick every 1000 ms; one timer is started per onCreate.
        new MyCDownTimer(10000, 1000).start();		
	}
	
	// 同意按钮：记录用户已同意协议并关闭对话框
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_btn:
			SharedPreStorageMgr.getIntance().saveBooleanValue("lb_agreement", mContext, 
					Session.getSession().getUser().getString("posName"), true);
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	private class MyCDownTimer extends CountDownTimer {
		public MyCDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			mAgreeBtn.setBackgroundResource(R.drawable.btn_gray_selector);
			// Only onFinish makes the button clickable again and restores its selector background
			// and plain label.
			mAgreeBtn.setClickable(true);
			mAgreeBtn.setText("同  意");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mAgreeBtn.setBackgroundResource(R.color.gray2);
			mAgreeBtn.setClickable(false);
			// Seconds are truncated by integer division; for example, 9950 ms remaining shows 9S.
			mAgreeBtn.setText("同  意"+"(" + millisUntilFinished / 1000 + "S)");
		}

	}

}
