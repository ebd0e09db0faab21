/*
 * Reports the merchant's device and location details to the server. uploadLocation takes the POS
 * mobile from the session user; the client version, SDK level, device UUID and screen size from
 * the device; and the province, city, district, transaction type and order id from the session's
 * activity map. It then posts them all with Http.send.
 */
package com.albeza.bpaybox.home;

import android.content.Context;

import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.utils.DeviceUuidFactory;
import com.albeza.bpaybox.utils.PhoneUtil;

import java.util.HashMap;

public class LocationHttp {

	//上传地理位置参数
	public static void uploadLocation(Context ctx) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeId", "merDevInfo");
		params.put("mobile", Session.getSession().getUser()
				.getString("posMobile"));
		params.put("os", "0");
	    params.put("app_version", ctx.getString(R.string.client_version_name));
		params.put("os_version",PhoneUtil.getSDK() + "");
	    params.put("uuid",new DeviceUuidFactory(ctx).getDeviceUuid().toString());
	    params.put("display", PhoneUtil.getScreenPx(ctx));
	    params.put("province", Session.getSession().getAct()
				.getString("user_province"));
		params.put("city", Session.getSession().getAct()
				.getString("user_city"));
		// The district value is sent under the "stree" key.
		params.put("stree", Session.getSession().getAct()
				.getString("user_district"));
		
		params.put("transType", Session.getSession().getAct()
				.getString("user_transType"));
		params.put("orderId", Session.getSession().getAct()
				.getString("user_orderId"));
		
	    Http.send("/mer/user/merDevInfo.do", params, ctx,
				false, new Action() {
					@Override
					public void execute(AreaContext ctx) {

					}

					@Override
					public void errHandle(Exception e) {

					}
				});
	}
	
}
