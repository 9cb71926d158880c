/*
 * Serializable record for one investor entry. It holds the title, avatar, content, modified and
 * duration strings, price and deposit as numeric text, two counts with their companion int fields,
 * and the booking state. It only stores values: each getter returns the field as set, ints default
 * to 0 and strings to null. Because it is Serializable, an instance can be written and read back
 * whole with Java serialization.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;

public class InvestorInfo implements Serializable {
	private String id;
	private String title;
	private String avatar;
	private String content;
	private String modified;
	private String duration;
	/**
	 * Kept as text, so any sum or comparison must parse it first, and a null or non-numeric value
	 * fails that parse.
	 */
	private String price;//价格（数字字符串）
	private String deposit;//定金（数字字符串）
	private int praise_falg;
	/**
	 * praise_count and step_count are plain ints set from outside, and nothing here keeps them in
	 * step with praise_falg or step_falg.
	 */
	private int praise_count;
	private int step_falg;
	private int step_count;
	/**
	 * A fresh instance reads 0 here, the 否 value, until the setter runs.
	 */
	private int yue_falg;//是否已约（0否，1是）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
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

	public int getStep_falg() {
		return step_falg;
	}

	public void setStep_falg(int step_falg) {
		this.step_falg = step_falg;
	}

	public int getStep_count() {
		return step_count;
	}

	public void setStep_count(int step_count) {
		this.step_count = step_count;
	}

	public int getYue_falg() {
		return yue_falg;
	}

	public void setYue_falg(int yue_falg) {
		this.yue_falg = yue_falg;
	}
}
