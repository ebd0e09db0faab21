package com.albeza.bpaybox.phonecharge;

import android.os.Handler;

import com.albeza.bpaybox.base.act.BaseAct;

public class PhoneChargeAct extends BaseAct {
	Handler dateandtimeHandler = new Handler();
}
