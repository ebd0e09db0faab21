/*
 * Runs the merchant login screen: the account field is restored from shared preferences on start
 * and saved on stop, and the login button checks the input before any request is sent. A login
 * first checks connectivity. If the session environment has no login public key, it fetches public
 * merchant data into the session and then sends the login; otherwise it sends the login directly.
 * A successful login copies the response into the session user store and, directly or after a
 * message dialog, posts message -100 to the handler, which hides the spinner and picks the next
 * screen. One progress dialog field is shared by every step, and createDialog and dismissDialog
 * act only on whether it is showing.
 */
package com.albeza.bpaybox.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.agreement.AgreementAct;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.custom.view.DialogUtils;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.register.RegAct;
import com.albeza.bpaybox.storage.util.LoadImage;
import com.albeza.bpaybox.user.center.ForgetPwdAct;
import com.albeza.bpaybox.user.center.UpdateUserPwdAct;
import com.albeza.bpaybox.utils.AllInputJudge;
import com.albeza.bpaybox.utils.EditSpaceTools;
import com.albeza.bpaybox.utils.NetUtil;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;
import com.albeza.bpaybox.utils.StringIsLawful;
import com.albeza.bpaybox.version.update.VersionUpdate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: LoginAct 
* @Description: 登录
*/
public class LoginAct extends Activity {
	private Button mLoginBt;
	private TextView mForgetPwdTx, mTxtForgetPwd,
			mRegisterTx, mRemindAccountTx;
	private EditText mLoginAccount, mLoginPwd;
	private ImageView mImageLogo;
	/**
	 * Reused for each screen this activity starts; only the last Intent built is kept.
	 */
	private Intent mIntent;
	private TextView mTxtBottomLine;
	private LinearLayout mLlayoutBottom;

	/**
	 * Single spinner shared by getData, loginMainHome and the handler, so a dialog opened by one
	 * step can be closed by another.
	 */
	private CustomDialogView mCustomDialogView;
	private boolean mIsRemindAccount = false;
	// 配置ip
	private LinearLayout ip_parent;
	private Button ip_btn;
	private EditText ip_edit, reg_ip_edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_act);
		// Registers this activity with ActMgrs before the views are set up; initView must run
		// before setInitView and testMethod because both use the fields it fills.
		ActMgrs.getActManager().pushActivity(this);
		initView();
		setInitView();
		//为测试版本用，提供修改ip的方法
		testMethod();
		// 版本检测
		VersionUpdate.isUpdateVersion(this);
	}

	private void initView() {
		mLoginBt = (Button) findViewById(R.id.login_bt);
		mForgetPwdTx = (TextView) findViewById(R.id.find_pwd_text);
		mRegisterTx = (TextView) findViewById(R.id.login_text_register);
		mLoginAccount = (EditText) findViewById(R.id.login_account);
		mLoginPwd = (EditText) findViewById(R.id.login_pwd);
		
		mImageLogo = (ImageView) findViewById(R.id.login_ivew_logo);
		mTxtBottomLine = (TextView) findViewById(R.id.login_txt_line);
		mLlayoutBottom = (LinearLayout) findViewById(R.id.login_llayout_bottom);
		// One listener instance serves all three clickable views and dispatches on the view id.
		ClickEvents ces = new ClickEvents();
		mLoginBt.setOnClickListener(ces);
		mForgetPwdTx.setOnClickListener(ces);
		mRegisterTx.setOnClickListener(ces);
		// 密码输入框,限制20位字符和空格
		mLoginPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new EditSpaceTools() });
	}

	private void setInitView(){
		String app_name = getResources().getString(R.string.app_name);
		// Only when the app_name string resource is exactly "cftx" does the login button get a
		// colour selector for its text; otherwise the layout's colour stays.
		if(app_name.equals("cftx")){
			mLoginBt.setTextColor(getResources().getColorStateList(R.drawable.login_text_selector));
		}
	}

	
	private void testMethod(){
		ip_parent = (LinearLayout) findViewById(R.id.ip_parent);
		ip_edit = (EditText) findViewById(R.id.ip);
		
		reg_ip_edit = (EditText) findViewById(R.id.ip2);
		ip_btn = (Button) findViewById(R.id.ip_sure);
		// AllInputJudge.ipSet receives the password field and the hidden IP panel.
		AllInputJudge.ipSet(mLoginPwd, ip_parent);
		ip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Overwrites the static base URLs used by AbstractHttp with whatever text was
				// typed, including an empty string, and then hides the panel.
				AbstractHttp.BASE_URL =  ip_edit.getText().toString();

				AbstractHttp.BASE_URL2 = reg_ip_edit.getText().toString();
				ip_parent.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	
	private void setLogo() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		setLogo();
		// Restores the account saved in onStop under "albezaLogin"/"LoginActAcc", untrimmed.
		String account = SharedPreStorageMgr.getIntance().getStringValue("albezaLogin", this, "LoginActAcc");
		mLoginAccount.setText(account);

	}

	private void login() {
		// With no connection the method only shows a toast and sends nothing; on 2G it warns but
		// still continues.
		if (!NetUtil.isNetConnected(this)) {
			MyToast.showNetToast(this, getResources().getString(R.string.eCli5003), false);
		} else {
			if (NetUtil.is2G(this)) {
				MyToast.showNetToast(this, getResources().getString(R.string.eCli5004), false);
			}
			// The public key is cached in the session environment by getData, so only the first
			// login in a session pays for the merPubData request.
			String pubkey = Session.getSession().getEnv().get("loginPubkeys");
			if (pubkey == null) {
				getData();
			} else {
				createDialog("正在加载中...");
				loginMainHome();
			}
		}
	}
	
	private void getData(){
		// Opens the spinner before the request; when loginMainHome later calls createDialog again,
		// the first spinner is still showing, so no second one is stacked.
		createDialog("正在加载中...");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tradeId", "merPubData");
		Http.send("/mer/pub/merPubData.do", paramMap, this, false, new Action() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void execute(AreaContext ctx) {
				// The succeed header is compared with "true" and with "false" separately, so any
				// other value, or a missing header, leaves the spinner up and shows nothing.
				if("true".equals(ctx.getOut().getHeader("succeed"))){
					String loginPubkey = ctx.getOut().get("loginPubkey");
					String hsmMerKeyGroup = ctx.getOut().get("hsmMerKeyGroup"); 
					//手机充值金额列表信息
					List<Map<String, String>> PhomeChargeInfo = ctx.getOut().getItems("mobileChargeAmount");
					// These environment entries are read by other screens; loginPubkeys in
					// particular decides whether login() calls getData again.
					ctx.getEnv().add("loginPubkeys",loginPubkey);
					ctx.getEnv().add("hsmMerKeyGroup",hsmMerKeyGroup);
					ctx.getEnv().add("mobileChargeAmounts",PhomeChargeInfo);
					ctx.getEnv().add("banks",ctx.getOut().getItems("banks"));
					ctx.getEnv().add("transRates",ctx.getOut().get("transRates"));
					ctx.getEnv().add("transChargeMix",ctx.getOut().get("transChargeMix"));
					ctx.getEnv().add("oneTimeMon",ctx.getOut().get("oneTimeMon"));
					// 版本更新信息
					ctx.getEnv().add("ver_version",ctx.getOut().get("version"));
					ctx.getEnv().add("ver_downloadUrl",ctx.getOut().get("downloadUrl"));
					ctx.getEnv().add("ver_verDesc",ctx.getOut().get("verDesc"));
					ctx.getEnv().add("ver_downFlag",ctx.getOut().get("downFlag"));
					// Chains into the real login request only after the keys are stored, because
					// loginMainHome encrypts the password with EncRSA.
					loginMainHome();
				}
				if("false".equals(ctx.getOut().getHeader("succeed"))){
					dismissDialog();
					MyToast.showNetToast(LoginAct.this, "登录失败,请重试！", false);
				}
			}
			
			@Override
			public void errHandle(Exception e) {
				dismissDialog();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissDialog();
				MyToast.showToast(LoginAct.this, "登录失败,请重试！");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
		
	}
	
	/**
	 * 登录主页面
	 */
	private void loginMainHome() {
		String user_account = mLoginAccount.getText().toString();
		String user_pwd = mLoginPwd.getText().toString();
		// If EncRSA.EncPass throws, the stack trace is printed and the map is sent with a null
		// loginPwd.
		String encAfterPass = null;
		try {
			encAfterPass = EncRSA.EncPass(user_pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tradeId", "merLoginMbs");
		paramMap.put("mobile", user_account);
		// The mobile number is put in the session user store before the request returns, so it is
		// set even when the login fails.
		Session.getSession().getUser().add("posMobile", user_account);
		paramMap.put("loginPwd", encAfterPass);
		// divNo is read from the session user store under "ksn" and may be null if nothing stored
		// it.
		paramMap.put("divNo",Session.getSession().getUser().get("ksn"));
		mLoginBt.setFocusable(false);
		Http.send("/mer/user/merLoginMbs.do", paramMap, this, false, new Action() {
			@SuppressWarnings("unchecked")
			@Override
			public void execute(AreaContext ctx) {
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					String posName = ctx.getOut().get("posName");// POS用户
					String posAddress = ctx.getOut().get("posAddr");// POS地址
					String posContact = ctx.getOut().get("contacts");// POS联系人
					String signFlag = ctx.getOut().get("signFlag");// 签约信息
					String userRandom = ctx.getOut().get("userRandom");
					String commpanyLogoUrl = ctx.getOut().get("commpanyLogo");// 公司Logo
					String codeWord = ctx.getOut().get("codeWord");
					String bag = ctx.getOut().get("bag");
					List<Map<String, String>> menuData = ctx.getOut().getItems();

					String accountName = ctx.getOut().get("accountName");
					String accountNo = ctx.getOut().get("accountNo");
					String hasMessage = ctx.getOut().get("hasMessage");
					String continueLogin = ctx.getOut().get("continueLogin");
					String message = ctx.getOut().get("message");
					// 保存签名信息
					if (signFlag.equals("")) {
						signFlag = null;
					}

					// Stored trimmed, while the request above sent the untrimmed account text.
					ctx.getUser().add("LoginMobile", mLoginAccount.getText().toString().trim());
					ctx.getUser().add("posName", posName);// POS名称定名
					ctx.getUser().add("posAddr", posAddress);
					ctx.getUser().add("contacts", posContact);
					ctx.getUser().add("signFlag", signFlag);// 签名信息
					ctx.getUser().add("userRandom", userRandom);
					ctx.getUser().add("commpanyLogoUrl", commpanyLogoUrl);
					ctx.getUser().add("codeWord", codeWord);
					ctx.getUser().add("bag", bag);
					ctx.getUser().add("terminalNo", ctx.getOut().get("terminalNo"));
					ctx.getUser().add("merchantNo", ctx.getOut().get("merchantNo"));
					ctx.getUser().add("incMerchantNo", ctx.getOut().get("incMerchantNo"));
					ctx.getUser().add("menuData", menuData);
					ctx.getUser().add("accountName", accountName);
					ctx.getUser().add("accountNo", accountNo);
					ctx.getUser().add("payMethod", ctx.getOut().get("payMethod"));

					// With hasMessage "true" and continueLogin "true", the message dialog's OK
					// button continues the login; with any other continueLogin value only
					// DialogUtils shows the message and nothing here moves on. With no message,
					// navigation starts at once.
					if (hasMessage.equals("true")) {
						if (continueLogin.equals("true")) {
							createMsgDialog(message);
						} else {
							DialogUtils.getDialog(LoginAct.this, message);
						}
					} else {
						handler.sendMessage(handler.obtainMessage(-100, ""));
					}
				}
				if ("false".equals(ctx.getOut().getHeader("succeed"))) {
					dismissDialog();
					// On failure the server's errMsg header is shown as the toast text.
					String errMessage = ctx.getOut().getHeader("errMsg");
					MyToast.showNetToast(LoginAct.this, errMessage, false);
				}
			}

			@Override
			public void errHandle(Exception e) {
				dismissDialog();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dismissDialog();
				
				MyToast.showToast(LoginAct.this, getString(R.string.eCli5001));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Safe to call after execute already dismissed the spinner, since dismissDialog
				// checks isShowing first.
				dismissDialog();
			}

		});
	}

	/**
	 * Created when the activity is constructed, so its messages are handled on that thread's
	 * looper. Message -100 is posted by loginMainHome, createMsgDialog and LoadImageThread; every
	 * other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -100:
				dismissDialog();
				nextActivity();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the password field before starting any screen. Example: acc "13900000000" and pwd
	 * "888888" with the agreement read go to UpdateUserPwdAct; acc "15888888888" with the same
	 * password goes to MainHomeAct.
	 */
	private void nextActivity() {
		// 判断用户名和密码
		String acc = mLoginAccount.getText().toString().trim();
		String pwd = mLoginPwd.getText().toString().trim();
		mLoginPwd.setText("");
		if (isReadAgreement()) {
			if (pwd.equals("888888") && !acc.equals("15888888888")) {
				mLoginPwd.setText("");
				mIntent = new Intent(this, UpdateUserPwdAct.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent(this, MainHomeAct.class);
				startActivity(mIntent);
			}
		} else {
			// If the agreement has not been read, the trimmed account and password are passed as
			// extras accK and pwdK so AgreementAct receives them.
			mIntent = new Intent(this, AgreementAct.class);
			mIntent.putExtra("pwdK", pwd);
			mIntent.putExtra("accK", acc);
			startActivity(mIntent);
		}
	}

	/**
	 * 创建等待圈
	 * 
	 * @param text
	 */
	private void createDialog(String text) {
		// A new dialog is built only when none exists or the last one was closed, so repeated
		// calls while a spinner is showing do nothing.
		if (mCustomDialogView == null || !mCustomDialogView.isShowing()) {
			mCustomDialogView = new CustomDialogView(LoginAct.this, true, true, text);
			mCustomDialogView.show();
		}
	}

	/**
	 * 销毁进度圈
	 */
	private void dismissDialog() {
		if (mCustomDialogView != null && mCustomDialogView.isShowing()) {
			mCustomDialogView.dismiss();
		}
	}

	/**
	 * 判断用户(账户和密码)是否阅读
	 * 
	 * @return
	 */
	private boolean isReadAgreement() {
		// The agreement flag is keyed by the posName that loginMainHome stored, so this must run
		// after a successful login; for another POS name it reads a separate flag.
		boolean isRead = SharedPreStorageMgr.getIntance().getBooleanValue("agreement", this, Session.getSession().getUser().getString("posName"));
		return isRead;
	}

	class ClickEvents implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.login_bt:
				// Input is trimmed here for AllInputJudge.loginJudge, but loginMainHome reads the
				// fields again without trimming.
				String acc = mLoginAccount.getText().toString().trim();
				String pwd = mLoginPwd.getText().toString().trim();
				mLoginBt.setFocusable(false);

				if (AllInputJudge.getInstance().loginJudge(LoginAct.this, acc, pwd)) {
					login();
				}

				break;
			case R.id.find_pwd_text:
				mIntent = new Intent(LoginAct.this, ForgetPwdAct.class);
				startActivity(mIntent);

				break;
			case R.id.login_text_register:
				mIntent = new Intent(LoginAct.this, RegAct.class);
				startActivity(mIntent);

				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		String mAccStr = mLoginAccount.getText().toString();
		// Saves the untrimmed account text, which onStart writes back into the field.
		SharedPreStorageMgr.getIntance().saveStringValue("albezaLogin", this, "LoginActAcc", mAccStr);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 加载图片
	 * 
	 */
	private class LoadImageThread extends Thread {

		@Override
		public void run() {
			super.run();
			String commpanyLogoUrl = Session.getSession().getUser().get("commpanyLogoUrl");
			String imagename = null;
			if (!new StringIsLawful().isStrEmpty(commpanyLogoUrl)) {
				// Backslashes are turned into slashes before splitting, so "img\\logos\\a.png"
				// gives "a.png"; a URL with no separator splits into one part and imagename stays
				// null.
				String[] temp = commpanyLogoUrl.replaceAll("\\\\", "/").split("/");
				if (temp.length > 1) {
					imagename = temp[temp.length - 1];
				}
			}
			// 判断是否已下载图片
			if (LoadImage.getInstance().checkImage(LoginAct.this, imagename)) {
				LoadImage.getInstance().getPicture(LoginAct.this, commpanyLogoUrl, imagename, handler);
			} else {
				handler.sendMessage(handler.obtainMessage(-100, ""));
			}
		}
	}

	/**
	 * 提示短信对话框
	 * 
	 * @param msg
	 */
	private void createMsgDialog(final String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Navigation continues only when the OK button is pressed; the dialog has no other
				// button.
				handler.sendMessage(handler.obtainMessage(-100, ""));

			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared Session is cleared when this login screen is destroyed, not when it only
		// stops.
		Session.getSession().clearAll();
	}
}
