/*
 * Shows the outcome of a QR code payment. It reads the item name, amount and balance strings from
 * the intent extras under the keys titleK, priceK and balanceK, and displays them with fixed
 * labels. The activity registers itself with ActMgrs, and the confirm button calls
 * popAllActivityExceptOne with MainHomeAct.class.
 */
package com.google.zxing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;

/**
 * 二维码支付 成功界面
 *
 */

public class QrcResultAct extends BaseAct implements View.OnClickListener{
	
	TextView mTxtName,mTxtPrice,mTxtBalance;
	
	String name,price,balance;
	
	Button mBtnConfirm;//确定按钮
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_scan_result_act);
		
		// Registering first puts this screen among the activities that the confirm button pops.
		ActMgrs.getActManager().pushActivity(this);
		//获取商品名称
		name = this.getIntent().getExtras().getString("titleK");
		//获取交易金额
		price = this.getIntent().getExtras().getString("priceK");
		//获取账户当前余额
		balance = this.getIntent().getExtras().getString("balanceK");
		
		// Runs after the extras are read because it writes those fields into the text views.
		bindWidget();
	}
	
	/**
	 * 绑定组件
	 */
	@Override
	public void bindWidget(){
		
		mTxtName = (TextView) findViewById(R.id.qrc_result_txt_name);
		mTxtPrice = (TextView) findViewById(R.id.qrc_result_txt_price);
		mTxtBalance = (TextView) findViewById(R.id.qrc_result_txt_balance);
		
		//确定按钮
		mBtnConfirm = (Button) findViewById(R.id.qrc_success_sure);
		
		// The values are shown exactly as received, with no number formatting.
		mTxtName.setText("商品名称："+name);
		mTxtPrice.setText("交易金额："+price);
		mTxtBalance.setText("账户余额："+balance);
		
		mBtnConfirm.setOnClickListener(this);
	}
	

	/**
	 * Any click on the confirm button runs this; no other view is attached.
	 */
	@Override
	public void onClick(View v) {
		
		//退出二维码支付界面之前的所有界面
		ActMgrs.getActManager().popAllActivityExceptOne(MainHomeAct.class);
	}

}
