// Stand-in for the Sina Weibo SDK's BaseResponse, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.api.share;

/**
 * Answer to a share request. errCode is one of WBConstants.ErrorCode.
 */
public class BaseResponse {

	public int errCode;
	public String errMsg;
}
