/*
 * Collects a card swipe and a password for a balance query, then opens the result screen. The
 * retry button asks SmallDeviceController to swipe with this activity's handler, and message 1
 * puts the delivered card number on screen; tapping the password field opens the custom KeyBoard
 * on it. The next button validates both fields, encrypts the password with EncRSA.EncPass, sets
 * the controller's URL and parameters, and sends the request with the same handler, whose message
 * 2 starts BalanceQueryAct.
 */
package com.albeza.bpaybox.checkbalance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.keyboard.KeyBoard;
import com.albeza.bpaybox.newrsa.EncRSA;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.utils.AllInputJudge;

import java.util.HashMap;

/**
 * 余额查询
 */
public class BalanceQuerySmallAct extends BaseAct {
	//刷卡成功后，请用户输入密码页面的TXT，用于显示刷卡卡号
	private TextView mTxtvewBankAccount;
	private TextView mEdPassword;
	private Button mBtnTryAgainSwipping,mBtnStepNext;
	private LinearLayout mBalancaQueryLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_query_small_act);
		ActMgrs.getActManager().pushActivity(this);
		onViewToBackAndHome(this, R.string.balance_check,false);
		initView();
		setInitView();
		setListener();
		
	}
	
	
	private void initView(){
		//请刷卡
		mTxtvewBankAccount = (TextView) findViewById(R.id.balance_please_card);
		
		
		
		/******************刷卡成功后，请用户输入密码页面的TXT********************/
		mEdPassword = (TextView) findViewById(R.id.balance_password);
		//再刷一张按钮
		mBtnTryAgainSwipping = (Button) findViewById(R.id.balance_retry_img);		
		//下一步
		mBtnStepNext = (Button) findViewById(R.id.check_next_step);
		
	}
	
	
	
	private void setInitView(){
	}
	
	
	private void setListener(){
		//重新放卡
		mBtnTryAgainSwipping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swippiingCard(BalanceQuerySmallAct.this, handler);
			}
		});
		//输入密码
		mEdPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyBoard.createKeyBoard(BalanceQuerySmallAct.this,mEdPassword,"");
			}
		});
		//下一步
		mBtnStepNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass = mEdPassword.getText().toString();
				String encAfterPass = null;
				// 刷卡界面判断输入栏是否为空
				if(!AllInputJudge.getInstance().swipCardJudge(BalanceQuerySmallAct.this,mTxtvewBankAccount.getText().toString(),pass)){
					try {
						encAfterPass = EncRSA.EncPass(pass);
					} catch (Exception e) {
						e.printStackTrace();
						MyToast.showNetToast(BalanceQuerySmallAct.this, "密码加密异常", false);
						// An encryption failure shows a toast and returns before anything reaches
						// the controller.
						return;
					}
					// The URL is set before the parameter map is fetched and filled, and
					// requestHttp runs last; the encrypted password goes into the map as cardPwd
					// and is also passed directly as the third argument.
					SmallDeviceController.getInstance().setHttpUrl("/mer/merQueryBalnce.do",BalanceQuerySmallAct.class);
					HashMap<String, String> params = SmallDeviceController.getInstance().getParamMap();
					params.put("tradeId", "merQueryBalnce");
					params.put("cardPwd", encAfterPass);
					SmallDeviceController.getInstance().requestHttp(BalanceQuerySmallAct.this, handler,encAfterPass);
				}
			}
		});
	}
	
	/**
	 * 功能描述：<br>  刷卡
	 */
	public void swippiingCard(Context ctx, Handler handler){
		SmallDeviceController.getInstance().swippingCard(ctx,handler);
	}
	/*
	 * 处理结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// msg.obj must be a String for this cast; it becomes the card number that the next
				// button validates.
				mTxtvewBankAccount.setText((String)msg.obj);
				break;
			case 2:
				Intent intent = new Intent(BalanceQuerySmallAct.this, BalanceQueryAct.class);
				BalanceQuerySmallAct.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, for example from BalanceQueryAct, resets both fields, so
		// another query needs a new swipe and password.
		mTxtvewBankAccount.setText("");
		mEdPassword.setText("");
	}
	
	@Override
	protected void onDestroy() {
		// Clears the whole session activity map, the same map BalanceQueryAct reads, when this
		// screen is destroyed.
		super.onDestroy();
		//将Session信息清空
		Session.getSession().getAct().clear();
	}
}
