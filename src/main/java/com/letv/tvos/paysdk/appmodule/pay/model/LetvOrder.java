/*
 * Holds one order's details. The constructor takes the six values the caller supplies, while the
 * order number and status start null and are filled in later through their setters. Being
 * Serializable with a fixed serialVersionUID of 1, it can be written and read back by Java
 * serialization.
 */
package com.letv.tvos.paysdk.appmodule.pay.model;

import java.io.Serializable;

/**
 * An order as the game hands it to the pay screen.
 */
public class LetvOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String master;
	private String productCode;
	private String name;
	/**
	 * The price is kept as text, not as a number.
	 */
	private String price;
	private int quantity;
	private String description;
	private String orderNumber;
	private String orderStatus;

	public LetvOrder(String master, String productCode, String name, String price, int quantity, String description) {
		this.master = master;
		this.productCode = productCode;
		this.name = name;
		this.price = price;
		this.quantity = quantity;
		this.description = description;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
}
