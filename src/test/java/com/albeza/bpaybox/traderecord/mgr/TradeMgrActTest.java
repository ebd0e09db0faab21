/*
 * Exercises the trade list screen and revocation. Trades are seeded straight into the server
 * store. query sets the start date and spinner position and presses query, and rows renders each
 * adapter item as a string so results can be compared by substring. Revocation runs from a list
 * row through signature to the swipe screen. It is checked on the finish screen, by card balance
 * and merchant bag, and by the list's states afterwards.
 */
package com.albeza.bpaybox.traderecord.mgr;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.bpaybox.TestSupport;
import com.albeza.bpaybox.electronic.signature.ElectronicSignatureAct;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.SwipTradeFinishAct;
import com.albeza.bpaybox.receive.debt.TradeFailureFinishAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import platform.Purchases;
import platform.Rec;

/** Trades are made straight in the server's store (platform.Purchases), not through the gather interface. */
public class TradeMgrActTest extends TestSupport {
	/**
	 * OTHER is a second card, used to show per-card masking and that revocation needs the original
	 * card.
	 */
	private static final String MOBILE = "13800000001", PAN = "6222021234567890128", OTHER = "6228480000000000017";

	private TradeMgrAct openList(MainHomeAct home) throws Exception {
		click(home, R.id.main_btn_trade);
		return next(home, TradeMgrAct.class);
	}

	private static void query(TradeMgrAct act, String start, int type) {
		type(act, R.id.trade_mgr_listview_item_head_txt_startdate, start);
		((Spinner) act.findViewById(R.id.trade_mgr_listview_item_head_sp_tradetype)).setSelection(type);
		click(act, R.id.trade_mgr_listview_item_head_btn_query);
	}

	/** Each row as "date time card amount state". */
	private static List<String> rows(TradeMgrAct act) {
		ListView lv = (ListView) act.findViewById(R.id.trade_all_pay_list);
		// The list wraps its adapter for header and footer, so rows reads the wrapped one and
		// counts trade items only.
		ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built fresh from the adapter, so rows covers items not on screen
			// too.
			View v = adapter.getView(i, null, lv);
			String row = "";
			for (int id : new int[] { R.id.trade_list_item_date, R.id.trade_list_item_time, R.id.trade_list_item_cardnum,
					R.id.trade_list_item_money, R.id.trade_list_item_state }) {
				row += (row.isEmpty() ? "" : " ") + ((TextView) v.findViewById(id)).getText();
			}
			rows.add(row);
		}
		return rows;
	}

	private String balance(String pan) {
		return server.store().find("card", "pan", pan).get("balance");
	}

	private String bag() {
		return server.store().find("merchant", "mobile", MOBILE).get("bag");
	}

	@Test
	public void listsTheMerchantsTradesByDateTypeAndPage() throws Exception {
		MainHomeAct home = login();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The first trade is backdated, and the last belongs to another merchant and never shows.
		Purchases.make(server, MOBILE, "消费", PAN, "12.50").put("transTime", "2020-01-02 09:30:00");
		Purchases.make(server, MOBILE, "消费", OTHER, "30.00");
		Purchases.make(server, MOBILE, "手机充值", PAN, "50.00");
		Purchases.make(server, "13800000002", "消费", PAN, "8.00");
		TradeMgrAct act = openList(home);
		query(act, today, 0);
		// Only this merchant's two trades made today match, newest first.
		waitUntil(() -> rows(act).size() == 2);
		// A row starts with the 10-character date and a space. The 19-character timestamp plus a
		// space makes 20, so substring(20) starts at the card number.
		assertEquals(today + " ", rows(act).get(1).substring(0, 11));
		assertEquals("622848******0017 30.00元 消费 成功", rows(act).get(1).substring(20));
		assertEquals("622202******0128 50.00元 手机充值 成功", rows(act).get(0).substring(20));
		click(act, R.id.trade_mgr_listview_item_head_txt_startdate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2020, 0, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> text(act, R.id.trade_mgr_listview_item_head_txt_startdate).equals("2020-01-01"));
		((Spinner) act.findViewById(R.id.trade_mgr_listview_item_head_sp_tradetype)).setSelection(1);
		click(act, R.id.trade_mgr_listview_item_head_btn_query);
		// Spinner position 1 from 2020-01-01 gives both 消费 trades, the backdated one last.
		waitUntil(() -> rows(act).size() == 2 && rows(act).get(1).startsWith("2020-01-02 09:30:00 622202******0128 12.50元 消费"));
		query(act, "2020-01-01", 2);
		// Position 2 matches none of the seeded trades, so the list empties and the no-records
		// toast shows.
		waitUntil(() -> rows(act).isEmpty() && "暂无交易记录".equals(toast()));

		type(act, R.id.trade_mgr_listview_item_head_txt_startdate, "2020-01-03");
		type(act, R.id.trade_mgr_listview_item_head_txt_enddate, "2020-01-02");
		click(act, R.id.trade_mgr_listview_item_head_btn_query);
		// Both date checks are local, so their toasts are read at once.
		assertEquals("开始日期不能大于结束日期", toast());
		type(act, R.id.trade_mgr_listview_item_head_txt_enddate, "2999-01-01");
		click(act, R.id.trade_mgr_listview_item_head_btn_query);
		assertEquals("结束日期不能大于当天日期", toast());

		// 13 trades: the first page shows ten and the footer; scrolling to the footer loads the rest
		for (int i = 0; i < 10; i++) {
			Purchases.make(server, MOBILE, "消费", PAN, "1.00");
		}
		// The end date is reset from the future value typed above, or the query would be refused
		// again.
		type(act, R.id.trade_mgr_listview_item_head_txt_enddate, today);
		query(act, "2020-01-01", 0);
		// 3 earlier trades plus 10 new ones make 13, and the first page holds 10.
		waitUntil(() -> rows(act).size() == 10);
		View foot = act.findViewById(R.id.trade_lists_item_foot_llayout);
		assertEquals(View.VISIBLE, foot.getVisibility());
		((ListView) act.findViewById(R.id.trade_all_pay_list)).setSelection(9);
		waitUntil(() -> rows(act).size() == 13);
		assertEquals(View.GONE, foot.getVisibility());
	}

	@Test
	public void revokesAPurchaseOnceThroughTheScreens() throws Exception {
		MainHomeAct home = login();
		plugReader(home);
		Purchases.make(server, MOBILE, "消费", PAN, "100.00");
		TradeMgrAct list = openList(home);
		query(list, "2020-01-01", 0);
		waitUntil(() -> rows(list).size() == 1);
		ListView lv = (ListView) list.findViewById(R.id.trade_all_pay_list);
		// Clicking the only row asks to confirm revocation, and the positive button opens the
		// signature screen with the trade's amount.
		lv.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ElectronicSignatureAct sign = next(list, ElectronicSignatureAct.class);
		assertEquals("100.00", text(sign, R.id.signature_price));
		View pad = ((ViewGroup) sign.findViewById(R.id.write_user_name_space)).getChildAt(0);
		// A down and an up at different points are enough for the pad to count as signed.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 80, 40, 0));
		click(sign, R.id.home_head_home);

		TradeBackOutAct back = next(sign, TradeBackOutAct.class);
		assertEquals("100.00元", text(back, R.id.receive_debt_small_act_txt_money));
		swipe(back, PAN, "2812", "123456");
		withoutKey(back, R.id.receive_debt_small_act_btn_nextstep);
		click(back, R.id.receive_debt_small_act_btn_nextstep);
		SwipTradeFinishAct done = next(back, SwipTradeFinishAct.class);
		assertEquals("消费撤销", text(done, R.id.swip_trade_success_txt_transtype));
		assertEquals("100.00元", text(done, R.id.swip_trade_success_txt_trade_money));
		// Revocation leaves the card at 5000.00 and the bag at 1000.00, and the refused repeat
		// below keeps them there.
		assertEquals("5000.00", balance(PAN));
		assertEquals("1000.00", bag());

		// the repeat is refused and changes nothing
		click(back, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("该交易已撤销", text(next(back, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		assertEquals("5000.00", balance(PAN));
		assertEquals("1000.00", bag());

		// the list shows both; neither can be revoked now
		query(list, "2020-01-01", 0);
		waitUntil(() -> rows(list).size() == 2);
		// 20 characters of timestamp plus 16 of masked card and a space give 37, where the amount
		// starts.
		assertEquals("100.00元 消费撤销 成功", rows(list).get(0).substring(37));
		assertEquals("100.00元 消费 已撤销", rows(list).get(1).substring(37));
		// The original purchase is now marked revoked, so clicking it is refused at once.
		lv.performItemClick(null, 1, 1);
		assertEquals("该交易不能撤销", toast());
	}

	@Test
	public void refusesAnotherCard() throws Exception {
		plugReader(login());
		Rec purchase = Purchases.make(server, MOBILE, "消费", PAN, "20.00");
		// Setting backOutOrderIdK in the session and starting the swipe screen with the signature
		// flag skips the list and signature steps.
		Session.getSession().getAct().set("backOutOrderIdK", purchase.get("orderId"));
		TradeBackOutAct back = start(TradeBackOutAct.class,
				new Intent().putExtra("moneyK", "20.00").putExtra("flagK", "ElectronicSignatureAct"));
		swipe(back, OTHER, "2906", "654321");
		click(back, R.id.receive_debt_small_act_btn_nextstep);
		assertEquals("请刷原交易的银行卡", text(next(back, TradeFailureFinishAct.class), R.id.swip_failure_errmsg));
		assertEquals("成功", purchase.get("state"));
		// The purchase stays successful and the other card keeps its 100.00.
		assertEquals("100.00", balance(OTHER));
	}
}
