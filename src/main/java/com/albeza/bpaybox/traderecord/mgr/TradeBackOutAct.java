/*
 * Void screen for a purchase. The user swipes the original card and enters the PIN. The order
 * number saved earlier in the act map is then sent with the amount to the void endpoint through
 * the device controller. Layout and reader fields come from SwipingBaseAct.
 */
package com.albeza.bpaybox.traderecord.mgr;

import android.os.Bundle;
import android.view.View;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.SwipingBaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.SwipTradeFinishAct;
import com.albeza.bpaybox.utils.AllInputJudge;

import java.util.Map;

/** 消费撤销：刷原交易的卡、输密码，撤销 act backOutOrderIdK 那笔消费 */
public class TradeBackOutAct extends SwipingBaseAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_debt_small_act);
		ActMgrs.getActManager().pushActivity(this);
		initHeadLeftAndRight(this, "消费撤销", false);
		setParentView(this, "撤销金额:");
		mBtnStepNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = mEdPassword.getText().toString();
				// swipCardJudge returns true on bad input, so the request is built only when it
				// returns false.
				if (!AllInputJudge.getInstance().swipCardJudge(TradeBackOutAct.this, mTxtvewBankAccount.getText().toString(), pass)) {
					String encAfterPass = null;
					try {
						encAfterPass = EncRSA.EncPass(pass);
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.showNetToast(TradeBackOutAct.this, "密码加密异常", false);
						// Without an encrypted PIN nothing is sent.
						return;
					}
					// TradeMgrAct stores this key just before opening the signature screen for the
					// void.
					String orderId = Session.getSession().getAct().getString("backOutOrderIdK");
					// The endpoint and result screen are set before the parameter map is filled
					// and the request is made.
					SmallDeviceController.getInstance().setHttpUrl("/mer/merBackOut.do", SwipTradeFinishAct.class);
					Map<String, String> paramMap = SmallDeviceController.getInstance().getParamMap();
					paramMap.put("tradeId", "merBackOut");
					paramMap.put("orderId", orderId);
					paramMap.put("amount", tradeMoney);
					paramMap.put("cardPwd", encAfterPass);
					SmallDeviceController.getInstance().requestHttp(TradeBackOutAct.this, handler, encAfterPass + orderId + tradeMoney);
				}
			}
		});
	}
}
