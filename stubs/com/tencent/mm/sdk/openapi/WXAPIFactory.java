// Stand-in for the WeChat SDK's WXAPIFactory, written for this project (no WeChat SDK is used).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * There is no WeChat app to talk to: the returned api sends nothing and sendReq answers false.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				// Always false, ignoring appId, whereas the WeChat SDK registers it.
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
