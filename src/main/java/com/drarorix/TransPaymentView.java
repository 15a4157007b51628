/*
 * Connects the game activity's ad and payment calls to an external payment component and to in-app
 * updates of that component. Payment and balance requests go to the payment manager only while no
 * update is pending; otherwise the pending update's URL and MD5 are handed to the message sender.
 * Results and update events arrive as Bundle messages in mHandler, which the constructor registers
 * with the sender singleton. The handler sends pay and balance results back to the game activity
 * and drives the update prompt, the download progress dialog and the install step. showPayItems
 * records the pay type and item id, and ReCallPayRes reads them when the result arrives.
 */
package com.drarorix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.drarorix.launcher.R;

import java.util.UUID;

public class TransPaymentView implements IAdView {	
	/**
	 * Tag used by the resume log line.
	 */
	String LogTag = "==Transmension Pay==";
	int mPayType;
	int mLastPayItem_itemId;
	String mLastName;
	String mLastDescription;
	String mLastPrice;
	/**
	 * Holds a fresh random UUID string, replaced on each accepted showPayItems call.
	 */
	String mLastOrder;
	
	String mTmpMessage;	
	
	
	/**
	 * Created first in the constructor, so it is already set if the meta-data lookup that follows
	 * throws NameNotFoundException.
	 */
	TransPaymentManager mPaymentManager = null;
	
	Context mContext = null;
	/**
	 * Replaced by a new dialog on each showUpdateProgressDialog call; progress and finish messages
	 * act on whichever instance is current.
	 */
	private ProgressDialog mUpdateProgressDialog = null;
	private AlertDialog mUpdateDialog = null;
	
	public void showAD(int gravity) {
		
	}

	GameActivity mGameActivity;
	
	public void hideAD() {

	}

	public void showOffer(String commonString, int needPoint, int returnPoint, int showType, int fullOpenPoint) {
		
	}
	
	/**
	 * These stay empty until the constructor reads the meta-data; Bundle.getString yields null
	 * when a key is absent.
	 */
	String mAppKey = "";
	String mAppSecret = "";
	
	public void showPayItems(String userName, int itemId, String name,
			String description, float fprice, int showType) {
		if(!hasUpdate()) {
			//record pay info.
			mPayType = PAYTYPE.PAYITEMS;
			mLastPayItem_itemId = itemId;
			mLastName = name;
			mLastDescription = description;
			// The cast truncates toward zero, so 9.99f is recorded as "9".
			mLastPrice = String.valueOf((int)fprice);
			
			//generate an order string.
			UUID uuid = UUID.randomUUID();
			mLastOrder = uuid.toString();
			
			if (mPaymentManager != null) {
				mPaymentManager.recharge(mAppKey, mAppSecret);
			}
		} else {
			// A pending update blocks the payment: nothing is recorded, and the pending update's
			// URL and MD5 go to the sender instead.
			TransMessageSender.getInstance().sendUpdatePaymentMessage(mPaymentManager.getPaymentUrl(), mPaymentManager.getPaymentMd5());
		}
	}
	
	
	
	/**
	 * Offer results go to setOfferRes; any other type reports the remembered item id with empty
	 * strings, passing res through unchanged.
	 */
	void ReCallPayRes(boolean res)
	{
		if (res) {
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(true);
			} else {
				mGameActivity.setPayItemsRes(true, "", mLastPayItem_itemId, "");
			}
		}else {
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(false);
			} else {
				mGameActivity.setPayItemsRes(false, "", mLastPayItem_itemId, "");
			}
		}
	}

	public void onDestroy() {

	}

	public void onPause() {
		
	}

	public void onResume() {
		Log.d(LogTag, "**RESUME**");		
	}
	
	public void PaySuccess() {
		
	}

	/**
	 * The device's secure Android ID is used as the user name.
	 */
	public String getUserName() {
		return getAndroidId();	
	}

	public void goToLogin(boolean logout) {
		
	}

	/**
	 * The balance arrives later as a TYPE_QUERYBALANCE message and is forwarded through
	 * RecallQueryBalanceRes.
	 */
	public void queryBalance(String userName) {
		if (!hasUpdate()) {
			if (mPaymentManager != null) {
				mPaymentManager.queryBalance(mAppKey);
			}
		} else {
			TransMessageSender.getInstance().sendUpdatePaymentMessage(mPaymentManager.getPaymentUrl(), mPaymentManager.getPaymentMd5());
		}
	}
	
	// AppKey and AppSecret are read from the application meta-data.
	TransPaymentView(GameActivity gameActivity) {		 
		// The application context serves toasts and strings; the dialogs are built on the activity
		// itself because they need its window.
		mGameActivity = gameActivity;
		mContext = mGameActivity.getApplicationContext();
		
		try {
			mPaymentManager = new TransPaymentManager(mGameActivity.getApplicationContext());
			ApplicationInfo ai = mGameActivity.getPackageManager().getApplicationInfo(mGameActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			
			mAppKey = metaData.getString(TransPaymentConfig.APPKEY);
			mAppSecret = metaData.getString(TransPaymentConfig.APPSECRET);
			
			// Registers mHandler so that messages posted through the sender singleton reach this
			// view.
			TransMessageSender.getInstance().setMessageHandler(mHandler);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * These are int constants compared against mPayType.
	 */
	interface PAYTYPE
	{
		int PAYOFFER = 0;
		int PAYITEMS = 1;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view. Each
	 * message's PARAM_TYPE selects one case.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			Bundle bundle = msg.getData();
			
			int type = bundle.getInt(TransPaymentConfig.PARAM_TYPE);
			
			switch (type) {
			case TransPaymentConfig.TYPE_RECHARGE: // pay result
			{
				boolean bRet = bundle.getBoolean(TransPaymentConfig.PARAM_RESULT);
				ReCallPayRes(bRet);
			}
				break;
			case TransPaymentConfig.TYPE_QUERYBALANCE: // query balance result
			{
				boolean bRet = bundle.getBoolean(TransPaymentConfig.PARAM_RESULT);
				int balance = bundle.getInt(TransPaymentConfig.PARAM_BALANCE);
				RecallQueryBalanceRes(bRet, balance);
			}
				break;
			case TransPaymentConfig.TYPE_UPDATE_PAYMENT: // show update tips
			{
				// Any earlier update prompt is dismissed first, so repeated update messages do not
				// stack dialogs.
				hideUpdateDialog();
				String updateUrl = bundle.getString(TransPaymentConfig.PARAM_UPDATEURL);
				String md5sum = bundle.getString(TransPaymentConfig.PARAM_MD5SUM);
				// False means nothing has been downloaded yet, so the button starts the download
				// and progress dialog.
				showUpdateDialog(false, updateUrl, md5sum, false);
			}
				break;
			case TransPaymentConfig.TYPE_UPDATE_STATUS: // update error
			{
				// The download ended with a status code: the progress dialog closes and a toast is
				// shown for known codes; unknown codes close it silently.
				hideUpdateProcessDialog();
				int statusCode = bundle.getInt(TransPaymentConfig.PARAM_STATUS);
				switch (statusCode) {
				case TransPaymentConfig.UPDATE_STATUS_ERROR_URL_NOT_FOUND:
					Toast.makeText(mContext, R.string.update_error_url_not_found, Toast.LENGTH_SHORT).show();
					break;
				case TransPaymentConfig.UPDATE_STATUS_ERROR_TIMEOUT:
					Toast.makeText(mContext, R.string.update_error_timeout, Toast.LENGTH_SHORT).show();
					break;
				case TransPaymentConfig.UPDATE_STATUS_ERROR_UNKNOWN_ERROR:
					Toast.makeText(mContext, R.string.update_error_unknown, Toast.LENGTH_SHORT).show();
					break;
				case TransPaymentConfig.UPDATE_STATUS_ERROR_CHECK_MD5SUM_FAILED:
					Toast.makeText(mContext, R.string.update_error_check_md5_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
				break;
			
			case TransPaymentConfig.TYPE_UPDATE_PROGRESS: // update progress
			{
				int progress = bundle.getInt(TransPaymentConfig.PARAM_PROGRESS);
				// Values are on the 0–100 scale set by setMax(100). The dialog exists because
				// showUpdateProgressDialog creates it before starting the download.
				mUpdateProgressDialog.setProgress(progress);
			}
				break;
			case TransPaymentConfig.TYPE_UPDATE_FINISHED: // update downloaded
			{
				hideUpdateProcessDialog();
				String fullFileName = bundle.getString(TransPaymentConfig.PARAM_FILENAME);
				// The downloaded file's full path goes straight to the installer.
				mPaymentManager.installPackage(fullFileName);
			}
				
				break;
			case TransPaymentConfig.TYPE_PAYMENT_INSTALLED: // package install finished
				// After a successful install, clearing the flag, URL and MD5 makes hasUpdate
				// false, so payments proceed again. A failed install triggers a new update check.
				if (mPaymentManager != null) {
					boolean bInstalled = bundle.getBoolean(TransPaymentConfig.PARAM_INSTALLED);
					if (bInstalled) {
						mPaymentManager.setPaymentHasUpdate(false);
						mPaymentManager.setPaymentUrl("");
						mPaymentManager.setPaymentMd5("");
					} else {
						mPaymentManager.singleUpdateCheck();
					}
				}
				break;
			default:
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	
	
	public String getAndroidId() {
		
		return Settings.Secure.getString(mGameActivity.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	public void RecallQueryBalanceRes(boolean bRet, int balance) {
		mGameActivity.setQueryBalanceRes(bRet, balance);
	}
	
	
	
	//update methods
	public boolean hasUpdate() {
		// Gate checked by showPayItems and queryBalance before they contact the payment manager.
		return mPaymentManager.paymentHasUpdate();
	}
	
	
	/**
	 * Builds one of three prompts. When updateDownloaded is true, the button installs the file
	 * already on disk. Otherwise, the message depends on whether the payment package is installed,
	 * and the button starts the download.
	 */
	public void showUpdateDialog(boolean updateDownloaded, final String updateUrl, final String md5String, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mGameActivity);
		final String dialogTitle = mGameActivity.getApplicationContext().getString(R.string.dialog_title_update);
		String message;
		if (updateDownloaded) {
			if (!mPaymentManager.packageInstalled(TransPaymentConfig.PAYMENT_PACKAGE_NAME)) {
				message = mGameActivity.getApplicationContext().getString(R.string.tip_trans_payment_not_installed);
			} else {
				message = mGameActivity.getApplicationContext().getString(R.string.tip_trans_payment_has_update);
			}
			
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(dialogTitle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									
									// The file name is the URL's last segment. For an updateUrl
									// ending in /x/pay.apk, pos is the last slash and apkName is
									// "pay.apk". With no slash, pos is -1 and the whole string is
									// used.
									int pos = updateUrl.lastIndexOf("/");
									String apkName = updateUrl.substring(pos + 1);
									
									String folder;
									// The file path is rebuilt from external storage when a card
									// is present, else from the app's files directory.
									if (mPaymentManager.sdcardExist()) {
										folder = Environment.getExternalStorageDirectory().getPath();
									} else {
										folder = mContext.getFilesDir().getAbsolutePath();
									}
									String fullApkName = folder + "/" + apkName;
									mPaymentManager.installPackage(fullApkName);
								}
							});
		} else {
			if (mPaymentManager.packageInstalled(TransPaymentConfig.PAYMENT_PACKAGE_NAME)) {
				message = mGameActivity.getApplicationContext().getString(R.string.tip_trans_payment_has_update);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(mContext.getString(R.string.dialog_button_update),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										showUpdateProgressDialog(updateUrl, md5String);
									}
								});
			} else {
				message = mGameActivity.getApplicationContext().getString(R.string.tip_trans_payment_not_installed);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(
								mContext.getString(R.string.dialog_button_install),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
													int id) {
												showUpdateProgressDialog(updateUrl, md5String);
											}
								});
			}
		}
		mUpdateDialog = builder.create();
		// Clearing dim and blur keeps the game visible behind the dialog.
		mUpdateDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mUpdateDialog.show();
	}
	
	
	public void hideUpdateDialog() {
		if (mUpdateDialog != null) {
			mUpdateDialog.dismiss();
		}
	}
	
	public void showUpdateProgressDialog(String updateUrl, String md5String) {
		mUpdateProgressDialog = new ProgressDialog(mGameActivity);
		mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mUpdateProgressDialog.setTitle(mContext.getString(R.string.dialog_button_update));
		mUpdateProgressDialog.setMessage(mContext.getString(R.string.tip_updating));
		mUpdateProgressDialog.setMax(100);
		mUpdateProgressDialog.setProgress(0);
		mUpdateProgressDialog.setIndeterminate(false);
		mUpdateProgressDialog.setCancelable(false);
		// The download starts before the dialog is shown. Progress values use the 0–100 range
		// configured above.
		mPaymentManager.doUpdatePayment(updateUrl, md5String);
		mUpdateProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		mUpdateProgressDialog.show();
	}
	
	public void hideUpdateProcessDialog() {
		if (mUpdateProgressDialog != null) {
			// Dismissing keeps the reference, so the field still points at the closed dialog.
			mUpdateProgressDialog.dismiss();
		}
	}
}
