package com.albeza.bpaybox.lbcharge;

import com.albeza.bpaybox.base.act.BaseAct;

public class LBChargeAct extends BaseAct {
}
