/*
 * Screen where the customer signs for a payment or refund amount taken from the launching intent.
 * The signature is drawn in an ElectronWriteName view placed in a layout. When the header "Done"
 * view is tapped after signing, the view's drawing cache is saved as a PNG named by a timestamp.
 * For "pay", an order number is then fetched from the server before the receive screen opens.
 * Otherwise the refund screen opens directly. Either way, the timestamp is stored in the session
 * as tempOrderIdK.
 */
package com.albeza.bpaybox.electronic.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.storage.util.SDcardStorageUtil;
import com.albeza.bpaybox.traderecord.mgr.TradeBackOutAct;
import com.albeza.bpaybox.utils.Constants;
import com.albeza.bpaybox.utils.MoneyTools;
import com.albeza.bpaybox.utils.MyLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 电子签名链接 
 * 
 * @ClassName: ElectronicSignatureAct
 */
public class ElectronicSignatureAct extends BaseAct implements View.OnClickListener {
	
	private Activity activity = null ;	/* 上下文 */
	/**
	 * Signature canvas; invalidateLayoout replaces it with a new instance, so other code must not
	 * keep its own reference to it.
	 */
	private ElectronWriteName drawname = null;
	private LinearLayout WriteUserName = null;

	private int screenWidth, screenHeight;
	private String mAmount;// 交易金额
	/**
	 * Anything other than "pay" is handled as the refund path in takeScreenShot.
	 */
	private String intentFlag;// pay从 支付过来。backout从退款过来的
	private String fileName = null;

	private TextView mTxtMoney;
	private Button mClearSignatureBt;
	private File SCREEN_SHOTS_LOCATION;// 保存签名的图片
	
	Intent intent = null;
	long orderIdKeyBefore = 0;
	long orderIdKeyAfter = 0;
	/**
	 * Set in takeScreenShot before the order request, so the asynchronous callback can put it into
	 * the session.
	 */
	String tempOrderId;//传给结算页面的临时订单号 这里生成的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this ;
		this.setContentView(R.layout.electronic_signature_act);
		this.initHeadLeftAndRight(this, "请签名", true) ;	
		ActMgrs.getActManager().pushActivity(this);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The view must exist before setWidget, which adds it to the layout.
		drawname = new ElectronWriteName(activity, screenWidth, screenHeight);
		
		bindWidget();
		setWidget();
	}

	
	@Override
	public void bindWidget() {
		WriteUserName = (LinearLayout) activity.findViewById(R.id.write_user_name_space);
		mTxtMoney = (TextView) findViewById(R.id.signature_price);
		mClearSignatureBt = (Button) activity.findViewById(R.id.clear_signature);
	}
	
	@Override
	public void setWidget() {
		// The launching intent must carry both extras; getExtras() returning null would throw
		// here.
		mAmount = this.getIntent().getExtras().getString("moneyK");
		intentFlag =this.getIntent().getExtras().getString("intentK");
		WriteUserName.addView(drawname);
		// The amount is round-tripped through the two MoneyTools conversions before it is shown.
		mTxtMoney.setText(MoneyTools.changeF2Y(MoneyTools.changeY2F(mAmount)));//支付金额
		
		//右上角布局
		mHomeRight.setTextColor(Color.WHITE);
		mHomeRight.setPadding(5,5,5,5);
		mHomeRight.setText(" 完  成 ");
		mHomeRight.setBackgroundResource(R.drawable.btn_nav_pos_selector);
		mHomeRight.setOnClickListener(this);
		mClearSignatureBt.setOnClickListener(this);
	}
	
	/**
	 * Uses Constants.SIGNATURE when external storage is mounted and falls back to the app cache
	 * directory otherwise. The directory is created if it is missing.
	 */
	public void FileCache() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SCREEN_SHOTS_LOCATION = new File(Constants.SIGNATURE);
		} else {
			SCREEN_SHOTS_LOCATION = this.getCacheDir();
		}
		if (!SCREEN_SHOTS_LOCATION.exists()) {
			SCREEN_SHOTS_LOCATION.mkdirs();
		}
	}
	// 对签名视图进行截图
	public void takeScreenShot(View view) throws Exception {
		// The drawing cache holds the view's current pixels, which become the saved signature
		// image.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		// The current time in milliseconds serves as both the image file name and the temporary
		// order id, so two signatures in the same millisecond would share a name.
		tempOrderId = System.currentTimeMillis()+"";
		SDcardStorageUtil.storeInSD(bitmap, "signature", tempOrderId + ".png");

		//传入前台生成的临时订单号
		if(intentFlag.equals("pay")){
			//开始获取订单号
			reqOrderId();
		}else{ //从退款跳转进入
			intent = new Intent(this, TradeBackOutAct.class);
			intent.putExtra("moneyK", mAmount);
			intent.putExtra("flagK", "ElectronicSignatureAct");
			//临时保存信息，提供退款调用
			Session.getSession().getAct().set("tempOrderIdK",tempOrderId);
			startActivity(intent);
		}
	}
	
	/**
	 * Clears the signature by swapping in a fresh canvas instead of erasing strokes; nothing
	 * happens if drawname is already null.
	 */
	private void invalidateLayoout() {
		if (drawname != null) {
			drawname = null;
			WriteUserName.removeAllViews();
			drawname = new ElectronWriteName(activity, screenWidth, screenHeight);
			WriteUserName.addView(drawname);
			WriteUserName.invalidate();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_signature) {
			invalidateLayoout();
			// Resets the flag on the new canvas so "Done" asks for a signature again.
			drawname.setSignature(false);
		}
		if (v.getId() == R.id.home_head_home) {// 处理完成业务请求
			try {
				// Only a canvas that reports a drawn signature is saved; a storage failure is
				// caught below and reported as a save error.
				if (drawname.isSignature()) {
					ElectronicSignatureAct.this.takeScreenShot(drawname);
				} else {
					MyToast.showToast(this,"请签名");
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(this, "签名保存失败");
			}
		}
	}
	private void reqOrderId(){
	    Map<String, String> params = new HashMap<String, String>();
	    // The user is identified by the session user's posMobile value.
	    params.put("userName", Session.getSession().getUser().getString("posMobile"));
	    Http.send("/mer/billNo.do", params, this, true, new Action() {
		@Override
		public void execute(AreaContext ctx) {
			// Moves on only when succeed is "true" and orderId is non-empty; a true result without
			// an order id does nothing visible.
			if("true".equals(ctx.getOut().getHeader("succeed"))){
				if (!TextUtils.isEmpty(ctx.getOut().get("orderId"))) {
			    	try{
						// The server order id is kept in the session under orderIdKeyBefore,
						// separate from the local tempOrderIdK.
						Session.getSession().getAct().set("orderIdKeyBefore", ctx.getOut().get("orderId"));
						MyLogger.aLog().i("获取到的orderIdKey="+ctx.getOut().get("orderId"));
						intent = new Intent(ElectronicSignatureAct.this, SmallReceiveDebtAct.class);
						intent.putExtra("moneyK", mAmount);
						intent.putExtra("flagK", "ElectronicSignatureAct");
						//临时保存信息，提供结算页面调用
						Session.getSession().getAct().set("tempOrderIdK",tempOrderId);
						startActivity(intent);
					}catch(Exception e){
						MyLogger.aLog().i("计算orderIdKey异常");
						MyToast.showNetToast(ElectronicSignatureAct.this,"获取订单号异常", false);
					}
				} 
			}
			 
			 // Only an explicit "false" shows the server's errMsg; any other header value produces
			 // no message.
			 if("false".equals(ctx.getOut().getHeader("succeed"))) {
				 String errMessage=ctx.getOut().getHeader("errMsg");
				 MyToast.showNetToast(ElectronicSignatureAct.this,errMessage, false);
			}
		}
		@Override
		public void errHandle(Exception e) {
			 // Errors are printed, and the user is told the request failed.
			 try { throw e ;
			 } catch (Exception e1) {
			 e1.printStackTrace();
			 // Transport errors show the fixed eCli5001 string rather than the exception text.
			 MyToast.showNetToast(ElectronicSignatureAct.this, getString(R.string.eCli5001), false);
			 }
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}
	});
	}
}
