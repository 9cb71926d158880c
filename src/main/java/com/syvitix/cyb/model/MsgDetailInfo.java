/*
 * Pairs a view_type, which selects one of the listed layouts, with the MsgItemInfo entries it
 * shows. The list stays null until set.
 */
package com.syvitix.cyb.model;

import java.util.List;

public class MsgDetailInfo {
	private int view_type;//1文字 2、3图文 4多图文
	private List<MsgItemInfo> data;

	public int getView_type() {
		return view_type;
	}

	public void setView_type(int view_type) {
		this.view_type = view_type;
	}

	public List<MsgItemInfo> getData() {
		return data;
	}

	public void setData(List<MsgItemInfo> data) {
		this.data = data;
	}
}
