/*
 * Shows a splash screen that fades in the logo layout, resets a stored toast flag, requests shared
 * parameters from the server and leaves after three seconds. If the response header "succeed" is
 * "true", the fetched values are copied into the context environment under fixed keys for later
 * screens to read. The delayed runnable opens the guide screen or the login screen based on a
 * stored flag and finishes this activity either way. The Back key is consumed, and onDestroy
 * cancels the pending runnable.
 */
package com.albeza.bpaybox.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.more.info.NewGuideAct;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 *
 */
public class WelcomAct extends Activity{


	private LinearLayout mWellcomLayout;
	private ImageView mImageLogo;

	/**
	 * The same Handler instance posts the runnable and later removes it in onDestroy, so the
	 * cancel matches the post.
	 */
	private Handler mHandler = new Handler();
	String app_name;
	
	//Animation
    private Animation mAnimAlphaIn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_act);
        //重置Toast显示标记
        SharedPreStorageMgr.getIntance().saveBooleanValue("paybox_show_toast", this, "isshow",false);
		
		// Both steps run on every onCreate, including recreation, so the request and the
		// three-second timer start again each time.
		initView();
		initData();
	}

	/**
	 * 进入内容界面
	 */
	private void goToContentAct(){
		
		// A false guide flag sends the user to the guide, otherwise to login; both branches call
		// finish so the splash leaves the back stack.
		if(!SharedPreStorageMgr.getIntance().getBooleanValue("new_guide", this, "newguide_flag"))
		{
			Intent mIntent = new Intent(this, NewGuideAct.class);
			startActivity(mIntent);
			finish();  
		}
		else
		{
			Intent intent = new Intent(this, LoginAct.class);   
			startActivity(intent);
			finish();  
		}

		
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		
		mAnimAlphaIn = AnimationUtils.loadAnimation(this, R.anim.fade);
		mWellcomLayout = (LinearLayout) findViewById(R.id.wellcom_bg);
		mTxtCompany = (TextView) findViewById(R.id.welcome_txt_company);
		mImageLogo = (ImageView) findViewById(R.id.wellcome_image_logo);
		
		app_name = getResources().getString(R.string.app_name);
		mImageLogo.setBackgroundResource(R.drawable.app_name_logo);
		
		mWellcomLayout.startAnimation(mAnimAlphaIn);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		//从服务器拉去充值面额列表等参数
		getData();
		
		/**
		 * 进入内容界面
		 */
		mHandler.postDelayed(mActRunnable, 3*1000);
	}
	
	/**
	 * 得到服务器的数据
	 */
	private void getData(){
		
		HashMap<String,String> paramMap = new HashMap<String,String>();
		
		// The tradeId value is sent along with the request path.
		paramMap.put("tradeId","merPubData");
		
		
    	Http.send("/mer/pub/merPubData.do", paramMap, this, false, new Action() {
			
			@Override
			@SuppressWarnings("unchecked")
			public void execute(AreaContext ctx) {
				
				// Writing "true".equals puts the constant first, so a missing header counts as
				// failure and leaves the environment unchanged.
				if("true".equals(ctx.getOut().getHeader("succeed")))
				{
					
					String loginPubkey = ctx.getOut().get("loginPubkey");
					String hsmMerKeyGroup = ctx.getOut().get("hsmMerKeyGroup");
					List<Map<String,String>> PhomeChargeInfo = ctx.getOut().getItems("mobileChargeAmount");
					
					// The environment keys differ from the response keys, for example loginPubkeys
					// versus loginPubkey, so readers must use the environment names.
					ctx.getEnv().add("loginPubkeys", loginPubkey);
					ctx.getEnv().add("hsmMerKeyGroup", hsmMerKeyGroup);
					ctx.getEnv().add("mobileChargeAmounts", PhomeChargeInfo);
					ctx.getEnv().add("banks", ctx.getOut().getItems("banks"));
					ctx.getEnv().add("transRates", ctx.getOut().get("transRates"));
					ctx.getEnv().add("transChargeMix", ctx.getOut().get("transChargeMix"));
					ctx.getEnv().add("oneTimeMon", ctx.getOut().get("oneTimeMon"));
					
					//存储新版本信息
					ctx.getEnv().add("ver_version", ctx.getOut().get("version"));
					// The update fields share the "ver_" prefix in the environment.
					ctx.getEnv().add("ver_downloadUrl", ctx.getOut().get("downloadUrl"));
					ctx.getEnv().add("ver_verDesc", ctx.getOut().get("verDesc"));
					ctx.getEnv().add("ver_downFlag", ctx.getOut().get("downFlag"));
					
				}
			}

			@Override
			public void errHandle(Exception e) {
				// The exception is rethrown only to be caught at once, so the net effect is a
				// printed stack trace and the timer still navigates.
				try {
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Kept in a field so onDestroy can remove the same reference.
	 */
	private Runnable mActRunnable = new Runnable() {
		
		@Override
		public void run() {
			goToContentAct();
		}
	};
	private TextView mTxtCompany;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before the 3 s are up opens no next screen.
		mHandler.removeCallbacks(mActRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode){
		// Returning true swallows Back so the splash cannot be left early; other keys get the
		// default handling.
		case KeyEvent.KEYCODE_BACK:  
			return true;

		}


		return super.onKeyDown(keyCode, event);
	}

}
