/*
 * Collects a feedback message and contact details and submits them to the server. A click on the
 * submit button reads both fields at that moment and checks them with AllInputJudge. Only if the
 * check passes does it post them through Http.send to the merAdvice endpoint. The Action callback
 * reads the "succeed" response header to show either a thank-you toast, followed by unwinding the
 * ActMgrs stack to MainHomeAct, or the server's error message. A network failure instead shows a
 * fixed client error string.
 */
package com.albeza.bpaybox.more.info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.AllInputJudge;

import java.util.HashMap;

public class UserAdviceFeedbackAct extends BaseAct {

	private EditText mUserAdviceEdit;
	private EditText mUserContactEdit;
	private Button mComfireAdviceBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_advice_feedback_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.idea_advance, true);
		initView();
	}

	private void initView() {
		mUserAdviceEdit = (EditText) findViewById(R.id.user_advice);// 意见反馈输入框
		mUserContactEdit = (EditText) findViewById(R.id.user_contact);// 联系方式输入框
		mComfireAdviceBt = (Button) findViewById(R.id.advice_commit);// 确认信息

		mComfireAdviceBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 提交
				String adivce = mUserAdviceEdit.getText().toString();
				String userContact = mUserContactEdit.getText().toString();
				// When adviceJudge returns false, no request is built or sent.
				if (AllInputJudge.getInstance().adviceJudge(UserAdviceFeedbackAct.this,
						adivce, userContact)) {
					// tradeId is the fixed value "merAdvice", and the contact text goes out under
					// the key linkNo.
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("tradeId", "merAdvice");
					paramMap.put("adviceMsg", adivce);
					paramMap.put("linkNo", userContact);
					Http.send("/mer/user/merAdvice.do", paramMap,
							UserAdviceFeedbackAct.this, true, new Action() {

								@Override
								public void execute(AreaContext ctx) {
									// With "succeed" equal to "true", this screen passes
									// MainHomeAct.class to popAllActivityExceptOne on the stack it
									// joined in onCreate.
									if ("true".equals(ctx.getOut().getHeader(
											"succeed"))) {
										MyToast.showNetToast(
												UserAdviceFeedbackAct.this,
												UserAdviceFeedbackAct.this.getString(R.string.thank_advice),
												true);
										ActMgrs.getActManager()
										.popAllActivityExceptOne(
												MainHomeAct.class);
									}
									// The errMsg header is shown as the toast text; a "succeed"
									// value other than "true" or "false" shows nothing.
									if ("false".equals(ctx.getOut().getHeader(
											"succeed"))) {
										String msg = ctx.getOut().getHeader(
												"errMsg");
										MyToast.showNetToast(
												UserAdviceFeedbackAct.this, msg,
												false);
									}
								}

								@Override
								public void errHandle(Exception exp) {
									// Rethrowing and immediately catching means the only effect is
									// a printed stack trace, with nothing shown to the user.
									try {
										throw exp;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									// Runs the base Action failure handling first, then shows the
									// eCli5001 message as a toast.
									super.onFailure(error, content);
									MyToast.showToast(
											UserAdviceFeedbackAct.this,
											UserAdviceFeedbackAct.this.getString(R.string.eCli5001));
								}

							});

				}
			}
		});
	}

}
