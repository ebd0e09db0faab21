/*
 * Merchant sign-up screen. The user fills in account, identity and security-question fields while
 * a card reader supplies the device number; the form is then checked and sent. The reader
 * controller posts to mHandler: message 5 asks it for the device number, and message 6 delivers
 * the number to the field and the user session map. Registration needs the login public key in the
 * env map, so register fetches it first when it is absent and then calls itself again. The
 * listener registered in onCreate is removed in onDestroy.
 */
package com.albeza.bpaybox.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.CardTools;

import java.util.HashMap;

/**
 * 商户注册：插入刷卡器读取设备号
 */
public class RegAct extends BaseAct {
	private TextView mPhone, mPwd, mPwdAgain, mName, mIcard, mQuestion, mAnswer, mDeviceNo;
	private CheckBox mCbox;

	// 5: 设备插入，读取设备号；6: 设备号读到
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				SmallDeviceController.getInstance().getKsn(RegAct.this);
				break;
			case 6:
				mDeviceNo.setText((String) msg.obj);
				// The device number is also kept in the user session map under ksn, stored as the
				// message object itself.
				Session.getSession().getUser().add("ksn", msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewStrToBackAndHome(this, "注册", false);
		mPhone = (TextView) findViewById(R.id.reg_edtxt_phone_num);
		mPwd = (TextView) findViewById(R.id.reg_edtxt_pwd);
		mPwdAgain = (TextView) findViewById(R.id.reg_edtxt_pwd_again);
		mName = (TextView) findViewById(R.id.reg_edtxt_merchant_name);
		mIcard = (TextView) findViewById(R.id.reg_edtxt_icard_num);
		mQuestion = (TextView) findViewById(R.id.reg_edtxt_mibao_question);
		mAnswer = (TextView) findViewById(R.id.reg_edtxt_mibao_answer);
		mDeviceNo = (TextView) findViewById(R.id.reg_edtxt_device_no);
		mCbox = (CheckBox) findViewById(R.id.reg_cbox_agreement);
		mQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen item's text becomes the question that register later sends under the
				// key question.
				final CharSequence[] items = getResources().getStringArray(R.array.mibao_questions);
				new AlertDialog.Builder(RegAct.this).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mQuestion.setText(items[which]);
					}
				}).show();
			}
		});
		findViewById(R.id.reg_btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// register runs only when every check in checkInput passes.
				if (checkInput()) {
					register();
				}
			}
		});
		SmallDeviceController.getInstance().registerListener(this);
		SmallDeviceController.getInstance().setmHandler(mHandler);
	}

	private String text(TextView view) {
		return view.getText().toString().trim();
	}

	// 逐项检查，第一个错误处提示
	private boolean checkInput() {
		String msg = null;
		if (!CardTools.mobile(text(mPhone))) {
			msg = "请输入正确的手机号";
		} else if (text(mPwd).length() < 6 || text(mPwd).length() > 20) {
			msg = "密码长度为6-20位";
		} else if (!text(mPwd).equals(text(mPwdAgain))) {
			msg = "两次输入的密码不一致";
		} else if (TextUtils.isEmpty(text(mName))) {
			msg = "请输入商户名称";
		} else if (CardTools.getInstance().checkCard(text(mIcard))) {
			msg = "请输入正确的身份证号";
		} else if (TextUtils.isEmpty(text(mQuestion))) {
			msg = "请选择密保问题";
		} else if (TextUtils.isEmpty(text(mAnswer))) {
			msg = "请输入密保答案";
		} else if (TextUtils.isEmpty(text(mDeviceNo))) {
			// An empty device field means the reader has not yet reported its number through
			// message 6.
			msg = "请插入刷卡器读取设备号";
		} else if (!mCbox.isChecked()) {
			msg = "请同意本服务条款";
		}
		if (msg != null) {
			MyToast.showToast(this, msg);
		}
		return msg == null;
	}

	private void register() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The first call with no key stored takes this branch; the call made from the callback
		// finds the key and goes on to the registration request.
		if (Session.getSession().getEnv().get("loginPubkeys") == null) {
			// 还没有公钥时先取公钥，再注册；不显示等待框（它关闭时会取消随后发出的注册请求）
			paramMap.put("tradeId", "merPubData");
			Http.send("/mer/pub/merPubData.do", paramMap, this, false, new Action() {
				@Override
				public void execute(AreaContext ctx) {
					if ("true".equals(ctx.getOut().getHeader("succeed"))) {
						ctx.getEnv().add("loginPubkeys", ctx.getOut().get("loginPubkey"));
						// Calling register again rebuilds the parameter map now that the key is
						// present. If the key request does not succeed, register is not called
						// again.
						register();
					}
				}

				@Override
				public void errHandle(Exception e) {
					e.printStackTrace();
				}
			});
			return;
		}
		paramMap.put("tradeId", "merRegister");
		paramMap.put("mobile", text(mPhone));
		try {
			// The password goes out only in the form produced by EncRSA.EncPass.
			paramMap.put("loginPwd", EncRSA.EncPass(text(mPwd)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramMap.put("posName", text(mName));
		paramMap.put("id_card_no", text(mIcard));
		paramMap.put("question", text(mQuestion));
		paramMap.put("answer", text(mAnswer));
		paramMap.put("divNo", text(mDeviceNo));
		Http.send("/mer/pub/merRegister.do", paramMap, this, true, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					MyToast.showToast(RegAct.this, "注册成功，请登录");
					// On success the toast is shown and this screen is popped from the activity
					// manager.
					ActMgrs.getActManager().popActivity();
				} else {
					MyToast.showNetToast(RegAct.this, ctx.getOut().getHeader("errMsg"), false);
				}
			}

			@Override
			public void errHandle(Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This undoes the registerListener call made in onCreate.
		SmallDeviceController.getInstance().unRegisterListener(this);
		super.onDestroy();
	}
}
