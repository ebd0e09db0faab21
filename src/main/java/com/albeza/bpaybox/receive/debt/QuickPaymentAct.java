package com.albeza.bpaybox.receive.debt;

import com.albeza.bpaybox.base.act.BaseAct;

public class QuickPaymentAct extends BaseAct {
}
