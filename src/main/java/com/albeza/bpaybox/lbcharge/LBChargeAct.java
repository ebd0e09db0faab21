/*
 * Recharge screen for an account identified by phone number. The amount arrives in the intent, and
 * the button validates the number and posts the order through Http.send with a wait dialog. A
 * successful reply leaves the order number, type and amount in the session act map before SwipAct
 * is started.
 */
package com.albeza.bpaybox.lbcharge;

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
import com.albeza.bpaybox.receive.debt.SwipAct;
import com.albeza.bpaybox.utils.CardTools;

import java.util.HashMap;

/** 龙宝账户充值：金额 amountK 与龙宝账户手机号，下单后转 Pos 刷卡支付 */
public class LBChargeAct extends BaseAct {
	private TextView mPhone;
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbcharge_act);
		// Registering with ActMgrs lets back, home and exit finish this screen.
		ActMgrs.getActManager().pushActivity(this);
		onViewStrToBackAndHome(this, "龙宝充值", false);
		amount = getIntent().getStringExtra("amountK");
		((TextView) findViewById(R.id.lbcharge_txt_amount)).setText("充值金额：" + amount + "元");
		mPhone = (TextView) findViewById(R.id.lbcharge_edtxt_phone);
		findViewById(R.id.lbcharge_btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});
	}

	/** 向服务器下充值订单，成功后转 SwipAct */
	private void order() {
		String phone = mPhone.getText().toString().trim();
		// An invalid number stops here with a toast, and no request is sent.
		if (!CardTools.mobile(phone)) {
			MyToast.showToast(this, "请输入正确的龙宝账户手机号");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeId", "lbChargeOrder");
		params.put("mobile", phone);
		params.put("amount", amount);
		Http.send("/mer/lbChargeOrder.do", params, this, true, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					// The values go into the shared act map first because they are not put on the
					// intent. The reply's amount is stored as transAmount.
					ctx.getAct().set("orderNo", ctx.getOut().get("orderNo"));
					ctx.getAct().set("transType", ctx.getOut().get("transType"));
					ctx.getAct().set("transAmount", ctx.getOut().get("amount"));
					startActivity(new Intent(LBChargeAct.this, SwipAct.class));
				} else {
					MyToast.showNetToast(LBChargeAct.this, ctx.getOut().getHeader("errMsg"), false);
				}
			}

			@Override
			public void errHandle(Exception e) {
				// Network and parse errors are only printed; the wait dialog still closes in
				// onFinish.
				e.printStackTrace();
			}
		});
	}
}
