/*
 * Bean for one help post: author fields, text, timestamp, 0/1 flags for ownership, pinning, praise
 * and step, the counters, and a nested Picture with full-size and thumbnail URL lists. A fresh
 * instance reads null strings, zero flags and counts, and non-null empty picture lists. Only the
 * setters can put a null in place of these.
 */
package com.syvitix.cyb.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One help post. picture starts as an empty Picture, since callers dereference it unchecked.
 */
public class HelpInfo {
	private String id;
	private String user_id;
	private String username;
	private String phone;
	private String avatar;
	private String company;
	private String position;
	private String content;
	private String modified;
	private int is_owner;//是否本人发布（0否，1是）
	private int top_falg;//置顶标识（0否，1是）
	private int praise_falg;//点赞标识（0否，1是）
	private int praise_count;
	private int step_falg;//踩标识（0否，1是）
	private int step_count;
	private int comment_count;
	/**
	 * Created together with the object, so getPicture returns a usable Picture even when no
	 * picture data was ever set.
	 */
	private Picture picture = new Picture();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public int getIs_owner() {
		return is_owner;
	}

	public void setIs_owner(int is_owner) {
		this.is_owner = is_owner;
	}

	public int getTop_falg() {
		return top_falg;
	}

	public void setTop_falg(int top_falg) {
		this.top_falg = top_falg;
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

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public Picture getPicture() {
		// Returns the stored object itself, so changes to its lists show up in this post.
		return picture;
	}

	public void setPicture(Picture picture) {
		// Accepts null, after which getPicture also returns null.
		this.picture = picture;
	}

	/**
	 * The pictures of a post: full-size URLs and thumbnails. Both lists start empty.
	 */
	public static class Picture {
		/**
		 * Two independent lists; nothing here ties their lengths together, so a thumbnail at index
		 * i need not have a full-size entry at i.
		 */
		private List<String> picture = new ArrayList<String>();
		private List<String> smallPicture = new ArrayList<String>();

		public List<String> getPicture() {
			// Returns the live list, so adding to it changes this Picture.
			return picture;
		}

		public void setPicture(List<String> picture) {
			// Accepts null, which replaces the empty default.
			this.picture = picture;
		}

		public List<String> getSmallPicture() {
			return smallPicture;
		}

		public void setSmallPicture(List<String> smallPicture) {
			this.smallPicture = smallPicture;
		}
	}
}
