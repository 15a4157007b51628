package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the XiaoMi game SDK's offline order, which is not part of this project.
 */
public class MiBuyInfoOffline {
	private String cpOrderId;
	private String productCode;
	private int count;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
