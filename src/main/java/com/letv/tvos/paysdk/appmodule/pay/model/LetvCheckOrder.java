package com.letv.tvos.paysdk.appmodule.pay.model;

import java.util.List;

/**
 * The orders an order request found.
 */
public class LetvCheckOrder {
	private List<LetvOrder> orders;

	public LetvCheckOrder(List<LetvOrder> orders) {
		this.orders = orders;
	}

	public List<LetvOrder> getOrders() {
		return orders;
	}
}
