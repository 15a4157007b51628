package com.letv.tvos.paysdk;

/**
 * State of the SDK's native library copy, and the SDK's error codes.
 */
public class AppConfig {
	/** True once the copy in the files folder matches the asset. */
	public static boolean soFileValid = false;
	/** Where the copy lives. */
	public static String soFilePath;

	/**
	 * Each constant carries a numeric code, a dotted key (returned by getErrorDesc) and a Chinese text
	 * (returned by getDetailDesc). Callers that want readable text need getDetailDesc.
	 */
	public enum ErrorInfo {
		STATE_CODE400_APPKEY_EMPTY(4000, "appKey.empty", "appKey为空"), 
		STATE_CODE400_INVALID_ITEM_QUANTITY(4001, "invalid.item.quantity", "商品数量不符合规范"),
		STATE_CODE400_APPKEY_NOT_FOUND(4002, "appKey.not.found", "找不到appKey"), 
		STATE_CODE400_INVALID_SKU(4003, "invalid.sku", "sku不符合规范"), 
		STATE_CODE400_INVALID_PRODUCT_STATUS(4004, "invalid.product.status", "商品已不存在"), 
		STATE_CODE400_MARKETNAME_EMPTY(4005, "marketName.empty", "商品market名字为空"), 
		STATE_CODE400_INVALID_PRICE(4006, "invalid.price", "价格不符合规范"), 
		STATE_CODE400_NEED_SKU_EXTERNALPRODUCTID(4007, "need.sku.externalProductId", "还需要额外的sku,ProductId"), 
		STATE_CODE400_APPKEY_UNMATCH(4008, "appkey.unmatch", "appKey不匹配"), 
		STATE_CODE400_INVALID_PAYMENT(4009, "invalid.payment", "支付方式不存在"), 
		/**
		 * These two codes have an empty key, so getErrorDesc returns "" for them.
		 */
		STATE_CODE_USER_GIVEUP(6000, "", "方式支付"), 
		STATE_CODE_LOAD_DATA_FAILED(9000, "", "支付方式不存在"), 
		STATE_CODE401(401, "401.error", "用户授权失败"), 
		STATE_CODE500(500, "server.error", "服务器端错误");

		private int code;
		private String description;
		private String detailDescription;

		ErrorInfo(int code, String description, String detailDescription) {
			this.code = code;
			this.description = description;
			this.detailDescription = detailDescription;
		}

		/**
		 * 获取错误提示信息
		 * 
		 * @return 错误提示信息
		 */
		public final String getErrorDesc() {
			return description;
		}

		/**
		 * 获取错误代码
		 * 
		 * @return 错误代码
		 */
		public final int getErrorCode() {
			return code;
		}

		/**
		 * 获取详细的描述信息
		 * 
		 * @return 详细的描述信息
		 */
		public final String getDetailDesc() {
			return detailDescription;
		}
	}
}
