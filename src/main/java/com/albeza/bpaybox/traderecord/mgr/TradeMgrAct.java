package com.albeza.bpaybox.traderecord.mgr;

import com.albeza.bpaybox.base.act.BaseAct;

public class TradeMgrAct extends BaseAct {
}
