/*
 * Checks that when a worker thread dies of an uncaught exception, the app's crash handler writes a
 * log file in the app's files directory. The log must hold the version and device-model lines and
 * the exception message, and the handler must finish the open screens.
 */
package com.albeza.bpaybox.catchexception;

import static org.junit.Assert.assertTrue;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.more.info.MoreAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class CrashHandlerTest extends TestSupport {
	@Test
	public void uncaughtExceptionIsLoggedAndScreensClosed() throws Exception {
		// Robolectric makes a new BaseApplication per test, which would chain the singleton handler to itself;
		// the app installs it once per process, over no earlier handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		MoreAct more = start(MoreAct.class);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom on a worker");
		});
		thread.start();
		// join returns only after the thread has ended, and the default handler runs in that
		// thread before it ends, so the log can be read right away.
		thread.join();
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BPayboxSmall-exception.txt");
		String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(logged.contains("程序版本:" + more.getPackageManager().getPackageInfo(more.getPackageName(), 0).versionName + "\n手机型号:"));
		assertTrue(logged.contains("boom on a worker"));
		assertTrue(more.isFinishing());
		// Empties the ActMgrs list so later tests in the same process don't start with this test's
		// screens still in it.
		ActMgrs.getActManager().popAllActivity();
	}
}
