/*
 * Builds the device UUID once per construction, reading it from preferences or writing it there
 * first; getDeviceUuid only returns it.
 */
package com.albeza.bpaybox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** 设备 UUID：首次由 ANDROID_ID 生成（没有则随机），存入 SharedPreferences 后不变 */
public class DeviceUuidFactory {
	private static final String FILE = "device_id", KEY = "device_id";
	private final UUID uuid;

	public DeviceUuidFactory(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		// The class lock makes check, create and store a single step, so constructors running at
		// the same time agree on one id.
		synchronized (DeviceUuidFactory.class) {
			String id = sp.getString(KEY, null);
			if (id == null) {
				String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
				// nameUUIDFromBytes gives the same UUID for the same ANDROID_ID; only the case
				// without an ANDROID_ID is random.
				id = (androidId == null ? UUID.randomUUID()
						: UUID.nameUUIDFromBytes(androidId.getBytes())).toString();
				// commit writes synchronously, so the id is stored before the lock is released.
				sp.edit().putString(KEY, id).commit();
			}
			uuid = UUID.fromString(id);
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
