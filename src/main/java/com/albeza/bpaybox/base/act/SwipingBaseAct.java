/*
 * Base for card-swipe screens. It reads the trade amount and a flag from the launching intent and
 * binds the shared swipe layout. It starts the swipe through SmallDeviceController with a Handler
 * that updates the screen. Subclasses call setParentView after setContentView and after
 * super.onCreate, because initView looks views up on this activity and shows the tradeMoney read
 * in onCreate.
 */
package com.albeza.bpaybox.base.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.keyboard.KeyBoard;
import com.albeza.bpaybox.receive.debt.SwipTradeFinishAct;
import com.albeza.bpaybox.utils.CardTools;

public class SwipingBaseAct extends BaseAct {
	/**
	 * Private to this class and set from initView's ctx; the Handler's case 2 uses it as the
	 * Intent's context.
	 */
	private Context mContext;
	// swipping common
	public Button mBtnTryAgainSwipping;
	public TextView mTxtvewBankAccount;
	public TextView mEdPassword;
	public TextView mTxtMoneyName,mTxtMoney;

	public Button mBtnStepNext;

	// extra
	public String tradeMoney;
	public String intentFlag;

	/**
	 * Constructed along with the activity on the main thread, so handleMessage runs on that
	 * thread's Looper. It is handed to swippiingCard. What 1 carries the card number in obj, shown
	 * masked by CardTools; what 2 opens SwipTradeFinishAct.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String tempCardNo = (String) msg.obj;
				mTxtvewBankAccount.setText(CardTools.hideCardNumWithStar(tempCardNo));
                break;
			case 2:
				Intent intent = new Intent(mContext,SwipTradeFinishAct.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so the launching intent has to carry "moneyK" and "flagK".
		tradeMoney = this.getIntent().getExtras().getString("moneyK");
		intentFlag = this.getIntent().getExtras().getString("flagK");
	}

	
	private void initView(Activity ctx){
		mContext = ctx;
		mTxtMoneyName = (TextView)findViewById(R.id.receive_debt_small_act_txt_name);
		mTxtMoney = (TextView)findViewById(R.id.receive_debt_small_act_txt_money);
		mTxtvewBankAccount = (TextView) findViewById(R.id.balance_please_card);
		mEdPassword = (TextView) findViewById(R.id.balance_password);
		mBtnTryAgainSwipping = (Button)findViewById(R.id.balance_retry_img);
		mBtnStepNext = (Button)findViewById(R.id.receive_debt_small_act_btn_nextstep);
		
		// For example, a "moneyK" of "12.50" is shown as "12.50元".
		mTxtMoney.setText(tradeMoney+"元");
		mBtnTryAgainSwipping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swippiingCard(ctx,handler);
			}
		});
		
		mEdPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap replaces this listener with one that only opens the keyboard, then
				// opens it as well, so every tap ends in KeyBoard.createKeyBoard on mEdPassword.
				mEdPassword.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						KeyBoard.createKeyBoard(SwipingBaseAct.this,mEdPassword,"");
					}
				});
				KeyBoard.createKeyBoard(SwipingBaseAct.this,mEdPassword,"");
			}
		});
	}
	
	
	public void setParentView(Activity ctx,int com){
		// com is a string resource ID for the amount label; the String overload below takes
		// literal text.
		initView(ctx);
		mTxtMoneyName.setText(com);

	}
	
	public void setParentView(Activity ctx,String comStr){
		initView(ctx);
		mTxtMoneyName.setText(comStr);
	}

	

	/**
	 * 刷卡器初始化
	 */
	public void swippiingCard(Context ctx,Handler handler){
		SmallDeviceController.getInstance().swippingCard(ctx,handler);
	}

	
}
