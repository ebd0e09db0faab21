/*
 * Shows the merchant's lottery account balances and lets the user top up or open lottery pages. On
 * create and on every restart it requests the balance and reveals the main layout only on a
 * successful reply. One ClickEvents listener dispatches on view ID. The charge button validates
 * the amount, requests an order and stores the order fields in the context's act store before
 * starting CaipChargeComAct. The ten game images and two other buttons each request a login URL
 * with their own pageid and open it in CaipWebView. Every reply is judged by its "succeed" header,
 * and "errMsg" is shown on failure.
 */
package com.albeza.bpaybox.caip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.AllInputJudge;

import java.util.HashMap;
import java.util.Map;

public class CaipChargeAct extends BaseAct {
	
	/**
	 * Hidden by onRestart; initData makes it visible only when the balance reply succeeds.
	 */
	private LinearLayout mCaipLayout;
	
	private TextView mUserNameTx;
	private TextView mUserBalanceRmbTx;
	private TextView mPriceBalanceRmbTx;
	private TextView mSecurityBalanceRmbTx;
	
	private Button mChargePriceBt;
	private Button mBuyCaipBt;
	
	private ImageView mOneImage;
	private ImageView mTwoImage;
	private ImageView mThreeImage;
	private ImageView mFourImage;
	private ImageView mFiveImage;
	private ImageView mSixImage;
	private ImageView mSevenImage;
	private ImageView mEightImage;
	private ImageView mNineImage;
	private ImageView mTenImage;
	
	private Button mSelectCaipBt;
	private EditText mPriceEdit;
	
	/**
	 * Replaced with a fresh HashMap before each request, so each call sends only its own tradeId
	 * and parameters.
	 */
	private HashMap<String, String> mParamMap;
	
	/**
	 * Being private, it hides BaseAct's public mIntent inside this class; requestNet assigns it.
	 */
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caip_charge_act);
		// The header is wired only after setContentView, because onViewToBackAndHome finds its
		// views in that layout. false hides the home button.
		ActMgrs.getActManager().pushActivity(this);
		
		onViewToBackAndHome(this, R.string.phone_caip, false);
		
		initView();
		
		initData();
	}
	

	private void initData() {
		
		mParamMap = new HashMap<String, String>();
		mParamMap.put("tradeId", "merLotteryBalance");
		
		Http.send("/mer/merLotteryBalance.do", mParamMap, this, true, new Action() {
			
			@Override
			public void execute(AreaContext ctx) {
				
				// Comparing the literal against the header keeps a missing header from throwing.
				// Any value other than "true" or "false" leaves the screen unchanged.
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					mCaipLayout.setVisibility(View.VISIBLE);
					mUserNameTx.setText(ctx.getOut().get("mobile")+"，欢迎回来！");
					// The mobile number is kept under "caip_phone_number" in the act store as well
					// as shown in the greeting.
					ctx.getAct().add("caip_phone_number", ctx.getOut().get("mobile"));
					mUserBalanceRmbTx.setText(ctx.getOut().get("accountMoney"));
					mPriceBalanceRmbTx.setText(ctx.getOut().get("bonusMoney"));
					mSecurityBalanceRmbTx.setText(ctx.getOut().get("giftMoney"));
				}
				
				if("false".equals(ctx.getOut().getHeader("succeed"))) {
					String errMessage = ctx.getOut().getHeader("errMsg");
					MyToast.showNetToast(CaipChargeAct.this, errMessage, false);
				}
			}
			
			@Override
			public void errHandle(Exception e) {
				// Rethrowing and catching only prints the stack trace. No toast is shown here, so
				// a failed balance request leaves the layout as it was.
				try {
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}


	private void initView() {
		
		mCaipLayout = (LinearLayout) findViewById(R.id.caip_layout);
		
		mUserNameTx = (TextView) findViewById(R.id.caip_user_name);
		mUserBalanceRmbTx = (TextView) findViewById(R.id.caip_user_balance_rmb);
		mPriceBalanceRmbTx = (TextView) findViewById(R.id.caip_price_balance_rmb);
		mSecurityBalanceRmbTx = (TextView) findViewById(R.id.caip_security_balance_rmb);
		
		mChargePriceBt = (Button) findViewById(R.id.caip_charge);
		mBuyCaipBt = (Button) findViewById(R.id.caip_buys);
		mSelectCaipBt = (Button) findViewById(R.id.caip_info);
		
		mPriceEdit = (EditText) findViewById(R.id.caip_price);
		
		mOneImage = (ImageView) findViewById(R.id.caip01_image);
		mTwoImage = (ImageView) findViewById(R.id.caip02_image);
		mThreeImage = (ImageView) findViewById(R.id.caip03_image);
		mFourImage = (ImageView) findViewById(R.id.caip04_image);
		mFiveImage = (ImageView) findViewById(R.id.caip05_image);
		mSixImage = (ImageView) findViewById(R.id.caip06_image);
		mSevenImage = (ImageView) findViewById(R.id.caip07_image);
		mEightImage = (ImageView) findViewById(R.id.caip08_image);
		mNineImage = (ImageView) findViewById(R.id.caip09_image);
		mTenImage = (ImageView) findViewById(R.id.caip10_image);
		
		AllInputJudge.setEditListener(mPriceEdit);	//充值金额edittex监听
		
		// One listener instance serves all thirteen views; ClickEvents tells them apart by view
		// ID.
		ClickEvents ces = new ClickEvents();
		
		mChargePriceBt.setOnClickListener(ces);
		mBuyCaipBt.setOnClickListener(ces);
		mSelectCaipBt.setOnClickListener(ces);
		
		mOneImage.setOnClickListener(ces);
		mTwoImage.setOnClickListener(ces);
		mThreeImage.setOnClickListener(ces);
		mFourImage.setOnClickListener(ces);
		mFiveImage.setOnClickListener(ces);
		mSixImage.setOnClickListener(ces);
		mSevenImage.setOnClickListener(ces);
		mEightImage.setOnClickListener(ces);
		mNineImage.setOnClickListener(ces);
		mTenImage.setOnClickListener(ces);
		
	}
	
	
	/**
	 * Each case rebuilds mParamMap. Only caip_charge checks input first; every other case sends
	 * tradeId merLotteryLogin with a pageid through requestNet.
	 */
	class ClickEvents implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.caip_charge:								//调用彩票充值接口
				String price = mPriceEdit.getText().toString();
				// caipChargePrice decides whether the typed amount may be sent; when it returns
				// false, nothing is requested.
				if(AllInputJudge.getInstance().caipChargePrice(CaipChargeAct.this,price)){
					
					mParamMap = new HashMap<String, String>();
					mParamMap.clear();
					mParamMap.put("tradeId", "merLotteryOrder");
					// The amount is sent exactly as typed, as a string.
					mParamMap.put("amount", price);
					
					Http.send("/mer/merLotteryOrder.do",mParamMap,CaipChargeAct.this,true,new Action() {

						@Override
						public void execute(AreaContext ctx) {
							if ("true".equals(ctx.getOut().getHeader("succeed"))) {
								// Seven reply fields are copied into the act store under caip_*
								// keys before CaipChargeComAct starts, so they are in place when
								// it opens.
								ctx.getAct().add("caip_partnerid",ctx.getOut().get("partnerId"));
								ctx.getAct().add("caip_UerName", ctx.getOut().get("partnerName"));
								ctx.getAct().add("caip_money", ctx.getOut().get("amount"));
								ctx.getAct().add("caip_orderid", ctx.getOut().get("orderid"));
								ctx.getAct().add("caip_paytime", ctx.getOut().get("payTime"));
								ctx.getAct().add("caip_pageurl", ctx.getOut().get("pageUrl"));
								ctx.getAct().add("caip_pageurlmark", ctx.getOut().get("pageUrlMark"));
								// A local variable, separate from the field of the same name.
								Intent mIntent = new Intent(CaipChargeAct.this, CaipChargeComAct.class);
								startActivity(mIntent);
							}
				
							if("false".equals(ctx.getOut().getHeader("succeed"))) {
								String errMessage = ctx.getOut().getHeader("errMsg");
								MyToast.showNetToast(CaipChargeAct.this, errMessage, false);
							}
						}
				
						@Override
						public void errHandle(Exception e) {
							try {
								throw e;
							} catch (Exception e1) {
								e1.printStackTrace();
								// Transport errors show the eCli5001 string resource after
								// printing the trace.
								MyToast.showNetToast(CaipChargeAct.this, getString(R.string.eCli5001), false);
							}
						}
					});
				}
				break;
				
			// The image cases differ only in pageid; requestNet opens the url the server returns.
			case R.id.caip01_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "ssq");
				
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip02_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "DLT");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip03_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "3d");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip04_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "307");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip05_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "QXC");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip06_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "22X5");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip07_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "PL3");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip08_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "PL5");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip09_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "ZQSSC");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip10_image:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "JX11X5");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			// caip_buys and caip_info use the same login request, with pageid "index" and "myacc".
			case R.id.caip_buys:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "index");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;
				
			case R.id.caip_info:
				mParamMap = new HashMap<String, String>();
				mParamMap.clear();
				mParamMap.put("tradeId", "merLotteryLogin");
				mParamMap.put("pageid", "myacc");
				requestNet("/mer/merLotteryLogin.do",mParamMap);
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Passes false as the fourth Http.send argument, where the balance and order requests pass
	 * true. A "true" reply opens CaipWebView with the returned url under the "caip_urls" extra. A
	 * "false" reply toasts errMsg, and an exception toasts eCli5001.
	 */
	private void requestNet(String url, Map<String, String> reqParam) {
		
		Http.send(url, reqParam, this, false, new Action() {
			
			@Override
			public void execute(AreaContext ctx) {
				
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					mIntent = new Intent(CaipChargeAct.this, CaipWebView.class);
					mIntent.putExtra("caip_urls",ctx.getOut().get("url"));
					startActivity(mIntent);
				}
	
				if("false".equals(ctx.getOut().getHeader("succeed"))) {
					String errMessage = ctx.getOut().getHeader("errMsg");
					MyToast.showNetToast(CaipChargeAct.this, errMessage, false);
				}
			}
	
			@Override
			public void errHandle(Exception e) {
				try {
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
					MyToast.showNetToast(CaipChargeAct.this, getString(R.string.eCli5001), false);
				}
			}
		});
	}
	

	/**
	 * Hides the balance layout first so old figures are not shown, then requests them again; the
	 * layout reappears only if the new reply succeeds.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mCaipLayout.setVisibility(View.GONE);
		initData();
	}
	
	
}
