/*
 * Carries a praise action: the kind of item targeted, the praise type and the status.
 */
package com.syvitix.cyb.model;

public class PraiseInfo {
	/**
	 * The three sets of int codes overlap: STATUSPRAISE, TYPEHELP and PRAISE all equal 1, so a
	 * stored 1 alone does not show which set it belongs to.
	 */
	public static final int STATUSCANCEL = 0;
	public static final int STATUSPRAISE = 1;
	public static final int TYPEHELP = 1;// 帮帮说--点赞
	public static final int TYPEHELPCOMMENT = 2;// 评论 -- 点赞
	public static final int TYPELUCKY = 3;// 去投资点赞
	public static final int PRAISE = 1;
	public static final int UNPRAISE = 2;

	private int type;
	private int praise_type;
	private int praise_status;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPraise_type() {
		return praise_type;
	}

	public void setPraise_type(int praise_type) {
		this.praise_type = praise_type;
	}

	public int getPraise_status() {
		return praise_status;
	}

	public void setPraise_status(int praise_status) {
		this.praise_status = praise_status;
	}

}
