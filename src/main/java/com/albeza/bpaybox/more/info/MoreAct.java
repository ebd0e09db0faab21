/*
 * Shows a menu screen with five rows, all handled by one shared click listener that branches on
 * the clicked view's id. Four rows open the help, feedback, guide and about screens with an
 * Intent, and the version row hands this activity to VersionUpdate instead. onCreate inflates the
 * layout, registers the screen with the ActMgrs stack and sets the title bar before initView runs,
 * because initView looks up views in that layout.
 */
package com.albeza.bpaybox.more.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.version.update.VersionUpdate;

/**
 * 更多的关于信息界面
 */
public class MoreAct extends BaseAct {
	
	private RelativeLayout mIdeaAdvanceLayout;
	private RelativeLayout mHelpCenterLayout;
	private RelativeLayout mFastGuideLayout;
	private RelativeLayout mAboutAlbezaLayout;
	private RelativeLayout mCheckVersionLayout;
	/**
	 * Reused by every click: each navigation case overwrites it with a new Intent, so it only ever
	 * holds the most recently launched one.
	 */
	private Intent mIntent;
	private TextView mTxtAppName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_act);
		// Registers this screen on the shared ActMgrs stack, the same stack the feedback screen
		// later asks to pop activities from.
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.more, false);
		// Must follow setContentView, since findViewById in initView searches the layout set there
		// and would return null before it.
		initView();
	}
	
	private void initView(){
		mTxtAppName = (TextView) findViewById(R.id.more_act_txt_appname);
		//意见建议
		mIdeaAdvanceLayout = (RelativeLayout) findViewById(R.id.idea_advance_layout);
		mHelpCenterLayout = (RelativeLayout) findViewById(R.id.help_center_layout);
		mFastGuideLayout = (RelativeLayout) findViewById(R.id.fast_guide_layout);
		mAboutAlbezaLayout = (RelativeLayout) findViewById(R.id.about_albeza_layout);
		//检查版本号
		mCheckVersionLayout = (RelativeLayout) findViewById(R.id.version_update_layout);
		// A single listener instance serves all five rows; onClick tells them apart by the row's
		// view id.
		ClickEvents ces = new ClickEvents();
		mIdeaAdvanceLayout.setOnClickListener(ces);
		mHelpCenterLayout.setOnClickListener(ces);
		mFastGuideLayout.setOnClickListener(ces);
		mAboutAlbezaLayout.setOnClickListener(ces);
		mCheckVersionLayout.setOnClickListener(ces);
		// about_app_hint is a format string, and the Chinese app name is substituted into its
		// placeholder by getString(int, Object...).
		mTxtAppName.setText(getResources().getString(R.string.about_app_hint,
				getResources().getString(R.string.app_name_zh)));
	}
	
	/**
	 * A non-static inner class, so it can start activities as MoreAct.this and write the outer
	 * mIntent field.
	 */
	class ClickEvents implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_center_layout:
				mIntent = new Intent(MoreAct.this, HelpCenterAct.class);
				startActivity(mIntent);
				break;
			case  R.id.idea_advance_layout:
				mIntent = new Intent(MoreAct.this, UserAdviceFeedbackAct.class);
				startActivity(mIntent);
				break;
			case R.id.fast_guide_layout:
				mIntent = new Intent(MoreAct.this, NewGuideAct.class);
				startActivity(mIntent);
				break;
			case R.id.about_albeza_layout:
				mIntent = new Intent(MoreAct.this, AboutMeAct.class);
				startActivity(mIntent);
				break;
			case R.id.version_update_layout:
				// Starts no screen itself; the version check is left entirely to VersionUpdate
				// with this activity as its context.
				VersionUpdate.isUpdateVersion(MoreAct.this);
				break;
			// Clicks from views with any other id are ignored.
			default:
				break;
			}
		}
		
	}

}
