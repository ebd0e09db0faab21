package com.google.zxing;

import com.albeza.bpaybox.base.act.BaseAct;

public class CaptureActivity extends BaseAct {
}
