/*
 * Merchant transaction list. The user picks a date range and a transaction type; a query loads
 * page 1, and scrolling to the footer loads further pages. currentPage and totalPage come from
 * each reply, and loading blocks a second request while one is outstanding. Tapping an eligible
 * purchase asks for confirmation, stores its order number in the act map and opens the signature
 * screen with the amount, which leads on to the void.
 */
package com.albeza.bpaybox.traderecord.mgr;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.electronic.signature.ElectronicSignatureAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 交易记录：按日期与类型分页查询商户交易，未撤销的消费可撤销 */
public class TradeMgrAct extends BaseAct implements View.OnClickListener {
	private TextView mTxtStartDate, mTxtEndDate;
	private Spinner mSpType;
	private ListView mLvew;
	private View mLayoutFoot;
	private final List<Map<String, String>> mListTrade = new ArrayList<Map<String, String>>();
	private TradeAdapter mAdapter;
	private String mToday;
	/**
	 * Both stay 0 until the first reply, so the scroll listener cannot page before a query has
	 * been made.
	 */
	private int currentPage, totalPage;
	/**
	 * True from the moment a request is sent until its onFinish runs.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_mgr_layout);
		ActMgrs.getActManager().pushActivity(this);
		initHeadLeftAndRight(this, "交易记录", false);
		bindWidget();
		setWidget();
	}

	@Override
	public void bindWidget() {
		mTxtStartDate = (TextView) findViewById(R.id.trade_mgr_listview_item_head_txt_startdate);
		mTxtEndDate = (TextView) findViewById(R.id.trade_mgr_listview_item_head_txt_enddate);
		mSpType = (Spinner) findViewById(R.id.trade_mgr_listview_item_head_sp_tradetype);
		mLvew = (ListView) findViewById(R.id.trade_all_pay_list);
	}

	@Override
	public void setWidget() {
		// 日期为 yyyy-MM-dd 文本，按字符串比较即按日期先后；默认都是当天
		mToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		mTxtStartDate.setText(mToday);
		mTxtEndDate.setText(mToday);
		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(this, R.array.tradequery_transtype_name,
				android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpType.setAdapter(types);

		// 底部在 setAdapter 之前加入；还有下一页时显示，滑到它时装载下一页
		mLayoutFoot = LayoutInflater.from(this).inflate(R.layout.trade_mgr_listview_foot_layout, null);
		// The footer is added as unselectable and before setAdapter, so item positions 0 to n-1
		// still match mListTrade.
		mLvew.addFooterView(mLayoutFoot, null, false);
		mLayoutFoot.setVisibility(View.GONE);
		mAdapter = new TradeAdapter(this, mListTrade);
		mLvew.setAdapter(mAdapter);

		mTxtStartDate.setOnClickListener(this);
		mTxtEndDate.setOnClickListener(this);
		findViewById(R.id.trade_mgr_listview_item_head_btn_query).setOnClickListener(this);
		mLvew.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer counts in totalItemCount, so this fires once the last row is on
				// screen. Example: 10 rows plus the footer make 11 items. With items 2 through 10
				// visible (the last being the footer), 2 + 9 = 11, and the next page is requested
				// if more remain.
				if (firstVisibleItem + visibleItemCount == totalItemCount && currentPage < totalPage && !loading) {
					reqTradeList(currentPage + 1);
				}
			}
		});
		mLvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				backOut(mListTrade.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_mgr_listview_item_head_txt_startdate:
		case R.id.trade_mgr_listview_item_head_txt_enddate:
			final TextView target = (TextView) v;
			// The current text seeds the picker, so it has to stay in yyyy-MM-dd form. The text
			// holds a 1-based month while the picker takes a 0-based one.
			String date = target.getText().toString();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// %02d pads single-digit months and days, keeping the fixed width that the
					// string comparison in the query check relies on.
					target.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
				}
			}, Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
					Integer.parseInt(date.substring(8, 10))).show();
			break;
		case R.id.trade_mgr_listview_item_head_btn_query:
			String start = mTxtStartDate.getText().toString();
			String end = mTxtEndDate.getText().toString();
			// Plain string comparison gives date order because both sides are zero-padded
			// yyyy-MM-dd.
			if (end.compareTo(mToday) > 0) {
				MyToast.showToast(this, "结束日期不能大于当天日期");
			} else if (start.compareTo(end) > 0) {
				MyToast.showToast(this, "开始日期不能大于结束日期");
			} else {
				// A new query always starts at page 1, which replaces the current list.
				reqTradeList(1);
			}
			break;
		default:
			break;
		}
	}

	/** 只有未撤销的消费可撤销：确认后去签名，原订单号存入 act backOutOrderIdK */
	private void backOut(final Map<String, String> trade) {
		// Only rows whose transType is the purchase label and whose state is the success label
		// pass.
		if (!"消费".equals(trade.get("transType")) || !"成功".equals(trade.get("state"))) {
			MyToast.showToast(this, "该交易不能撤销");
			return;
		}
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定撤销这笔" + trade.get("amount") + "元的消费吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order id goes into the act map, where TradeBackOutAct later reads it
						// under the same key.
						Session.getSession().getAct().set("backOutOrderIdK", trade.get("orderId"));
						Intent intent = new Intent(TradeMgrAct.this, ElectronicSignatureAct.class);
						intent.putExtra("moneyK", trade.get("amount"));
						intent.putExtra("intentK", "backout");
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 查询第 page 页（从 1 起），第 1 页换掉原有列表 */
	private void reqTradeList(int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeId", "merTradeList");
		params.put("beginDate", mTxtStartDate.getText().toString());
		params.put("endDate", mTxtEndDate.getText().toString());
		params.put("transType", mSpType.getSelectedItem().toString());
		// The fourth argument of Http.send is true only for page 1, so the waiting dialog shows
		// for a fresh query but not while paging.
		params.put("page", page + "");
		// loading is set before sending so that scroll events during the request do not send it
		// again.
		loading = true;
		Http.send("/mer/merTradeList.do", params, this, page == 1, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				if (!"true".equals(ctx.getOut().getHeader("succeed"))) {
					MyToast.showNetToast(TradeMgrAct.this, ctx.getOut().getHeader("errMsg"), false);
					return;
				}
				// Paging state is taken from the reply rather than from the requested page number.
				totalPage = Integer.parseInt(ctx.getOut().get("totalPages"));
				currentPage = Integer.parseInt(ctx.getOut().get("page"));
				// Page 1 replaces the list; later pages append to it.
				if (currentPage == 1) {
					mListTrade.clear();
				}
				mListTrade.addAll(ctx.getOut().getItems());
				mAdapter.notifyDataSetChanged();
				// The footer shows only while more pages remain, for example on page 2 of 3.
				mLayoutFoot.setVisibility(currentPage < totalPage ? View.VISIBLE : View.GONE);
				// A totalPage of 0 means no records matched the query.
				if (totalPage == 0) {
					MyToast.showToast(TradeMgrAct.this, "暂无交易记录");
				}
			}

			@Override
			public void errHandle(Exception e) {
				MyToast.showToast(TradeMgrAct.this, getString(R.string.eCli5001));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Clearing loading here lets the scroll listener ask for the next page.
				loading = false;
			}
		});
	}

	private class TradeAdapter extends CommonAdapter {
		TradeAdapter(Context ctx, List<?> list) {
			super(ctx, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled row is reused when one is given.
			View v = convertView == null ? inflater.inflate(R.layout.trade_mgr_listview_item, null) : convertView;
			Map<String, String> trade = mListTrade.get(position);
			// transTime is split at fixed offsets: for yyyy-MM-dd HH:mm:ss, the first 10
			// characters are the date and everything after the space is the time.
			String time = trade.get("transTime");// yyyy-MM-dd HH:mm:ss
			((TextView) v.findViewById(R.id.trade_list_item_date)).setText(time.substring(0, 10));
			((TextView) v.findViewById(R.id.trade_list_item_time)).setText(time.substring(11));
			((TextView) v.findViewById(R.id.trade_list_item_cardnum)).setText(trade.get("cardNo"));
			((TextView) v.findViewById(R.id.trade_list_item_money)).setText(trade.get("amount") + "元");
			((TextView) v.findViewById(R.id.trade_list_item_state)).setText(trade.get("transType") + " " + trade.get("state"));
			return v;
		}
	}
}
