/*
 * Shows the merchant's profile from the session's user map and offers password change and logout.
 * initView binds the views, fills them once from the session via getValuesSetText, and attaches
 * one shared ClickEvents listener to the exit button and the password row. The password row opens
 * UpdateUserPwdAct. The exit button calls the logout service, which on success clears the session
 * and leaves only LoginAct on the activity stack. Values are read only in onCreate, so session
 * changes made while this screen is open appear only after it is created again.
 */
package com.albeza.bpaybox.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.CardTools;

import java.util.HashMap;

/**
 * 个人中心
 */
public class UserCenterAct extends BaseAct {
	private Button mCancelBt;
	private RelativeLayout mUpdatePwdLayout;

	private TextView mUserPosTx;
	private TextView mContactTx;
	private TextView mPosNameTx;
	private TextView mPosAddressTx;
	private TextView mTxtBalance;
	private TextView mJSAccName;           //结算账户名称
	private TextView mJSAccNo;             //结算账号
	
	
	/**
	 * Reused for each password-row tap; only the latest intent is kept.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_act);
		ActMgrs.getActManager().pushActivity(this);

		onViewToBackAndHome(this, R.string.user_center, false);
		initView();
	}

	// 初始化组件
	private void initView() {
		mCancelBt = (Button) findViewById(R.id.exit);
		mUpdatePwdLayout = (RelativeLayout) findViewById(R.id.update_pwd_layout);
		mUserPosTx = (TextView) findViewById(R.id.user_pos);   		//商户名字
		mContactTx = (TextView) findViewById(R.id.user_contact);		//联系人
		mTxtBalance=(TextView)findViewById(R.id.user_txt_account_balance);   		//账户余额
		mPosNameTx = (TextView) findViewById(R.id.user_post_name);      //回单名字
		mJSAccName = (TextView)findViewById(R.id.user_center_js_acc_name);           //结算账户名称
		mJSAccNo = (TextView)findViewById(R.id.user_center_js_accno );               //结算账号
		mPosAddressTx = (TextView) findViewById(R.id.user_pos_address);      //回单地址

		// 获取服务器返回的相关值,并设置到控件中
		getValuesSetText();

		ClickEvents ces = new ClickEvents();
		mCancelBt.setOnClickListener(ces);
		mUpdatePwdLayout.setOnClickListener(ces);

	}

	/**
	 * 获取服务器返回的相关值,并设置到控件中
	 */
	private void getValuesSetText() {
		// Every value is a string from the session's user map and may be null if the key was never
		// stored.
		String posName = Session.getSession().getUser().get("posName");
		String posAddress = Session.getSession().getUser().get("posAddr");
		String posContact = Session.getSession().getUser().get("contacts");
		String balance=Session.getSession().getUser().get("bag");
		
		String jsAccName=Session.getSession().getUser().get("accountName");   //结算账户名称
		String jsAccNo=Session.getSession().getUser().get("accountNo");   //结算账号
		
		
		mUserPosTx.setText(posName);
		// Only the contact is guarded, so an empty or null contact shows as a blank after the
		// label; the other fields are concatenated as they are, and a null among them becomes the
		// text "null".
		mContactTx.setText(getString(R.string.u_center_contact) + "："
				+ (TextUtils.isEmpty(posContact) ? "" : posContact));
		mPosNameTx.setText(getString(R.string.u_center_receipt_name) + "："
				+ posName);
		mPosAddressTx.setText(getString(R.string.u_center_receipt_address)
				+ "：" + posAddress);
		
		// The balance is shown as stored, with the yuan unit appended; for example, a bag value of
		// "12.50" displays as 账号余额：12.50元.
		mTxtBalance.setText("账号余额："+balance+"元");
		
		mJSAccName.setText("结算账户名称："+jsAccName);               //结算账户名称
		// Only the settlement account number is masked through hideCardNumWithStar; the account
		// name is shown in full.
		mJSAccNo.setText("结算账号："+CardTools.hideCardNumWithStar(jsAccNo));
		
	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tradeId", "sendUserLogout");
		Http.send("/mer/user/merLogoutUser.do", paramMap, this, true,
				new Action() {
					@Override
					public void execute(AreaContext ctx) {
						// The session is cleared only on a server-confirmed logout; on "false" the
						// user stays logged in and sees errMsg.
						if ("true".equals(ctx.getOut().getHeader("succeed"))) {
							Session.getSession().getAct().clear();
							Session.getSession().getUser().clear();
							ActMgrs.getActManager().popAllActivityExceptOne(
									LoginAct.class);
						}
						if ("false".equals(ctx.getOut().getHeader("succeed"))) {
							String errMessage = ctx.getOut().getHeader("errMsg");
							MyToast.showNetToast(UserCenterAct.this,
									errMessage, false);
						}
					}
					@Override
					public void errHandle(Exception ex) {
						// Rethrowing and catching at once only prints the stack trace, and no
						// message reaches the user.
						try {
							throw ex;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * A single listener shared by both clickable views dispatches on view id; clicks from any
	 * other id fall through the switch and do nothing.
	 */
	class ClickEvents implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_pwd_layout:
				mIntent = new Intent(UserCenterAct.this, UpdateUserPwdAct.class);
				UserCenterAct.this.startActivity(mIntent);
				break;
			case R.id.exit:
				exitLogin();
				break;
			}
		}
	}
}
