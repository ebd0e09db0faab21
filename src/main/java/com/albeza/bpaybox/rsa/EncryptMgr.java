/*
 * Clears EncRSA's key before encryption; neither parameter affects what this code does.
 */
package com.albeza.bpaybox.rsa;

import com.albeza.bpaybox.newrsa.EncRSA;

/** 加密初始化：加密前调用，让 EncRSA 重新从 env "loginPubkeys" 读取公钥 */
public class EncryptMgr {
	/** 参数沿用旧接口（是否公钥、密钥序号），这里只有登录公钥一种 */
	public static void init(boolean isPublic, int index) {
		EncRSA.clearKey();
	}
}
