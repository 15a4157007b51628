/*
 * Holds the shared constants for a payment service: its service name, log tag, broadcast type
 * strings, parameter key names and numeric message types. It also holds the key names for app
 * credentials, the payment package name and the codes for the update status.
 */
package com.drarorix;

public class TransPaymentConfig {

	/**
	 * Name of the payment service component.
	 */
	public static final String TRANSMENSION_PAYMENT_SERVICE
		= "com.drarorix.service.PayService_new";

	public static final String TRANS_PAYMENT_LOG_TAG = "trans_payment_log";

	/**
	 * String values that tell recharge broadcasts apart from balance-query broadcasts.
	 */
	public static final String BROADCAST_TYPE_RECHARGE = "recharge";
	public static final String BROADCAST_TYPE_QUERYBALANCE = "query_balance";

	/**
	 * Key names for the values passed with each message or broadcast.
	 */
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_FILENAME = "filename";
	public static final String PARAM_MD5SUM = "md5sum";
	public static final String PARAM_RESULT = "result";
	public static final String PARAM_PROGRESS = "progress";
	public static final String PARAM_STATUS = "status";
	public static final String PARAM_UPDATEURL = "url";
	public static final String PARAM_BALANCE = "balance";
	public static final String PARAM_ERRORCODE = "errorcode";
	public static final String PARAM_ERRORCOMMENT = "errorcomment";
	public static final String PARAM_INSTALLED = "installed";

	/**
	 * Message type codes 1 to 7, all distinct, for recharge, balance query and the update steps.
	 */
	public static final int TYPE_RECHARGE = 1;
	public static final int TYPE_QUERYBALANCE = 2;
	public static final int TYPE_UPDATE_PAYMENT = 3;
	public static final int TYPE_UPDATE_STATUS = 4;
	public static final int TYPE_UPDATE_PROGRESS = 5;
	public static final int TYPE_UPDATE_FINISHED = 6;
	public static final int TYPE_PAYMENT_INSTALLED = 7;

	/**
	 * Key names under which the app key and secret are looked up, not the values.
	 */
	public static final String APPKEY = "AppKey";
	public static final String APPSECRET = "AppSecret";
	public static final String PAYMENT_PACKAGE_NAME = "com.drarorix.payment_new";

	// update status codes
	public static final int UPDATE_STATUS_FINISHED = 0;
	/**
	 * Nonzero codes are update errors; 0 means the update finished.
	 */
	public static final int UPDATE_STATUS_ERROR_URL_NOT_FOUND = 1;
	public static final int UPDATE_STATUS_ERROR_TIMEOUT = 2;
	public static final int UPDATE_STATUS_ERROR_UNKNOWN_ERROR = 3;
	public static final int UPDATE_STATUS_ERROR_CHECK_MD5SUM_FAILED = 4;
}
