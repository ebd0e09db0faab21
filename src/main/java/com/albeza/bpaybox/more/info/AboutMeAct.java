/*
 * Shows the about screen. It sets up the title bar with back and home, registers with ActMgrs, and
 * fills the version line by formatting client_version_name into yxb_albeza_paybox_version.
 */
package com.albeza.bpaybox.more.info;

import android.os.Bundle;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.yxb.R;

/**
 * 关于我们：应用名称、版本号与公司
 */
public class AboutMeAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.more_about_me, false);
		((TextView) findViewById(R.id.about_me_txt_two)).setText(getString(
				R.string.yxb_albeza_paybox_version, getString(R.string.client_version_name)));
	}

}
