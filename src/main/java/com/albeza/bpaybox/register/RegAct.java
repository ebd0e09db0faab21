package com.albeza.bpaybox.register;

import com.albeza.bpaybox.base.act.BaseAct;

public class RegAct extends BaseAct {
}
