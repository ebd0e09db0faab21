/*
 * Takes the card password for a card transaction, encrypts it and sends the request for whichever
 * screen started it. The mBtnStepNext handler checks the card number and password and encrypts the
 * password into encAfterPass. reqHttp then chooses an endpoint and a result activity from the
 * inherited intentFlag, fills the shared parameter map of SmallDeviceController and sends it. In
 * the signature flow, bindWidget derives orderIdKeyAfter from the session's order key, and calHmac
 * adds billNo and an Md5-encoded hmac to the same map before the request. reqOrderId fetches the
 * order key from the server instead.
 */
package com.albeza.bpaybox.receive.debt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.SwipingBaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.Md5;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.AllInputJudge;
import com.albeza.bpaybox.utils.MyLogger;

import java.util.HashMap;

/**刷卡收款---密码输入界面*/
public class SmallReceiveDebtAct extends SwipingBaseAct
{	
	LinearLayout mLayoutParent;
	
	HashMap<String, String> params;
	
	String encAfterPass = null;
	
	/**
	 * Order key as read or received, and sent as billNo; orderIdKeyAfter is this plus 20181818,
	 * e.g. 100 gives 20181918, and feeds only the hmac source.
	 */
	long orderIdKeyBefore = 0;
	
	long orderIdKeyAfter = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.receive_debt_small_act);
		ActMgrs.getActManager().pushActivity(SmallReceiveDebtAct.this);
		initHeadLeftAndRight(this, "刷卡", false);//不显示右边按钮
		setParentView(this, "刷卡金额:");
		
		bindWidget();
		setListener();
	}

	@Override
	public void bindWidget() 
	{
		super.bindWidget();
		mLayoutParent = (LinearLayout) findViewById(R.id.receive_debt_llayout_parent);
		// Only the signature flow needs the order key; Long.parseLong throws if the session value
		// is missing or not numeric.
		if (intentFlag.equals("ElectronicSignatureAct")) 
		{
			orderIdKeyBefore = Long.parseLong(Session.getSession().getAct().getString("orderIdKeyBefore"));
			orderIdKeyAfter = orderIdKeyBefore + 20181818;
			MyLogger.aLog().i("计算之后的orderIdKey=" + orderIdKeyAfter);
		}
	}
	
	@Override
	public void setWidget() 
	{
		super.setWidget();
	}
	/**设置监听事件*/
	private void setListener()
	{
		mBtnStepNext.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				String pass = mEdPassword.getText().toString();
				// The request goes ahead only when swipCardJudge returns false; otherwise nothing
				// is sent.
				if (!AllInputJudge.getInstance().swipCardJudge(SmallReceiveDebtAct.this, mTxtvewBankAccount.getText().toString(), pass)) 
				{									
					try 
					{
						encAfterPass = EncRSA.EncPass(pass);
					} 
					catch (Exception e)
					{
						// If encryption fails, a toast is shown and the handler returns, so
						// reqHttp is not called.
						e.printStackTrace();
						MyToast.showNetToast(SmallReceiveDebtAct.this, "密码加密异常", false);
						return;
					}
					reqHttp();
				}
			}
		});
	}
	/** 调用此界面请求网络接口调用的方法**/
	private void reqHttp() 
	{
		// Each branch first sets the URL and result activity on the controller, then adds fields
		// to the map it returns. The last argument joins the encrypted password with the amount,
		// plus the card number for transfers. An unmatched intentFlag sends nothing.
		if (intentFlag.equals("SwipAct"))
		{
			SmallDeviceController.getInstance().setHttpUrl("/mer/module/posPay.do", TradeFinishAct.class);
			HashMap<String, String> params = SmallDeviceController.getInstance().getParamMap();
			params.put("orderNo", Session.getSession().getAct().getString("orderNo"));
			params.put("url", Session.getSession().getAct().getString("mczUrl"));
			params.put("amount", tradeMoney);
			params.put("cardPwd", encAfterPass);
			// Only the SwipAct flow uses requestPayHttp; the other branches use requestHttp.
			SmallDeviceController.getInstance().requestPayHttp(this, handler, encAfterPass + tradeMoney);
		}
		else if(intentFlag.equals("ElectronicSignatureAct"))
		{
			SmallDeviceController.getInstance().setHttpUrl("/mer/merGather.do", SwipTradeFinishAct.class);
			HashMap<String, String> params = SmallDeviceController.getInstance().getParamMap();
			params.put("tradeId", "merGather");
			params.put("amount", tradeMoney);
			params.put("cardPwd", encAfterPass);
			// Must run before requestHttp, since it writes billNo and hmac into the map being
			// sent.
			calHmac();
			SmallDeviceController.getInstance().requestHttp(this, handler, encAfterPass + tradeMoney);
		}
		else if(intentFlag.equals("BankTransferComAct"))
		{
			SmallDeviceController.getInstance().setHttpUrl("/mer/merCardTrans.do", SwipTradeFinishAct.class);
			HashMap<String, String> params = SmallDeviceController.getInstance().getParamMap();
			params.put("tradeId", "merCardTrans");
			params.put("bankId", Session.getSession().getAct().getString("banks_code"));
			params.put("bankName", Session.getSession().getAct().getString("banks_bank"));
			params.put("bankCardNo", Session.getSession().getAct().getString("banks_card"));
			params.put("userName", Session.getSession().getAct().getString("banks_name"));
			params.put("fee", Session.getSession().getAct().getString("banks_fee"));
			params.put("remark", Session.getSession().getAct().getString("banks_remark"));
			params.put("amount", tradeMoney);
			params.put("cardPwd", encAfterPass);
			SmallDeviceController.getInstance().requestHttp(this, handler, encAfterPass + params.get("bankCardNo") + tradeMoney);
		}
		else if (intentFlag.equals("CaipChargeComAct"))
		{
			SmallDeviceController.getInstance().setHttpUrl("/mer/merLotteryPay.do", SwipTradeFinishAct.class);
			HashMap<String, String> params = SmallDeviceController.getInstance().getParamMap();
			params.put("tradeId", "merLotteryPay");
			params.put("orderid", Session.getSession().getAct().getString("caip_orderid"));
			params.put("amount", tradeMoney);
			params.put("cardPwd", encAfterPass);
			SmallDeviceController.getInstance().requestHttp(this, handler, encAfterPass + tradeMoney);
		}
	}
	/** 获取交易单号**/
	private void reqOrderId()
	{
		//发送请求
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", Session.getSession().getUser().getString("posMobile"));
		
		Http.send("/mer/billNo.do", params, this, true, new Action() 
		{
			@Override
			public void execute(AreaContext ctx) 
			{
				if ("true".equals(ctx.getOut().getHeader("succeed")))
				{
					if (TextUtils.isEmpty(ctx.getOut().get("orderId"))) 
					{
					} 
					else 
					{
						try
						{
							// If parsing fails, a toast is shown and the lines below still run
							// with orderIdKeyBefore unchanged.
							orderIdKeyBefore = Long.parseLong(ctx.getOut().get("orderId"));
							MyLogger.aLog().i("获取到的orderIdKey=" + orderIdKeyBefore);
						} 
						catch (Exception e)
						{
							MyLogger.aLog().i("计算orderIdKey异常");
							MyToast.showNetToast(SmallReceiveDebtAct.this, "获取订单号异常", false);
						}
						orderIdKeyAfter = orderIdKeyBefore + 20181818;
						MyLogger.aLog().i("计算之后的orderIdKey=" + orderIdKeyAfter);
						
						// The password form becomes visible only after a non-empty orderId
						// arrives.
						mLayoutParent.setVisibility(View.VISIBLE);
					}
				}

				// A "succeed" header that is neither "true" nor "false" leads to no action.
				if ("false".equals(ctx.getOut().getHeader("succeed"))) 
				{
					String errMessage = ctx.getOut().getHeader("errMsg");
					MyToast.showNetToast(SmallReceiveDebtAct.this, errMessage, false);
				}
			}

			@Override
			public void errHandle(Exception e) 
			{
				try 
				{
					throw e;
				} catch (Exception e1) 
				{
					e1.printStackTrace();
				}
			}

			@Override
			public void onFinish() 
			{
				super.onFinish();
			}

		});
	}
	/** 计算hmac**/
	private void calHmac() 
	{
		String tempTrackMsg = SmallDeviceController.getInstance().getParamMap().get("trackMsg");
		// Built by plain concatenation, e.g. tradeMoney "12.5", trackMsg "T" and orderIdKeyAfter
		// 20181918 give the posMobile value followed by "12.5T20181918"; a missing trackMsg adds
		// the text "null".
		String hmacSource = Session.getSession().getUser().getString("posMobile") + tradeMoney + tempTrackMsg + orderIdKeyAfter;
		String hmac = Md5.encode(hmacSource);
		MyLogger.aLog().i("hmac md5后=" + hmac);
		// billNo carries the unadjusted key, while the hmac source uses the adjusted one.
		SmallDeviceController.getInstance().getParamMap().put("billNo", orderIdKeyBefore + "");
		SmallDeviceController.getInstance().getParamMap().put("hmac", hmac);
	}	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		// Returning to this screen clears the card number and password fields.
		mTxtvewBankAccount.setText("");
		mEdPassword.setText("");
	}
	
}
