/*
 * String-response listener with an empty success handler and an error handler that only calls the
 * base class.
 */
package com.syvitix.cyb.netroid;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;

/**
 * <p>简单回调</p>
 *
 */
public abstract class BaseListener extends Listener<String> {

	@Override
	public void onSuccess(String response) {
	}

	@Override
	public void onError(NetroidError error) {
		super.onError(error);
	}

}
