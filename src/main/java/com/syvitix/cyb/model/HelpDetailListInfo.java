/*
 * Groups one topic ID with its list of praising users and its list of CommentInfo comments. The
 * lists are stored and returned as given, so either may be null if never set.
 */
package com.syvitix.cyb.model;

import java.util.List;

public class HelpDetailListInfo {
	private String id;  //主题ID
	private List<PraiseUserInfo> praises;
	private List<CommentInfo> comment;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<PraiseUserInfo> getPraises() {
		return praises;
	}

	public void setPraises(List<PraiseUserInfo> praises) {
		this.praises = praises;
	}

	public List<CommentInfo> getComment() {
		return comment;
	}

	public void setComment(List<CommentInfo> comment) {
		this.comment = comment;
	}
	
}
