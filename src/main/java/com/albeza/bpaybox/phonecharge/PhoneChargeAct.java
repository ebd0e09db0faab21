/*
 * Phone recharge screen. setWidget builds one amount button per entry in the env list and selects
 * the first. The charge button posts the phone number and the selected amount, and a successful
 * reply opens PhoneChargeComAct with the reply fields as extras. The history button reveals the
 * list area and hands this screen to the shared PhoneHistory, which asks for a date picker through
 * dateandtimeHandler.
 */
package com.albeza.bpaybox.phonecharge;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机充值：号码与充值金额（env mobileChargeAmounts），下单后到确认界面；同一界面承载充值记录（PhoneHistory）。
 */
public class PhoneChargeAct extends BaseAct implements View.OnClickListener {
	private EditText mEdtxtPhoneNo;
	private LinearLayout mLayoutAmount;
	private String mAmount;					// 选中的充值金额
	private PhoneHistory mHistory;

	/** PhoneHistory 点击日期时发来 SHOW_DATAPICK */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PhoneHistory.SHOW_DATAPICK) {
				// The picker starts from PhoneHistory's current year, month and day and reports to
				// its listener. This needs mHistory to be set, which the history button does
				// first.
				new DatePickerDialog(PhoneChargeAct.this, mHistory.mDateSetListener, mHistory.mYear, mHistory.mMonth, mHistory.mDay).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_charge_act);
		onViewStrToBackAndHome(this, "手机充值", false);
		ActMgrs.getActManager().pushActivity(this);
		bindWidget();
		// bindWidget must run first, since setWidget adds buttons to mLayoutAmount.
		setWidget();
	}

	@Override
	public void bindWidget() {
		mEdtxtPhoneNo = (EditText) findViewById(R.id.phone_charge_edtxt_phoneno);
		mLayoutAmount = (LinearLayout) findViewById(R.id.phone_charge_llayout_amount_content);
		findViewById(R.id.phone_charge_btn_charge).setOnClickListener(this);
		findViewById(R.id.phone_charge_btn_history).setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setWidget() {
		// 每档金额一个按钮，默认选第一档
		List<Map<String, String>> amounts = (List<Map<String, String>>) Session.getSession().getEnv().getObject("mobileChargeAmounts");
		for (final Map<String, String> item : amounts) {
			Button btn = new Button(this);
			btn.setText(item.get("amount") + "元");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAmount(v, item.get("amount"));
				}
			});
			mLayoutAmount.addView(btn);
			// Only the first button is selected automatically, since mAmount is set from then on;
			// an empty list leaves mAmount null.
			if (mAmount == null) {
				selectAmount(btn, item.get("amount"));
			}
		}
	}

	private void selectAmount(View btn, String amount) {
		for (int i = 0; i < mLayoutAmount.getChildCount(); i++) {
			// Exactly one child ends up selected: the clicked one.
			mLayoutAmount.getChildAt(i).setSelected(mLayoutAmount.getChildAt(i) == btn);
		}
		mAmount = amount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_charge_btn_charge:
			reqChargeOrder();
			break;
		case R.id.phone_charge_btn_history:
			findViewById(R.id.trade_llayout_query_parent).setVisibility(View.VISIBLE);
			findViewById(R.id.terminal_buy_listview).setVisibility(View.VISIBLE);
			mHistory = PhoneHistory.getInstance();
			mHistory.onCreate(this);
			break;
		default:
			break;
		}
	}

	/** 充值下单：服务器答复号码归属地、运营商、支付金额、充值面额、订单号、回调地址 */
	private void reqChargeOrder() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tradeId", "phoneChargeOrder");
		// The reply's mobile value, not this typed text, is what gets passed to the next screen.
		paramMap.put("mobile", mEdtxtPhoneNo.getText().toString());
		paramMap.put("amount", mAmount);
		Http.send("/mer/phoneChargeOrder.do", paramMap, this, true, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					// Each reply body field is copied to an extra with a K suffix, so orderNo
					// becomes orderNoK; a missing field becomes a null extra.
					Intent intent = new Intent(PhoneChargeAct.this, PhoneChargeComAct.class);
					intent.putExtra("mobileK", ctx.getOut().get("mobile"));
					intent.putExtra("provinceK", ctx.getOut().get("province"));
					intent.putExtra("catNameK", ctx.getOut().get("catName"));
					intent.putExtra("amountK", ctx.getOut().get("amount"));
					intent.putExtra("priceK", ctx.getOut().get("price"));
					intent.putExtra("backUrlK", ctx.getOut().get("backUrl"));
					intent.putExtra("orderNoK", ctx.getOut().get("orderNo"));
					startActivity(intent);
				} else {
					// On failure, the header's errMsg is shown and the screen stays open.
					MyToast.showNetToast(PhoneChargeAct.this, ctx.getOut().getHeader("errMsg"), false);
				}
			}

			@Override
			public void errHandle(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
