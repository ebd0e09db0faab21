/*
 * Lists past transfers or credit-card repayments and hands the tapped one back to the previous
 * screen through the session's act map. his_type has three roles: the title prefix, the transType
 * sent with the query, and the test in pick that chooses which keys to write. The list is filled
 * once from the server in onCreate; tapping a row writes its fields and pops this screen.
 */
package com.albeza.bpaybox.trade_history;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转账汇款/信用卡还款历史（act his_type 为上一界面标题）。选中一条写入 His_Trade 或 recKey/recExt 后返回，
 * 上一界面在 onResume 中回填。
 */
public class HistoryTradeAct extends BaseAct {
	private String mType;
	private View mNoData;
	private SimpleAdapter mAdapter;
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_trade_act);
		ActMgrs.getActManager().pushActivity(this);
		mType = Session.getSession().getAct().get("his_type");
		onViewStrToBackAndHome(this, mType + "记录", false);
		mNoData = findViewById(R.id.no_data_show_layout);
		ListView list = (ListView) findViewById(R.id.trade_his_list);
		mAdapter = new SimpleAdapter(this, mData, R.layout.history_result_item, new String[] { "userName", "cardNo", "info" },
				new int[] { R.id.u_name, R.id.u_bank_card, R.id.u_bank_money });
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the click position indexes mData directly.
				pick(mData.get(position));
			}
		});
		getHistory();
	}

	private void pick(Map<String, String> m) {
		// The title is compared with the credit-payment string resource; any other type is handled
		// as a transfer and written as one His_Trade string.
		if (mType.equals(getString(R.string.credit_payment_title))) {
			// recExt: 金额|持卡人
			Session.getSession().getAct().add("recKey", m.get("cardNo"));
			// Example: amount 200 and holder A give recExt 200|A.
			Session.getSession().getAct().add("recExt", m.get("amount") + "|" + m.get("userName"));
		} else {
			// His_Trade: 金额|开户行|收款人|账号
			Session.getSession().getAct().add("His_Trade", m.get("amount") + "|" + m.get("bankName") + "|" + m.get("userName") + "|" + m.get("cardNo"));
		}
		ActMgrs.getActManager().popActivity();
	}

	private void getHistory() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("tradeId", "merTransHistory");
		paramMap.put("transType", mType);
		Http.send("/mer/merTransHistory.do", paramMap, this, true, new Action() {
			@Override
			public void execute(AreaContext ctx) {
				if ("true".equals(ctx.getOut().getHeader("succeed"))) {
					for (Map<String, String> m : ctx.getOut().getItems()) {
						// info joins the bank name and amount for display. For example, bankName X
						// and amount 50 give X 50元; trim removes only the outer spaces.
						m.put("info", (m.get("bankName") + " " + m.get("amount") + "元").trim());
						// The reply's item maps are kept as row data, so every field stays
						// available to pick.
						mData.add(m);
					}
					mAdapter.notifyDataSetChanged();
					// The no-data view shows only when a successful reply carried no rows.
					mNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					MyToast.showNetToast(HistoryTradeAct.this, ctx.getOut().getHeader("errMsg"), false);
				}
			}

			@Override
			public void errHandle(Exception e) {
				e.printStackTrace();
			}
		});
	}
}
