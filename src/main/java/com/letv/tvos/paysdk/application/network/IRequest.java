package com.letv.tvos.paysdk.application.network;

/**
 * A request to the pay server that tells its listener when it completes.
 */
public interface IRequest<T> {
	void setOnNetworkCompleteListener(OnNetworkCompleteListener<T> listener);

	void start();

	public interface OnNetworkCompleteListener<T> {
		void onNetworkCompleteSuccess(IRequest<T> request, T result);

		void onNetworkCompleteFailed(IRequest<T> request, int stateCode);
	}
}
