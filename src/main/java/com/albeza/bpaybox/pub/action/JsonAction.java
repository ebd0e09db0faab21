/*
 * Callback for paged replies. Its parse builds a DataOut instead of an OutMap, so getOut() is null
 * in execute, and missing page keys go to errHandle.
 */
package com.albeza.bpaybox.pub.action;

import com.albeza.bpaybox.json.parse.DataOut;
import com.albeza.bpaybox.pub.map.AreaContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页应答的回调，数据由 getDataOut() 读取。
 */
public abstract class JsonAction extends Action {
	@Override
	AreaContext parse(String content) throws JSONException {
		return new AreaContext(null, new DataOut(new JSONObject(content)));
	}
}
