/*
 * Serializable core profile of one user: id, avatar and display name, gender, company and
 * position, city id and label, email, weixin and phone, friend type, labels and follow state.
 * Fields are stored as given; gender and is_friend hold codes rather than text. Every field type,
 * including the LabelInfo elements of label, must stay Serializable, or writing an instance fails
 * with NotSerializableException.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoBase implements Serializable {
	private String id;
	private String avatar;
	private String display_name;
	/**
	 * Held as a String, so compare with "1" or "2"; null means not set.
	 */
	private String gender;//1男 2女
	private String company;
	private String position;
	/**
	 * city_id and city_label have separate setters, so nothing here keeps the label matching the
	 * id.
	 */
	private String city_id;
	private String city_label;
	private String email;
	private String weixin;
	private String phone;
	private String friend_type;
	private List<LabelInfo> label;
	/**
	 * A new instance reads 0 here, the 未关注 value, until set.
	 */
	private int is_friend;//0未关注 1已关注 3可邀请

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_label() {
		return city_label;
	}

	public void setCity_label(String city_label) {
		this.city_label = city_label;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFriend_type() {
		return friend_type;
	}

	public void setFriend_type(String friend_type) {
		this.friend_type = friend_type;
	}

	public List<LabelInfo> getLabel() {
		return label;
	}

	public void setLabel(List<LabelInfo> label) {
		this.label = label;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
}
