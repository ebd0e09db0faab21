package com.albeza.bpaybox.more.info;

import com.albeza.bpaybox.base.act.BaseAct;

public class AboutMeAct extends BaseAct {
}
