/*
 * Collects the payee's bank, card number (entered twice), name, amount and remark for a bank
 * transfer, then hands off to the confirmation screen. The bank list comes from the session
 * environment entry "banks" and fills the spinner, whose listener keeps mBankCode and mBank in
 * step with the selection. On the next-step click, input validation, calculateFee and the server
 * card check run in that order, each one gating the next. Only a successful check writes the
 * banks_* values into the session act store and starts BankTransferComAct. onResume prefills
 * fields from a His_Trade record in that store, which onDestroy removes.
 */
package com.albeza.bpaybox.banktransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.AllInputJudge;
import com.albeza.bpaybox.utils.StringIsLawful;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankTransferAct extends BaseAct {
	private EditText mEdtxtRecAccount;
	private EditText mEdtxtAgainRecAccount;
	private EditText mEdtxtRecUserName;
	private EditText mEdtxtTransferMoney;
	private EditText mEdtxtTransferRemark;
	private Button mNextStepBt;
	private Spinner mSpBankType;
	/**
	 * Set to true only at the end of getBankInfos and passed to the input check, so validation can
	 * tell whether the bank list was loaded.
	 */
	private boolean isGetBankInfoFinish = false;
	private List<Map<String, String>> mData;
	private String mBankCode;
	private String mBank;
	/**
	 * Field text is copied into these on each click; checkTransBank's callback reads them later to
	 * fill the session store.
	 */
	String recAcc;
	String recAccAgain;
	String recName;
	String price;
	String remark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_trandsfer_act);
		ActMgrs.getActManager().pushActivity(this);
		super.onViewToBackAndHistory(this, R.string.banktransfer_title, true);
		initView();
	}

	private void initView() {
		mNextStepBt = (Button) findViewById(R.id.bank_next_step);
		mEdtxtRecAccount = (EditText) findViewById(R.id.bank_receaccount);
		mEdtxtAgainRecAccount = (EditText) findViewById(R.id.again_bank_receaccount);
		mEdtxtRecUserName = (EditText) findViewById(R.id.bank_rece_name);
		mEdtxtTransferMoney = (EditText) findViewById(R.id.bank_rec_price);
		mEdtxtTransferRemark = (EditText) findViewById(R.id.bank_rec_useing);
		mSpBankType = (Spinner) findViewById(R.id.bank_sp);
		getBankInfos();
		mNextStepBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recAcc = mEdtxtRecAccount.getText().toString();
				recAccAgain = mEdtxtAgainRecAccount.getText().toString();
				recName = mEdtxtRecUserName.getText().toString();
				price = mEdtxtTransferMoney.getText().toString();
				remark = mEdtxtTransferRemark.getText().toString();

				// 检测信息是否输入完整(如果通过) 然后判断是否超过规定金额后接口检测
				if (AllInputJudge.getInstance().bankInfoJudge(BankTransferAct.this, isGetBankInfoFinish, recAcc, recAccAgain, recName, price)) {// 检测信息是否输入完整(如果通过)
					if (calculateFee()) {// 然后判断是否超过规定金额后接口检测
						checkTransBank();
					}
				}
			}
		});
	}

	/**
	 * 开户行信息
	 */
	private void getBankInfos() {
		List<String> mBankData = new ArrayList<String>();
		mBankData.clear();
		// The cast expects a list of maps holding at least "name" and "code"; the spinner is built
		// in this list's order, which lets the listener index mData by position.
		mData = (List<Map<String, String>>) Session.getSession().getEnv().getObject("banks");
		for (int i = 0; i < mData.size(); i++) {
			mBankData.add(mData.get(i).get("name"));
		}
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mBankData);
		// 设置下拉列表的风格
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mSpBankType.setAdapter(mAdapter);
		// 添加事件Spinner事件监听
		mSpBankType.setOnItemSelectedListener(new SpOnItemSelectedListener());
		isGetBankInfoFinish = true;
	}

	/**
	 * Spinner监听器
	 */
	class SpOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The selected view is restyled on each selection because the adapter uses the stock
			// spinner item layout.
			TextView tv = (TextView) view;
			tv.setTextColor(getResources().getColor(R.color.sp_color));
			tv.setTextSize(16.5f);
			// position matches mData's index because the adapter list was built from mData in the
			// same order, so code and name always come from the same entry.
			mBankCode = mData.get(position).get("code");
			mBank = mData.get(position).get("name");
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private void checkTransBank() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Only the card number goes to the server check; bank, name and amount are kept locally
		// until the check succeeds.
		paramMap.put("tradeId", "merCardTransCheck");
		paramMap.put("bankCardNo", recAcc);
		Http.send("/mer/merCardTransCheck.do", paramMap, this, true, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				// The succeed header decides the outcome: "true" stores the transfer data and
				// opens the confirmation screen, "false" shows errMsg, and any other value does
				// nothing.
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					// These keys are the ones BankTransferComAct reads; banks_fee was already
					// stored by calculateFee before this request was sent.
					Session.getSession().getAct().add("banks_bank", mBank);
					Session.getSession().getAct().add("banks_code", mBankCode);
					Session.getSession().getAct().add("banks_card", recAcc);
					Session.getSession().getAct().add("banks_name", recName);
					Session.getSession().getAct().add("banks_price", price);
					Session.getSession().getAct().add("banks_remark", remark);
					Intent mIntent = new Intent(BankTransferAct.this, BankTransferComAct.class);
					startActivity(mIntent);
				} if ("false".equals(ctx.getOut().getHeader("succeed"))) {
					String errMessage = ctx.getOut().getHeader("errMsg");
					MyToast.showNetToast(BankTransferAct.this, errMessage, false);
				}
			}
			@Override
			public void errHandle(Exception e) {
				try {
					// Rethrowing and catching at once just prints the stack trace; the user is
					// shown nothing.
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a transport failure the response content is shown directly as the toast text.
				MyToast.showToast(BankTransferAct.this, content);
			}
		});
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen reapplies the history record for as
		// long as it exists.
		getInfoFromHistory();
	}

	/**
	 * 获取历史记录数值
	 */
	private void getInfoFromHistory() {
		String userName;
		String bankCard;
		String bankName;
		String info;
		// Escaped because String.split takes a regular expression, where a bare | would match the
		// empty string.
		String sprite = "\\|";
		String[] infos;
		int index = 0;
		if (Session.getSession().getAct().get("His_Trade") != null) {
			info = Session.getSession().getAct().get("His_Trade");
			// Fields are pipe-separated with the bank name at index 1, payee name at 2 and card
			// number at 3; e.g. "a|Bank A|Name|6222" gives bankName "Bank A", userName "Name",
			// bankCard "6222".
			infos = info.split(sprite);
			userName = infos[2];
			bankName = infos[1];
			bankCard = infos[3];
			// onCreate runs before onResume, so mData is normally already set; setSelection below
			// also fires the spinner listener, which updates mBankCode and mBank.
			if (mData != null) {
				for (int i = 0; i < mData.size(); i++) {
					if (mData.get(i).get("name").equals(bankName)) {
						// 获取选中项的位置
						index = i;
						break;
					}
				}
				// 设置选中项，未匹配时选中第1个值
				mSpBankType.setSelection(index);
				mEdtxtRecAccount.setText(bankCard);
				mEdtxtAgainRecAccount.setText(bankCard);
				mEdtxtRecUserName.setText(userName);
			}
		}
	}

	/**
	 * 计算手续费和最大额度
	 * 
	 * @return
	 */
	private boolean calculateFee() {
		// 转账费率
		String rate = Session.getSession().getEnv().get("transRates");
		// The amount is read again from the field here; it is the same text the click handler just
		// copied into the price field.
		String price = mEdtxtTransferMoney.getText().toString();
		// 最高手续费
		String maxFee = Session.getSession().getEnv().get("transChargeMix");
		// 一次转账额度
		String oneTimeMon = Session.getSession().getEnv().get("oneTimeMon");
		StringIsLawful isLaw = new StringIsLawful();

		boolean result = false;
		// All the fee settings must be present in the environment; if any is missing the user gets
		// a toast and false is returned, so no server check is made.
		if (!isLaw.isStrEmpty(rate) && !isLaw.isStrEmpty(maxFee) && !isLaw.isStrEmpty(rate) && !isLaw.isStrEmpty(oneTimeMon)) {
			Double doublerate = Double.parseDouble(rate);
			Double doubleMaxFee = Double.parseDouble(maxFee);
			Double doubleprice = Double.parseDouble(price);
			Double doubleOneTimeMon = Double.parseDouble(oneTimeMon);
			// The fee is rate times amount, capped at maxFee; e.g. rate 0.003 and amount 1000 give
			// 3.0, and with maxFee 2 it becomes 2.0.
			Double doublefee = doublerate * doubleprice;
			// An amount above the single-transfer limit, e.g. 60000 against 50000, is refused with
			// a toast, and nothing is stored.
			if (doubleprice > doubleOneTimeMon) {
				MyToast.showToast(this, "转账金额不能超过" + doubleOneTimeMon + "元");
			} else {
				if (doublefee > doubleMaxFee) {
					doublefee = doubleMaxFee;
				}
				// Stored as the Double's string form, e.g. "2.0", which the confirmation screen
				// displays unchanged.
				Session.getSession().getAct().add("banks_fee", "" + doublefee);
				result = true;
			}
		} else {
			MyToast.showToast(this, "计算手续费异常,请重启应用!");
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing His_Trade here limits the history prefill to this screen's lifetime.
		Session.getSession().getAct().remove("His_Trade");
	}
}
