// Stand-in for the WeChat SDK's IWXAPI, written for this project (no WeChat SDK is used).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * @return whether the request reached WeChat
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
