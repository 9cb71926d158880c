package com.syvitix.cyb.net;

/**
 * 异常类型
 */
public class NetException extends Exception {

	/** 检查网络请求错误*/
	private static final int HTTP_ERROR = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * 错误码. Errors built by the message-and-cause constructor keep code 0; the http factories use
	 * HTTP_ERROR, which is 1.
	 */
	private int code;

	public NetException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public NetException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	/**
	 * Leaves code at 0, unlike the other constructors.
	 */
	public NetException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public static NetException http(String msg) {
		return new NetException(HTTP_ERROR, msg);
	}

	public static NetException http(Throwable throwable) {
		return new NetException(HTTP_ERROR, throwable);
	}

}
