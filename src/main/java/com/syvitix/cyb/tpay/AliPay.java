/*
 * Starts an Alipay payment. getOrderInfo turns a PayInfo into the order string, and pay then runs
 * the SDK on a new thread and posts the outcome to the caller's handler.
 */
package com.syvitix.cyb.tpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 * 
 * The result reaches the caller's handler as what=SDK_PAY_FLAG with obj = the raw result string
 * (parse it with PayResult).
 */
public class AliPay {

	/**
	 * 商户PID,需在支付宝申请
	 */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/**
	 * 商户收款账号
	 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	public static final int SDK_PAY_FLAG = 1;

	public void pay(final Activity activity, PayInfo payInfo, final Handler handler) {
		final String orderInfo = getOrderInfo(payInfo);
		// PayTask.pay blocks until the payment ends, so it runs off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo);
				// The message is delivered on the handler's own thread, so a handler created on
				// the main thread may update views directly.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 创建订单信息
	 */
	private String getOrderInfo(PayInfo payInfo) {
		// Builds key="value" pairs joined by '&'. For trade number T1 and price 0.01, the string
		// contains &out_trade_no="T1" and &total_fee="0.01". Field values are inserted as they
		// are.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + payInfo.getTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + payInfo.getSubject() + "\"";
		orderInfo += "&body=" + "\"" + payInfo.getBody() + "\"";
		orderInfo += "&total_fee=" + "\"" + payInfo.getPrice() + "\"";
		// service, payment_type and _input_charset are the same for every order.
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}
}
