/*
 * Screen for a card-not-present payment. The amount and an optional order number come from the
 * starting intent, and the user enters card and holder details. Two buttons drive two requests
 * through one send helper. The code button checks only the phone number and asks the server to
 * text a code; the confirm button checks every field in order and submits the payment. The shared
 * callback tells the replies apart by URL and toasts the code result. For a payment it writes the
 * outcome into the session's act map before opening the success or failure screen.
 */
package com.albeza.bpaybox.receive.debt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.CardTools;
import com.albeza.bpaybox.utils.StringIsLawful;

import java.util.HashMap;

/** 快捷支付：不刷卡，凭卡号、持卡人、身份证号、手机号和短信验证码支付 amountK 元；有 orderNoK 时支付该订单 */
public class QuickPaymentAct extends BaseAct implements View.OnClickListener {
	private TextView mCardNo, mUserName, mIdCardNo, mPhone, mAuthCode;
	private String amount;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickpayment_bankinfo_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewStrToBackAndHome(this, "快捷支付", false);
		// Both extras may be absent; a null orderNoK means a plain payment with no order attached.
		amount = getIntent().getStringExtra("amountK");
		orderNo = getIntent().getStringExtra("orderNoK");
		((TextView) findViewById(R.id.quickpayment_bankinfo_edtxt_amount)).setText(amount + "元");
		mCardNo = (TextView) findViewById(R.id.quickpayment_bankinfo_txt_bankcard);
		mUserName = (TextView) findViewById(R.id.quickpayment_bankinfo_edtxt_username);
		mIdCardNo = (TextView) findViewById(R.id.quickpayment_bankinfo_edtxt_idcardno);
		mPhone = (TextView) findViewById(R.id.quickpayment_bankinfo_edtxt_phonenum);
		mAuthCode = (TextView) findViewById(R.id.quick_edtxt_authcode);
		findViewById(R.id.quick_btn_authcode).setOnClickListener(this);
		findViewById(R.id.quickpayment_bankinfo_btn_confirm).setOnClickListener(this);
	}

	private String text(TextView view) {
		return view.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		StringIsLawful judge = new StringIsLawful();
		String msg = null;
		if (v.getId() == R.id.quick_btn_authcode) {
			// The code request needs nothing but a valid phone number, so the card fields may
			// still be empty here.
			if (!CardTools.mobile(text(mPhone))) {
				MyToast.showToast(this, "请输入正确的手机号");
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tradeId", "quickPaySms");
			params.put("mobile", text(mPhone));
			send("/mer/quickPaySms.do", params);
			return;
		}
		// Checks run in screen order and only the first failure is shown; msg stays null when all
		// of them pass.
		if (judge.isStrEmpty(text(mCardNo))) {
			msg = "请输入银行卡号";
		} else if (judge.isStrEmpty(text(mUserName))) {
			msg = "请输入持卡人姓名";
		} else if (CardTools.getInstance().checkCard(text(mIdCardNo))) {
			msg = "请输入正确的身份证号码";
		} else if (!CardTools.mobile(text(mPhone))) {
			msg = "请输入正确的手机号";
		} else if (judge.isStrEmpty(text(mAuthCode))) {
			msg = "请输入短信验证码";
		}
		if (msg != null) {
			MyToast.showToast(this, msg);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeId", "quickPay");
		params.put("cardNo", text(mCardNo));
		params.put("userName", text(mUserName));
		params.put("idCardNo", text(mIdCardNo));
		params.put("mobile", text(mPhone));
		params.put("authCode", text(mAuthCode));
		params.put("amount", amount);
		// When the intent had no order number, orderNo is left out of the request rather than sent
		// empty.
		if (orderNo != null) {
			params.put("orderNo", orderNo);
		}
		send("/mer/quickPay.do", params);
	}

	/** 发验证码或支付；支付结果转到成功或失败页面 */
	private void send(final String url, HashMap<String, String> params) {
		Http.send(url, params, this, true, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				// Any header other than the exact text true counts as failure, including a missing
				// header.
				boolean ok = "true".equals(ctx.getOut().getHeader("succeed"));
				if (url.equals("/mer/quickPaySms.do")) {
					MyToast.showToast(QuickPaymentAct.this, ok ? "验证码已发送" : ctx.getOut().getHeader("errMsg"));
				} else if (ok) {
					// The returned trade fields are stored in the act map before the finish screen
					// is started.
					ctx.getAct().set("transType", ctx.getOut().get("transType"));
					ctx.getAct().set("orderId", ctx.getOut().get("orderId"));
					ctx.getAct().set("transTime", ctx.getOut().get("transTime"));
					ctx.getAct().set("amount", ctx.getOut().get("amount"));
					startActivity(new Intent(QuickPaymentAct.this, TradeFinishAct.class));
				} else {
					ctx.getAct().set("errMsgK", ctx.getOut().getHeader("errMsg"));
					startActivity(new Intent(QuickPaymentAct.this, TradeFailureFinishAct.class));
				}
			}

			@Override
			public void errHandle(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
