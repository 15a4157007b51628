package com.aliyun.pay.order;

import java.security.MessageDigest;

/**
 * Stand-in for the AliYun pay SDK's order builder, which is not part of this project. The order is
 * the text of its fields, and the sign a SHA-256 digest of the private key and that text.
 */
public class YunOSOrderManager {
	private String order = "";
	private String sign = "";

	public void GenerateOrder(String prikey, String partner, String productId, String productName,
			String price, String notifyUrl, String orderNo) {
		order = "partner=" + partner + "&product_id=" + productId + "&product_name=" + productName
				+ "&price=" + price + "&notify_url=" + notifyUrl + "&order_no=" + orderNo;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(prikey.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(order.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			sign = sb.toString();
		} catch (Exception e) {
			sign = "";
		}
	}

	public String getOrder() {
		return order;
	}

	public String getSign() {
		return sign;
	}
}
