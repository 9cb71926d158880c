/*
 * Holds a decoded server reply. Its status decides success, and its data string is decoded a
 * second time by the caller into a model type.
 */
package com.syvitix.cyb.net;

/**
 * The server envelope {"status":int,"msg":String,"data":any}. data keeps an object or array as its
 * JSON text, so callers parse it again.
 */
public class ResponseInfo {
	public static final int SUCCESS = 1;

	private int status;
	private String msg;
	private String data;

	public ResponseInfo() {
	}

	/**
	 * Builds a reply that carries only a status; msg and data stay null.
	 */
	public ResponseInfo(int status) {
		this.status = status;
	}

	/**
	 * Only status 1 counts as success. The no-argument constructor leaves status at 0, so an
	 * unfilled reply reads as a failure.
	 */
	public boolean isSuccess() {
		return status == SUCCESS;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
