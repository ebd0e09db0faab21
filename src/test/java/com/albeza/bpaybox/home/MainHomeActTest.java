/*
 * Exercises the home screen after login: the two-page pager and its dots, the buttons and the
 * screens they open, and the back-key exit dialog. It also covers reader detection through
 * headset-plug broadcasts, the analytics calls recorded by MobclickAgent, and the rotating ad
 * banner. opens is shared with other test classes: it clicks a view, checks the class of the next
 * started intent and returns that intent so callers can read its extras.
 */
package com.albeza.bpaybox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.checkbalance.BalanceQuerySmallAct;
import com.albeza.bpaybox.creditpayment.CreditPaymentAct;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.film.FilmAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.more.info.MoreAct;
import com.albeza.bpaybox.phonecharge.PhoneChargeAct;
import com.albeza.bpaybox.receive.debt.ReceiveDebtAct;
import com.albeza.bpaybox.traderecord.mgr.TradeMgrAct;
import com.albeza.bpaybox.user.center.UserCenterAct;
import com.albeza.bpaybox.webviews.HtmlWebViewAct;
import com.google.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MainHomeActTest extends TestSupport {
	/** Clicks the view; it must open cls. */
	public static Intent opens(Activity from, int id, Class<?> cls) {
		click(from, id);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int dot(View dot) {
		// Gives the drawable resource id the dot was created from, so the selected dot can be told
		// from the others.
		return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pagerWithDotsAndBottomButtons() throws Exception {
		MainHomeAct home = login();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.main_pagenum);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 0 is shown at start, so its dot is point_show; moving to page 1 swaps the two dots.
		assertEquals(R.drawable.point_show, dot(dots.getChildAt(0)));
		pager.setCurrentItem(1);
		assertEquals(R.drawable.point_normal, dot(dots.getChildAt(0)));
		assertEquals(R.drawable.point_show, dot(dots.getChildAt(1)));
		opens(home, R.id.main_btn_trade, TradeMgrAct.class);
		opens(home, R.id.main_btn_account, UserCenterAct.class);
		opens(home, R.id.main_btn_more, MoreAct.class);
	}

	@Test
	public void backAsksAndLeavingFinishesEveryScreen() throws Exception {
		MainHomeAct home = login();
		MoreAct more = start(MoreAct.class);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A back press only raises a confirmation dialog, so home must not be finishing yet.
		assertFalse(home.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's work runs only when the main looper is idled; afterwards the
		// separately started MoreAct must be finishing as well as home, showing that every screen
		// closes, not just home.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing() && more.isFinishing());
	}

	@Test
	public void readerPlugAndUnplug() throws Exception {
		MainHomeAct home = login();
		SmallDeviceController sdc = SmallDeviceController.getInstance();
		Intent unplug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
		// The application must already hold a receiver for headset-plug broadcasts; that receiver
		// is how reader insertion and removal are noticed.
		assertTrue(shadowOf(home.getApplication()).hasReceiverForIntent(unplug));
		plugReader(home);
		assertEquals("设备插入", toast());
		assertTrue(sdc.isDeviceFlag());
		// onReceive is called straight on the controller with state 0; isDeviceFlag follows each
		// event, and the unplug toast is checked after a second plug and unplug.
		sdc.onReceive(home, unplug);
		assertFalse(sdc.isDeviceFlag());
		plugReader(home);
		sdc.onReceive(home, unplug);
		assertEquals("设备拔出", toast());
	}

	@Test
	public void analyticsReachTheStandIn() throws Exception {
		// calls is a static list that survives across tests, so it is cleared before login;
		// pausing home then adds the onPageEnd and onPause entries.
		MobclickAgent.calls.clear();
		MainHomeAct home = login();
		new Instrumentation().callActivityOnPause(home);
		assertTrue(MobclickAgent.calls.containsAll(Arrays.asList("setDebugMode false", "openActivityDurationTrack false",
				"updateOnlineConfig", "onPageStart MainHomeAct", "onResume MainHomeAct", "onPageEnd MainHomeAct",
				"onPause MainHomeAct")));
	}

	@Test
	public void adBannerRotatesAndOpensTheLink() throws Exception {
		MainHomeAct home = login();
		Gallery gallery = (Gallery) home.findViewById(R.id.main_ad_gallery);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.main_ad_image_llayout);
		// The banner's adapter is set only after the ad list arrives, so the test waits for it;
		// the server serves three ads, which gives three dots.
		waitUntil(() -> gallery.getAdapter() != null);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		TextView title = (TextView) ((LinearLayout) home.findViewById(R.id.main_ad_title_llayout)).getChildAt(0);
		assertEquals("刷卡收款，费率优惠", title.getText().toString());
		ImageView picture = (ImageView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.ad_image);
		// The picture loads off the main thread; a bitmap 320 pixels wide means the served image
		// has been set.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320);
		// With no input the title turns to the second ad's, so the banner advances by itself, and
		// dot 1 becomes white_point.
		waitUntil(() -> title.getText().toString().equals("手机充值，方便快捷"));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(R.drawable.white_point, dot(dots.getChildAt(1)));
		// Clicking position 1 opens the second ad's link under BASE_URL, with a loading dialog
		// showing.
		gallery.performItemClick(null, 1, 1);
		AdWebViewAct ad = next(home, AdWebViewAct.class);
		assertEquals(AbstractHttp.BASE_URL + "/ad/page.html?id=2", shadowOf(ad.getWebView()).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// once home is gone the banner stops turning
		new Instrumentation().callActivityOnDestroy(home);
		// Sleeping in real time and then idling the main looper gives any still-posted rotation
		// the chance to run; the title must stay on the second ad's.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机充值，方便快捷", title.getText().toString());
	}

	@Test
	public void fragmentButtons() throws Exception {
		MainHomeAct home = login();
		// Both buttons open ReceiveDebtAct and differ only in the intentK extra.
		assertEquals("swiper", opens(home, R.id.main_btn_receive, ReceiveDebtAct.class).getStringExtra("intentK"));
		assertEquals("lbcharge", opens(home, R.id.main_btn_lbcharge, ReceiveDebtAct.class).getStringExtra("intentK"));
		opens(home, R.id.main_btn_qrcode, CaptureActivity.class);
		opens(home, R.id.main_btn_recharge, PhoneChargeAct.class);
		opens(home, R.id.main_btn_car, HtmlWebViewAct.class);
		opens(home, R.id.main_btn_lottery, HtmlWebViewAct.class);
		// Without a reader the balance button only toasts and starts nothing; after plugReader the
		// same button opens BalanceQuerySmallAct.
		click(home, R.id.main_btn_balance);
		assertEquals("请插入设备", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
		plugReader(home);
		opens(home, R.id.main_btn_balance, BalanceQuerySmallAct.class);
		opens(home, R.id.main_btn_credit, CreditPaymentAct.class);
		opens(home, R.id.main_btn_movie, FilmAct.class);
		for (int id : new int[] { R.id.main_btn_qq, R.id.main_btn_water, R.id.main_btn_bus }) {
			// Reset so the assertion reads this button's toast, not the one left by the previous
			// button.
			ShadowToast.reset();
			click(home, id);
			assertEquals("即将开放，敬请期待!", toast());
		}
	}

	@Test
	public void secondPageFilmButtonOpensTheFilmPageAndBackLeavesIt() throws Exception {
		MainHomeAct home = login();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// A plain findViewById on home returns one movie button; this loop clicks the one on the
		// page that also holds main_btn_water.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.main_btn_water) != null) {
				pager.getChildAt(i).findViewById(R.id.main_btn_movie).performClick();
			}
		}
		FilmAct film = next(home, FilmAct.class);
		assertEquals("电影票", text(film, R.id.home_head_title));
		assertEquals("http://m.maizuo.com/", shadowOf(film.getWebView()).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Back finishes only the film screen; home stays open.
		click(film, R.id.home_head_back);
		assertTrue(film.isFinishing());
		assertFalse(home.isFinishing());
	}
}
