/*
 * Collects a payment amount on an on-screen keypad and hands it to the next screen. Key presses
 * arrive in onClick, which sends digits, the point and the double zero through isLawful. The
 * delete branch and isLawful both edit the shared StringBuffer sb, keep the flags isPoint and
 * isTwoNum in step with it, then copy sb into mInputNumEt and the amount text built by
 * AmountToBig.getShowPrice into mPriceTx. The done key and the header button call payMethod. It
 * picks card payment, quick payment or a charge from the "intentK" extra and the user's payMethod
 * code. checkStartSwiper then validates the entered text before starting the matching activity.
 */
package com.albeza.bpaybox.receive.debt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.bpaybox.activity.mgr.ActMgrs;
import com.albeza.bpaybox.base.act.BaseAct;
import com.albeza.bpaybox.catchexception.BaseApplication;
import com.albeza.bpaybox.custom.view.AgreementDialogView;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.device.util.SmallDeviceController;
import com.albeza.bpaybox.electronic.signature.ElectronicSignatureAct;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.lbcharge.LBChargeAct;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.utils.AmountToBig;
import com.albeza.bpaybox.utils.DateTools;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;
import com.albeza.bpaybox.utils.StringIsLawful;

import java.util.Map;

/**刷卡收款*/
public class ReceiveDebtAct extends BaseAct implements View.OnClickListener
{
	//----键盘
	private Button mBtnDel, mBtnZeroZero, mBtnZero, mBtnOne, mBtnTwo,
			mBtnThree, mBtnFour, mBtnFive, mBtnSix, mBtnSeven, mBtnEight,
			mBtnNine, mBtnDelAll, mBtnTen, mBtnDot, mBtnDone;
	private EditText mInputNumEt;
	private TextView mDataTx,mPriceTx;
	/**
	 * Holds the typed amount as text; the edit field is not focusable, so it is only ever set from
	 * this buffer.
	 */
	private StringBuffer sb;
	/**
	 * True once sb contains a point, which puts isLawful in decimal mode; cleared by the clear key
	 * and when delete removes the point.
	 */
	private boolean isPoint = false;
	/**
	 * True once two digits follow the point; from then on each further digit replaces the last
	 * decimal, so single keys never give more than two decimals.
	 */
	private boolean isTwoNum = false;
	@SuppressWarnings("unused")
	private boolean isZero = false;
	@SuppressWarnings("unused")
	private int zeroCount = 0;
	private Intent mIntent;
	private Map<String, String> paramMap;
	private BaseApplication mBApp;
	private String strIntent;
	String strPayMethod;
	/**
	 * Amount handed to the next activity; checkStartSwiper sets it just before posPay, quickPay or
	 * intentLBCharge read it.
	 */
	String tempMoney="0";
	/**
	 * Menu entries of createChoiceDialog: index 0 maps to code "10" and index 1 to "01"; index 2
	 * has no case there, so it only closes the menu.
	 */
	private CharSequence[] items = { "刷卡支付","快捷支付","取消"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_debt_act);
		ActMgrs.getActManager().pushActivity(ReceiveDebtAct.this);
		initHeadLeftAndRight(this, "请输入金额", true);
		sb=new StringBuffer();
		sb.delete(0, sb.length());
		// bindWidget must run before setWidget, which uses the views it looks up.
		bindWidget();
		setWidget();
	}

	@Override
	public void bindWidget() 
	{
		super.bindWidget();
		mBtnOne=(Button)findViewById(R.id.id_keypad_1);
		mBtnTwo=(Button)findViewById(R.id.id_keypad_2);
		mBtnThree=(Button)findViewById(R.id.id_keypad_3);
		mBtnFour=(Button)findViewById(R.id.id_keypad_4);
		mBtnFive=(Button)findViewById(R.id.id_keypad_5);
		mBtnSix=(Button)findViewById(R.id.id_keypad_6);
		mBtnSeven=(Button)findViewById(R.id.id_keypad_7);
		mBtnEight=(Button)findViewById(R.id.id_keypad_8);
		mBtnNine=(Button)findViewById(R.id.id_keypad_9);
		mBtnZero=(Button)findViewById(R.id.id_keypad_0);
		mBtnZeroZero=(Button)findViewById(R.id.id_keypad_00);
		mBtnDot=(Button)findViewById(R.id.id_keypad_point);
		mBtnDel=(Button)findViewById(R.id.id_keypad_del);
		mBtnDelAll=(Button)findViewById(R.id.id_keypad_del_all);
		mBtnDone=(Button)findViewById(R.id.id_keypad_done);
		mDataTx=(TextView)findViewById(R.id.date);
		mInputNumEt=(EditText)findViewById(R.id.input_number_edit);
		mPriceTx=(TextView)findViewById(R.id.price);
	}

	@Override
	public void setWidget() 
	{
		super.setWidget();
		strPayMethod=Session.getSession().getUser().getString("payMethod");
		// The caller must supply the "intentK" extra, as it is used without a null check; only
		// "swiper" and "lbcharge" are acted on here and in payMethod.
		strIntent=getIntent().getExtras().getString("intentK");
		mInputNumEt.setFocusable(false);
		mHomeRight.setBackgroundResource(R.drawable.btn_nav_pos_selector);
		mHomeRight.setPadding(15, 3, 15, 3);
		mHomeRight.setTextColor(Color.WHITE);
		// The right header label follows the user's pay code: "10" card swipe, "01" quick payment,
		// any other code a generic pay label.
		if (strIntent.equals("swiper")) 
		{
			if (strPayMethod.equals("10")) 
			{
				mHomeRight.setText("刷卡");
			}
			else if (strPayMethod.equals("01")) 
			{
				mHomeRight.setText("快捷支付");
			}
			else if (strPayMethod.equals("11")) 
			{
				mHomeRight.setText("去支付");
			}
			else 
			{
				mHomeRight.setText("去支付");
			}
		}
		else if (strIntent.equals("lbcharge")) 
		{
			mHomeRight.setText("去充值");
			// Until the stored "lb_agreement" flag for this user's posName is true, the agreement
			// dialog is shown and cannot be cancelled.
			if (!SharedPreStorageMgr.getIntance().getBooleanValue("lb_agreement", mContext, Session.getSession().getUser().getString("posName"))) 
			{
				AgreementDialogView dialog=new AgreementDialogView(ReceiveDebtAct.this);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
		setValues();
		//----监听事件
		mBtnOne.setOnClickListener(this);mBtnTwo.setOnClickListener(this);mBtnThree.setOnClickListener(this);
		mBtnFour.setOnClickListener(this);mBtnFive.setOnClickListener(this);mBtnSix.setOnClickListener(this);
		mBtnSeven.setOnClickListener(this);mBtnEight.setOnClickListener(this);mBtnNine.setOnClickListener(this);
		mBtnDot.setOnClickListener(this);mBtnZero.setOnClickListener(this);mBtnZeroZero.setOnClickListener(this);
		mBtnDone.setOnClickListener(this);mBtnDelAll.setOnClickListener(this);mBtnDel.setOnClickListener(this);
		mHomeRight.setOnClickListener(this);
	}
	/**设置值*/
	private void setValues() 
	{
		mDataTx.setText(DateTools.getDateTime()+"   "+DateTools.getWeekday());
		mPriceTx.setText("金额：零元整");
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// The header button does the same as the done key.
		case R.id.home_head_home:
			payMethod();
			break;
		case R.id.id_keypad_1:
			isLawful("1");
			break;
		case R.id.id_keypad_4:
			isLawful("4");
			break;
		case R.id.id_keypad_7:
			isLawful("7");
			break;
		case R.id.id_keypad_0:
			isLawful("0");
			break;
		case R.id.id_keypad_2:
			isLawful("2");
			break;
		case R.id.id_keypad_5:
			isLawful("5");
			break;
		case R.id.id_keypad_8:
			isLawful("8");
			break;
		case R.id.id_keypad_9:
			isLawful("9");
			break;
		case R.id.id_keypad_3:
			isLawful("3");
			break;
		case R.id.id_keypad_6:
			isLawful("6");
			break;
		case R.id.id_keypad_del://键盘删除键
			// With sb empty there is nothing to delete, so only the two flags are reset.
			if (sb.length()!=0)
			{
				mInputNumEt.setText(sb.deleteCharAt(sb.length()-1));
				// Removing one character always leaves fewer than two decimals, so isTwoNum is
				// cleared while isPoint stays set.
				if (sb.toString().contains(".")) 
				{
					isTwoNum=false;
					if (sb.toString().equals(".")) 
					{	
						mPriceTx.setText("金额：零元整");
					}
					else
					{
						String sPoint="\\.";
						// Splitting "12." gives only ["12"], so the trailing point is left out of
						// the amount text; "12.5" gives two parts and is priced whole.
						String[] content=sb.toString().split(sPoint);
						if (content.length==1) 
						{
							mPriceTx.setText("金额："+AmountToBig.getShowPrice(content[0]));
						}
						else 
						{
							mPriceTx.setText("金额："+AmountToBig.getShowPrice(sb.toString()));
						}
					}
				}
				else 
				{
					// The point itself was just deleted, e.g. "12." became "12", so decimal mode
					// ends.
					isPoint=false;
					mPriceTx.setText("金额："+AmountToBig.getShowPrice(sb.toString()));
				}
				if (mInputNumEt.getText().toString()==null) 
				{
					sb.delete(0, sb.length());
					sb=new StringBuffer();
				}
			}
			else 
			{
				isPoint=false;
				isTwoNum=false;
			}
			break;
		case R.id.id_keypad_done:
			payMethod();
			break;
		case R.id.id_keypad_point://小数点
			// A second point is ignored.
			if (!sb.toString().contains(".")) 
			{
				isLawful(".");
			}
			break;
		case R.id.id_keypad_00://双0
			// Double zero is ignored on an empty amount, on a lone "0" and after decimals already
			// typed; it is appended only to an integer or right after the point, e.g. "12" gives
			// "1200" and "12." gives "12.00".
			int sbLength=sb.toString().length();
			if (sbLength==0) 
			{
				//不做任何操作
			}
			else 
			{
				if (sbLength==1 && sb.toString().contains("0"))
				{
					//不做任何操作
				}
				else 
				{
					if (sb.toString().contains(".") 
						&& !sb.toString().substring(sbLength-1, sbLength).equals(".")) 
					{
						
					}
					else 
					{
						isLawful("00");
					}
				}
			}
			break;
		case R.id.id_keypad_del_all://键盘清除键
			// Empties the field and the buffer, resets both flags and puts the label back to zero.
			if(mInputNumEt.getText().toString()!=null)
			{
				mInputNumEt.setText(null);
				mPriceTx.setText("金额：零元整");
				sb.delete(0, sb.length());
				isPoint=false;
				isTwoNum=false;
			}
			break;
	}
}
	/**判断**/
	private void isLawful(String key) 
	{
		//定义
		String bt=key;
		// Keys are appended only while sb is under 10 characters; the checks after this block
		// handle the full case.
		if (sb.length()<10) 
		{
			if (isPoint)
			{
				// Decimal mode with two decimals present: the last one is replaced, e.g. "12.53"
				// plus "7" gives "12.57".
				if (isTwoNum) 
				{
					sb.deleteCharAt(sb.length()-1);
					sb.append(bt);
				}
				else 
				{
					sb.append(bt);
					String sPoint="\\.";
					// After appending, content[1] holds the decimals: "12.5" has one, and the next
					// digit makes "12.53" and sets isTwoNum.
					String[] content=sb.toString().split(sPoint);
					if (content[1].length()==2) 
						isTwoNum=true;
				}
			}
			else 
			{
				sb.append(bt);
				// A leading point is refused: the "." just appended to an empty sb is removed and
				// the label shows the empty amount.
				if (sb.substring(0, 1).equals(".")) 
				{
					sb.deleteCharAt(sb.length()-1);
					mInputNumEt.setText(sb);
					mPriceTx.setText("金额："+AmountToBig.getShowPrice(sb.toString()));
					return;
				}
				int length=sb.length();
				// A leading zero is settled on the second key: "0"+"0" stays "0", "0"+"." keeps
				// "0.", and "0"+"5" drops the zero to give "5".
				if (length==2 && sb.substring(0, 1).equals("0")) 
				{
					if (sb.substring(1, 2).equals("0")) 
					{
						sb.deleteCharAt(sb.length()-1);
					}
					else if (sb.substring(1, 2).equals(".")) 
					{
						
					}
					else 
					{
						sb.deleteCharAt(sb.length()-2);
					}
				}
				// Typing the point here is what switches later keys into decimal mode.
				if (sb.toString().contains(".")) 
				{
					isPoint=true;
				}
			}
		}
		// At the 10-character limit a single-character key overwrites the last character, e.g.
		// "123456789" plus "1" gives "1234567891", then "5" gives "1234567895".
		if (sb.length()==10 && isTwoNum) 
		{
			sb.deleteCharAt(sb.length()-1);
			sb.append(bt);
		}
		if (sb.length()==10) 
		{
			sb.deleteCharAt(sb.length()-1);
			sb.append(bt);
		}
		mInputNumEt.setText(sb);
		int length=sb.length();
		// A trailing point is left out of the priced text, so "12." is priced as "12".
		if (sb.substring(length-1).equals(".")) 
		{
			mPriceTx.setText("金额："+AmountToBig.getShowPrice(sb.substring(0,(length-1))));
		}
		else 
		{
			mPriceTx.setText("金额："+AmountToBig.getShowPrice(sb.toString()));
		}
	}
	/**
	 * 支付方式的判断
	 */
	private void payMethod() 
	{
		// For "swiper" the user's code decides: "11" opens a choice menu, "10" and "01" go
		// straight to card or quick payment, and any other code gets a refusal toast; "lbcharge"
		// always takes the charge path.
		if (strIntent.equals("swiper")) 
		{
			if (strPayMethod.equals("11")) 
			{
				// 创建菜单列表
				createChoiceDialog();
			} 
			else if (strPayMethod.equals("10")) 
			{
				checkStartSwiper("10");
			} 
			else if (strPayMethod.equals("01")) 
			{
				checkStartSwiper("01");
			} 
			else 
			{
				MyToast.showToast(ReceiveDebtAct.this, "你无权使用支付功能");
			}
		} 
		else if (strIntent.equals("lbcharge")) 
		{
			checkStartSwiper("lbcharge");
		}
	}
	private void createChoiceDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ReceiveDebtAct.this);
		builder.setItems(items, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				switch (which) 
				{
				case 0:
					checkStartSwiper("10");
					break;
				case 1:
					checkStartSwiper("01");
					break;
				}
			}
		});
		builder.create();
		builder.show();
	}
	/**判断启动哪个界面*/
	private void checkStartSwiper(String paymethod)//paymethod判断**--启动哪个**
	{
		// Rejects an empty field, and a label still showing the zero text set by setValues and the
		// clear key.
		if (new StringIsLawful().isStrEmpty(mInputNumEt.getText().toString())
				|| mPriceTx.getText().toString().equals("金额：零元整")) 
		{
			MyToast.showToast(ReceiveDebtAct.this, "请输入正确的金额！");
		} 
		else 
		{
			String money = mInputNumEt.getText().toString();
			//除去末尾可能的“.”
			int length = money.length();
			// Strips a trailing point so parseDouble gets "12" from "12.".
			if (money.substring(length-1, length).equals(".")) 
			{
				tempMoney = money.substring(0, length-1);
			} 
			else 
			{
				tempMoney = money;
			}
			// Amounts of 9999999 or more are refused before any screen starts.
			if (Double.parseDouble(tempMoney) >= 9999999) 
			{
				MyToast.showToast(ReceiveDebtAct.this, "您输入的交易金额过大！");
			} 
			else 
			{
				if (paymethod.equals("10")) 
				{
					posPay();
				} 
				else if (paymethod.equals("01")) 
				{
					quickPay();
				} 
				else if (paymethod.equals("lbcharge")) 
				{
					intentLBCharge();
				}
			}
		}
	}

	/**POS支付*/
	private void posPay()
	{
		// Card payment needs the card device. The signature screen starts only when
		// SmallDeviceController reports its device flag set, with the amount in "moneyK" and
		// "intentK" set to "pay".
		if (SmallDeviceController.getInstance().isDeviceFlag())
		{
			Intent mIntent=new Intent(ReceiveDebtAct.this, ElectronicSignatureAct.class);
			mIntent.putExtra("moneyK", tempMoney);
			mIntent.putExtra("intentK", "pay");
			startActivity(mIntent);
		}
		else 
		{
			MyToast.showDevToast(ReceiveDebtAct.this, "请插入设备", false);
		}
	}

	/*快捷支付*/
	private void quickPay() 
	{
		// Quick payment and the charge pass the amount under "amountK", not "moneyK" as posPay
		// does.
		Intent mIntent=new Intent(ReceiveDebtAct.this, QuickPaymentAct.class);
		mIntent.putExtra("amountK", tempMoney);
		startActivity(mIntent);
	}
	/**充值**/
	private void intentLBCharge() 
	{
		Intent mIntent=new Intent(ReceiveDebtAct.this, LBChargeAct.class);
		mIntent.putExtra("amountK", tempMoney);
		startActivity(mIntent);
	}
	
}
