/*
 * Netroid listener that logs success and finish events and turns failures into toasts for the
 * user. Transport errors that reach onError go through handleError, which picks a message by error
 * type and then by HTTP status. handleFail maps the server status inside a ResponseInfo to a
 * toast, to the login screen, or to logout followed by login. Toasts use the context given to the
 * constructor, while login and logout use the context passed to handleFail.
 */
package com.syvitix.cyb.net;

import android.content.Context;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.NoConnectionError;
import com.duowan.mobile.netroid.ServerError;
import com.duowan.mobile.netroid.TimeoutError;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.ToastUtils;

/**
 * 网络请求监听器
 */
public class NetListener<T> extends Listener<T> {

	private static final String TAG = "NetListener";

	/**
	 * Target for every toast; it stays null when the no-argument constructor is used.
	 */
	private Context mContext;

	//======服务器真实抛出的错误码==START=======
	// CODE_NOTLOGIN_1000 and CODE_TOKEN_INVALID have no case in handleFail, so they fall to the
	// default, which toasts the server message.
	public static final int CODE_NOTLOGIN_1000 = 1000;
	public static final int CODE_1999 = 1999;
	public static final int CODE_NOTLOGIN_2060 = 2060;
	public static final int CODE_2070 = 2070;
	public static final int CODE_2071 = 2071;
	public static final int CODE_TOKEN_OVERTIME = 2074;
	public static final int CODE_TOKEN_INVALID = 2301;

	//======服务器真实抛出的错误码==END=======
	public NetListener() {
		super();
	}

	public NetListener(Context context) {
		super();
		mContext = context;
	}

	/** 无网络 */
	public void handleNoNetWork() {
		ToastUtils.show(mContext, "当前没有网络，请检查网络状态");
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	public void onSuccess(T response) {
		LogUtils.i(TAG, "onSuccess##" + response);
	}

	@Override
	public void onError(NetroidError error) {
		// Runs the base handler first, then logs the error and hands it to handleError for the
		// message shown to the user.
		super.onError(error);
		LogUtils.i(TAG, "onError##" + error + "&&" + error.getMessage());
		handleError(error);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		LogUtils.i(TAG, "onFinish##");
	}

	/**
	 * 处理接口执行失败
	 * 
	 * @param context
	 * @param responseInfo
	 * 
	 */
	protected void handleFail(Context context, ResponseInfo responseInfo) {
		// Only 2060 and 2074 leave the current screen by starting login; the other listed codes
		// just show a fixed or server-supplied message.
		switch (responseInfo.getStatus()) {
		case CODE_1999:
			ToastUtils.show(mContext, "数据为空");
			break;
		case CODE_NOTLOGIN_2060:
			Controller.startLoginForResult(context);
			break;
		case CODE_TOKEN_OVERTIME:
			// The order is toast, then CYBData.logout, then the login screen, so stored login
			// state is cleared before login starts again.
			ToastUtils.show(mContext, responseInfo.getMsg());
			// 退出登录
			CYBData.logout(context);
			Controller.startLoginForResult(context);
			break;
		case CODE_2070:
			ToastUtils.show(mContext, "号码已经被使用");
			break;
		case CODE_2071:
			ToastUtils.show(mContext, "验证码不正确");
			break;
		default:
			ToastUtils.show(mContext, responseInfo.getMsg());
			break;
		}

	}

	/**
	 * 处理网络请求错误
	 * 
	 * @param error
	 * 
	 */
	protected void handleError(NetroidError error) {
		if (error != null) {
			if (error instanceof NoConnectionError) {
				ToastUtils.show(mContext, "网络不可用，请检查网络状态");
			} else if (error instanceof TimeoutError) {
				ToastUtils.show(mContext, "网络连接超时");
			} else if (error instanceof ServerError) {
				ToastUtils.show(mContext, "请求服务器失败");
			} else if (error.networkResponse != null) {
				final int statusCode = error.networkResponse.statusCode;
				switch (statusCode) {
				case 404: {
					ToastUtils.show(mContext, "无法连接到服务器");
				}
					break;

				default:
					break;
				}
			}
			else{
				ToastUtils.show(mContext, "请求失败");
			}
		}

	}
}
