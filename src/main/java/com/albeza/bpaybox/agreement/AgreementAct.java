/*
 * Shows the service agreement text and, once the user ticks the checkbox and presses the next-step
 * button, records acceptance and moves on. onCreate reads the account and password extras before
 * bindWidget and setWidget run, because setWidget needs the account to decide whether to show the
 * footer. The click handler saves an agreement flag for the session user, then opens the
 * password-change screen or the home screen.
 */
package com.albeza.bpaybox.agreement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.user.center.UpdateUserPwdAct;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;

public class AgreementAct extends BaseAct implements View.OnClickListener {
	private LinearLayout mLlayoutFooter = null;
	private TextView mTxtContent;
	private CheckBox mCbox;
	private Button mBtn;
	private String strAcc;
	private String strPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_act);
		ActMgrs.getActManager().pushActivity(this);
		this.onViewStrToBackAndHome(this,"服务协议",false);
		strAcc = this.getIntent().getExtras().getString("accK");
		strPwd = this.getIntent().getExtras().getString("pwdK");
		bindWidget();
		setWidget();
	}

	@Override
	public void bindWidget() {
		super.bindWidget();
		mLlayoutFooter = (LinearLayout) findViewById(R.id.agreement_footer_llayout);
		mTxtContent = (TextView) findViewById(R.id.agreement_txt_content);
		mCbox = (CheckBox) findViewById(R.id.agreement_cbox_);
		mBtn = (Button) findViewById(R.id.agreement_next_step);
	}

	@Override
	public void setWidget() {
		super.setWidget();
		// An empty or null account, e.g. when the screen is opened without an accK value, hides
		// the footer with the checkbox and button, so the agreement can only be read.
		if(TextUtils.isEmpty(strAcc)){mLlayoutFooter.setVisibility(View.GONE);}
		mTxtContent.setText(R.string.yfb_agreement);
		mBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agreement_next_step:
				if (mCbox.isChecked()) {
					// Acceptance is saved before navigating, under the "agreement" key scoped to
					// the current user's posName, with the value true.
					SharedPreStorageMgr.getIntance().saveBooleanValue("agreement", this,Session.getSession().getUser().getString("posName"), true);
					// 默认密码需先修改密码
					if("888888".equals(strPwd)&&!(strAcc.equals("15888888888"))){mIntent = new Intent(this, UpdateUserPwdAct.class);startActivity(mIntent);}
					else{mIntent = new Intent(this, MainHomeAct.class);startActivity(mIntent);}
				} else {
					// With the box unchecked the user only gets this toast and stays on the
					// agreement screen.
					MyToast.showToast(this, "请同意本服务条款");
				}
			break;
		default:
		break;
		}
	}
}
