/*
 * Singleton uncaught-exception handler that, once init has run, takes the place of the previous
 * default handler. On a crash, handleException appends the app version, the URL-encoded device
 * model, the full stack trace with its causes and a timestamped run of stack frames to a file in
 * the app's internal files directory. uncaughtException then closes all activities tracked by
 * ActMgrs and forwards to the saved handler if there was one. printNetInfo appends arbitrary text
 * to the same file.
 */
package com.albeza.bpaybox.catchexception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.utils.DateTools;
import com.albeza.bpaybox.utils.MyLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * 功能描述：异常全局捕获类<br>
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并把错误信息记录到文件.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final boolean DEBUG = true;

	private static final CrashHandler INSTANCE = new CrashHandler(); // CrashHandler实例

	private Thread.UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类

	private Context mContext; // 程序的Context对象

	private CrashHandler() {
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 功能描述<br>
     初始化,注册Context对象,
     获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
	 */
	public void init(Context ctx) {
		mContext = ctx;
		// The current default must be read before replacing it; reading it afterwards would return
		// this handler, and forwarding would call back into itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private String getLogFileName() {
		// Before init there is no context, so null is returned; the FileWriter constructors below
		// then throw, the catch swallows it and nothing is written.
		if (mContext == null) {
			return null;
		}
		return new File(mContext.getFilesDir(), "BPayboxSmall-exception.txt").getPath();
	}

	private void deleteOldFile() {
		String fileName = "BPaybox-exception.txt";
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i("TAG","uncaughtException");
		MyLogger.aLog().i("uncaughtException");
		// Because handleException returns false on every path, the first branch runs whenever a
		// previous handler existed and the else branch only when none did; activities are closed
		// in both cases.
		if (!handleException(ex) && mDefaultHandler != null) {
			
			// 如果用户没有处理则让系统默认的异常处理器来处理

			MyLogger.aLog().i("系统默认的异常处理器来处理");
			ActMgrs.getActManager().popAllActivity();
			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			ActMgrs.getActManager().popAllActivity();
		}
	}

	/**
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息则返回true;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		Log.i("TAG","handleException");
		if (ex == null) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		 String versioninfo = getVersionInfo();
		 String mobileType = getPhoneType();
		 buffer.append("程序版本:" + versioninfo + "\n");
		 buffer.append("手机型号:" + mobileType + "\n\n\n");
		
		final StackTraceElement[] stack = ex.getStackTrace();
		ex.getMessage();
		
		Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // printStackTrace already prints the chain of causes, and the loop prints each cause's
        // trace once more on its own, so every cause appears twice in the file.
        ex.printStackTrace(printWriter);
        
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = info.toString();
        printWriter.close();
        buffer.append(result+"\n");
        buffer.append("\n=============================\nLogcat日志信息\n\n\n");
		 String fileName = getLogFileName();
		  
		  // Append mode, so earlier crash records stay in the file; the writer is closed on every path.
		  try (FileWriter fos = new FileWriter(fileName,true)) {  
			  
			  fos.write(buffer.toString().toCharArray());
			  
			  // The version and model header and the trace are followed by a timestamped header, then
			  // the top stack frames written with no separator between them.
			  String beginPrintLogCat = "\r\n----------------------Logcat日志信息"+DateTools.getCurrentTradeTime()+"\r\n";  
			  fos.write(beginPrintLogCat.toCharArray());  
			  for (int i = 0; i < stack.length; i++) {
				  fos.write(stack[i].toString().toCharArray());
			  }
			  String endPrintLogCat = "\r\n-----------------------------------\r\n";  
			  fos.write(endPrintLogCat.toCharArray());  
			  fos.flush();  
			  fos.close();  
		  } catch (Exception e) {  
			  
		  }  
		
		// The result does not depend on whether writing the file succeeded.
		return false;
	}

	/**
	 * 获取手机信息
	 * 
	 * @return
	 */
	private String getMobileInfo() {
		// Lists every declared Build field as a name=value line; a field holding null throws on
		// toString, the catch ends the loop, and the lines collected so far are returned.
		StringBuffer sb = new StringBuffer();
		try {
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 获取版本信息
	 * 
	 * @return
	 */
	private String getVersionInfo() {
		String versionName;
		// Any failure, including a null context before init, falls back to the unknown-version
		// text.
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(),
					0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	private String getPhoneType() {
		String model = Build.MODEL;
		if (model == null)
			model = "未知手机型号";
		
		// URL-encoding turns, for example, a model "ABC 12" into "ABC+12".
		return encode(model,"UTF-8");
	}
	
	public static String encode(String unicodeStr, String encoding) {  
	    String temp = null;
		try {
			temp = URLEncoder.encode(unicodeStr, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	    // Stays null only when the encoding name is unsupported, and UTF-8 is always supported.
	    return temp;
	} 
	
		 public void printNetInfo(String content){
			 // Appends the text and a separator line to the crash file; a null content or a
			 // missing context throws inside the try and is swallowed.
			 String fileName = getLogFileName();
			  
			  try (FileWriter fos = new FileWriter(fileName,true)) {  
				  
				  fos.write(content.toCharArray());  
				  
				  String endPrintLogCat = "\r\n-----------------------------------\r\n";  
				  fos.write(endPrintLogCat.toCharArray());  
				  fos.flush();  
				  fos.close();  
			  } catch (Exception e) {  
				  
			  }  
			 
		 }

}
