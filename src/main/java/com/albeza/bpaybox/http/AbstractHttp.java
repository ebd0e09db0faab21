/*
 * Holds mutable static server addresses; Http.send and ElectronicHttp put BASE_URL in front of
 * relative paths.
 */
package com.albeza.bpaybox.http;

/**
 * 服务器地址，登录页的测试面板可修改。
 */
public abstract class AbstractHttp {
	public static String BASE_URL = "http://127.0.0.1:8080";
	/** 电子小票链接 */
	public static String BASE_URL2 = "http://127.0.0.1:8080";
	/** 手机充值记录 */
	public static String BASE_URL4 = "http://127.0.0.1:8080";
}
