/*
 * Shows a success screen for a card transaction, built from the act store's transType, orderId,
 * transTime and amount values and from the user store's posName. Its confirm button returns to the
 * home activity through popAllActivityExceptOne, and the back key is consumed.
 */
package com.albeza.bpaybox.receive.debt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.utils.MoneyTools;

/**
 * 
 * 刷卡成功
 * 
 * 
 */
public class TradeFinishAct extends BaseAct {
	
	private Intent mIntent;
	private Button mSure;
	private TextView txtShangHuName,txtTradeType,txtQueryId,txtTradeTime,txtTradeMoney;
	private LinearLayout mLlayoutExplain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swip_trade_finish_act);
		ActMgrs.getActManager().pushActivity(this);
		initView();
		setInitView();
	}

	private void initView() {
		txtShangHuName=(TextView) findViewById(R.id.swip_commercial_tenant_address);
		txtTradeType=(TextView) findViewById(R.id.swip_trade_type);
		txtQueryId=(TextView) findViewById(R.id.swip_trade_query_num);
		txtTradeTime=(TextView) findViewById(R.id.swip_trade_date);
		txtTradeMoney=(TextView) findViewById(R.id.swip_price_num);
		mLlayoutExplain=(LinearLayout) findViewById(R.id.swip_finish_explain);
	}

	private void setInitView() {
		// The explanation block is hidden on this screen.
		mLlayoutExplain.setVisibility(View.GONE);
		
		//商户名字
		String partnerName=Session.getSession().getUser()
				.getString("posName");
		txtShangHuName.setText(partnerName);
		txtTradeType.setText("交易类型:"+Session.getSession().getAct().getString("transType"));
		// transType must be set, since equals is called on it. For 手机彩票 the order id goes on its
		// own line after the label.
		if (Session.getSession().getAct().getString("transType").equals("手机彩票")){
			txtQueryId.setText("交易查询号:\n"+Session.getSession().getAct().getString("orderId"));
		}else {
			txtQueryId.setText("交易查询号:"+Session.getSession().getAct().getString("orderId"));
		}
		txtTradeTime.setText("交易时间:"+Session.getSession().getAct().getString("transTime"));
		String strAmount=Session.getSession().getAct().getString("amount");
		// Converting yuan to fen and back passes the amount through MoneyTools' formatting; unlike
		// the receipt screen, no 元 suffix is added.
		String strAmountFen = MoneyTools.changeY2F(strAmount);//单位是分
		//设置交易金额
		String strAmount_yuan=MoneyTools.changeF2Y(strAmountFen);//元。
		txtTradeMoney.setText(strAmount_yuan);
		
		// The button is looked up here rather than in initView, just before its listener is
		// attached.
		mSure = (Button) findViewById(R.id.swip_finish_sure);
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		// The back key is swallowed, and every other key goes to the superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: // 屏蔽掉返回键功能
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
