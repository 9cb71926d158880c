/*
 * Handles push broadcasts from the JPush library, branching on the intent action. A custom message
 * saves its title and the url parsed from its extra JSON into static fields. When the user opens a
 * notification, those saved values launch a WebViewActivity in a new task. Until a message arrives
 * the fields keep their initial values. All other actions are only logged.
 */
package com.syvitix.cyb.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvitix.cyb.WebViewActivity;
import com.syvitix.cyb.model.ReceiverMsgInfo;
import com.syvitix.cyb.utils.JSONUtil;

public class PushMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Static so the values survive between broadcasts, because each broadcast may be handled by a
	 * new receiver instance; every custom message overwrites both fields.
	 */
	private static String title = "";
	private static String url = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "推送ID" + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {	
			Log.d(TAG, "推送下来的所有消息"+bundle.getString(JPushInterface.EXTRA_MESSAGE));
			title = bundle.getString(JPushInterface.EXTRA_TITLE);
			// The extra JSON is mapped onto ReceiverMsgInfo, and only its url is kept.
			ReceiverMsgInfo info = JSONUtil.jsonToObject(bundle.getString(JPushInterface.EXTRA_EXTRA), ReceiverMsgInfo.class);
			url = info.getUrl();
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			//消息栏中推送下来的消息已打开
			Log.d(TAG, "用户点击打开了通知");
			Intent intentTo = new Intent(context,WebViewActivity.class);
			intentTo.putExtra("title", title);
			intentTo.putExtra("url", url);
			// NEW_TASK is required to start an activity from a receiver's non-activity context.
			// CLEAR_TOP reuses an existing WebViewActivity in the task and clears the activities
			// above it.
			intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentTo);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing, so an absent value is logged as
			// disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
