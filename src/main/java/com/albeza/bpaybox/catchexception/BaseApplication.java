/*
 * Installs CrashHandler as the process-wide uncaught-exception handler when the application
 * starts, and carries an isInsertDev flag that stays false until setInsertDev changes it.
 */
package com.albeza.bpaybox.catchexception;

import android.app.Application;

/**
 * Application基类<br>
 * 启动一次程序就有一次Application
 */
public class BaseApplication extends Application{

	private boolean isInsertDev = false;
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

	}
	

	
	public boolean isInsertDev() {
		return isInsertDev;
	}



	public void setInsertDev(boolean isInsertDev) {
		this.isInsertDev = isInsertDev;
	}
	

}
