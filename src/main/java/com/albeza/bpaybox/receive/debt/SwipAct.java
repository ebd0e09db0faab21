/*
 * Shows the order number, transaction type and amount stored in the session's act data. On confirm
 * it opens SmallReceiveDebtAct with the amount as "moneyK" and "SwipAct" as "flagK". That is the
 * same string SmallReceiveDebtAct.reqHttp compares intentFlag against when it sends its posPay
 * request with the session's orderNo.
 */
package com.albeza.bpaybox.receive.debt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;

/**Pos刷卡的确认页面*/
public class SwipAct extends BaseAct implements View.OnClickListener
{
	private TextView mTxtOrderNo,mTxtTansType,mTxtMoney;
	private Button mBtnSwip;
	private Intent mIntent;
	String orderNo,transType,amount;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swip_act);
		ActMgrs.getActManager().pushActivity(SwipAct.this);
		onViewStrToBackAndHome(this, "Pos支付", false);//不显示页面右边的按钮（false）
		bindWidget();
		setWidget();
	}

	@Override
	public void bindWidget() 
	{
		super.bindWidget();
		mTxtOrderNo=(TextView)findViewById(R.id.quickpayment_confirm_act_txt_orderno);
		mTxtTansType=(TextView)findViewById(R.id.quickpayment_confirm_act_txt_transtype);
		mTxtMoney=(TextView)findViewById(R.id.quickpayment_confirm_act_txt_amount);
		mBtnSwip=(Button)findViewById(R.id.swip_btn_confirm);
	}
	@Override
	public void setWidget() 
	{
		super.setWidget();
		orderNo=Session.getSession().getAct().getString("orderNo");
		transType=Session.getSession().getAct().getString("transType");
		// The "transAmount" value is shown with a yuan suffix and passed on unchanged as "moneyK"
		// when the user confirms.
		amount=Session.getSession().getAct().getString("transAmount");
		mTxtOrderNo.setText(orderNo);
		mTxtTansType.setText(transType);
		mTxtMoney.setText(amount+"元");
		mBtnSwip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.swip_btn_confirm:
			Intent intent=new Intent(SwipAct.this, SmallReceiveDebtAct.class);
			intent.putExtra("moneyK", amount);
			intent.putExtra("flagK", "SwipAct");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
