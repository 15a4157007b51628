/*
 * Static front door of the payment SDK. `pay`, `getHistoryOrderByOrderStatus` and
 * `checkUnFinishedOrder` each wrap their work in a `ConfirmListener` and pass it to `initSDK`. On
 * first success, `initSDK` reads the app key and secret key from manifest meta-data and records
 * the native library path under the app's files directory. On every call it checks that the
 * library copy matches the bundled asset before calling `onConfirmed(true)`. If the copy is being
 * written, the check is retried through a handler; otherwise a writer thread is started. `quit`
 * finishes the SDK's tracked activities and clears the paying flag.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.MetaDataUtil;
import com.letv.tvos.paysdk.application.util.StringUtils;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付SDK的外部接口
 * 
 */
public class LetvPay {

	/**
	 * 支付结果的监听
	 */
	static LetvOnPayListener onPayListener;
	/**
	 * Application context saved by `initKeys`. Later steps read the files directory and meta-data
	 * through it.
	 */
	public static Context letvPaycontext;
	/** SDK的Tag */
	private static final String SDK_TAG = "LetvPay";
	/**
	 * <p>
	 * 全部订单
	 * </p>
	 * <p>
	 * 如果要查询全部订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_ALL = null;
	/**
	 * <p>
	 * 未支付订单
	 * </p>
	 * <p>
	 * 如果要查询未付订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_NEW_ORDER = "N";
	/**
	 * <p>
	 * 已支付订单
	 * </p>
	 * <p>
	 * 如果要查询已付订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_CHARGED = "CG";
	/**
	 * <p>
	 * 支付失败订单
	 * </p>
	 * <p>
	 * 如果要查询支付失败订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_CHARGE_FAILURE = "CF";
	/**
	 * <p>
	 * 一般失败订单
	 * </p>
	 * <p>
	 * 如果要查询一般失败订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_GENERAL_FAILURE = "GF";
	/**
	 * <p>
	 * 退款的订单
	 * </p>
	 * <p>
	 * 如果要查询退款的订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_REFUND = "R";
	/**
	 * <p>
	 * 已取消的订单
	 * </p>
	 * <p>
	 * 如果要查询已取消的订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_CANCELLED = "C";
	/**
	 * <p>
	 * 跳过支付的订单
	 * </p>
	 * <p>
	 * 如果要查询跳过支付的订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_SKIP_CHARGE = "SKPCG";
	/**
	 * <p>
	 * 支付处理中的订单
	 * </p>
	 * <p>
	 * 如果要查询支付处理中的订单则将此参数值作为查询条件
	 * </p>
	 */
	public static final String LETVPAY_ORDERSTATUS_CHARGE_IN_PROCESS = "AUTH";
	/** 订单已完成 */
	public static final String LETVPAY_ORDERSTATUS_ORDER_COMPLETE = "OC";
	
	/**
	 * Read from meta-data only while empty, so a value already present is kept.
	 */
	static String appKey;

	/**
	 * Reset to false by `quit`.
	 */
	static boolean isPaying;

	private static final String LETV_SDK_APPKEY = "LetvSDKAppKey";
	private static final String LETV_SDK_SECRET_KEY = "LetvSDKSecretKey";

	private static String secretKey;
	static List<IRequest> needRequestList = new ArrayList<IRequest>();
	static List<IRequest> requestingList = new ArrayList<IRequest>();
	/**
	 * Once true, `initKeys` and the path setup are skipped for the rest of the process.
	 */
	private static boolean inited = false;
	
	/**
	 * `initSDK` reads this to choose between retrying later and starting a new write. It is
	 * volatile so a change made on another thread is seen.
	 */
	static volatile boolean writing = false;

	public static String getAppKey() {
		return appKey;
	}

	public static String getSecretKey() {
		return secretKey;
	}

	public static Context getContext() {
		return letvPaycontext;
	}

	public static LetvOnPayListener getOnPayListener() {
		return onPayListener;
	}

	public static boolean isPaying() {
		return isPaying;
	}

	/**
	 * Checks, in this order, a null context, a missing app key and a missing secret key. It logs
	 * and returns false at the first failure. The application context is stored before the key
	 * lookups because they read meta-data through it.
	 */
	private static boolean initKeys(final Context c) {
		boolean init = true;
		if (c == null) {
			init = false;
			Log.e(SDK_TAG, "Please set context not null!!");
			return init;
		}
		letvPaycontext = c.getApplicationContext();
		if (StringUtils.isEmpty(appKey)) {
			appKey = MetaDataUtil.getMetaData(letvPaycontext, LETV_SDK_APPKEY);
		}
		if (StringUtils.isEmpty(appKey)) {
			init = false;
			Log.e(SDK_TAG, "Please set appKey!!");
			return init;
		}
		if (StringUtils.isEmpty(secretKey)) {
			secretKey = MetaDataUtil.getMetaData(letvPaycontext,
					LETV_SDK_SECRET_KEY);
		}
		if (StringUtils.isEmpty(secretKey)) {
			init = false;
			Log.e(SDK_TAG, "Please set secretKey!!");
			return init;
		}

		return init;
	}

	/**
	 * 开始进支付
	 * 
	 * @param order
	 * @param listener
	 */
	public static void pay(Activity context, LetvOrder order,
			LetvOnPayListener listener) {

		// A null order returns silently, without calling the listener.
		if (order == null) {
			return;
		}
		initSDK(context, new PayStarter(order, listener, context));
	}

	/**
	 * A cached true skips the check. Otherwise the copy under `armeabi/` is valid only if it
	 * exists and its length equals `available()` on the asset stream. On a mismatch the stale file
	 * is deleted and the flag is cleared, so `initSDK` writes it again. If the asset cannot be
	 * opened, the error is logged and the flag stays false.
	 */
	private static boolean checkSoFileIsExist(Context c) {
		if (AppConfig.soFileValid) {
			return true;
		}

		InputStream is = null;
		try {
			is = c.getAssets().open("libchecktime.so");
			File appDir = c.getFilesDir();

			File soFile = new File(appDir, "armeabi/libchecktime.so");
			if (soFile.exists() && soFile.length() == is.available()) {
				AppConfig.soFileValid = true;
			} else {
				if (soFile.exists()) {
					soFile.delete();
				}
				AppConfig.soFileValid = false;
			}
		} catch (IOException e) {
			Log.e(SDK_TAG, "asserts 文件夹下没有libchecktime.so文件");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return AppConfig.soFileValid;
	}
	
	/**
	 * Receives the delayed message, with `what` set to 0 and the listener in `obj`, that retries
	 * the check while a write is in progress.
	 */
	private static Handler checkSoFileHandler = new PayHandler();

	static void initSDK(Context context, ConfirmListener listener) {
		// A null context returns without notifying the listener.
		if (context == null) {
			return;
		}
		if (!inited) {
			// On failure the listener gets false and `inited` stays false, so the next call tries
			// again.
			boolean init = initKeys(context);
			if (init) {
				File appDir = letvPaycontext.getFilesDir();

				File soFile = new File(appDir, "armeabi/libchecktime.so");

				AppConfig.soFilePath = soFile.getAbsolutePath();
				inited = true;
			} else {
				listener.onConfirmed(false);
				return;
			}
		}
		// Runs on every call, even after setup; once the file is confirmed valid, the cached flag
		// keeps it to one branch.
		boolean flag = checkSoFileIsExist(letvPaycontext);
		if (flag) {
			listener.onConfirmed(true);
		} else {
			// so文件正在写入时稍后再检查，否则开始写入
			if (writing) {
				// Retries after 200 ms rather than starting a second writer while `writing` is
				// set.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = listener;
				checkSoFileHandler.sendMessageDelayed(msg, 200);
			} else {
				new SoFileWriteThread(listener).start();
			}
		}

	}
	
	/**
	 * A null status is accepted through reference equality before `equals` is reached, so a null
	 * never has `equals` called on it. Any other value must exactly match one of the status
	 * constants.
	 */
	private static boolean checkQueryOrderStatusIsLegal(String orderStatus) {
		
		return orderStatus == LETVPAY_ORDERSTATUS_ALL || orderStatus.equals(LETVPAY_ORDERSTATUS_ORDER_COMPLETE) || orderStatus.equals(LETVPAY_ORDERSTATUS_CHARGED) ||
				orderStatus.equals(LETVPAY_ORDERSTATUS_NEW_ORDER) || orderStatus.equals(LETVPAY_ORDERSTATUS_CHARGE_FAILURE) || orderStatus.equals(LETVPAY_ORDERSTATUS_GENERAL_FAILURE) || 
				orderStatus.equals(LETVPAY_ORDERSTATUS_REFUND) || orderStatus.equals(LETVPAY_ORDERSTATUS_CANCELLED) || orderStatus.equals(LETVPAY_ORDERSTATUS_SKIP_CHARGE) ||
				orderStatus.equals(LETVPAY_ORDERSTATUS_CHARGE_IN_PROCESS);
	}
	/**
	 * 根据订单状态查询历史订单
	 * @param context
	 * @param uid
	 * @param orderStatus 
	 * 
	 * <p>全部订单</p>
	 * 如果要查询全部订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_ALL 或 null;
	 * <p>未支付订单</p>
	 * 如果要查询未付订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_NEW_ORDER;
	 * <p>已支付订单</p>
	 * 如果要查询已付订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_CHARGED;
	 * <p>支付失败订单</p>
	 * 如果要查询支付失败订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_CHARGE_FAILURE;
	 * <p>一般失败订单</p>
	 * 如果要查询一般失败订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_GENERAL_FAILURE;
	 * <p>退款的订单</p>
	 * 如果要查询退款的订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_REFUND;
	 * <p>已取消的订单</p>
	 * 如果要查询已取消的订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_CANCELLED;
	 * <p>跳过支付的订单</p>
	 * 如果要查询跳过支付的订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_SKIP_CHARGE;
	 * <p>支付处理中的订单</p>
	 * 如果要查询支付处理中的订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_CHARGE_IN_PROCESS;
	 * <p>已完成的订单</p>
	 * 如果要查询已完成的订单则将此参数设置为LetvPay.LETVPAY_ORDERSTATUS_ORDER_COMPLETE;
	 * 
	 * @param listener
	 */
	public static void getHistoryOrderByOrderStatus(Activity context, String uid, String orderStatus, LetvOnGetHistoryOrderByOrderStatusListener listener) {
		// An unrecognized status is only logged, and the listener is never called.
		if (checkQueryOrderStatusIsLegal(orderStatus)) {
			initSDK(context, new HistoryOrderCallback(uid, orderStatus, listener));
		} else {
			Log.e("LetvPay", "传入的订单状态不符合规定！");
		}
	}

	/**
	 * 检查是否有未支付完成的订单
	 * 
	 * @param activity
	 * @param uid
	 * @param listener
	 */
	public static void checkUnFinishedOrder(Activity activity, String uid,
			LetvOnCheckUnfinishedOrderListener listener) {
		initSDK(activity, new UnfinishedOrderChecker(uid, listener));
	}

	/**
	 * 获取设备唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getUniqueId(Context context) {
		// Uses the fallback ID when the primary one is null or empty. An ID containing colons has
		// them removed and gets a prefix, so "AA:BB:CC" becomes "LetvDev_AABBCC". An ID without
		// colons is returned unchanged, with no prefix.
		String deviceID = null;
		deviceID = DeviceUtil.getDeviceId(context);
		if (deviceID == null || deviceID.length() == 0) {
			deviceID = DeviceUtil.getFallbackDeviceId();
		}
		// 含冒号的设备号去掉冒号并加上前缀
		if (deviceID != null && deviceID.length() != 0) {
			StringBuilder sb = new StringBuilder();
			if (deviceID.contains(":")) {
				String[] rst = deviceID.split(":");
				sb.append("LetvDev_");
				for (int i = 0; i < rst.length; i++) {
					sb.append(rst[i]);
				}
				deviceID = sb.toString();
			}
		}
		return deviceID;
	}

	/**
	 * Finishes every non-null tracked activity with a fade transition, empties the list so the
	 * same activities are not finished twice, and resets `isPaying`.
	 */
	public static void quit() {
		for (Activity activity : BaseActivity.activities) {
			if (activity != null) {
				activity.finish();
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
		BaseActivity.activities.clear();
		isPaying = false;
	}

}
