/*
 * Bean for one message list item: a view type plus message ID, forum ID, title, content, memo,
 * image, link, author, action data and IDs, update timestamp and read flag. Apart from view_type
 * every field is a String. Nothing here validates or converts the values.
 */
package com.syvitix.cyb.model;

public class MsgItemInfo {
	/**
	 * The only int field, and it stays 0 until setView_type is called.
	 */
	private int view_type;  //view类型
	private String msg_id;
	private String fid;
	private String msg_title;
	private String msg_content;
	private String msg_memo;
	private String msg_img;
	private String msg_url;
	private String msg_author;
	/**
	 * The three action fields are kept as raw strings; this class neither interprets them nor
	 * relates them to one another.
	 */
	private String action_data;
	private String action_id;
	private String action_type_id;
	/**
	 * Held as text with no parsing.
	 */
	private String msg_upd_timestamp;
	/**
	 * A String, not a boolean, so callers must compare its text value.
	 */
	private String readflag;
	
	public String getAction_data() {
		return action_data;
	}
	public void setAction_data(String action_data) {
		this.action_data = action_data;
	}
	public String getAction_id() {
		return action_id;
	}
	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}
	public String getAction_type_id() {
		return action_type_id;
	}
	public void setAction_type_id(String action_type_id) {
		this.action_type_id = action_type_id;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getMsg_author() {
		return msg_author;
	}
	public void setMsg_author(String msg_author) {
		this.msg_author = msg_author;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getMsg_img() {
		return msg_img;
	}
	public void setMsg_img(String msg_img) {
		this.msg_img = msg_img;
	}
	public String getMsg_memo() {
		return msg_memo;
	}
	public void setMsg_memo(String msg_memo) {
		this.msg_memo = msg_memo;
	}
	public String getMsg_title() {
		return msg_title;
	}
	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}
	public String getMsg_upd_timestamp() {
		return msg_upd_timestamp;
	}
	public void setMsg_upd_timestamp(String msg_upd_timestamp) {
		this.msg_upd_timestamp = msg_upd_timestamp;
	}
	public String getMsg_url() {
		return msg_url;
	}
	public void setMsg_url(String msg_url) {
		this.msg_url = msg_url;
	}
	public String getReadflag() {
		return readflag;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public int getView_type() {
		return view_type;
	}
	public void setView_type(int view_type) {
		this.view_type = view_type;
	}
}
