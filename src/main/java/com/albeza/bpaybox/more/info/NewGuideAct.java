/*
 * Runs a five-page swipeable guide. bindWidget inflates the page layouts and sets their images.
 * onCreate then lists the pages in order, builds one indicator dot per page and installs the pager
 * adapter and page listener. The adapter hands the prebuilt page views straight to the ViewPager.
 * On the last page it wires a start button that reads and writes the "newguide_flag" preference to
 * choose between simply closing and opening the login screen. bindWidget must run before the pages
 * are listed, because it assigns the inflater and the five page views.
 */
package com.albeza.bpaybox.more.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.login.LoginAct;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;

import java.util.ArrayList;

/**
 * 新手指导
 */
public class NewGuideAct extends Activity {

	/**
	 * Assigned in bindWidget and used again in onCreate to inflate the main layout.
	 */
	LayoutInflater inflater;

	private ArrayList<View> pageViews;

	private ViewGroup main;

	private ViewGroup group;

	private ImageView imageView;

	/**
	 * Holds one dot per page with the same index as pageViews, so onPageSelected can index it
	 * directly by pager position.
	 */
	private ImageView[] imageViews;

	private ViewPager viewPager;

	private Button mStartBt;
	private View Vnew_a;
	private View Vnew_b;
	private View Vnew_c;
	private View Vnew_d;
	private View Vnew_e;
	private String app_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			// 去除默认标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// InflaterView
			bindWidget();
			// 滑动页面
			pageViews = new ArrayList<View>();

			// Insertion order is page order: item01 is page 0 and item05 is page 4, the page that
			// carries the start button.
			pageViews.add(Vnew_a);
			pageViews.add(Vnew_b);
			pageViews.add(Vnew_c);
			pageViews.add(Vnew_d);
			pageViews.add(Vnew_e);

			// Sized after the pages are added; with five pages this array has five slots.
			imageViews = new ImageView[pageViews.size()];

			// 底层容器
			main = (ViewGroup) inflater.inflate(R.layout.newguide_main, null);
			// 标识一级容器
			group = (ViewGroup) main.findViewById(R.id.viewGroup);

			viewPager = (ViewPager) main.findViewById(R.id.guidePages);

			// Page 0's dot starts focused and the rest unfocused, so before any swipe the dots
			// read focused, plain, plain, plain, plain.
			for (int i = 0; i < pageViews.size(); i++) {
				imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// setPadding takes pixels, so each dot gets 8 px on the left and on the right.
				imageView.setPadding(8, 0, 8, 0);
				imageViews[i] = imageView;

				if (i == 0) {
					imageViews[0]
							.setImageResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i]
							.setImageResource(R.drawable.page_indicator);
				}
				group.addView(imageViews[i]);
			}

			setContentView(main);

			// Hides the indicator row; onPageSelected still switches the dot images even though
			// they are not visible.
			group.setVisibility(View.INVISIBLE);
			// 创建适配器
			viewPager.setAdapter(new GuidePageAdapter());
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		private void bindWidget() {
			inflater = getLayoutInflater();
			Vnew_a = inflater.inflate(R.layout.newguide_item01, null);
			Vnew_b = inflater.inflate(R.layout.newguide_item02, null);
			Vnew_c = inflater.inflate(R.layout.newguide_item03, null);
			Vnew_d = inflater.inflate(R.layout.newguide_item04, null);
			Vnew_e = inflater.inflate(R.layout.newguide_item05, null);

			ImageView ivew_a = (ImageView) Vnew_a
					.findViewById(R.id.guide_ivew_new_a);
			ImageView ivew_b = (ImageView) Vnew_b
					.findViewById(R.id.guide_ivew_new_b);
			ImageView ivew_c = (ImageView) Vnew_c
					.findViewById(R.id.guide_ivew_new_c);
			ImageView ivew_d = (ImageView) Vnew_d
					.findViewById(R.id.guide_ivew_new_d);
			ImageView ivew_e = (ImageView) Vnew_e
					.findViewById(R.id.guide_ivew_new_e);
			app_name = getResources().getString(R.string.app_name);

			ivew_a.setBackgroundResource(R.drawable.library_guide_new_a
					);
			ivew_b.setBackgroundResource(R.drawable.library_guide_new_b
					);
			ivew_c.setBackgroundResource(R.drawable.library_guide_new_c
					);
			ivew_d.setBackgroundResource(R.drawable.library_guide_new_d
					);
			ivew_e.setBackgroundResource(R.drawable.library_guide_new_e
					);
		}

		/**
		 * Each page's key object is its View itself, which is why isViewFromObject can compare by
		 * identity.
		 */
		class GuidePageAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// Only position 4 of 5 gets the button; each time that page is instantiated, a new
				// listener replaces the previous one.
				if (position == pageViews.size() - 1) {
					View v = pageViews.get(pageViews.size() - 1);
					mStartBt = (Button) v.findViewById(R.id.start_bt);
					mStartBt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							boolean isGuideDone = SharedPreStorageMgr.getIntance()
									.getBooleanValue("new_guide",
											NewGuideAct.this, "newguide_flag");
							// A true flag means the guide was already finished once, so the
							// activity just closes. Otherwise the login screen is started, the
							// flag is stored, and the guide closes.
							if (isGuideDone) {
								NewGuideAct.this.finish();

							} else {
								Intent mIntent = new Intent(NewGuideAct.this,
										LoginAct.class);
								startActivity(mIntent);
								// Saved as true here, so any later run of this button takes the
								// finish-only branch above.
								SharedPreStorageMgr.getIntance()
										.saveBooleanValue("new_guide",
												NewGuideAct.this,
												"newguide_flag", true);

								NewGuideAct.this.finish();

							}
						}
					});
				}
				((ViewPager) container).addView(pageViews.get(position));

				return pageViews.get(position);
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				// Gives the pager no saved state to keep, and restoreState above discards whatever
				// it is given.
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void finishUpdate(View container) {
			}
		}

		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// For example, selecting position 2 with five dots leaves dot 2 focused and dots
				// 0, 1, 3 and 4 unfocused.
				for (int i = 0; i < imageViews.length; i++) {

					imageViews[position]
							.setImageResource(R.drawable.page_indicator_focused);

					if (position != i) {
						imageViews[i]
								.setImageResource(R.drawable.page_indicator);
					}
				}

			}
}

}
