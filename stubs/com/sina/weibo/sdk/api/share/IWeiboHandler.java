// Stand-in for the Sina Weibo SDK's IWeiboHandler, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	/**
	 * Receives the answer to a share request (see IWeiboShareAPI.handleWeiboResponse).
	 */
	public interface Response {
		void onResponse(BaseResponse resp);
	}
}
