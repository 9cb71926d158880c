/*
 * Plain bean for one comment: IDs, the parent and child user pairs, the text, a praise flag and
 * praise counts. It has getters and setters only and performs no checks. HelpDetailListInfo holds
 * a list of these.
 */
package com.syvitix.cyb.model;

public class CommentInfo {
	/**
	 * Values meant for comment_type, whose field comment marks 0 as a single comment.
	 */
	public static final int COMMENTSINGLE = 0;
	public static final int COMMENTPC = 1;
	private String id;//评论ID
	private int comment_type;//评论类型（0单条）
	private String fuid;  //父级用户ID
	private String funame; //父级用户姓名
	private String cuid; //子级用户ID
	private String cuname;//子级用户姓名
	private String content;//评论内容
	/**
	 * The getter and setter names repeat the praise_falg spelling, so renaming the field alone
	 * would leave them mismatched.
	 */
	private int praise_falg;//点赞标识（0否，1是）
	private int praise_count;//该评论被点赞数
	/**
	 * Set and read like praise_count, and nothing here links the two counts.
	 */
	private int fu_praise_count;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getComment_type() {
		return comment_type;
	}

	public void setComment_type(int comment_type) {
		this.comment_type = comment_type;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getFuname() {
		return funame;
	}

	public void setFuname(String funame) {
		this.funame = funame;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getCuname() {
		return cuname;
	}

	public void setCuname(String cuname) {
		this.cuname = cuname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPraise_falg() {
		return praise_falg;
	}

	public void setPraise_falg(int praise_falg) {
		this.praise_falg = praise_falg;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public int getFu_praise_count() {
		return fu_praise_count;
	}

	public void setFu_praise_count(int fu_praise_count) {
		this.fu_praise_count = fu_praise_count;
	}
}
