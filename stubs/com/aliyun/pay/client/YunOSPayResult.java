package com.aliyun.pay.client;

/**
 * Stand-in for the AliYun pay SDK's result, which is not part of this project.
 */
public class YunOSPayResult {
	private boolean payResult;
	private String payFeedback;

	YunOSPayResult(boolean payResult, String payFeedback) {
		this.payResult = payResult;
		this.payFeedback = payFeedback;
	}

	public boolean getPayResult() {
		return payResult;
	}

	public String getPayFeedback() {
		return payFeedback;
	}
}
