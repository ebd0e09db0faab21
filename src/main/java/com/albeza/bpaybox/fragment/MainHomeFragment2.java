/*
 * Second home-page grid: five buttons whose clicks all come back to onClick, where only the movie
 * button opens FilmAct and the rest show a coming-soon toast. As on the first page, the layout
 * variant depends on whether app_name equals "lb". bindWidget must run before setWidget, because
 * setWidget dereferences each button.
 */
package com.albeza.bpaybox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.film.FilmAct;
import com.albeza.bpaybox.home.yxb.R;

public class MainHomeFragment2 extends Fragment implements OnClickListener {
	Context mContext;
	private Button mBtnWater;
	private Button mBtnElectri;
	private Button mBtnGas;
	private Button mBtnBus, mBtnMovie;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onCreateView, which reads the app name through this context.
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if (mContext.getResources().getString(R.string.app_name).equals("lb")){
			view = inflater.inflate(R.layout.main_home_pagelb2, null);
		}else{
			view = inflater.inflate(R.layout.main_home_page2, null);
		}
		bindWidget(view);
		setWidget();
		return view;
	}

	private void bindWidget(View view) {
		mBtnWater = (Button) view.findViewById(R.id.main_btn_water);
		mBtnElectri = (Button) view.findViewById(R.id.main_btn_electri);
		mBtnGas = (Button) view.findViewById(R.id.main_btn_gas);
		mBtnBus = (Button) view.findViewById(R.id.main_btn_bus);
		mBtnMovie = (Button) view.findViewById(R.id.main_btn_movie);
	}

	private void setWidget() {
		mBtnWater.setOnClickListener(this);
		mBtnElectri.setOnClickListener(this);
		mBtnGas.setOnClickListener(this);
		mBtnBus.setOnClickListener(this);
		mBtnMovie.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The early return keeps the toast below for every other id, for example the water,
		// electricity, gas and bus buttons.
		if (v.getId() == R.id.main_btn_movie) {
			mContext.startActivity(new Intent(mContext, FilmAct.class));
			return;
		}
		MyToast.showToast(mContext, "即将开放，敬请期待!");
	}

	/**
	 * The lifecycle overrides below only call the superclass.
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
