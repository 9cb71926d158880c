/*
 * Sends a web page to Sina Weibo through the Weibo share SDK and reports the outcome in a toast.
 * Each instance wraps one activity. init creates and registers the SDK handle, and sendMessage
 * builds the page message and passes it to the SDK. The result comes back through
 * handleWeiboResponse to onResponse.
 */
package com.syvitix.cyb.share;

import android.app.Activity;
import android.content.Intent;

import com.syvitix.cyb.utils.ToastUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * 新浪微博分享
 * 
 * The share result comes back as a new intent to the activity, which hands it to
 * handleWeiboResponse; the answer then reaches the activity's onResponse and from there onResponse
 * here.
 */
public class WBshare {

	/**
	 * 微博appkey,需在微博开放平台申请
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private Activity activity;
	/**
	 * Null until init runs, so handleWeiboResponse and sendMessage throw NullPointerException
	 * before that.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	public WBshare(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before the other methods.
	 */
	public void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, APP_KEY);
		mWeiboShareAPI.registerApp();
	}

	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		mWeiboShareAPI.handleWeiboResponse(intent, response);
	}

	public void onResponse(BaseResponse baseResp) {
		// Maps the SDK error code to one of three toasts. Any code other than OK or cancel counts
		// as a failure.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			ToastUtils.show(activity, "分享成功");
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ToastUtils.show(activity, "取消分享");
			break;
		default:
			ToastUtils.show(activity, "分享失败");
			break;
		}
	}

	/**
	 * 分享网页
	 * 
	 * @param url
	 * @param title
	 * @param descri
	 */
	public void sendMessage(String url, String title, String descri) {
		WebpageObject webpage = new WebpageObject();
		webpage.actionUrl = url;
		webpage.title = title;
		webpage.description = descri;
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.mediaObject = webpage;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds gives each request its own transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		// This only hands the request over; the outcome arrives later through the intent path, not
		// as a return value.
		mWeiboShareAPI.sendRequest(activity, request);
	}
}
