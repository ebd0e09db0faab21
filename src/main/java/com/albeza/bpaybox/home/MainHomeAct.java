/*
 * Home screen that shows a two-page fragment pager with page dots, four navigation buttons and an
 * ad banner fetched from the server that advances by itself. onCreate builds the pager, binds the
 * widgets and sends the ad request; the reply callback stores the ad list in imgUrl, builds
 * ImageGalleryAdapter (which also creates the title text and one dot per ad), wires the gallery
 * listeners and starts the timer. Each timer tick posts message 1 to mHandler, which moves the
 * gallery on by one. imgUrl, adImageViews and mAdText are shared by the callback, the adapter, the
 * listeners and the handler. onDestroy cancels the timer and clears the session.
 */
package com.albeza.bpaybox.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.catchexception.BaseApplication;
import com.albeza.bpaybox.custom.view.ExitShowDialog;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.fragment.MainFragmentPagerAdapter;
import com.albeza.bpaybox.fragment.MainHomeFragment1;
import com.albeza.bpaybox.fragment.MainHomeFragment2;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.image.load.ImageLoader;
import com.albeza.bpaybox.layoutadapter.LayoutInformation;
import com.albeza.bpaybox.layoutadapter.MyLayoutAdapter;
import com.albeza.bpaybox.location.util.UserLocation;
import com.albeza.bpaybox.more.info.MoreAct;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.traderecord.mgr.TradeMgrAct;
import com.albeza.bpaybox.user.center.UserCenterAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*************************************************************************
 * 说明 ：加载首页并连接后台
 *
 *************************************************************************/
public class MainHomeAct extends FragmentActivity implements View.OnClickListener{
	private LinearLayout mPagerLayout;
	private BaseApplication mBApp;
	private Context 	mContext;
	private Intent 		mIntent;
	/**
	 * Of these buttons, only mBtnLogo, mBtnTrade, mBtnAccount and mBtnMore are assigned in
	 * bindWidget.
	 */
	private Button mBtnCar, mBtnLogo, mBtnTrade, mBtnAccount, mBtnMore, mBtnLottery,mBtnCredit,mBtnRecharge,mBtnRece,mBtnBalance,mBtnQRcode;
	private LayoutInflater 	mInflaterForViewPager;
	private ImageView mImageLogo, mAdImage;
	private List<LayoutInformation> mListLayout = new ArrayList<LayoutInformation>();
	private MyLayoutAdapter MyAdapter;
	private List<ViewGroup> mViewNumber = new ArrayList<ViewGroup>();
	private List<HomeInfo> mListGvewData = new ArrayList<HomeInfo>();
	private ViewPagerAdapter mViewPagerAdapter;
	private ViewPager mViewPager;

	private ImageView imageView;
	/**
	 * Pager dots, one per page, created in initData; index i is the dot for page i.
	 */
	private ImageView[] imageViews;
	
	/**
	 * Ad dots, one per ad, allocated in the ad callback and filled by the ImageGalleryAdapter
	 * constructor.
	 */
	private ImageView[] adImageViews;
	private Gallery mAdGallery;
	private ImageGalleryAdapter mIgAdapter;
	private TextView mAdText;
	private ArrayList<View> mViews;
	private LinearLayout mLlayoutPagerFlag;
	private LinearLayout mAdImageLayout;
	private LinearLayout mAdTitleLayout;
	private String app_name;
	/**
	 * Ad list from the server; each map is read here for the keys picUrl, linkUrl and adTitile.
	 */
	private List<Map<String,String>> imgUrl;
	private Timer timer;

	private ViewPager viewPager;
	/**
	 * Set by the page listener to the index of the page last selected.
	 */
	private int currentFragmentIndex;
	/**
	 * Matches the two fragments added in setupPage; initData creates this many dots.
	 */
	private int totalPages = 2;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_act);

		setupPage();
		addListener();

		//获得应用上下文
		mContext = this;
				
		//将当前页面加入到act manage中管理
		ActMgrs.getActManager().pushActivity(this);

		//广告轮播
		LoadImageAdvert();
		//绑定控件
		// bindWidget has to run before initData and setWidget, because those add dots to
		// mPagerLayout and register the buttons it looks up.
		bindWidget();
		//初始化翻页指示点
		initData();
		//设置控件监听
		setWidget();
		
		//设备监听，获取返回广播消息
		SmallDeviceController.getInstance().registerListener(this);

		//用户定位
		new UserLocation(this);

        //友盟分析
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
	}

	private void setupPage() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		//创建第一页adpter
		MainHomeFragment1 mMainHomeFragment1 = new MainHomeFragment1();
		// Insertion order is page order, so MainHomeFragment1 is page 0 and MainHomeFragment2 is
		// page 1.
		list.add(mMainHomeFragment1);
		MainHomeFragment2 mMainHomeFragment2 = new MainHomeFragment2();
		list.add(mMainHomeFragment2);


		MainFragmentPagerAdapter mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(),list);
		viewPager.setAdapter(mAdapter);
	}

	/**
	 * 监听viewpager页面滑动事件,更新翻页标识
	 */
	private void addListener(){
		// Highlights the dot of the page just selected, e.g. page 1 gives dot 1 point_show and dot
		// 0 point_normal.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int fragmentIndex) {
				currentFragmentIndex = fragmentIndex;
				for (int i = 0; i < imageViews.length; i++) {
					if (fragmentIndex == i) {
						imageViews[i].setImageResource(R.drawable.point_show);
					} else {
						imageViews[i].setImageResource(R.drawable.point_normal);
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/*画面描画*/
	private void bindWidget(){
		//设置Viewpager翻页标识
		mPagerLayout = (LinearLayout) findViewById(R.id.main_pagenum);

		mImageLogo = (ImageView)  findViewById(R.id.main_home_image_logo);
		//按钮描画
		mBtnLogo = (Button) findViewById(R.id.main_btn_logo);
		mBtnTrade = (Button) findViewById(R.id.main_btn_trade);
		mBtnAccount = (Button) findViewById(R.id.main_btn_account);
		mBtnMore = (Button) findViewById(R.id.main_btn_more);
		//广告画廊、标题与指示点
		mAdGallery = (Gallery) findViewById(R.id.main_ad_gallery);
		mAdTitleLayout = (LinearLayout) findViewById(R.id.main_ad_title_llayout);
		mAdImageLayout = (LinearLayout) findViewById(R.id.main_ad_image_llayout);
	}
	
	
	/*数据初始化*/
	private void initData(){
		//设置viewpager指示标图
		// 将点点加入到ViewGroup中
		imageViews = new ImageView[totalPages];
		// Creates one dot per page in mPagerLayout; the first starts highlighted because the pager
		// opens on page 0.
		for (int i = 0; i< totalPages; i++) {
			ImageView image = new ImageView(this);
			imageViews[i] = image;
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setPadding(4, 0, 4, 0);
			mPagerLayout.addView(image);
			if (i == 0) { // 第一页高亮
				imageViews[i].setImageResource(R.drawable.point_show);
			} else {
				imageViews[i].setImageResource(R.drawable.point_normal);
			}
		}
	}
	
	/*设定相关控件与Listener的关联*/
	private void setWidget(){
		//Logo Button
		mBtnLogo.setOnClickListener(this);
		mBtnTrade.setOnClickListener(this);
		mBtnAccount.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);


	}
	
	
	/*Viewpager的滑动事件监听*/
	private void setListener(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/*重写选中的页面的方法*/
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < imageViews.length; i++) {
					// 不是当前选中的page，其小圆点设置为灰色
					if(position == i){
						imageViews[i].setImageResource(R.drawable.point_show);
					}else{
						imageViews[i].setImageResource(R.drawable.point_normal);
					}
				}
			}
			
			/*重写页面滚动中的方法*/
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			/*重写页面滚动状态方法*/
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	public void LoadImageAdvert(){
		app_name = getResources().getString(R.string.app_name);
		//获取数据
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tradeId", "merGetAdInfo");
		// The callback reads the items only when the reply header succeed is the string true;
		// comparing against the literal keeps a missing header from throwing.
		Http.send("/mer/pub/merGetAdInfo.do", params, this, false, new Action() {
			public void execute(AreaContext areaContext) {
				if("true".equals(areaContext.getOut().getHeader("succeed"))){
					imgUrl = areaContext.getOut().getItems();
				}
				// Without ads (a refused answer or an empty list) the banner stays empty.
				if (imgUrl == null || imgUrl.isEmpty()) {
					return;
				}
				// Must be allocated before the adapter is built, because its constructor writes
				// each dot into this array.
				adImageViews = new ImageView[imgUrl.size()];
				mIgAdapter=new ImageGalleryAdapter(MainHomeAct.this,imgUrl); //为触屏画廊绑定数据适配器
				mAdGallery.setAdapter(mIgAdapter); //将适配器添加到触屏画廊中
				mAdGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int i, long id) {
						// Only the yxbao build acts on a tap: it puts the tapped ad's linkUrl into
						// the session under ad_linkUrl and opens AdWebViewAct, which must read it
						// from there. The other names do nothing.
						if(app_name.equals("yxbao")){
							//在跳转到web界面先添加广告链接到session中
							Session.getSession().getAct().add("ad_linkUrl",imgUrl.get(i).get("linkUrl"));
							//跳转到广告web界面显示界面
							Intent mIntent = new Intent(MainHomeAct.this, AdWebViewAct.class);
							startActivity(mIntent);
						}else if(app_name.equals("tfbao")){

						}else if(app_name.equals("zkzf")){

						}
						else{

						}
					}
				});
				mAdGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int i, long id) {
						// The selected ad's dot turns white and all others black. adImageViews has
						// the same length as imgUrl.
						for (int j = 0; j < imgUrl.size(); j++) {
							// 不是当前选中的page，其小圆点设置灰色
							if(i == j){
								// The title text changes only for yxbao, while the dot colours
								// change for every build.
								adImageViews[j].setImageResource(R.drawable.white_point);
								if(app_name.equals("yxbao")){
									mAdText.setText(imgUrl.get(j).get("adTitile"));
								}else if(app_name.equals("tfbao")){

								}else if(app_name.equals("zkzf")){

								}else if(app_name.equals("xzf")){

								}else {

								}
							}else{
								adImageViews[j].setImageResource(R.drawable.black_point);
							}
						}
					}
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				// The timer starts only after the adapter, title and dots exist, since each tick
				// indexes into imgUrl and adImageViews.
				initTime();
			}

			public void errHandle(Exception e) {

			}
		});
	}
	/**
	 * The first tick comes after 5 s, then one every 5 s, on the Timer's own thread, until onDestroy
	 * cancels it.
	 */
	private void initTime(){
		//New一个Timer
		timer=new Timer();
		//调用timer.schedule设置任务被调用的时间和时间间隔。
		timer.schedule(new TimerTask(){
			// Runs on the Timer thread and only sends a message, so the gallery and views are
			// changed by mHandler on the thread that created it.
			public void run(){
				mHandler.sendEmptyMessage(1);
			}
		}, 5000, 5000);
	}
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (mAdGallery != null) {
						// Wraps past the last ad, e.g. with 3 ads and item 2 selected, (2+1) % 3 =
						// 0 goes back to the first. Unlike the selection listener, this sets the
						// title for every app name.
						int c=(mAdGallery.getSelectedItemPosition()+1) % imgUrl.size();
						mAdGallery.setSelection(c);
						mAdText.setText(imgUrl.get(c).get("adTitile"));
						for (int j = 0; j < imgUrl.size(); j++) {
							// 不是当前选中的page，其小圆点设置灰色
							if(c == j){
								adImageViews[j].setImageResource(R.drawable.white_point);

							}else{
								adImageViews[j].setImageResource(R.drawable.black_point);
							}
						}
					}
					break;
			}
		}
	};
	/**
	 * The constructor does more than store data: it creates mAdText and adds it to the title
	 * layout, and adds one dot per ad to mAdImageLayout. Building a second adapter would add a
	 * second title and a second row of dots. It reads imgUrl.get(0), so the list must be
	 * non-empty, which the callback's early return ensures.
	 */
	class ImageGalleryAdapter extends BaseAdapter{

		private Context context;
		private List<Map<String,String>> imgUrl;
		
		public ImageGalleryAdapter(Context ctx,List<Map<String,String>> imgUrl){
			context=ctx;
			this.imgUrl=imgUrl;
			mAdText = new TextView(MainHomeAct.this);
			mAdText.setGravity(Gravity.CENTER_VERTICAL);
			mAdText.setText(null);
			mAdText.setText(imgUrl.get(0).get("adTitile"));
			mAdTitleLayout.addView(mAdText);

			if (MyAdapter == null) {
				// Created once and kept in the field, so every inflated ad item registers with the
				// same layout adapter.
				MyAdapter = new MyLayoutAdapter(ctx,320, 480);
			}
			for (int i = 0; i < imgUrl.size(); i++) {
				mAdImage = new ImageView(MainHomeAct.this);
					mAdImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					mAdImage.setPadding(4, 0, 4, 0);

					adImageViews[i] = mAdImage;
				if (i == 0) {// 第一张设置为白色
					adImageViews[0].setImageResource(R.drawable.white_point);
				} else {
					adImageViews[i].setImageResource(R.drawable.black_point);
				}
				mAdImageLayout.addView(adImageViews[i]);
			}
		}
		
		public int getCount() {
			return imgUrl.size();
		}
		
		public Object getItem(int position) {
			return imgUrl.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * New views are inflated from ad_item, their image is added to mListLayout at 320 by 80,
		 * and the whole list is applied again. Recycled views take their holder from the tag. In
		 * both cases the image is loaded again from the position's picUrl, with defualt_pictures
		 * as the placeholder.
		 */
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				holder =  new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
				holder.adImage =(ImageView) view.findViewById(R.id.ad_image);
				mListLayout.add(new LayoutInformation(holder.adImage, 320, 80,
						0, 0, LayoutInformation.L));
				MyAdapter.setViewLayout(mListLayout);
				view.setTag(holder);
			} else{
				holder = (ViewHolder) view.getTag();
			}


			ImageLoader mImageLoader = ImageLoader.getInstance(context);
			mImageLoader.DisplayImage(imgUrl.get(position).get("picUrl"), holder.adImage, R.drawable.defualt_pictures);

			return view;
		}
	}

	/**
	 * Keeps the ad image so findViewById runs only when a view is first inflated.
	 */
	static class ViewHolder{
		private ImageView adImage;
	}
	/**
	 * Chooses the logo, or for lb the button text, from the app_name string resource; the names
	 * with empty branches change nothing.
	 */
	private void setHomeBg(){

		String app_name = getResources().getString(R.string.app_name);
		if(app_name.equals("yxbao")){
			//空白区域图片
			mImageLogo.setBackgroundResource(R.drawable.app_name_logo);
		}else if(app_name.equals("tfbao")){
			mImageLogo.setBackgroundResource(R.drawable.tfb_logo);
		}else if(app_name.equals("zkzf")){

		}else if(app_name.equals("xzf")){

		}else if(app_name.equals("cftx")){

		}else if(app_name.equals("zlzf")) {
			mImageLogo.setBackgroundResource(R.drawable.zlzf_logo);
		}else if(app_name.equals("qyb")){
			mImageLogo.setBackgroundResource(R.drawable.qyb_logo);
		}else if(app_name.equals("lb")){
			mBtnLottery.setText("龙宝充值");
		}else{

		}

	}
	
	/**
	 * Walks every installed package and returns true on the first case-insensitive match of the
	 * package name; returns false if none matches or the list is empty.
	 */
	public boolean isMobile_spExist() {
		PackageManager manager = this.getPackageManager();
		// 获取手机方法所安装的所有的包名
		List<PackageInfo> list = manager.getInstalledPackages(0);
		for (int i = 0; i < list.size(); i++) {
			PackageInfo pi = list.get(i);
			if (pi.packageName.equalsIgnoreCase("com.albeza.hzc")) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Clears the act session map each time the screen becomes visible, so values such as
		// ad_linkUrl put there before opening another screen are gone on return.
		Session.getSession().getAct().clear();

	}

	@Override
	protected void onResume() {
		super.onResume();

        MobclickAgent.onPageStart("MainHomeAct");
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

        MobclickAgent.onPageEnd("MainHomeAct");
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// timer is set only in initTime, which runs only after ads load, so it stays null when no
		// ads arrived. The user, act and env session maps are all emptied when this screen is
		// destroyed.
		super.onDestroy();
		//取消设备监听
		SmallDeviceController.getInstance().unRegisterListener(this);
		//停止广告轮播
		if (timer != null) {
			timer.cancel();
		}
		
		//清空session内容
		Session.getSession().getUser().clear();
		Session.getSession().getAct().clear();
		Session.getSession().getEnv().clear();
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and consumes the key, so the activity is not finished by the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitShowDialog.exitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// mBtnLogo is registered with this listener too, but its id has no case and falls through
		// to default.
		switch (v.getId()){
			//交易记录
			case R.id.main_btn_trade:
				// 画面迁移
				mIntent = new Intent(mContext, TradeMgrAct.class);
				mContext.startActivity(mIntent);
				break;
			case R.id.main_btn_account:
				// 画面迁移
				mIntent = new Intent(mContext, UserCenterAct.class);
				mContext.startActivity(mIntent);
				break;
			case R.id.main_btn_more:
				// 画面迁移
				mIntent = new Intent(mContext, MoreAct.class);
				mContext.startActivity(mIntent);
				break;
			default:
				break;
		}
	}
}
