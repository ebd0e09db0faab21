package com.albeza.bpaybox.trade_history;

import com.albeza.bpaybox.base.act.BaseAct;

public class HistoryTradeAct extends BaseAct {
}
