/*
 * Describes one home-screen category: ID, logo, title, memo, access type, post count, child
 * display style and update timestamp. It implements Serializable so instances can be passed
 * through Java serialization. Beyond getters and setters it holds no logic.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;

public class HomeMsgInfo implements Serializable{
	/**
	 * OFFICIAL and CHILD_TYPE_LIST are both "1"; since these are string codes, compare them with
	 * equals, not ==.
	 */
	public static final String OFFICIAL = "1";  // 官方
	public static final String CHILD_TYPE_LIST = "1";//列表样式
	public static final String CHILD_TYPE_TABLOID = "2";//画报样式
	
	private String cat_id;
	private String cat_logo;
	private String cat_title;
	private String cat_memo;
	private String purview_type;
	private int cat_post_count;
	private String cat_child_type;//类型（1-列表 2-画报）
	/**
	 * Kept as text, and nothing here parses it.
	 */
	private String cat_upd_timestamp;
    
	
	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_logo() {
		return cat_logo;
	}

	public void setCat_logo(String cat_logo) {
		this.cat_logo = cat_logo;
	}

	public String getCat_title() {
		return cat_title;
	}

	public void setCat_title(String cat_title) {
		this.cat_title = cat_title;
	}

	public String getCat_memo() {
		return cat_memo;
	}

	public void setCat_memo(String cat_memo) {
		this.cat_memo = cat_memo;
	}

	public String getPurview_type() {
		return purview_type;
	}

	public void setPurview_type(String purview_type) {
		this.purview_type = purview_type;
	}

	public int getCat_post_count() {
		return cat_post_count;
	}

	public void setCat_post_count(int cat_post_count) {
		this.cat_post_count = cat_post_count;
	}

	public String getCat_child_type() {
		return cat_child_type;
	}

	public void setCat_child_type(String cat_child_type) {
		this.cat_child_type = cat_child_type;
	}

	public String getCat_upd_timestamp() {
		return cat_upd_timestamp;
	}

	public void setCat_upd_timestamp(String cat_upd_timestamp) {
		this.cat_upd_timestamp = cat_upd_timestamp;
	}
	
}
