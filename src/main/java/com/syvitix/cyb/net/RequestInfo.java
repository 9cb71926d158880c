/*
 * Base paging fields for list requests; PraiseCommentRequestInfo extends it without adding
 * anything. Both page and count start at 0 until set.
 */
package com.syvitix.cyb.net;

/**
 * Paging parameters of a list request. page starts at 1 (the label list sends 0).
 */
public class RequestInfo {
	private int page;
	private int count;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
