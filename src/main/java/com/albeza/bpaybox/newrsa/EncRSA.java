/*
 * Encrypts a password with the server public key held in env. The key is parsed once and reused
 * until the env text changes or clearKey is called.
 */
package com.albeza.bpaybox.newrsa;

import android.util.Base64;

import com.albeza.bpaybox.pub.Session;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** 用服务端公钥（env "loginPubkeys"，Base64 X.509）加密密码，RSA/ECB/PKCS1Padding，结果 Base64 */
public class EncRSA {
	private static String keyText;
	private static PublicKey key;

	/**
	 * Both methods are synchronized, so key and keyText always change together.
	 */
	public static synchronized String EncPass(String pass) throws Exception {
		String text = Session.getSession().getEnv().get("loginPubkeys");
		if (key == null || !text.equals(keyText)) { // 公钥变了（重新取过）就重新解析
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(text, Base64.DEFAULT)));
			keyText = text;
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding adds random bytes, so the same password encrypts differently each time;
		// with a 2048-bit key the result is 256 bytes, or 344 Base64 characters.
		return Base64.encodeToString(cipher.doFinal(pass.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** 丢掉缓存的公钥，下次加密重新读 env */
	public static synchronized void clearKey() {
		key = null;
	}
}
