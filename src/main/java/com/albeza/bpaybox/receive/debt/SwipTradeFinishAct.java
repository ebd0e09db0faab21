/*
 * Shows the receipt screen for a finished card transaction, filling its fields from values in the
 * session's act store and sending the stored signature image for the order to the server as
 * onCreate runs. When the confirm button is pressed with a valid cardholder mobile number, it
 * checks whether the order-info block fits the display, shows a progress dialog and sends an SMS
 * request. When that request finishes, it dismisses the dialog, saves a screenshot of the receipt
 * to storage, returns to the home activity and shows a toast. The back key is consumed on this
 * screen.
 */
package com.albeza.bpaybox.receive.debt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.electronic.signature.ElectronicHttp;
import com.albeza.bpaybox.home.LocationHttp;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.location.util.UserLocation;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.storage.util.SDcardStorageUtil;
import com.albeza.bpaybox.utils.CardTools;
import com.albeza.bpaybox.utils.MoneyTools;
import com.albeza.bpaybox.utils.MyLogger;

import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 
 * 跳转到小票界面
 * 
 * 
 */
public class SwipTradeFinishAct extends BaseAct {

	private ImageView mIvewSignature;

	private Intent mIntent;
	/**
	 * Filled once in setInitView from act-store keys; the string fields are reused later to build
	 * the SMS text.
	 */
	private TextView txtTradeMoney, txtTradeType, txtOrderId, txtTradeTime,
			txtDeviceNo, txtShangHuName,txtMerchantId, txtTradeCardNo;
	private String strOrderId, strTransTime, strTransType, strAmount,
			strCardNo, strTerminalNo, strPosMid;

	private CustomDialogView mCustomDialogView;
	private EditText mEdtxtPhone;

	private Button mSure;
	private LinearLayout mLlayout,mLlayoutFooter;
	private TextView mTxtAppName, mTxtAppUrl;

	/**
	 * Width, Height and LlayoutHeight hold the sizes last read by checkPhoneHeight.
	 */
	private int Width;
	private int Height;
	private int LlayoutHeight;
	/**
	 * Becomes true once the small-screen hint has been shown, so the next confirm press goes
	 * ahead.
	 */
	private boolean isScreen = false;
	private LinearLayout mLlayoutTradeInfo;

	private ScrollView mSvew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swip_trade_success_act);
		// Registered with ActMgrs so popAllActivityExceptOne can close this screen later.
		ActMgrs.getActManager().pushActivity(this);
		initView();
		setInitView();
		setListener();
		upLoadSignaturePicture();
		UserLocation mUserLocation=new UserLocation(this);
		mUserLocation.setParams(strTransType, strOrderId);
	}

	/**
	 * The image is looked up under the tempOrderIdK key but uploaded under the orderId key, and it
	 * is shown as the signature view's background whether or not it was read.
	 */
	private void upLoadSignaturePicture() {
		Bitmap mBmp = SDcardStorageUtil.getBitmapFromSD("signature/"
				+ Session.getSession().getAct().getString("tempOrderIdK")
				+ ".png");
		Drawable bmpDraw=new BitmapDrawable(mBmp);
		mIvewSignature.setBackgroundDrawable(bmpDraw);
		// The upload is skipped when no bitmap was read.
		if (mBmp != null) {
			try {
				ElectronicHttp.UpLoad(this, mBmp, Session.getSession().getAct()
						.getString("orderId"));
			} catch (FileNotFoundException e) {
				// A failed upload is only logged, and the screen carries on.
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		mLlayout = (LinearLayout) findViewById(R.id.swip_trade_llayout_head_parent);
		mTxtAppName = (TextView) findViewById(R.id.swip_trade_success_txt_merchant_appname);
		mTxtAppUrl = (TextView) findViewById(R.id.swip_trade_success_txt_merchant_app_www);
		txtOrderId = (TextView) findViewById(R.id.swip_trade_success_txt_orderid);
		txtShangHuName = (TextView) findViewById(R.id.swip_trade_success_txt_merchantname);
		txtTradeType = (TextView) findViewById(R.id.swip_trade_success_txt_transtype);
		txtMerchantId = (TextView) findViewById(R.id.swip_trade_success_txt_merchant_id);
		txtTradeTime = (TextView) findViewById(R.id.swip_trade_success_txt_tradedate);
		txtTradeMoney = (TextView) findViewById(R.id.swip_trade_success_txt_trade_money);
		txtTradeCardNo = (TextView) findViewById(R.id.swip_trade_success_txt_cardNo);
		txtDeviceNo = (TextView) findViewById(R.id.swip_trade_success_txt_deviceno);
		mIvewSignature = (ImageView) findViewById(R.id.swip_trade_success_ivew_signature);

		mEdtxtPhone = (EditText) findViewById(R.id.swip_trade_success_edtxt_phoneNo);
		mSure = (Button) findViewById(R.id.swip_trade_success_btn_sure);
		mLlayoutTradeInfo = (LinearLayout) findViewById(R.id.swip_trade_llayout_orderinfo);
		mLlayoutFooter=(LinearLayout) findViewById(R.id.swip_finish_explain);
		mSvew=(ScrollView) findViewById(R.id.swip_trade_svew_);

		// The dialog is created but not shown here; setListener attaches its dismiss listener, and
		// createDialog may replace it.
		mCustomDialogView = new CustomDialogView(SwipTradeFinishAct.this, true,
				true, "正在为你保存小票至手机，请稍后...");
	}

	private void setInitView() {
		String app_name = getResources().getString(R.string.app_name);
		mTxtAppUrl.setText(getResources().getString(R.string.lib_url));

		// In the "qyb" build the header shows a large logo, and the name and URL texts are hidden
		// with INVISIBLE, which keeps their space in the layout.
		if (app_name.equals("qyb")) {
			mLlayout.setBackgroundResource(R.drawable.qyb_big_logo);
			mTxtAppName.setVisibility(View.INVISIBLE);
			mTxtAppUrl.setVisibility(View.INVISIBLE);
		}

		strTransType = Session.getSession().getAct().getString("transType");
		strOrderId = Session.getSession().getAct().getString("orderId");
		strTransTime = Session.getSession().getAct().getString("transTime");
		strAmount = Session.getSession().getAct().getString("amount");
		strCardNo = Session.getSession().getAct().getString("cardNoK");
		strTerminalNo = Session.getSession().getAct().getString("terminalNo");
		strPosMid = Session.getSession().getAct().getString("posMid");

		// 商户名字
		String partnerName = Session.getSession().getAct()
				.getString("partnerName");
		txtShangHuName.setText(partnerName);
		// The card number is masked by CardTools before display.
		txtTradeCardNo.setText(CardTools.hideCardNumWithStar(strCardNo));
		txtDeviceNo.setText(strTerminalNo);
		txtMerchantId.setText(strPosMid);
		txtTradeType.setText(strTransType);
		txtOrderId.setText(strOrderId);
		txtTradeTime.setText(strTransTime);
		// Converting yuan to fen and back to yuan passes the amount through MoneyTools'
		// formatting; the result is shown with a 元 suffix.
		String strAmountFen = MoneyTools.changeY2F(strAmount);// 单位是分
		// 设置交易金额
		String strAmount_yuan = MoneyTools.changeF2Y(strAmountFen);// 元。
		txtTradeMoney.setText(strAmount_yuan + "元");

	}

	private void setListener() {
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An invalid mobile number only produces a toast, and no request is sent.
				if (!CardTools.mobile(mEdtxtPhone.getText().toString())) {
					MyToast
							.showToast(SwipTradeFinishAct.this,
									"请输入合法的持卡人手机号");
				}else if(checkPhoneHeight()){
					// The view scrolls to the top so that getXiaoPiao later captures the receipt
					// from its first line.
					mSvew.scrollTo(0, 0);
					// createDialog returns true when a dialog is already showing, so a repeated
					// tap while a request is pending sends nothing.
					if (!createDialog()) {
						rqSendMsgHttp();
					}
				} 
				
			}
		});
		
		mCustomDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The field is cleared so createDialog builds a fresh dialog next time.
				mCustomDialogView=null;
			}
		});
	}
	
	/**
	 * Returns false only when the order block is taller than the display and the hint has not yet
	 * been shown. For example, a 1400 px block on a 1280 px display gives false on the first press
	 * and true on every press after it.
	 */
	private boolean checkPhoneHeight(){
		WindowManager windowManager=getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		Width=display.getWidth();
		Height=display.getHeight();
		LlayoutHeight=mLlayoutTradeInfo.getHeight();
		if(LlayoutHeight>Height&&!isScreen){
			createHintDialog();
			return false;
		}
		return true;
	}
	
	/**
	 * Captures the window's drawing cache, crops a region from the top-left corner (display width
	 * by the block height, capped at the display height) and stores it as xiaopiao plus
	 * tempOrderIdK plus .png in the signature folder.
	 */
	private void getXiaoPiao(){
		View decorview=getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		decorview.buildDrawingCache();
		Bitmap Bmp=decorview.getDrawingCache();
		WindowManager windowManager=getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		int w=display.getWidth();
		int h=display.getHeight();
		int llayoutH=mLlayoutTradeInfo.getHeight();
		
		MyLogger.aLog().i("getXiaoPiao w="+w+",h="+h+",llayoutH="+llayoutH);
		
		// Capping the height keeps the crop inside the captured bitmap, because
		// Bitmap.createBitmap rejects regions beyond the source bounds. For example, with h=1280
		// and llayoutH=1500 the crop is w by 1280.
		if(llayoutH>h){
			llayoutH=h;
		}
		Bitmap mBmp = Bitmap.createBitmap(Bmp, 0, 0,w, llayoutH);
		SDcardStorageUtil.storeInSD(mBmp, "signature",
				"xiaopiao" + Session.getSession().getAct().getString("tempOrderIdK")
						+ ".png");
		// The drawing cache is released after the crop has been saved.
		decorview.destroyDrawingCache();
	}

	// 发送短信请求
	private void rqSendMsgHttp() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", mEdtxtPhone.getText().toString());
		// The message holds the last four card digits, the time, type and amount, and a receipt
		// link built from strOrderId from index 8 onward plus the terminal number. The card number
		// therefore needs at least 4 characters and the order id at least 8, or substring throws.
		String strContext = "您尾号" + strCardNo.substring(strCardNo.length() - 4)
				+ " 银行卡于" + strTransTime + strTransType + strAmount + "元，查看电子小票："
				+ AbstractHttp.BASE_URL2 + "/boss/mer/stp?id="
				+ strOrderId.substring(8) + "_" + strTerminalNo + "\n"
				+ getResources().getString(R.string.app_name_zh)
				+ getResources().getString(R.string.msg_show);
		paramMap.put("context", strContext);
		// execute and errHandle do nothing, so every step that follows the send lives in onFinish.
		Http.send("/mer/pub/sendSms.do", paramMap, this, false, new Action() {

			@Override
			public void execute(AreaContext ctx) {
			}

			@Override
			public void errHandle(Exception e) {
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disMissDialog();
				// The receipt is captured before popAllActivityExceptOne closes this screen.
				getXiaoPiao();
				ActMgrs.getActManager().popAllActivityExceptOne(
						MainHomeAct.class);
				MyToast.showToast(SwipTradeFinishAct.this, "已经为您保存了小票\n感谢您的使用，谢谢！");

			}
		});
	}
	
	/**
	 * Maps 消费 to PURCHASE, 消费撤销 to REVOCATION and any other type to OTHER, then stores the code
	 * and order id in the act store for LocationHttp.uploadLocation.
	 */
	private void uploadLocation(){
		if (strTransType.equals("消费")) {
			Session.getSession().getAct().set("user_transType","PURCHASE");
		}else if (strTransType.equals("消费撤销")) {
			Session.getSession().getAct().set("user_transType","REVOCATION");
		}else{
			Session.getSession().getAct().set("user_transType", "OTHER");
		}
		Session.getSession().getAct().set("user_orderId", strOrderId);
		LocationHttp.uploadLocation(this);
	}

	/**
	 * Returns false after showing a new dialog, or true when one is already showing, which the
	 * caller uses to skip a second send.
	 */
	private boolean createDialog() {
		if (mCustomDialogView == null || !mCustomDialogView.isShowing()) {
			mCustomDialogView = new CustomDialogView(SwipTradeFinishAct.this,
					true, true, "正在为你保存小票，请稍后...");
			mCustomDialogView.show();
			return false;
		}
		return true;
	}

	private void disMissDialog() {
		if (mCustomDialogView != null && mCustomDialogView.isShowing()) {
			mCustomDialogView.dismiss();
			mCustomDialogView = null;
		}
	}
	
	/**
	 * Both buttons have empty listeners, so either one simply closes the hint; setting isScreen
	 * makes checkPhoneHeight pass from then on.
	 */
	private void createHintDialog(){
		AlertDialog.Builder mBuilder=new AlertDialog.Builder(this);
		mBuilder.create();
		mBuilder.setTitle("温馨提示");
		mBuilder.setMessage("您的小屏幕手机已经容纳不下小票信息咯，请手动截屏保存小票信息！");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		mBuilder.show();
		isScreen=true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, and every other key goes to the superclass.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: // 屏蔽掉返回键功能
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
