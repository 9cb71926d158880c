// Stand-in for the Sina Weibo SDK's WeiboMultiMessage, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public WebpageObject mediaObject;
}
