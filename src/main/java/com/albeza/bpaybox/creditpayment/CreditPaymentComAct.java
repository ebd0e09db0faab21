/*
 * Second repayment step: shows the shared swiping layout labelled for the repayment amount, and
 * keeps the card number and holder name passed from CreditPaymentAct. On next-step, when
 * swipCardJudge returns false for the account text and PIN, the PIN is encrypted with EncRSA. The
 * shared SmallDeviceController is then pointed at the merCreditLoan endpoint with
 * SwipTradeFinishAct as its result screen. Its parameter map is filled, and the request is sent
 * with the inherited handler.
 */
package com.albeza.bpaybox.creditpayment;

import android.os.Bundle;
import android.view.View;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.SwipingBaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.receive.debt.SwipTradeFinishAct;
import com.albeza.bpaybox.utils.AllInputJudge;

import java.util.Map;

public class CreditPaymentComAct extends SwipingBaseAct {
	String mName;
	String mCredit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_debt_small_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.receive_debt, false);
		setParentView(this, "还款金额:");
		setListener();
		// getExtras() is null if the activity starts without extras, which would throw here. The
		// listener set above reads these fields only at click time, so reading them after
		// setListener is harmless.
		mName=getIntent().getExtras().getString("nameK");
		mCredit=getIntent().getExtras().getString("creditNoK");
	}

	private void setListener() {
		mBtnStepNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	             String pass = mEdPassword.getText().toString();
				String encAfterPass = null;
				if (!AllInputJudge.getInstance().swipCardJudge(CreditPaymentComAct.this,
						mTxtvewBankAccount.getText().toString(), pass)) {
					try {
						// If encryption throws, the user is told and nothing is sent.
						encAfterPass  = EncRSA.EncPass(pass);
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.showNetToast(CreditPaymentComAct.this, "密码加密异常", false);
						return;
					}
					// The URL and result screen are set on the singleton before its parameter map
					// is fetched and filled; requestHttp then sends the request.
					SmallDeviceController.getInstance().setHttpUrl(
							"/mer/merCreditLoan.do",
							SwipTradeFinishAct.class);
					Map<String, String> paramMap = SmallDeviceController.getInstance().getParamMap();
					paramMap.put("tradeId", "merCreditLoan");
					paramMap.put("creditNo", mCredit);
					// The amount is the inherited tradeMoney, not the moneyK extra.
					paramMap.put("amount", tradeMoney);
					paramMap.put("expiryDate", "");
					paramMap.put("creditUserName", mName);
					paramMap.put("orderId", "");
					paramMap.put("cardPwd",encAfterPass);
					// The last argument joins the encrypted PIN, card number and amount in that
					// order.
					SmallDeviceController.getInstance().requestHttp(CreditPaymentComAct.this,handler,encAfterPass+mCredit+tradeMoney);
				}
			} 
		});
	}
	

}
