/*
 * Shows a static help screen. The layout holds the content, and the code only sets the title bar
 * and registers with ActMgrs so that back, home and exit can finish it.
 */
package com.albeza.bpaybox.more.info;

import android.os.Bundle;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.yxb.R;

/**
 * 帮助中心：常见问题与解答
 */
public class HelpCenterAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.help_center, false);
	}

}
