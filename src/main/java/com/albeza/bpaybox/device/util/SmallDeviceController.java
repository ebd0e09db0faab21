/*
 * Drives a card reader attached through the headset jack and turns a decoded swipe into a server
 * transaction. One shared instance registers itself as a headset-plug receiver, and the plug state
 * it records in deviceFlag gates swippingCard; getKsn reads the device number on a worker thread
 * and reports it to mHandler. On a swipe, CSwiperListener.onDecodeCompleted fills paramMap and
 * stores Ksn, trackMsg and tradeTime. requestHttp or requestPayHttp then hash those into transMac,
 * post to the URL from setHttpUrl, and open cls or the failure screen. So setHttpUrl,
 * registerListener and a completed swipe must all come before a request.
 */
package com.albeza.bpaybox.device.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.albeza.bpaybox.catchexception.BaseApplication;
import com.albeza.bpaybox.custom.view.CustomDialogView;
import com.albeza.bpaybox.custom.view.MyToast;
import com.albeza.bpaybox.home.yxb.R;
import com.albeza.bpaybox.http.Http;
import com.albeza.bpaybox.pub.Session;
import com.albeza.bpaybox.pub.action.Action;
import com.albeza.bpaybox.pub.map.AreaContext;
import com.albeza.bpaybox.receive.debt.TradeFailureFinishAct;
import com.albeza.bpaybox.register.RegAct;
import com.albeza.bpaybox.utils.DateTools;
import com.albeza.bpaybox.utils.MyLogger;
import com.albeza.bpaybox.utils.SharedPreStorageMgr;
import com.albeza.bpaybox.utils.StringIsLawful;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * 刷卡器控制类
 */
public class SmallDeviceController extends BroadcastReceiver {
	/**
	 * Created on first use; onReceive writes device state through this field rather than through
	 * this, so the receiver registered by callers should be this same instance.
	 */
	private static SmallDeviceController mSmallDeviceController;
	/**
	 * Obtained from CSwiper.GetInstance with a fresh listener by getKsn and swippingCard, and
	 * released with deleteCSwiper after each result or most errors.
	 */
	public CSwiper cSwiperController;
	private Context mContext;
	/**
	 * Receives results: what 1 carries the masked card number, 5 asks RegAct to start reading the
	 * device number, 6 carries the device number.
	 */
	private Handler mHandler;
	/**
	 * Handler of the current progress dialog; listener callbacks send what 2 with progress text
	 * and what 4 with error text.
	 */
	private Handler mHandlerDialog;
	private Class<?> cls;// 刷卡成功跳转
	private GetKsnThread getksnThread;// 获取设备号线程
	private CSwiperListener cSwiperListener;
	private String URL;// 上送服务器url路径
	/**
	 * Recreated by swippingCard and filled by onDecodeCompleted; transMac is added just before
	 * sending.
	 */
	private HashMap<String, String> paramMap;
	private CustomDialogView mCustomDialogView;
	/**
	 * True while a device-number read is running; a second getKsn is ignored until GetKsnThread
	 * ends or the reader reports unplugging.
	 */
	private boolean thrun = false;
	/**
	 * Set by onDecodeCompleted and concatenated into the MAC source of both requests.
	 */
	private String Ksn, trackMsg, tradeTime;// 设备号，参与加密的数据，交易时间
	private String md5 = null;
	/**
	 * Mirrors the headset plug state from onReceive; checkDeviceState refuses a swipe while it is
	 * false.
	 */
	private boolean deviceFlag = false;
	private boolean isInsertDev = false;// 耳机是否插入设备
	boolean intest = false;// 是否正在获取ksn号
	BaseApplication mBApp;

	/**
	 * Every later call returns the same object, so all screens share its handlers, dialog,
	 * parameters and device flag.
	 */
	public static SmallDeviceController getInstance() {
		if (mSmallDeviceController == null) {
			mSmallDeviceController = new SmallDeviceController();
		}
		return mSmallDeviceController;
	}

	// 每次打开页面时，数据初始化
	public void registerListener(Context ctx) {
		// ctx must be an Activity. The app-wide flag is reset first; ACTION_HEADSET_PLUG is a
		// sticky broadcast, so registering delivers the current plug state to onReceive, which
		// sets the flag again if the reader is in.
		mBApp = (BaseApplication) ((Activity) ctx).getApplication();
		mBApp.setInsertDev(false);// 设备是否插入
		ctx.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	// 每次退出界面时，移除广播
	public void unRegisterListener(Context ctx) {
		// Must pair with registerListener on the same context; Android throws
		// IllegalArgumentException for a receiver that is not registered.
		ctx.unregisterReceiver(this);
	}

	/**
	 * 获取设备号
	 */
	public void getKsn(final Context ctx) {
		if (!thrun) {
			thrun = true;
			mCustomDialogView = new CustomDialogView(ctx, true, true, "正识别设备..");
			mCustomDialogView.show();
			mCustomDialogView.setCancelable(false);
			// The dismiss listener clears mCustomDialogView, which swippingCard uses as its busy
			// marker.
			dialogListener();

			mHandlerDialog = mCustomDialogView.getMhandler();
			cSwiperListener = new CSwiperListener();
			cSwiperController = CSwiper.GetInstance(ctx, cSwiperListener);
			// The 300 ms wait and getKSN run off the caller's thread; the result comes back as
			// message 6.
			getksnThread = new GetKsnThread();
			getksnThread.start();
		}
	}

	/**
	 * 刷卡
	 */
	public void swippingCard(final Context ctx, final Handler handler) {
		// Stored before the device check because checkDeviceState toasts with mContext and the
		// listener reports to mHandler.
		mContext = ctx;
		mHandler = handler;
		if (!checkDeviceState(ctx)) {
			// A non-null dialog means a swipe or read is still open, so a repeated call does
			// nothing until that dialog is dismissed.
			if (mCustomDialogView == null) {
				mCustomDialogView = new CustomDialogView(ctx, true, true, "正在连接设备..");
				mCustomDialogView.show();
				mCustomDialogView.setCancelable(false);
				mHandlerDialog = mCustomDialogView.getMhandler();
				dialogListener();
				// Replaces any map set through setParamMap, so callers must add their own
				// parameters after this call.
				paramMap = new HashMap<String, String>();
				cSwiperListener = new CSwiperListener();
				cSwiperController = CSwiper.GetInstance(ctx, cSwiperListener);
				// Starts the reader off the caller's thread; outcomes arrive through
				// CSwiperListener callbacks.
				new SwipcardThread().start();
			}
		}
	}

	/**
	 * 监听对话框关闭
	 */
	private void dialogListener() {
		mCustomDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mCustomDialogView = null;
			}
		});
	}

	/**
	 * 检查设备
	 */
	private boolean checkDeviceState(Context ctx) {
		// Returns true when no device is present, so callers proceed only on false; for example,
		// with deviceFlag false it toasts and swippingCard starts nothing.
		boolean flag = false;
		if (!deviceFlag) {
			MyToast.showDevToast(mContext, "请插入设备", false);
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取设备号
	 */
	public String getSmallboxKsn(Handler hand) {
		// Also makes hand the result handler. Any exception, including a controller that was never
		// created, yields null.
		mHandler = hand;
		String deviceId = null;
		try {
			deviceId = cSwiperController.getKSN();
		} catch (Exception e) {
		}
		return deviceId;
	}

	/**
	 * 删除设备
	 */
	public void deleteDevice() {
		try {
			// The finally block releases the reader even when stopping throws
			// IllegalStateException.
			cSwiperController.stopCSwiper();
		} catch (IllegalStateException e) {
		} finally {
			cSwiperController.deleteCSwiper();
		}
	}

	/**
	 * Both request methods post to this url and open cls on success, so it must be set before
	 * either is called.
	 */
	public void setHttpUrl(String url, Class<?> cls) {
		this.URL = url;
		this.cls = cls;
	}

	/**
	 * 消费
	 */
	public void requestHttp(final Context context, final Handler hand, String md5) {
		// MAC source is device number, encrypted tracks, the md5 argument and trade time in that
		// order. For example, Ksn "A1", trackMsg "B2", md5 "C3" and tradeTime "D4" give
		// "A1B2C3D4", whose Md5.encode digest is sent as transMac.
		String macSource = Ksn + trackMsg + md5 + tradeTime;
		MyLogger.aLog().i("md之前数据：" + macSource);
		md5 = Md5.encode(macSource);
		MyLogger.aLog().i("md之后数据：" + md5);
		paramMap.put("transMac", md5);// 传密文
		Http.send(URL, paramMap, context, true, new Action() {// 请求地址、请求参数字典、请求等待框
			public void execute(AreaContext ctx) {
				String mbsSeqNo = ctx.getOut().getHeader("mbsSeqNo");
				String mbsSeqNoUser = Session.getSession().getUser().get("mbsSeqNo");
				// The reply is accepted only when its mbsSeqNo header equals the one stored on the
				// session user; otherwise only a toast is shown.
				if (!mbsSeqNo.equals(mbsSeqNoUser)) {
					MyToast.showNetToast(context, context.getString(R.string.eCli5005), false);
				} else {
					// On success the reply fields are copied for the result screen. The
					// balance-query target gets message 2 on hand instead of a new activity, and
					// any other cls is started from context, which must be an Activity.
					if ("true".equals(ctx.getOut().getHeader("succeed"))) {
						responseParams(ctx);
						if (cls.getName().equals("com.albeza.bpaybox.checkbalance.BalanceQuerySmallAct")) {
							hand.sendMessage(hand.obtainMessage(2, ""));
						} else {
							Intent intent = new Intent(context, cls);
							Log.i("TAG", context.getClass().getName());
							((Activity) context).startActivity(intent);
						}
					}
					// errMsg is stored under errMsgK for TradeFailureFinishAct. A succeed header
					// that is neither "true" nor "false" leads to no screen.
					if ("false".equals(ctx.getOut().getHeader("succeed"))) {
						String errMessage = ctx.getOut().getHeader("errMsg");
						Session.getSession().getAct().set("errMsgK", errMessage);
						Intent intent = new Intent(context, TradeFailureFinishAct.class);
						Log.i("TAG", context.getClass().getName());
						((Activity) context).startActivity(intent);
					}
				}
			}

			// Copies the reply fields into ctx.getAct() under mostly the same keys. transType from
			// the reply is replaced when the calling screen is one of the four listed classes.
			private void responseParams(AreaContext ctx) {
				String classname = context.getClass().getName();
				String transType = ctx.getOut().get("transType");
				ctx.getAct().add("partnerName", Session.getSession().getUser().get("posName"));
				if (classname.equals("com.albeza.bpaybox.banktransfer.BankTransferComAct"))
					transType = "转账汇款";
				else if (classname.equals("com.albeza.bpaybox.creditpayment.CreditPaymentComAct"))
					transType = "信用卡还款";
				else if (classname.equals("com.albeza.bpaybox.phonecharge.PhoneChargeAct"))
					transType = "手机充值";
				else if (classname.equals("com.albeza.bpaybox.caip.CaipChargeComAct"))
					transType = "彩票充值";
				
				 String balance = ctx.getOut().get("balance");
				 String bankName = ctx.getOut().get("bankName");
				 String CardName = ctx.getOut().get("CardName");
				 String accType = ctx.getOut().get("accType");
				 String bananceType = ctx.getOut().get("bananceType");
				 String currencyType = ctx.getOut().get("currencyType");

				 String orderId = ctx.getOut().get("orderId");	
				 // Falls back to the lowercase orderid key when orderId is empty according to
				 // StringIsLawful.
				 if(new StringIsLawful().isStrEmpty(orderId)){
					 orderId = ctx.getOut().get("orderid");	
				 }
				 String creditNo = ctx.getOut().get("creditNo");
				 String amount = ctx.getOut().get("amount");
				 String cardNo = ctx.getOut().get("cardNo");
				 String transTime = ctx.getOut().get("transTime");
				 String bankId = ctx.getOut().get("bankId");
				 String bankCardNo = ctx.getOut().get("bankCardNo");
				 String userName = ctx.getOut().get("userName");
				 String fee = ctx.getOut().get("fee");
				 String remark = ctx.getOut().get("remark");
				 String mobile = ctx.getOut().get("mobile");
				 // 手机充值增加参数传递
				 String price = ctx.getOut().get("price");
				 String mobileDesc = ctx.getOut().get("mobileDesc");
				 String payTime = ctx.getOut().get("payTime");
				 // Read from posMid and stored back under the same key.
				 String userId = ctx.getOut().get("posMid");
				 String bjournal = ctx.getOut().get("bjournal");
				 String terminalNo = ctx.getOut().get("terminalNo");
				 
				 ctx.getAct().add("balance", balance);
				 ctx.getAct().add("bankName", bankName);
				 ctx.getAct().add("CardName", CardName);
				 ctx.getAct().add("accType", accType);
				 ctx.getAct().add("bananceType", bananceType);
				 ctx.getAct().add("currencyType", currencyType);

				 ctx.getAct().add("orderId", orderId);
				 ctx.getAct().add("creditNo", creditNo);
				 ctx.getAct().add("amount", amount);
				 ctx.getAct().add("cardNo", cardNo);
				 ctx.getAct().add("transTime", transTime);
				 ctx.getAct().add("bankId", bankId);
				 ctx.getAct().add("bankCardNo", bankCardNo);
				 ctx.getAct().add("userName", userName);
				 ctx.getAct().add("fee", fee);
				 ctx.getAct().add("remark", remark);
				 ctx.getAct().add("transType", transType);
				 // 手机充值增加参数传递
				 ctx.getAct().add("mobile", mobile);
				 ctx.getAct().add("price", price);
				 ctx.getAct().add("mobileDesc", mobileDesc);
				 ctx.getAct().add("payTime", payTime);
				 
				 ctx.getAct().add("posMid", userId);
				 ctx.getAct().add("bjournal", bjournal);
				 ctx.getAct().add("terminalNo", terminalNo);
			}

			@Override
			public void errHandle(Exception e) {
				// Rethrows only to print the stack trace; neither handler nor user is told.
				try {
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

		});

	}

	/**
	 * 支付
	 */
	public void requestPayHttp(final Context context, final Handler hand, String md5) {
		// Same MAC construction as requestHttp.
		String macSource = Ksn + trackMsg + md5 + tradeTime;
		MyLogger.aLog().i("md之前数据：" + macSource);
		md5 = Md5.encode(macSource);
		MyLogger.aLog().i("md之后数据：" + md5);
		paramMap.put("transMac", md5);// 传密文
		Http.send(URL, paramMap, context, true, new Action() {// 请求地址、请求参数字典、请求等待框
			public void execute(AreaContext ctx) {
				// Reads success and msg through getStrFas and does no sequence-number check.
				// orderId comes from the session's orderNo, and transTime is the local current
				// time rather than a reply field.
				if ("true".equals(ctx.getOut().getStrFas("success"))) {
					Session.getSession().getAct().set("transType", ctx.getOut().getStrFas("transType"));
					Session.getSession().getAct().set("orderId", Session.getSession().getAct().getString("orderNo"));
					Session.getSession().getAct().set("transTime", DateTools.getCurrentTradeTime());
					Session.getSession().getAct().set("amount", ctx.getOut().getStrFas("amount"));
					// Uses mContext from swippingCard, not the context argument, so that screen
					// must still be an Activity.
					Intent intent = new Intent(mContext, cls);
					Log.i("TAG", mContext.getClass().getName());
					((Activity) mContext).startActivity(intent);
				}
				if ("false".equals(ctx.getOut().getStrFas("success"))) {
					String errMessage = ctx.getOut().getStrFas("msg");
					Session.getSession().getAct().set("errMsgK", errMessage);
					((Activity) mContext).startActivity(new Intent(mContext, TradeFailureFinishAct.class));
				}
			}

			@Override
			public void errHandle(Exception e) {
				try {
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 生成随机数
	 */
	private String addRandom() {
		// Two SecureRandom bytes passed through StringChange.bcd2Str, followed by the session
		// user's userRandom. Without a user, Java concatenation appends the text "null".
		byte[] random = new byte[2];
		new SecureRandom().nextBytes(random);
		// 拼接卡随机数与密码随机数
		String userRandom = null;
		if (Session.getSession().getUser() != null) {
			userRandom = Session.getSession().getUser().getString("userRandom");
		}
		return StringChange.bcd2Str(random) + userRandom;
	}

	public HashMap<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(HashMap<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	/**
	 * 监听耳机的插入和拔出
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only headset plug broadcasts are handled.
		if (!intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
			return;
		if (intent.hasExtra("state")) {
			// The receiver must be registered on an Activity, since context is cast to one.
			BaseApplication mBApp = (BaseApplication) ((Activity) context).getApplication();
			if (intent.getIntExtra("state", 0) == 0) { // 0表示拔出，1表示插入
				// Acts only when the app flag says inserted, so repeated unplug broadcasts and the
				// sticky unplug state delivered on registration do nothing.
				if (mBApp.isInsertDev()) {
					mBApp.setInsertDev(false);
					mSmallDeviceController.deviceFlag = false;
					// If the paybox_show_toast preference is unset and isInsertDev is false, only
					// the preference is saved. Otherwise the open dialog is closed, the reader is
					// stopped and released, and the unplug toast is shown.
					if (!SharedPreStorageMgr.getIntance().getBooleanValue("paybox_show_toast", context, "isshow") && !isInsertDev) {
						SharedPreStorageMgr.getIntance().saveBooleanValue("paybox_show_toast", context, "isshow", true);
					} else {
						if (mSmallDeviceController.mCustomDialogView != null && mSmallDeviceController.mCustomDialogView.isShowing()) {
							mSmallDeviceController.mCustomDialogView.dismiss();
						}
						if (mSmallDeviceController.cSwiperController != null) {
							mSmallDeviceController.cSwiperController.stopCSwiper();
							mSmallDeviceController.cSwiperController.deleteCSwiper();
						}
						MyToast.showDevToast(context, "设备拔出", false);
					}
				}
			}
			// Plugging in always sets both flags. Only on RegAct with a handler set does it also
			// send message 5.
			if (intent.getIntExtra("state", 0) == 1) {
				mBApp.setInsertDev(true);
				mSmallDeviceController.deviceFlag = true;
				MyToast.showDevToast(context, "设备插入", true);
				if (context instanceof RegAct) {
					if (mHandler != null) {
						mHandler.sendMessage(mHandler.obtainMessage(5, "启动读取设备号"));
					}
				}
			}
		}
	}

	public boolean isDeviceFlag() {
		return deviceFlag;
	}

	public void setDeviceFlag(boolean deviceFlag) {
		this.deviceFlag = deviceFlag;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	class CSwiperListener implements CSwiperStateChangedListener {
		@Override
		public void onCardSwipeDetected() {
		}

		@SuppressWarnings("static-access")
		public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String randomNumber,
				String maskedPAN, String expiryDate, String cardHolderName, String mac) {
			// Captured at decode time; the same value goes out as transTime and into the MAC.
			tradeTime = DateTools.getCurrentTradeTime();
			StringBuffer strb = new StringBuffer();
			strb.append("formatID:" + formatID + "\n");
			strb.append("ksn:" + ksn + "\n");
			strb.append("track1Length :" + track1Length + "\n");
			strb.append("track2Length:" + track2Length + "\n");
			strb.append("track3Length:" + track3Length + "\n");
			strb.append("encTracks:" + encTracks + "\n");
			strb.append("randomNumber: " + randomNumber + "\n");
			strb.append("maskedPAN :" + maskedPAN + "\n");
			strb.append("expiryDate:" + expiryDate + "\n");
			strb.append("cardHolderName : " + cardHolderName + "\n");
			strb.append("cardHolderName : " + tradeTime);

			// Kept for the MAC computed later by requestHttp or requestPayHttp.
			Ksn = ksn;
			trackMsg = encTracks;
			MyLogger.aLog().i(strb);
			paramMap.put("divNo", ksn);
			paramMap.put("track1Length", track1Length + "");
			paramMap.put("track2Length", track2Length + "");
			paramMap.put("track3Length", track3Length + "");
			paramMap.put("trackMsg", encTracks);
			// Div_random is the addRandom output followed by the reader's randomNumber.
			paramMap.put("Div_random", addRandom() + randomNumber);
			paramMap.put("cardNo", maskedPAN);
			paramMap.put("expiryDate", expiryDate);
			paramMap.put("transTime", tradeTime);
			Session.getSession().getAct().set("cardNoK", maskedPAN);
			// Sends the masked card number as message 1. Dismissing clears mCustomDialogView
			// through the dismiss listener, and the reader is released after each successful
			// decode.
			mHandler.sendMessage(mHandler.obtainMessage(1, maskedPAN));
			mCustomDialogView.dismiss();
			cSwiperController.deleteCSwiper();
		}

		@Override
		public void onDecodeError(DecodeResult decodeResult) {
			// On a swipe failure the reader keeps running so the card can be swiped again; any
			// other result stops and releases it.
			if (decodeResult != DecodeResult.DECODE_SWIPE_FAIL) {
				cSwiperController.stopCSwiper();
				cSwiperController.deleteCSwiper();
			}
			intest = false;
			// Only these three results send an error message (what 4) to the dialog; other results
			// send none.
			if (decodeResult == DecodeResult.DECODE_CRC_ERROR) {
				mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "校验错误"));
			}
			if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
				mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "异常错误"));
			}
			if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
				mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "通讯错误"));
			}

		}

		@Override
		public void onInterrupted() {
			cSwiperController.deleteCSwiper();
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "用户中断操作"));
		}

		@Override
		public void onNoDeviceDetected() {
			cSwiperController.deleteCSwiper();
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "未检测到刷卡设备"));
		}

		@Override
		public void onTimeout() {
			cSwiperController.deleteCSwiper();
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "用户中断操作"));
		}

		@Override
		public void onDecodingStart() {
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(2, "开始解码.."));
		}

		@Override
		public void onWaitingForCardSwipe() {
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(2, "请刷卡.."));
		}

		@Override
		public void onWaitingForDevice() {
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(2, "查找设备中.."));
		}

		@Override
		public void onDevicePlugged() {
		}

		@Override
		public void onDeviceUnplugged() {
			// Lets getKsn start a new read.
			thrun = false;
		}

		@Override
		public void onError(int errorCode, String message) {
			cSwiperController.deleteCSwiper();
			mHandlerDialog.sendMessage(mHandlerDialog.obtainMessage(4, "error" + message));
		}
	}

	class SwipcardThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// If starting throws IllegalStateException, the reader is released and no message
				// is sent.
				cSwiperController.startCSwiper();
			} catch (IllegalStateException e) {
				cSwiperController.deleteCSwiper();
			}
		}
	}

	class GetKsnThread extends Thread {
		@Override
		public void run() {
			// Does nothing unless getKsn set thrun; thrun is cleared at the end either way.
			if (thrun) {
				try {
					// Waits 300 ms after start before querying the reader.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				intest = true;
				try {
					// On success the reader is released and the dialog closed, and message 6 is
					// sent only for a non-empty id with a handler set. On IllegalStateException
					// the same cleanup runs without a message.
					String deviceId = cSwiperController.getKSN();
					deleteDevice();
					mCustomDialogView.dismiss();
					if (mHandler != null && !TextUtils.isEmpty(deviceId)) {
						mHandler.sendMessage(mHandler.obtainMessage(6, deviceId));
					}
					intest = false;
				} catch (IllegalStateException e) {
					intest = false;
					deleteDevice();
					mCustomDialogView.dismiss();
				}
			}
			thrun = false;
		}
	}

}
