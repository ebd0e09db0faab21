/*
 * Shows a finished balance query: the masked card number, bank name, account type and balance are
 * read from the session's activity map when the screen is created, and the results layout is made
 * visible straight away. The confirm button returns to the home screen by closing every activity
 * tracked by ActMgrs except MainHomeAct. The handler's case 1 repaints the same four fields from
 * the session, and other message codes are ignored. Leaving the screen clears the session's
 * activity map, so these values do not outlive it.
 */
package com.albeza.bpaybox.checkbalance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.device.util.StringChange;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;

/**
 * 余额查询
 */
public class BalanceQueryAct extends BaseAct {
	//余额查询成功，用于显示查询内容
	private TextView mTxtvewBankAccount,mTxtvewCardName,mTxtvewAccountType,mTxtvewBalance;
	private Button mComfireBt;
	private LinearLayout mBalancaQueryLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_query_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.balance_check,false);
		initView();
		setListener();
		
	}
	
	
	private void initView(){
		
		//完成按钮
		mComfireBt = (Button) findViewById(R.id.check_comfire);
		/********************余额查询成功，用于显示查询内容********************/
		//卡号
		mTxtvewBankAccount = (TextView) findViewById(R.id.com_bank_card);
		//银行名称
		mTxtvewCardName = (TextView) findViewById(R.id.balance_txtvew_card_name);
		//卡类型
		mTxtvewAccountType = (TextView) findViewById(R.id.balance_txtvew_account_type);
		//余额
		mTxtvewBalance = (TextView) findViewById(R.id.com_balance);
		//余额查询界面
		mBalancaQueryLayout = (LinearLayout) findViewById(R.id.balance_query_layout);
		// The card number goes through StringChange.hideCardNumWithStar before display; the other
		// three values are shown as stored.
		mTxtvewBankAccount.setText(StringChange.hideCardNumWithStar(Session.getSession().getAct().getString("cardNo")));
		mTxtvewCardName.setText(Session.getSession().getAct().getString("bankName"));
		mTxtvewAccountType.setText(Session.getSession().getAct().getString("accType"));
		mTxtvewBalance.setText(Session.getSession().getAct().getString("balance"));
		mBalancaQueryLayout.setVisibility(View.VISIBLE);
	}
	
	private void setListener(){
		mComfireBt.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// This also closes the card-entry screen that opened this one, since it registered
				// itself with ActMgrs.
				ActMgrs.getActManager().popAllActivityExceptOne(MainHomeAct.class);
			}
		});
	}
	
	/*
	 * 处理结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mBalancaQueryLayout.setVisibility(View.VISIBLE);
				//卡号
				mTxtvewBankAccount.setText(StringChange.hideCardNumWithStar(Session.getSession().getAct().getString("cardNo")));
				//银行名称
				mTxtvewCardName.setText(Session.getSession().getAct().getString("bankName"));
				//卡类型
				mTxtvewAccountType.setText(Session.getSession().getAct().getString("accType"));
				//余额
				mTxtvewBalance.setText(Session.getSession().getAct().getString("balance"));

				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//将Session信息清空
		Session.getSession().getAct().clear();
	}
}
