package com.albeza.bpaybox.home;

/** 首页宫格项；只作 MainHomeAct 未用字段的类型 */
public class HomeInfo {
}
