package com.letv.tvos.paysdk.application.network;

import android.os.Handler;
import android.os.Looper;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Letv's pay server, a billing service that is not part of this project. It keeps a
 * small in-memory ledger of the orders the stand-in pay screen charged, and answers order queries
 * from it on the main thread.
 */
public class RequestMaker {
	private static RequestMaker sInstance;
	private final List<LetvOrder> ledger = new ArrayList<LetvOrder>();

	public static synchronized RequestMaker getInstance() {
		if (sInstance == null) {
			sInstance = new RequestMaker();
		}
		return sInstance;
	}

	public synchronized void record(LetvOrder order) {
		ledger.add(order);
	}

	private synchronized List<LetvOrder> find(String uid, String status) {
		List<LetvOrder> found = new ArrayList<LetvOrder>();
		for (LetvOrder order : ledger) {
			if (order.getMaster().equals(uid) && (status == null || status.equals(order.getOrderStatus()))) {
				found.add(order);
			}
		}
		return found;
	}

	public IRequest<LetvCheckOrder> getAllOrdersByOrderStatus(final String uid, final String status) {
		return new IRequest<LetvCheckOrder>() {
			private OnNetworkCompleteListener<LetvCheckOrder> listener;

			public void setOnNetworkCompleteListener(OnNetworkCompleteListener<LetvCheckOrder> listener) {
				this.listener = listener;
			}

			public void start() {
				final IRequest<LetvCheckOrder> request = this;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onNetworkCompleteSuccess(request, new LetvCheckOrder(find(uid, status)));
					}
				});
			}
		};
	}
}
