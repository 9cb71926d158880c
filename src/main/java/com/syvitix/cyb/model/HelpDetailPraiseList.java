/*
 * Praise summary of a help post: a total count, stored separately and not derived from the list of
 * praising people, which stays null until set.
 */
package com.syvitix.cyb.model;

import java.util.List;

public class HelpDetailPraiseList {
	private int count;//点赞总人数
	private List<PraisePerson> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<PraisePerson> getList() {
		return list;
	}

	public void setList(List<PraisePerson> list) {
		this.list = list;
	}
}
