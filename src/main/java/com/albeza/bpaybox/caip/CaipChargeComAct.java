/*
 * Shows a recharge order's details taken from the session's activity map and passes its amount on
 * to a card-swipe payment screen. onCreate registers the activity with the activity manager and
 * sets up the title bar. initView then fills the views through setBankInfoValuse, and only after
 * that does setListener wire the swipe row, so money is already set by the time a click can
 * happen.
 */
package com.albeza.bpaybox.caip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;

/**
 * 彩票充值订单确认
 */
public class CaipChargeComAct extends BaseAct {

	private String orderId;
	private String partnerid;
	private String money;
	private String payTime;
	private LinearLayout mLlayoutSwipCard;
	private TextView mPhoneAccTx;
	private TextView mPriceTx;
	private TextView mSwipPriceTx;
	private TextView mTimeTx;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caip_charge_com_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.phone_caip, true);
		initView();
		setListener();
	}

	
	private void setListener() {
		mLlayoutSwipCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				swippiingCard();
			}
		});

	}
	
	
	
	/**
	 * Starts SmallReceiveDebtAct with the amount under "moneyK" and the literal class name
	 * "CaipChargeComAct" under "flagK", both as strings.
	 */
	public void swippiingCard(){
		Intent intent = new Intent(this, SmallReceiveDebtAct.class);
		intent.putExtra("moneyK", money);
		intent.putExtra("flagK", "CaipChargeComAct");
		startActivity(intent);
	}

	private void initView() {
		mPhoneAccTx = (TextView) findViewById(R.id.phone_shang_name);
		mPriceTx = (TextView) findViewById(R.id.caip_charge_price);
		mSwipPriceTx=(TextView) findViewById(R.id.caip_swip_price);
		mTimeTx = (TextView) findViewById(R.id.phone_caip_buy_date);
		mLlayoutSwipCard = (LinearLayout) findViewById(R.id.swip_card_layout_llayout);
		setBankInfoValuse();
	}

	private void setBankInfoValuse() {
		// A key missing from the map leaves its field null, and the concatenations below then
		// display "null元".
		partnerid = Session.getSession().getAct().get("caip_partnerid");
		orderId = Session.getSession().getAct().get("caip_orderid");
		money = Session.getSession().getAct().get("caip_money");
		payTime = Session.getSession().getAct().get("caip_paytime");
		mPhoneAccTx.setText(orderId);
		mPriceTx.setText(money + "元");
		mSwipPriceTx.setText(money + "元");
		mTimeTx.setText(payTime);

	}
}
