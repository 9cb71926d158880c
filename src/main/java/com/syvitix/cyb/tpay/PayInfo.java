/*
 * Holds one order to pay: merchant trade number, subject, description and price in yuan.
 * AliPay.getOrderInfo copies all four into its order string as they are, so a null field appears
 * there as the text null.
 */
package com.syvitix.cyb.tpay;

/**
 * 支付订单信息
 */
public class PayInfo {

	/**
	 * 商户订单号
	 */
	private String tradeNo;
	/**
	 * 商品名称
	 */
	private String subject;
	/**
	 * 商品详情
	 */
	private String body;
	/**
	 * 金额(元), e.g. "0.01"
	 */
	private String price;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
