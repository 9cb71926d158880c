// Stand-in for the Sina Weibo SDK's SendMultiMessageToWeiboRequest, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
