/*
 * Shows a transaction-failure screen with the error text from the act store's errMsgK key. Its
 * confirm button returns to the home activity through popAllActivityExceptOne, and the back key is
 * consumed.
 */
package com.albeza.bpaybox.receive.debt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;

/**
 * 
 * 刷卡失败界面
 * 
 * 
 */
public class TradeFailureFinishAct extends BaseAct {
	
	private Intent mIntent;
	private Button mSure;
	private TextView txtErrMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swip_trade_failure_finish_act);
		ActMgrs.getActManager().pushActivity(this);
		initView();
		setInitView();
	}

	private void initView() {
		txtErrMsg=(TextView) findViewById(R.id.swip_failure_errmsg);
		mSure = (Button) findViewById(R.id.swip_finish_sure);
		String tempMsg=Session.getSession().getAct().getString("errMsgK");
		// Falls back to 交易失败 when the message is empty or is the literal text "null", which covers
		// a null value that was stored as a string.
		if (TextUtils.isEmpty(tempMsg)||tempMsg.equals("null")) {
			tempMsg="交易失败";
		}
		txtErrMsg.setText(tempMsg);
	}

	private void setInitView() {
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes every managed activity except the home one, including this screen, which
				// registered itself in onCreate.
				ActMgrs.getActManager().popAllActivityExceptOne(
						MainHomeAct.class);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the confirm button is this screen's exit path.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: // 屏蔽掉返回键功能
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
