/*
 * Tests phone top-up and its history. Top-up covers the number check, the amount choice, a confirm
 * screen with region, carrier and discounted price, and card payment. History covers the date
 * checks, paging on scroll and a retry after a network failure. rows counts data rows without the
 * list footer. scrollToFooter calls the list's scroll listener as if the list had stopped with the
 * footer in view, which is what asks for the next page. Orders and purchases are put straight into
 * the server's store to fill the history.
 */
package com.albeza.bpaybox.phonecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.receive.debt.SmallReceiveDebtAct;
import com.albeza.bpaybox.receive.debt.TradeFinishAct;
import com.albeza.bpaybox.sqlite.util.DatabaseHelper;
import com.albeza.bpaybox.sqlite.util.PhoneInfo;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import platform.Purchases;
import platform.Rec;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PhoneChargeActTest extends TestSupport {
	@Test
	public void topUpPaidAndListedInHistory() throws Exception {
		MainHomeAct home = login();
		plugReader(home);
		click(home, R.id.main_btn_recharge);
		PhoneChargeAct charge = next(home, PhoneChargeAct.class);
		type(charge, R.id.phone_charge_edtxt_phoneno, "1381234567");
		click(charge, R.id.phone_charge_btn_charge);
		// Ten digits is refused; the toast is waited for rather than read at once.
		waitUntil(() -> "请输入正确的手机号码".equals(toast()));
		type(charge, R.id.phone_charge_edtxt_phoneno, "13812345678");
		((ViewGroup) charge.findViewById(R.id.phone_charge_llayout_amount_content)).getChildAt(1).performClick();
		click(charge, R.id.phone_charge_btn_charge);
		PhoneChargeComAct confirm = next(charge, PhoneChargeComAct.class);
		assertEquals("广东中国移动￥50￥49.80", text(confirm, R.id.phone_phoneno_txt_addr) + text(confirm, R.id.phone_phoneno_txt_type)
				+ text(confirm, R.id.phone_phoneno_txt_chargeamount) + text(confirm, R.id.phone_phoneno_txt_payamount));
		click(confirm, R.id.phone_charge_btn_next);
		SmallReceiveDebtAct pay = next(confirm, SmallReceiveDebtAct.class);
		swipe(pay, "6222021234567890128", "2812", "123456");
		click(pay, R.id.receive_debt_small_act_btn_nextstep);
		TradeFinishAct done = next(pay, TradeFinishAct.class);
		assertEquals("交易类型:手机充值", text(done, R.id.swip_trade_type));
		// The card is debited the paid 49.80, not the 50 face value: 5000.00 − 49.80 = 4950.20.
		assertEquals("4950.20", server.store().find("card", "pan", "6222021234567890128").get("balance"));

		click(charge, R.id.phone_charge_btn_history);
		type(charge, R.id.trade_mgr_listview_item_head_edtxt_phone, "13812345678");
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		ListView list = charge.findViewById(R.id.terminal_buy_listview);
		// Row 0 is read only after phone_item_rlayout_parent is visible; it holds the number and
		// the 50.00 face value.
		waitUntil(() -> charge.findViewById(R.id.phone_item_rlayout_parent).getVisibility() == View.VISIBLE);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("13812345678 50.00", text(row, R.id.phone_history_item_txt_phoneno) + " " + text(row, R.id.phone_history_item_txt_amount));

		// a second search lists its own rows only
		Rec other = server.store().add("order", new Rec().with("orderNo", "X1").with("mobile", "13912345678").with("price", "30.00"));
		// Purchases.make adds a purchase for the merchant and card, and its orderNo is set to the
		// new order's, giving the other number one history entry.
		Purchases.make(server, "13800000001", "手机充值", "6222021234567890128", "29.90").put("orderNo", other.get("orderNo"));
		click(charge, R.id.phone_charge_btn_history);
		type(charge, R.id.trade_mgr_listview_item_head_edtxt_phone, "13912345678");
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		// Exactly one row for the other number means the first search's rows were replaced, not
		// appended.
		waitUntil(() -> rows(list) == 1
				&& "13912345678".equals(text(list.getAdapter().getView(0, null, list), R.id.phone_history_item_txt_phoneno)));
	}

	@Test
	public void historyPagesRetryAndANewQueryStartsAgain() throws Exception {
		login();
		// Twelve orders make one full page of ten and a second page of two.
		for (int i = 0; i < 12; i++) {
			Rec order = server.store().add("order", new Rec().with("orderNo", "P" + i).with("mobile", "13812345678").with("price", "50.00"));
			Purchases.make(server, "13800000001", "手机充值", "6222021234567890128", "49.80").put("orderNo", order.get("orderNo"));
		}
		PhoneChargeAct charge = start(PhoneChargeAct.class);
		click(charge, R.id.phone_charge_btn_history);
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		ListView list = charge.findViewById(R.id.terminal_buy_listview);
		waitUntil(() -> rows(list) == 10);
		// the second page fails, then comes on the next scroll to the footer
		String base = AbstractHttp.BASE_URL4;
		AbstractHttp.BASE_URL4 = base + "/gone";
		// With BASE_URL4 pointing nowhere the page-2 request fails; after it is restored, the next
		// footer scroll must ask for page 2 again, bringing the count to 12.
		scrollToFooter(list);
		waitUntil(() -> "网络连接失败，请稍后重试".equals(toast()));
		AbstractHttp.BASE_URL4 = base;
		scrollToFooter(list);
		waitUntil(() -> rows(list) == 12);
		// another number's query starts again at page 1 and lists its own rows only
		Rec other = server.store().add("order", new Rec().with("orderNo", "X1").with("mobile", "13912345678").with("price", "30.00"));
		Purchases.make(server, "13800000001", "手机充值", "6222021234567890128", "29.90").put("orderNo", other.get("orderNo"));
		// A query for another number must restart paging at page 1 and replace the 12 rows with
		// its single row.
		type(charge, R.id.trade_mgr_listview_item_head_edtxt_phone, "13912345678");
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		waitUntil(() -> rows(list) == 1 && "13912345678".equals(text(list.getAdapter().getView(0, null, list), R.id.phone_history_item_txt_phoneno)));
	}

	private static int rows(ListView list) {
		// The adapter counts footers too, so they are taken off: 10 data rows plus one footer
		// gives 11 − 1 = 10.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The list comes to rest with its footer (one row past the data) in view. */
	private static void scrollToFooter(ListView list) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// With the first visible item at 0 and the visible count equal to the total, the last
		// item, the footer, is on screen; with 10 rows this is onScroll(list, 0, 11, 11), followed
		// by the idle state.
		listener.onScroll(list, 0, rows(list) + 1, rows(list) + 1);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void historyEmptyAndDateRangesRefused() throws Exception {
		login();
		PhoneChargeAct charge = start(PhoneChargeAct.class);
		click(charge, R.id.phone_charge_btn_history);
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		// With no orders for the merchant, the query only toasts.
		waitUntil(() -> "暂无充值记录".equals(toast()));

		click(charge, R.id.trade_mgr_listview_item_head_txt_startdate);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year always lies after today, so it is later than any end date up to
		// today.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		picker.updateDate(year, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> text(charge, R.id.trade_mgr_listview_item_head_txt_startdate).equals(year + "-01-01"));
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		assertEquals("开始日期不能大于结束日期", toast());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The start date is still next year, so start after end also holds; getting the
		// end-after-today message shows that check is made first.
		type(charge, R.id.trade_mgr_listview_item_head_txt_enddate, new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()));
		click(charge, R.id.trade_mgr_listview_item_head_btn_query);
		assertEquals("结束日期不能大于当天日期", toast());
	}

	@Test
	public void numberSavedOnce() throws Exception {
		// Opening the confirm screen with mobileK saves the number from a background thread, and
		// the test waits for that one row.
		PhoneChargeComAct confirm = start(PhoneChargeComAct.class, new Intent().putExtra("mobileK", "13812345678"));
		RuntimeExceptionDao<PhoneInfo, Integer> dao = new DatabaseHelper(confirm).getPhoneDataDao();
		waitUntil(() -> dao.countOf() == 1);
		// Running DBThread again on the test thread with the same number must not add a second
		// row.
		confirm.new DBThread().run();
		assertEquals(1, dao.countOf());
	}

	private static String text(View view, int id) {
		// Serves list rows, which are Views; calls that pass a screen resolve to the inherited
		// text.
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}
}
