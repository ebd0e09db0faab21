/*
 * First home-page grid of service buttons, each of which opens a feature screen. onCreate keeps
 * the host activity as mContext, and onCreateView picks one of two layouts by the app_name string.
 * bindWidget then looks up the ten buttons and setWidget points them all at this fragment, so
 * onClick dispatches on the view id. Some branches depend on outside state: the device flag for
 * balance queries, the session user's merchant number for the traffic page, and whether another
 * package is installed for the lottery.
 */
package com.albeza.bpaybox.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.albeza.bpaybox.checkbalance.BalanceQuerySmallAct;
import com.albeza.bpaybox.creditpayment.CreditPaymentAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.film.FilmAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.phonecharge.PhoneChargeAct;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.receive.debt.ReceiveDebtAct;
import com.albeza.bpaybox.webviews.HtmlWebViewAct;
import com.google.zxing.CaptureActivity;

import java.util.List;

public class MainHomeFragment1 extends Fragment implements OnClickListener {
	Context mContext;
	private Button mBtnRece;
	private Button mBtnBalance;
	private Button mBtnQRcode;
	private Button mBtnRecharge;
	private Button mBtnCar;
	private Button mBtnLottery, mBtnMovie, mBtnQQ,mBtnLbcharge;
	private Button mBtnCredit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because onCreateView reads resources through this context, and onCreate always
		// runs before it.
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Only an exact "lb" app name selects the lb layout; any other name falls back to the
		// default page.
		if (mContext.getResources().getString(R.string.app_name).equals("lb")){
			view = inflater.inflate(R.layout.main_home_pagelb1, null);
		}else{
			view = inflater.inflate(R.layout.main_home_page1, null);
		}
		// Order matters: setWidget dereferences every button field, so bindWidget must run first.
		// Both layouts must also contain all ten ids, or a NullPointerException follows.
		bindWidget(view);
		setWidget();
		return view;
	}

	private void bindWidget(View view) {
		mBtnRece = (Button) view.findViewById(R.id.main_btn_receive);
		mBtnBalance = (Button) view.findViewById(R.id.main_btn_balance);
		mBtnQRcode = (Button) view.findViewById(R.id.main_btn_qrcode);
		mBtnRecharge = (Button) view.findViewById(R.id.main_btn_recharge);
		mBtnCar = (Button) view.findViewById(R.id.main_btn_car);
		mBtnLottery = (Button) view.findViewById(R.id.main_btn_lottery);
		mBtnMovie = (Button) view.findViewById(R.id.main_btn_movie);
		mBtnQQ = (Button) view.findViewById(R.id.main_btn_qq);
		mBtnCredit = (Button) view.findViewById(R.id.main_btn_credit);
		mBtnLbcharge = (Button) view.findViewById(R.id.main_btn_lbcharge);
	}

	private void setWidget() {
		mBtnRece.setOnClickListener(this);
		mBtnBalance.setOnClickListener(this);
		mBtnQRcode.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);
		mBtnCar.setOnClickListener(this);
		mBtnLottery.setOnClickListener(this);
		mBtnMovie.setOnClickListener(this);
		mBtnQQ.setOnClickListener(this);
		mBtnCredit.setOnClickListener(this);
		mBtnLbcharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		// The receive and lbcharge buttons open the same activity and differ only in the "intentK"
		// extra: "swiper" here and "lbcharge" below.
		case R.id.main_btn_receive:
			mIntent = new Intent(mContext, ReceiveDebtAct.class);
			mIntent.putExtra("intentK", "swiper");
			mContext.startActivity(mIntent);
			break;
		case R.id.main_btn_balance:
			// Opens the balance screen only when the device controller reports a device; otherwise
			// a toast asks the user to insert the device.
			if (SmallDeviceController.getInstance().isDeviceFlag()){
				mIntent = new Intent(mContext, BalanceQuerySmallAct.class);
				mContext.startActivity(mIntent);
			}else{
				MyToast.showDevToast(mContext, "请插入设备", false);
			}
			break;
		case R.id.main_btn_qrcode:
			mIntent = new Intent(mContext, CaptureActivity.class);
			mContext.startActivity(mIntent);
			break;
		case R.id.main_btn_recharge:
			mIntent = new Intent(mContext, PhoneChargeAct.class);
			mContext.startActivity(mIntent);
			break;
		case R.id.main_btn_car:
			mIntent = new Intent(mContext, HtmlWebViewAct.class);
			mIntent.putExtra("functionName", "交通违章");
			// The page URL carries the session user's merchantNo as a query parameter, and the
			// other extras give the screen title and the allowed pay methods.
			mIntent.putExtra("functionUrl","http://203.0.113.10:5781/cxy/index?1=1&merchantNo="
							+ Session.getSession().getUser().getString("merchantNo"));
			mIntent.putExtra("functionPayMethod", "pos,fastPay");
			mContext.startActivity(mIntent);
			break;
		case R.id.main_btn_lottery:
			// Prefers the installed companion app, launched by explicit component with the VIEW
			// action. If that package is missing, the same feature opens as a web page inside
			// HtmlWebViewAct.
			if (isMobile_spExist()){
				ComponentName comp = new ComponentName("com.albeza.hzc",
						"com.albeza.hzc.ui.MainActivity");
				mIntent = new Intent();
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				startActivity(mIntent);
			}else{
				mIntent = new Intent(mContext, HtmlWebViewAct.class);
				mIntent.putExtra("functionName", "手机彩票");
				mIntent.putExtra("functionUrl","http://www.lottery.example/webregister.aspx");
				mIntent.putExtra("functionPayMethod", "pos,fastPay");
				mContext.startActivity(mIntent);
			}
			break;
		case R.id.main_btn_credit:
			mIntent = new Intent(mContext, CreditPaymentAct.class);
			mContext.startActivity(mIntent);
			break;
		case R.id.main_btn_movie:
			mIntent = new Intent(mContext, FilmAct.class);
			mContext.startActivity(mIntent);
			break;
		case R.id.main_btn_lbcharge:
			mIntent = new Intent(mContext, ReceiveDebtAct.class);
			mIntent.putExtra("intentK", "lbcharge");
			mContext.startActivity(mIntent);
			break;
		// The QQ button lands here: setWidget registers it, but it has no case of its own, so it
		// shows the coming-soon toast.
		default:
			MyToast.showToast(mContext, "即将开放，敬请期待!");
			break;
		}

	}

	/**
	 * Scans every installed package and compares names ignoring case, stopping at the first match;
	 * an empty package list returns false.
	 */
	public boolean isMobile_spExist(){
		boolean mFlag = false;
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for(int i=0;i<pkgList.size();i++){
			PackageInfo pI = pkgList.get(i);
			if(pI.packageName.equalsIgnoreCase("com.albeza.hzc")){
				mFlag = true;
				break;
			}
		}
		return mFlag;
	}
	/**
	 * The lifecycle overrides below only delegate to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
