// Stand-in for the Sina Weibo SDK's IWeiboShareAPI, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * There is no Weibo client to talk to. A share request is answered at once with ERR_FAIL, sent back
 * the way the Weibo client answers: a new intent to the requesting activity (delivered to its
 * onNewIntent, the activity being singleTop/singleTask), which the activity passes to
 * handleWeiboResponse.
 */
public class IWeiboShareAPI {

	public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	private static final String EXTRA_ERRMSG = "_weibo_resp_errstr";

	private String appKey;

	IWeiboShareAPI(String appKey) {
		this.appKey = appKey;
	}

	public boolean registerApp() {
		// Only checks that a key was given; the real SDK registers the key with the installed
		// Weibo client.
		return appKey != null;
	}

	/**
	 * @return false: the request was not delivered to a Weibo client.
	 */
	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
		// Only an activity that handles Weibo answers gets one, as only those declare the action.
		if (!(activity instanceof IWeiboHandler.Response)) {
			return false;
		}
		Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY);
		intent.setClassName(activity, activity.getClass().getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
		intent.putExtra(EXTRA_ERRMSG, "未安装微博客户端");
		activity.startActivity(intent);
		return false;
	}

	/**
	 * Calls handler.onResponse if the intent carries a share answer.
	 *
	 * @return whether it did
	 */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
		resp.errMsg = intent.getStringExtra(EXTRA_ERRMSG);
		handler.onResponse(resp);
		return true;
	}
}
