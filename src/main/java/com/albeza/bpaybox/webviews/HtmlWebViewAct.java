package com.albeza.bpaybox.webviews;

import com.albeza.bpaybox.base.act.BaseAct;

public class HtmlWebViewAct extends BaseAct {
}
