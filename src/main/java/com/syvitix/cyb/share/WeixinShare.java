/*
 * Shares a web page to WeChat. init keeps the context and registers the app id. getWebPageRes
 * builds a page request for either chat or Moments. sendReq passes the request on and shows a
 * toast when the SDK refuses it.
 */
package com.syvitix.cyb.share;

import android.content.Context;

import com.syvitix.cyb.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享
 */
public class WeixinShare {

	/**
	 * 微信appid,需在微信开放平台申请
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private Context context;
	private IWXAPI api;

	/**
	 * Must run before sendReq.
	 */
	public void init(Context context) {
		this.context = context;
		// The third argument turns on the SDK's signature check.
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * 网页分享
	 * 
	 * @param isTimeLine true 朋友圈, false 好友
	 */
	public SendMessageToWX.Req getWebPageRes(Context context, String url, String title, String descri,
			boolean isTimeLine) {
		WXWebpageObject webpage = new WXWebpageObject(url);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = descri;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The prefix plus the current time gives each request a distinct transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return req;
	}

	public void sendReq(SendMessageToWX.Req req) {
		// A false return shows the not-installed toast, whatever the actual cause.
		if (!api.sendReq(req)) {
			ToastUtils.show(context, "分享失败，请先安装微信");
		}
	}
}
