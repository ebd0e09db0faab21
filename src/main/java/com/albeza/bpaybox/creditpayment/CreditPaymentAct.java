/*
 * Collects a credit card number, holder name and repayment amount, and fills in the first two from
 * the session's act map each time the screen resumes. The next-step button reads all three fields.
 * It starts CreditPaymentComAct with them as extras only when AllInputJudge.creditChargeJudge
 * accepts them. The act map is cleared when this activity is destroyed, and a handler can replace
 * the card number with one taken from a message map.
 */
package com.albeza.bpaybox.creditpayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.utils.AllInputJudge;
import com.albeza.bpaybox.utils.StringIsLawful;

import java.util.List;
import java.util.Map;

/**
 * 还贷首页
 */
public class CreditPaymentAct extends BaseAct {

	private EditText mEdTxtCreditCard, mEdTxtPayMoney,mparNameEt;
	private String mBankCode, mBank;
	private Button mNextStepBt, mGetCardBt;
	private Intent mIntent;
	private CustomDialogView mCustomDialogView;
	private boolean isGetBankInfoFinish = false;
	private List<Map<String, String>> mData;
	String creditNo,name,price;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_payment_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHistory(this, R.string.credit_payment_title, true);
		initView();
		// Runs after initView because mEdTxtPayMoney is only assigned there; before that call it
		// is still null.
		AllInputJudge.setEditListener(mEdTxtPayMoney);
	}

	private void initView() {
		mNextStepBt = (Button) findViewById(R.id.credit_next_step);
		mEdTxtCreditCard = (EditText) findViewById(R.id.input_credit_card);
		mEdTxtPayMoney = (EditText) findViewById(R.id.credit_payment_edtxt_money);
		mparNameEt = (EditText) findViewById(R.id.credit_payment_edtxt_name);
		mGetCardBt = (Button) findViewById(R.id.credit_swip_bt);
		ClickEvents ces = new ClickEvents();
		mNextStepBt.setOnClickListener(ces);
		mGetCardBt.setOnClickListener(ces);
	}
                
	@Override
	protected void onResume() {
		super.onResume();
		// Reading on every resume, not just in onCreate, copies whatever the act map holds each
		// time the screen comes back to the front.
		getInfoFromHistory();
		
	}

	private void getInfoFromHistory() {
		if(Session.getSession().getAct().get("recKey")!=null){
			String reckey = Session.getSession().getAct()
					.get("recKey");//银行卡号
			String recExt = Session.getSession().getAct()
					.get("recExt");//储蓄卡可用额|户主姓名
			// The pipe is escaped because split takes a regex, and an unescaped "|" would split
			// between every character. Example: "100|A" gives ["100", "A"], so the name field
			// shows "A".
			String sprite = "\\|";
			String userName = "";
			if(!new StringIsLawful().isStrEmpty(recExt)){
				// recExt is read as "available amount|holder name". Without a holder name the name
				// field is left empty.
				String[] infos = recExt.split(sprite);
				String s=infos[0];
				userName=infos.length > 1 ? infos[1] : "";
			}
			mEdTxtCreditCard.setText(reckey);
			mparNameEt.setText(userName);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the whole act map, not only recKey and recExt, so a later instance finds no
		// recKey and skips prefilling unless something fills the map again.
		Session.getSession().getAct().clear();
	}
	
	/**
	 * 点击事件
	 */
	class ClickEvents implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.credit_next_step:
				creditNo = mEdTxtCreditCard.getText().toString();
				name=mparNameEt.getText().toString();
				price = mEdTxtPayMoney.getText().toString();
				if(AllInputJudge.getInstance().creditChargeJudge(CreditPaymentAct.this,
						creditNo,name, price)){
					Intent intent = new Intent(CreditPaymentAct.this, CreditPaymentComAct.class);
					// CreditPaymentComAct reads creditNoK and nameK back under exactly these keys.
					intent.putExtra("creditNoK", creditNo);
					intent.putExtra("nameK", name);
					intent.putExtra("moneyK", price);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper and may set
	 * the EditText. msg.obj must be a Map<String, String>; a null obj throws in handleMessage.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Map<String, String> cardnum = (Map<String, String>) msg.obj;
			mEdTxtCreditCard.setText(cardnum.get("CardNumK"));
		};
	};

}
