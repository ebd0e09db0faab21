/*
 * Prepares and triggers a location upload. setParams maps the transaction type to PURCHASE,
 * REVOCATION or OTHER and stores it with the order id in the session act map. It then adds
 * province, city and district when they can be found, and only after that calls
 * LocationHttp.uploadLocation.
 */
package com.albeza.bpaybox.location.util;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.albeza.bpaybox.home.LocationHttp;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.map.SessionMap;

import java.util.List;
import java.util.Locale;

/** 用户位置：setParams 记下交易类型、订单号和最近一次已知位置的省/市/区，再上传设备信息 */
public class UserLocation {
	private final Activity activity;

	public UserLocation(Activity activity) {
		this.activity = activity;
	}

	public void setParams(String transType, String orderId) {
		SessionMap act = Session.getSession().getAct();
		// 与 SwipTradeFinishAct.uploadLocation 相同的对应关系
		if ("消费".equals(transType)) {
			act.set("user_transType", "PURCHASE");
		} else if ("消费撤销".equals(transType)) {
			act.set("user_transType", "REVOCATION");
		} else {
			act.set("user_transType", "OTHER");
		}
		act.set("user_orderId", orderId);
		fillAddress(act);
		LocationHttp.uploadLocation(activity);
	}

	/** 没有位置或解析不到地址时不写 */
	private void fillAddress(SessionMap act) {
		try {
			LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			Location loc = null;
			// Takes the newest last-known fix across enabled providers, so a gps fix at time 100
			// loses to a network fix at time 200. No new fix is requested.
			for (String p : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (loc == null || l.getTime() > loc.getTime())) {
					loc = l;
				}
			}
			// Returning early leaves in the map any province, city and district written by an
			// earlier call.
			if (loc == null || !Geocoder.isPresent()) {
				return;
			}
			// getFromLocation runs synchronously on the caller's thread, and only the first
			// address is used.
			List<Address> list = new Geocoder(activity, Locale.CHINA).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return;
			}
			Address a = list.get(0);
			act.set("user_province", a.getAdminArea());
			act.set("user_city", a.getLocality());
			act.set("user_district", a.getSubLocality());
		} catch (Exception e) { // 无定位权限或服务
			e.printStackTrace();
		}
	}
}
