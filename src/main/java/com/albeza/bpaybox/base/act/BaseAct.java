/*
 * Base activity for the app's screens. It wires the shared title bars, looking each button and
 * title up by fixed view IDs in the activity it is given, so a subclass calls one header method
 * after setContentView. The hardware back key and the bars' back buttons go through ActMgrs'
 * popActivity rather than Activity's default handling. Resume and pause are reported to
 * MobclickAgent.
 */
package com.albeza.bpaybox.base.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.home.MainHomeAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.trade_history.HistoryTradeAct;
import com.umeng.analytics.MobclickAgent;

public class BaseAct extends Activity {
	/**
	 * Set to the passed activity by four of the header methods; the history button's click uses it
	 * as the context that starts HistoryTradeAct.
	 */
	public Context mContext;
	public Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * 界面初始化
	 */
	public void bindWidget() {} 
	
	/**
	 * 设置布局中控件
	 */
	public void setWidget() {} 
	
	
	/**
	 * Views of the home_head_* title bar; mHometitle is also reused by both back-and-home methods
	 * below.
	 */
	public Button mHomeLeft;
	public Button mHomeRight;
	public TextView mHometitle;
	
	/**
	 * 可以设置头部component
	 */
	public void initHeadLeftAndRight(Activity act,String title,boolean isShowRight) {
		mContext = act;
		// findViewById runs on act, so act's content view must already contain the home_head_*
		// views; otherwise these fields are null and the calls below throw.
		mHomeLeft = (Button) act.findViewById(R.id.home_head_back);
		mHomeRight = (Button) act.findViewById(R.id.home_head_home);
		mHometitle = (TextView) act.findViewById(R.id.home_head_title);
		// The right button is only hidden here; this method gives it no click listener.
		if (!isShowRight) {
			mHomeRight.setVisibility(View.GONE);
		}
		
		mHometitle.setText(title);
    	mHomeLeft.setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {
     			ActMgrs.getActManager().popActivity();
     		}
     	});
	}

	

	public Button mHomeback;
	public Button mHomehome;
	
	/**
	 * 只有后退和主页
	 */
	public void onViewToBackAndHome(Activity act,int title,boolean isShow) {
		// title is a string resource ID passed to TextView.setText(int). The home button calls
		// popAllActivityExceptOne with MainHomeAct.class, and isShow false hides it.
		mContext = act;
		mHomeback = (Button) act.findViewById(R.id.home_head_back);
		mHomehome = (Button) act.findViewById(R.id.home_head_home);
		mHometitle = (TextView) act.findViewById(R.id.home_head_title);
		if (!isShow) {
			mHomehome.setVisibility(View.GONE);
		}

		mHometitle.setText(title);
		mHomeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActMgrs.getActManager().popActivity();
			}
		});
		
		mHomehome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActMgrs.getActManager().popAllActivityExceptOne(MainHomeAct.class);
			}
		});
	}

	/***
	 * 字符串类型公共头部标题
	 * @param act
	 * @param title
	 * @param isShow
	 */
	public void onViewStrToBackAndHome(Activity act,String title,boolean isShow) {
		// Same wiring as onViewToBackAndHome, except that title is literal text rather than a
		// resource ID.
		mContext = act;
		mHomeback = (Button) act.findViewById(R.id.home_head_back);
		mHomehome = (Button) act.findViewById(R.id.home_head_home);
		mHometitle = (TextView) act.findViewById(R.id.home_head_title);
		if (!isShow) {
			mHomehome.setVisibility(View.GONE);
		}

		mHometitle.setText(title);
		mHomeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActMgrs.getActManager().popActivity();
			}
		});
		
		mHomehome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActMgrs.getActManager().popAllActivityExceptOne(MainHomeAct.class);
			}
		});
	}

	
	/**
	 * Views of the separate histroy_head_* title bar, used only by onViewToBackAndHistory.
	 */
	public Button mHistoryback;
	public Button mHistoryhistory;
	public TextView mHistorytitle;


	/**
	 * 后退和历史
	 */
	public void onViewToBackAndHistory(Activity act,int title,boolean isShow) {
		mContext = act;
		mHistoryback = (Button) act.findViewById(R.id.histroy_head_back);
		mHistoryhistory = (Button) act.findViewById(R.id.histroy_head_history);
		mHistorytitle = (TextView) act.findViewById(R.id.histroy_head_title);
		if (!isShow) {
			mHistoryhistory.setVisibility(View.GONE);
		}

		mHistorytitle.setText(title);
		mHistoryback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActMgrs.getActManager().popActivity();
			}
		});
		
		mHistoryhistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title as shown at click time becomes the history type. It is stored under
				// "his_type" in the session's act store before HistoryTradeAct starts.
				String his_trade_type = mHistorytitle.getText().toString();
				Session.getSession().getAct().add("his_type", his_trade_type);
				// Uses mContext rather than act; it still holds act unless a later header call on
				// this object replaced it.
				mIntent = new Intent(mContext, HistoryTradeAct.class);
				mContext.startActivity(mIntent);
			}
		});
	}
	
	

	public Button mQueryback;
	public Button mQueryquery;
	public TextView mQuerytitle;
	
	
	/**
	 * 后退和查询
	 */
	public void onViewToBackAndQuery(Activity act,int title,boolean isShow) {
		// Unlike the other header methods, this one does not set mContext; it looks up the
		// search_head_* views and sets their title.
		mQueryback = (Button) act.findViewById(R.id.search_head_back);
		mQueryquery = (Button) act.findViewById(R.id.search_head_search);
		mQuerytitle = (TextView) act.findViewById(R.id.search_head_title);
		if (!isShow) {
			mQueryquery.setVisibility(View.GONE);
		}

		mQuerytitle.setText(title);
		mQueryback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mQueryquery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the now visible activity to MobclickAgent. It is paired with the onPause call
		// below, so each resume has a matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so Activity's default back handling does not run
		// and ActMgrs' popActivity acts instead. Every other key keeps the result of
		// super.onKeyDown.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActMgrs.getActManager().popActivity();
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
