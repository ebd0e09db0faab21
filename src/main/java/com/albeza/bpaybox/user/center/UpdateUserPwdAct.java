/*
 * Changes the logged-in user's password and then returns the user to login. Each field is capped
 * at 20 characters and also passes through EditSpaceTools. On a button tap, the old and new
 * passwords are RSA-encrypted first. updatePsswdJudge then checks the plain text of all three
 * fields, and the encrypted values are posted to /mer/user/merUpdateLoginPwd.do only if that check
 * passes. A "true" succeed header clears both session maps and unwinds the activity stack down to
 * LoginAct.
 */
package com.albeza.bpaybox.user.center;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.rsa.EncryptMgr;
import com.albeza.bpaybox.utils.AllInputJudge;
import com.albeza.bpaybox.utils.EditSpaceTools;

import java.util.HashMap;

/**
 * 修改密码
 */

public class UpdateUserPwdAct extends BaseAct {

	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mNewAgainPwdEdit;
	private Button mUpdatePwdBt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_pwd_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.update_paw_title, true);
		initView();
	}

	// 初始化组件
	private void initView() {
		mOldPwdEdit = (EditText) findViewById(R.id.input_old_pwd);
		mNewPwdEdit = (EditText) findViewById(R.id.input_new_pwd);
		mNewAgainPwdEdit = (EditText) findViewById(R.id.input_again_new_pwd);
		mUpdatePwdBt = (Button) findViewById(R.id.com_update_pwd);

		// Each field gets a 20-character LengthFilter together with an EditSpaceTools filter, and
		// both apply to every edit.
		mOldPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20), new EditSpaceTools() });
		mNewPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20), new EditSpaceTools() });
		mNewAgainPwdEdit.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(20), new EditSpaceTools() });

		mUpdatePwdBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPwd = mOldPwdEdit.getText().toString();
				String newPwd = mNewPwdEdit.getText().toString();
				String newAgaimPwd = mNewAgainPwdEdit.getText().toString();
				// These stay null unless both EncPass calls succeed; the early return in the catch
				// keeps null values out of the request.
				String encOldPwd = null, encNewPwd = null;
				// 密码加密
				EncryptMgr.init(true, 0);
				try {
					encOldPwd = EncRSA.EncPass(oldPwd);
					encNewPwd = EncRSA.EncPass(newPwd);
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showNetToast(UpdateUserPwdAct.this, "密码加密异常", false);
					return;
				}
				// Validation sees the plain passwords, including the confirmation, which is never
				// sent; the request goes out only when this returns true.
				if (AllInputJudge.getInstance().updatePsswdJudge(
						UpdateUserPwdAct.this, null, oldPwd, newPwd,
						newAgaimPwd)) {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("tradeId", "merUpdateLoginPwd");
					paramMap.put("loginPwd", encOldPwd);
					paramMap.put("newLoginPwd", encNewPwd);
					Http.send("/mer/user/merUpdateLoginPwd.do", paramMap,
							UpdateUserPwdAct.this, true, new Action() {
								@Override
								public void execute(final AreaContext ctx) {
									if ("true".equals(ctx.getOut().getHeader(
											"succeed"))) {
										MyToast.showNetToast(
												UpdateUserPwdAct.this,
												getString(R.string.update_paw_succeed),
												true);
										// Both session maps are emptied before unwinding, so the
										// old account's data no longer sits in the session once
										// only LoginAct remains.
										Session.getSession().getAct().clear();
										Session.getSession().getUser().clear();
										ActMgrs.getActManager()
												.popAllActivityExceptOne(
														LoginAct.class);
									}
									if ("false".equals(ctx.getOut().getHeader(
											"succeed"))) {
										String errMessage = ctx.getOut()
												.getHeader("errMsg");
										MyToast.showNetToast(
												UpdateUserPwdAct.this,
												errMessage, false);
									}
								}

								@Override
								public void errHandle(Exception e) {
									// Rethrowing and catching at once only prints the stack trace;
									// the user sees no message for this error.
									try {
										throw e;
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
							});
				}
			}
		});

	}
}
