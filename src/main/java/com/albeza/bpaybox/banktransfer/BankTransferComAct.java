/*
 * Shows the pending bank transfer for confirmation and starts the card-reading payment screen.
 * setBankInfoValuse reads the banks_* values that BankTransferAct placed in the session act store,
 * so this screen must be opened only after that store is filled. Tapping the swipe-card layout
 * passes the amount and a flag naming this screen to SmallReceiveDebtAct.
 */
package com.albeza.bpaybox.banktransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;

public class BankTransferComAct extends BaseAct {
	private LinearLayout mLlayoutSwipCard;
	private TextView mTxtvewBankType;// 开户行
	private TextView mTxtvewRecAccount;// 收款账号
	private TextView mTxtvewRecUser;// 收款人姓名
	private TextView mTxtvewPayMoney;// 付款金额
	private TextView mTxtvewFee;// 手续费
	private TextView mTxtvewTransferSort;// 转账用途
	private TextView mBankRemark;
	private CustomDialogView mCustomDialogView;
	private Context ctx;
	private String mBankName;
	private String mBandNum;
	private String mBankUserName;
	/**
	 * Holds the amount exactly as the user typed it; it is passed unchanged as the moneyK extra.
	 */
	private String Money;
	private String mFee;
	private String mBankCodes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_trandsfer_com_act);
		ActMgrs.getActManager().pushActivity(this);
		super.onViewToBackAndHome(this, R.string.banktransfer_title, true);
		initView();
		setListener();
	}

	/**
	 * 转账监听器
	 */
	private void setListener() {
		mLlayoutSwipCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swippiingCard();
			}
		});
	}

	public void swippiingCard(){
		// 刷卡界面收转账金额，手续费由服务器一并从卡上扣取
		Intent intent = new Intent(this, SmallReceiveDebtAct.class);
		intent.putExtra("moneyK", Money);
		// The flag value tells SmallReceiveDebtAct that the call comes from this screen; only the
		// amount, not the fee, is passed along.
		intent.putExtra("flagK", "BankTransferComAct");
		startActivity(intent);
	}

	private void initView() {
		mTxtvewBankType = (TextView) findViewById(R.id.bta_txtvew_recivebank);
		mTxtvewRecAccount = (TextView) findViewById(R.id.bta_txtvew_reciveaccount);
		mTxtvewRecUser = (TextView) findViewById(R.id.bta_txtvew_reciveuser);
		mTxtvewPayMoney = (TextView) findViewById(R.id.bta_txtvew_paymoney);
		mTxtvewFee = (TextView) findViewById(R.id.bta_txtvew_fee);
		mTxtvewTransferSort = (TextView) findViewById(R.id.bta_txtvew_transfersort);
		mBankRemark = (TextView) findViewById(R.id.bank_remark);
		mLlayoutSwipCard = (LinearLayout) findViewById(R.id.swip_card_layout_llayout);
		// Runs after every view has been found, because it writes the session values straight into
		// them.
		setBankInfoValuse();
	}

	/**
	 * 设置银行信息
	 */
	private void setBankInfoValuse() {
		mBankName = Session.getSession().getAct().get("banks_bank");
		mBankCodes = Session.getSession().getAct().get("banks_code");
		mBandNum = Session.getSession().getAct().get("banks_card");
		Money = Session.getSession().getAct().get("banks_price");
		mBankUserName = Session.getSession().getAct().get("banks_name");
		mFee = Session.getSession().getAct().get("banks_fee");
		mTxtvewBankType.setText(mBankName);
		mTxtvewRecAccount.setText(mBandNum);
		mTxtvewRecUser.setText(mBankUserName);
		mTxtvewPayMoney.setText(Money);
		mTxtvewFee.setText(mFee);
		// An empty remark hides both the remark value and its label; banks_remark is always set,
		// to the empty string when the field was blank, because BankTransferAct stores the field's
		// text.
		if (Session.getSession().getAct().get("banks_remark").equals("")) {
			mTxtvewTransferSort.setVisibility(View.GONE);
			mBankRemark.setVisibility(View.GONE);
		} else {
			mTxtvewTransferSort.setText(Session.getSession().getAct().get("banks_remark"));
		}
	}

}
