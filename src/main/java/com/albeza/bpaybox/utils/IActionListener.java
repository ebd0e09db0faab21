/*
 * A callback contract with one plain result method and one variant that carries an int flag.
 */
package com.albeza.bpaybox.utils;

/** 回调接口 */
public interface IActionListener {
	void callBack(Object obj);

	void callback(int flag, Object obj);
}
