/*
 * Drives the phone top-up history list inside a host activity, which must be a PhoneChargeAct,
 * through a single shared instance. onCreate binds views from that activity and adds a list footer
 * before the adapter is attached. It also sets both date fields to today and wires the listeners.
 * The query button validates the date range, resets paging and calls reqPhoneHistoryHttp.
 * Scrolling the footer into view requests the next page. currentPage, temp and totalPage are
 * shared between the scroll listener and the HTTP callback and control which page is requested and
 * when loading stops. Date fields are edited through the host's dateandtimeHandler, and
 * mDateSetListener writes back to whichever field its flags select.
 */
package com.albeza.bpaybox.phonecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.AbstractHttp;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.json.parse.ContentInfo;
import com.albeza.bpaybox.pub.action.JsonAction;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.sqlite.util.PhoneInfo;
import com.albeza.bpaybox.traderecord.mgr.CommonAdapter;
import com.albeza.bpaybox.utils.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PhoneHistory implements View.OnClickListener {
	private Context mContext;
	private static PhoneHistory mPhoneHistory;
	private TextView mTxtStartDate;
	private TextView mTxtEndDate;
	private EditText mEdtxtPhoneNo;
	private Button mBtnQuery;
	/**
	 * Static, so it is shared across all uses of the class; getInstance resets it to 1 on every
	 * call.
	 */
	private static int currentPage = 1;
	private List<PhoneInfo> mListPhone;
	private List<ContentInfo> mListPhoneContent;
	private PhoneHostoryAdapter mPhoneHostoryAdapter;
	private ListView mLvew;
	private LinearLayout mLayoutQueryParent;				// 查询父容器
	private LinearLayout mLayoutDataHeadTitle;				// 表头
	/**
	 * Set in onClick to choose which date field the next picked date updates.
	 */
	private boolean isStartTimeFlag = false;
	private boolean isEndTimeFlag = false;
	private String mStrStartTime;
	private String mStrEndTime;
	/**
	 * Index just past the last visible row, footer included; onScroll keeps it up to date.
	 */
	private int mLastItem = 0;
	private Message msg;
	public int mYear;
	public int mMonth;
	public int mDay;
	private String mYearNow;
	private String mMonthNow;
	private String mDayNow;
	private String s_y = "";
	private String s_m = "";
	private String s_d = "";
	private String e_y = "";
	private String e_m = "";
	private String e_d = "";
	private int totalPage;
	public static final int SHOW_DATAPICK = 0;
	public static final int DATE_DIALOG_ID = 1;
	/**
	 * The last page number requested, which stops fast scrolling from sending the same request
	 * twice. It is reset to -1 on a new query and on failure so that the page can be requested
	 * again.
	 */
	private int temp = -1;

	private LinearLayout mLayoutFoot;						// 点击或拉动装载更多数据

	private ProgressBar mProgress;
	private TextView txtLoadshow;

	/**
	 * Creates the instance lazily and resets only currentPage each time; temp, totalPage and the
	 * loaded list keep their previous values on a reused instance.
	 */
	public static PhoneHistory getInstance() {
		if (mPhoneHistory == null) {
			mPhoneHistory = new PhoneHistory();
		}
		currentPage = 1;
		return mPhoneHistory;
	}

	public void onCreate(Context ctx) {
		mContext = ctx;
		bindWidget();
		// The footer is added before setWidget calls setAdapter, an order that older Android
		// versions require for addFooterView.
		setTradeListAdapter();
		setWidget();
		setListener();
	}

	public void bindWidget() {
		// mContext must be the Activity that hosts these views, or the cast fails.
		mLayoutQueryParent = (LinearLayout) ((Activity) mContext).findViewById(R.id.trade_llayout_query_parent);
		mLayoutDataHeadTitle = (LinearLayout) ((Activity) mContext).findViewById(R.id.phone_item_rlayout_parent);
		mLvew = (ListView) ((Activity) mContext).findViewById(R.id.terminal_buy_listview);
		mEdtxtPhoneNo = (EditText) ((Activity) mContext).findViewById(R.id.trade_mgr_listview_item_head_edtxt_phone);
		mTxtStartDate = (TextView) ((Activity) mContext).findViewById(R.id.trade_mgr_listview_item_head_txt_startdate);
		mTxtEndDate = (TextView) ((Activity) mContext).findViewById(R.id.trade_mgr_listview_item_head_txt_enddate);
		mBtnQuery = (Button) ((Activity) mContext).findViewById(R.id.trade_mgr_listview_item_head_btn_query);
	}

	public void setWidget() {
		testData();
		initTime();
		final Resources res = mContext.getResources();
		final Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.phone_manage_line);
		final Drawable drawable = new BitmapDrawable(res, bmp);

		mListPhoneContent = new ArrayList<ContentInfo>();
		mPhoneHostoryAdapter = new PhoneHostoryAdapter(mContext, mListPhoneContent);
		mLvew.setDivider(drawable);
		mLvew.setAdapter(mPhoneHostoryAdapter);

		// Read after initTime so that both strings hold today's date in yyyy-MM-dd form.
		mStrStartTime = mTxtStartDate.getText().toString();
		mStrEndTime = mTxtEndDate.getText().toString();

		mTxtStartDate.setOnClickListener(this);
		mTxtEndDate.setOnClickListener(this);
		mBtnQuery.setOnClickListener(this);
	}

	Handler PhoneChargeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			}
		}
	};

	private void setListener() {
		mLvew.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer row is the last visible row when mLastItem equals the item count plus
				// one: with 10 rows loaded and the footer showing, firstVisible+visibleCount is
				// 11. Loading is checked only once scrolling stops.
				if (mLastItem == (mPhoneHostoryAdapter.getCount() + 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// mLastItem > 1 excludes an empty list, where only the footer is visible
					// (0+1=1). currentPage has already been advanced past the last loaded page by
					// the response handler.
					if ((currentPage) <= totalPage && mLastItem > 1) {		// 下拉
						// When offline, the footer shows the failure text without a spinner and no
						// request is sent.
						if (!NetUtil.isNetConnected(mContext)) {
							MyToast.showNetToast(mContext, mContext.getString(R.string.eCli5003), false);
							mLayoutFoot.setVisibility(LinearLayout.VISIBLE);
							mProgress.setVisibility(ProgressBar.GONE);
							txtLoadshow.setText(R.string.trade_load_fail);
						} else {
							Log.i("TAG", "foot be show 1");
							mLayoutFoot.setVisibility(LinearLayout.VISIBLE);
							mProgress.setVisibility(ProgressBar.VISIBLE);
							txtLoadshow.setText(R.string.trade_loading);
							if (currentPage > temp) {					// 通过控制临时变量(保存的是上一次查询的页码数),
																		// 每次单次请求phone-history,防止快速滑动时多次请求数据
								temp = currentPage;
								reqPhoneHistoryHttp();
							}
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Includes the footer, because the ListView counts footer rows in its items.
				mLastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void setTradeListAdapter() {
		View footerView = LayoutInflater.from(mContext).inflate(R.layout.trade_mgr_listview_foot_layout, null);
		mLayoutFoot = (LinearLayout) footerView.findViewById(R.id.trade_lists_item_foot_llayout);
		mProgress = (ProgressBar) footerView.findViewById(R.id.trade_list_item_foot_progress);
		txtLoadshow = (TextView) footerView.findViewById(R.id.trade_list_item_foot_txt);
		mLvew.addFooterView(footerView);
		// The footer stays hidden until a scroll load or a response shows it.
		mLayoutFoot.setVisibility(View.GONE);
	}

	/**
	 * 虚拟列表数据
	 */
	private void testData() {
		mListPhone = new ArrayList<PhoneInfo>();
		for (int i = 0; i < 19; i++) {
			PhoneInfo mPhoneInfo = new PhoneInfo();
			mPhoneInfo.setTeleno("1300000000" + i);
			mPhoneInfo.setAddress("广东深圳" + i);
			mListPhone.add(mPhoneInfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_mgr_listview_item_head_txt_startdate: // 起始时间(年月)
			mStrStartTime = mTxtStartDate.getText().toString();
			// Expects the yyyy-MM-dd text initTime writes: characters 0–3, 5–6 and 8–9. The month
			// is reduced by one because picker months are zero-based, so "07" becomes 6.
			mYear = Integer.parseInt(mStrStartTime.substring(0, 4));
			mMonth = Integer.parseInt(mStrStartTime.substring(5, 7)) - 1;
			mDay = Integer.parseInt(mStrStartTime.substring(8, 10));
			isStartTimeFlag = true;
			isEndTimeFlag = false;
			msg = new Message();
			msg.what = SHOW_DATAPICK;

			((PhoneChargeAct) mContext).dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.trade_mgr_listview_item_head_txt_enddate: // 结束时间(年月)
			mStrEndTime = mTxtEndDate.getText().toString();
			mYear = Integer.parseInt(mStrEndTime.substring(0, 4));
			mMonth = Integer.parseInt(mStrEndTime.substring(5, 7)) - 1;
			mDay = Integer.parseInt(mStrEndTime.substring(8, 10));
			isEndTimeFlag = true;
			isStartTimeFlag = false;
			msg = new Message();
			msg.what = SHOW_DATAPICK;
			((PhoneChargeAct) mContext).dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.trade_mgr_listview_item_head_btn_query: // 查询按钮
			// A valid new query restarts paging from page 1, clears temp and empties the list
			// before the first request.
			if (selectTradeRecord()) {
				currentPage = 1;
				temp = -1;
				mListPhoneContent.clear();
				mPhoneHostoryAdapter.notifyDataSetChanged();
				reqPhoneHistoryHttp();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化时间
	 */
	private void initTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取年份
		mMonth = c.get(Calendar.MONTH); // 获取月份
		mDay = c.get(Calendar.DAY_OF_MONTH); // 获取日
		mYearNow = mYear + "";
		// Month and day are zero-padded to two digits (month index 2 becomes "03", day 5 becomes
		// "05"), so that selectTradeRecord can concatenate them into an eight-digit number.
		mMonthNow = (mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "";
		mDayNow = mDay < 10 ? "0" + mDay : mDay + "";
		mTxtStartDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").append("-").append((mDay < 10) ? "0" + mDay : mDay).append(""));
		mTxtEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").append("-").append((mDay < 10) ? "0" + mDay : mDay).append(""));
	}

	/**
	 * @return 日期判断
	 */
	private boolean selectTradeRecord() {
		// Returns true only when the end date is not after today and the start date is not after
		// the end date; otherwise it shows a toast explaining why.
		boolean isSelectFlag = false;
		String startTime = mTxtStartDate.getText().toString();
		String endTime = mTxtEndDate.getText().toString();
		s_y = startTime.substring(0, 4);
		s_m = startTime.substring(5, 7);
		s_d = startTime.substring(8, 10); 
		
		e_y = endTime.substring(0, 4);
		e_m = endTime.substring(5, 7);
		e_d = endTime.substring(8, 10);

		// Joining the zero-padded parts gives a yyyyMMdd integer whose numeric order matches
		// calendar order; for example, year Y, month 3, day 5 becomes Y0305.
		if (!(Integer.parseInt(e_y + e_m + e_d) > Integer.parseInt(mYearNow + mMonthNow + mDayNow))) { // 结束日期不能大于当天日期
			// Year, then month, then day are compared, and a start equal to the end is accepted.
			if (Integer.parseInt(e_y) > Integer.parseInt(s_y)) {
				isSelectFlag = true; // 结束年大于开始年
			} else if (Integer.parseInt(e_y) == Integer.parseInt(s_y)) {
				if (Integer.parseInt(e_m) > Integer.parseInt(s_m)) {
					isSelectFlag = true; // 开始月必须小于结束月
				} else if (Integer.parseInt(e_m) == Integer.parseInt(s_m)) {
					if (Integer.parseInt(e_d) >= Integer.parseInt(s_d)) {
						isSelectFlag = true;
					} else {
						isSelectFlag = false;
						MyToast.showToast(mContext, "开始日期不能大于结束日期");
					}

				} else if (Integer.parseInt(e_m) < Integer.parseInt(s_m)) {
					isSelectFlag = false;
					MyToast.showToast(mContext, "开始日期不能大于结束日期");
				}
			} else if (Integer.parseInt(e_y) < Integer.parseInt(s_y)) { // 开始年必须小于等于结束年
				isSelectFlag = false;
				MyToast.showToast(mContext, "开始日期不能大于结束日期");
			}
		} else {
			isSelectFlag = false;
			MyToast.showToast(mContext, "结束日期不能大于当天日期");
		}
		return isSelectFlag;

	}

	protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Both update methods run, but only the one whose flag onClick set writes the new
			// date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateStartDateDisplay();
			updateEndDateDisplay();

		}
	};

	/**
	 * 更新起始年月日
	 */
	private void updateStartDateDisplay() {
		if (isStartTimeFlag) {
			mTxtStartDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").append("-").append((mDay < 10) ? "0" + mDay : mDay).append(""));
		}
	}

	/**
	 * 更新结束年月日
	 */
	private void updateEndDateDisplay() {
		if (isEndTimeFlag) {
			mTxtEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").append("-").append((mDay < 10) ? "0" + mDay : mDay).append(""));
		}
	}

	/**
	 * 手机充值记录
	 */
	private void reqPhoneHistoryHttp() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile_no", mEdtxtPhoneNo.getText().toString());// 手机号
		paramMap.put("create_time_begin", mTxtStartDate.getText().toString()); // 开始时间
		paramMap.put("create_time_end", mTxtEndDate.getText().toString()); // 结束时间
		// The page parameter is currentPage, or 1 when it is 0.
		paramMap.put("p", currentPage == 0 ? 1 + "" : currentPage + ""); // 页码
		String strUrl = AbstractHttp.BASE_URL4 + "/kamobile/mobHistoryList";
		Http.send(strUrl, paramMap, mContext, true, new JsonAction() {
			@Override
			public void execute(AreaContext ctx) {
				
				// Paging trace for totalPages 3 when the first response reports number 0. First,
				// 3≠1 and number is 0, so the list is cleared and currentPage becomes 2. Next, p=2
				// returns number 1 and currentPage becomes 3. Then p=3 returns number 2, 3==2+1
				// removes the footer, and currentPage becomes 4, which exceeds totalPage and stops
				// scroll loads.
				totalPage = Integer.parseInt(ctx.getDataOut().getTotalPages());
				currentPage = Integer.parseInt(ctx.getDataOut().getNumber());
				if (totalPage > 0) {					// 有交易记录
					// When records exist, the table header is shown and the query panel is hidden.
					mLayoutDataHeadTitle.setVisibility(LinearLayout.VISIBLE);
					mLayoutQueryParent.setVisibility(LinearLayout.GONE);
					if (totalPage == (currentPage + 1)) {
						updateListView(4);
					} else if (currentPage == 0 && totalPage > currentPage) {
						// The list is cleared when the response reports page 0, so a first page
						// replaces earlier rows instead of being appended to them.
						mListPhoneContent.clear();
						updateListView(3);
					} else {
						updateListView(3);
					}
					currentPage = currentPage + 2;
					mListPhoneContent.addAll(ctx.getDataOut().getContent());
					mPhoneHostoryAdapter.notifyDataSetChanged();
				} else {
					// With zero total pages, only a toast appears and the list is left unchanged.
					MyToast.showToast(mContext, "暂无充值记录");
				}

			}

			@Override
			public void errHandle(Exception e) {

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the footer stays visible with the load-failed text and no spinner, and
				// the same page may be asked for again.
				temp = -1;
				updateListView(2);
				MyToast.showToast(mContext, mContext.getString(R.string.eCli5001));
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 作用 更新ListView底部View
	 * @param flag 1 隐藏底部, 2 加载错误, 3 正在加载, 4 移除底部
	 */
	private void updateListView(int flag) {

		if (flag == 1) {
			mProgress.setVisibility(View.GONE);
			mLayoutFoot.setVisibility(View.GONE);
		} else if (flag == 2) {
			mLayoutFoot.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			txtLoadshow.setText(R.string.trade_load_fail);
		} else if (flag == 3) {
			mLayoutFoot.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			txtLoadshow.setText(R.string.trade_loading);
		} else if (flag == 4) {
			// Called when the response is the last page, so the list stops showing a loading row.
			mLvew.removeFooterView(mLayoutFoot);
		}
	}

	private class ViewHolder {
		private TextView mTxtAmount;
		private TextView mTxtDate;
		private TextView mTxtPhoneNo;
		private RelativeLayout mRlayout;
	}

	private class PhoneHostoryAdapter extends CommonAdapter {

		public PhoneHostoryAdapter(Context mcontext, List<?> mListData) {
			super(mcontext, mListData);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder vholder;
			// Each row view is inflated once and reused through its tag on later calls.
			if (convertView == null) {
				vholder = new ViewHolder();
				v = inflater.inflate(R.layout.phone_history_item_layout, null);
				vholder.mTxtDate = (TextView) v.findViewById(R.id.phone_history_item_txt_date);
				vholder.mTxtPhoneNo = (TextView) v.findViewById(R.id.phone_history_item_txt_phoneno);
				vholder.mTxtAmount = (TextView) v.findViewById(R.id.phone_history_item_txt_amount);
				v.setTag(vholder);
			} else {
				vholder = (ViewHolder) v.getTag();
			}
			// Rows are read from mListPhoneContent by position, which works because that same list
			// was passed to the adapter in setWidget.
			vholder.mTxtDate.setText(mListPhoneContent.get(position).getCreate_time());
			vholder.mTxtPhoneNo.setText(mListPhoneContent.get(position).getMobile());
			vholder.mTxtAmount.setText(mListPhoneContent.get(position).getAmount());
			return v;
		}

	}
}
