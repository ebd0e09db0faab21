/*
 * Lets a user who has forgotten the login password ask the server to send one to their phone.
 * onCreate registers the screen with the activity manager, sets up the title bar and wires the
 * views. Tapping the question text opens a chooser built from the mibao_questions array, and
 * tapping the telephone row starts a call. confirmListener runs checkInput, which copies the four
 * inputs into the str fields, and then posts them to /mer/pub/forgetPwd.do. A "true" succeed
 * header pops this screen; a "false" one shows the server's errMsg.
 */
package com.albeza.bpaybox.user.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.CardTools;

import java.util.HashMap;

/**
 * 忘记密码页面
 */
public class ForgetPwdAct extends BaseAct {

	private EditText mEdtxtPhone;
	private EditText mEdtxtIcard;
	private LinearLayout mLayoutConfirm;
	private TextView mTxtMibaoQuestion;
	private EditText mEtxtMibaoAnswer;
	/**
	 * Filled by checkInput from the inputs and read back by confirmListener to build the request,
	 * so checkInput must run first on each confirm.
	 */
	private String strPhoneNo;
	private String strIcard;
	private String strMibaoQ;
	private String strMibaoA;
	private LinearLayout mLayoutUp;
	private LinearLayout mAlbezaTeleLayout;
	private TextView mTxtTel;
	/**
	 * Number dialled by the telephone row; it is the same lib_telephone string shown in mTxtTel.
	 */
	private String phoneNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_act);
		// Registers with the shared activity manager; the success callback later calls popActivity
		// on that same manager to close this screen.
		ActMgrs.getActManager().pushActivity(this);

		onViewToBackAndHome(this, R.string.forget_pwd_title, false);

		initView();
		setInitView();
	}

	// 初始化组件
	private void initView() {
		mTxtTel = (TextView) findViewById(R.id.forget_pwd_txt_tel);
		mAlbezaTeleLayout = (LinearLayout)findViewById(R.id.albeza_tele_layout);
		mEdtxtPhone = (EditText) findViewById(R.id.forget_edtxt_phone);
		mEdtxtIcard = (EditText) findViewById(R.id.forget_edtxt_idcard);
		mLayoutConfirm = (LinearLayout) findViewById(R.id.forget_layout_confirm);
		mLayoutUp = (LinearLayout) findViewById(R.id.forget_pwd_llayout_up_content);
		mTxtMibaoQuestion = (TextView) findViewById(R.id.for_edtxt_mibao_question);  //密保问题
		mEtxtMibaoAnswer = (EditText) findViewById(R.id.for_edtxt_mibao_answer);   //密保答案
		
		
		
		String app_name = getResources().getString(R.string.app_name);
		phoneNo = getString(R.string.lib_telephone);
		mTxtTel.setText(R.string.lib_telephone);
		// The upper content block is hidden for any build whose app_name string is not exactly
		// "yxbao"; only that value keeps it visible.
		if(!app_name.equals("yxbao")){
			mLayoutUp.setVisibility(View.GONE);
		}

		mAlbezaTeleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNo));
				startActivity(intent);
				
			}
		});
		
		
		mTxtMibaoQuestion.setOnClickListener(new View.OnClickListener() {    //密保问题  答案选择
			
			@Override
			public void onClick(View v) {
				createMibaoQChoiceDialog();
				
			}
		});
		
		
	}
	//密保问题选择对话框
	private void createMibaoQChoiceDialog(){
		// The dialog's `which` index points into this same array, so the chosen question text is
		// copied into mTxtMibaoQuestion, which checkInput later reads as the question.
		final CharSequence[] questionItems = getResources().getStringArray(R.array.mibao_questions);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setItems(questionItems, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTxtMibaoQuestion.setText(questionItems[which]);
			}
		});
		builder.create();
		builder.show();
	}

	private void setInitView() {

		
		
	}

	// 验证输入数据
	private boolean checkInput() {
		// Phone and ID are read untrimmed, while question and answer are trimmed, so an answer
		// made only of spaces counts as empty.
		strPhoneNo = mEdtxtPhone.getText().toString();
		strIcard = mEdtxtIcard.getText().toString();
		strMibaoQ = mTxtMibaoQuestion.getText().toString().trim();
		strMibaoA = mEtxtMibaoAnswer.getText().toString().trim();
		// Checks run in order and stop at the first failure with a single toast; for example, a
		// bad phone number is reported even when the ID is also wrong.
		if (!CardTools.mobile(strPhoneNo)) {
			MyToast.showToast(ForgetPwdAct.this,
					"请输入正确的手机号");
			return false;
		} else if (CardTools.getInstance().checkCard(strIcard)) {
			MyToast.showToast(ForgetPwdAct.this,
					"请输入正确的身份证号");
			return false;
		}else if(TextUtils.isEmpty(strMibaoQ)){
			MyToast.showToast(ForgetPwdAct.this,"请选择密保问题");
			return false;
		}else if(TextUtils.isEmpty(strMibaoA)){
			MyToast.showToast(ForgetPwdAct.this,"请输入密保答案");
			return false;
		}
		return true;

	}

	// 确定
	public void confirmListener(View view) {
		if (checkInput()) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("id_card_no", strIcard);
			paramMap.put("mobile", strPhoneNo);
			paramMap.put("question", strMibaoQ);
			paramMap.put("answer", strMibaoA);
			
			Http.send("/mer/pub/forgetPwd.do", paramMap, this, true,
					new Action() {
						@Override
						public void execute(final AreaContext ctx) {
							// The succeed header is compared to the exact strings "true" and
							// "false"; any other value, or none, leaves the screen open with no
							// message.
							if ("true".equals(ctx.getOut().getHeader("succeed"))) {
								MyToast.showToast(ForgetPwdAct.this,
										"密码已发送至您的手机，请注意查收！");
								ActMgrs.getActManager().popActivity();
							}
							if ("false".equals(ctx.getOut().getHeader(
									"succeed"))) {
								String errMessage = ctx.getOut().getHeader(
										"errMsg");
								MyToast.showNetToast(ForgetPwdAct.this,
										errMessage, false);
							}
						}

						@Override
						public void errHandle(Exception e) {

						}

						@Override
						public void onFailure(Throwable error, String content) {
							// After the base class handling, a network failure shows the generic
							// eCli5001 message.
							super.onFailure(error, content);
							MyToast.showToast(ForgetPwdAct.this,
									getString(R.string.eCli5001));
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});

		}

	}
}
