/*
 * Shows a phone top-up confirmation screen built from values the launching Intent supplies. It
 * puts the order number and URL into the shared Session and fills five labels. It saves the phone
 * number to the local database on a background thread. Its next button opens SmallReceiveDebtAct
 * with the pay amount. onCreate must bind views before setWidget writes to them, and must start
 * DBThread only after setWidget has read the phone and province extras.
 */
package com.albeza.bpaybox.phonecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.catchexception.BaseApplication;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.sqlite.util.DatabaseHelper;
import com.albeza.bpaybox.sqlite.util.PhoneInfo;
import com.albeza.bpaybox.utils.IActionListener;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class PhoneChargeComAct extends BaseAct implements View.OnClickListener, IActionListener {
    private Button mBtnNext;//确认下一步
    /**
     * Assigned inside DBThread.run on the worker thread; searchTeleNoIsExist reads it, so it must
     * only be called after that assignment.
     */
    private RuntimeExceptionDao<PhoneInfo, Integer> mPhoneInfoDAO;
    private BaseApplication mBApp;
    String strMobile;
    String strProvice;
    String strPhonetype;
    String strAmount;
    String strPrice;
    String strUrl;
    String strOrder;
    
    private TextView mTxtPhoneNo;
    private TextView mTxtAddr;
    private TextView mTxtPhoneType;
    private TextView mTxtChargeAmount;
    private TextView mTxtPayAmount;
    String deviceType;
    private static final View mBtnStepNext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.phone_charge_phoneno_act);
	onViewStrToBackAndHome(this, "手机充值", false);
	
	// Registers this activity with the shared manager returned by ActMgrs.
	ActMgrs.getActManager().pushActivity(this);
	bindWidget();
	setWidget();
	// Started after setWidget so that strMobile, strProvice and strPhonetype already hold the
	// Intent values the thread writes to the database.
	new DBThread().start();
	setListener();

    }

    @Override
    public void bindWidget() {
	super.bindWidget();
	mTxtPhoneNo = (TextView) findViewById(R.id.phone_phoneno_txt_phoneno);
	mTxtAddr = (TextView) findViewById(R.id.phone_phoneno_txt_addr);
	mTxtPhoneType = (TextView) findViewById(R.id.phone_phoneno_txt_type);
	mTxtChargeAmount = (TextView) findViewById(R.id.phone_phoneno_txt_chargeamount);
	mTxtPayAmount = (TextView) findViewById(R.id.phone_phoneno_txt_payamount);
	mBtnNext = (Button) findViewById(R.id.phone_charge_btn_next);
    }

    @Override
    public void setWidget() {
	super.setWidget();
	// getExtras() is dereferenced directly, so the launching Intent must carry extras; a missing
	// key yields a null string here.
	strMobile = getIntent().getExtras().getString("mobileK");
	strProvice = getIntent().getExtras().getString("provinceK");
	strPhonetype = getIntent().getExtras().getString("catNameK");
	strAmount = getIntent().getExtras().getString("amountK");
	strPrice = getIntent().getExtras().getString("priceK");
	strUrl = getIntent().getExtras().getString("backUrlK");
	strOrder = getIntent().getExtras().getString("orderNoK");
	// These two values go into the shared session because the next screen receives only the amount
	// and a flag through its Intent.
	Session.getSession().getAct().set("orderNo", strOrder);
	Session.getSession().getAct().set("mczUrl", strUrl);
	
	mTxtPhoneNo.setText(strMobile);
	mTxtAddr.setText(strProvice);
	mTxtPhoneType.setText(strPhonetype);
	// The charge-amount label shows priceK and the pay-amount label shows amountK, each prefixed
	// with ￥; for example, a priceK of "50" displays "￥50".
	mTxtChargeAmount.setText("￥" + strPrice);
	mTxtPayAmount.setText("￥" + strAmount);

	mBtnNext.setOnClickListener(this);
    }

    private void setListener() {

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.phone_charge_btn_next:
	    Intent intent = new Intent(this, SmallReceiveDebtAct.class);
	    // Only the pay amount (amountK) is forwarded, together with the fixed flag value
	    // "SwipAct".
	    intent.putExtra("moneyK", strAmount);
	    intent.putExtra("flagK", "SwipAct");
	    startActivity(intent);	
	    break;
	default:
	    break;
	}

    }

    // 把获取到的手机号信息保存到本地数据库
    class DBThread extends Thread {
	@Override
	public void run() {
	    super.run();
	    // Database work runs off the UI thread, and a new DatabaseHelper is created on each run.
	    DatabaseHelper dbHelper = new DatabaseHelper(mContext);
	    mPhoneInfoDAO = dbHelper.getPhoneDataDao();
	    // A row is inserted only when no stored row has this teleno. The address is the province
	    // and phone type joined with no separator.
	    if (!searchTeleNoIsExist(strMobile)) {
		PhoneInfo mPhoneInfo = new PhoneInfo();
		mPhoneInfo.setTeleno(strMobile);
		mPhoneInfo.setAddress(strProvice + strPhonetype);
		mPhoneInfoDAO.createIfNotExists(mPhoneInfo);
	    }
	}
    }

    private boolean searchTeleNoIsExist(String teleno) {
	try {
	    // Any matching row counts, so duplicate rows still report that the number exists.
	    List<PhoneInfo> phoneInfos = mPhoneInfoDAO.queryBuilder().where().eq("teleno", teleno).query(); // 判断该手机号是否已存在
	    if (phoneInfos.size() > 0) {
		return true;
	    }
	} catch (SQLException e) {
	    // A failed query is logged and falls through to false, so the caller then attempts an
	    // insert.
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Both callbacks are required by IActionListener and are left empty here.
     */
    @Override
    public void callBack(Object obj) {
    }

    @Override
    public void callback(int flag, Object obj) {
	
    }

}
