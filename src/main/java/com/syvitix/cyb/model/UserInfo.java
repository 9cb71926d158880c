/*
 * Serializable profile bundle: a UserInfoBase, a memo, an array of UserInfoProject, an int dynamic
 * and an anonymous value.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;

public class UserInfo implements Serializable{
	private UserInfoBase base;
	private String memo;
	/**
	 * The setter stores the caller's array reference without copying it, so both sides share the
	 * same array.
	 */
	private UserInfoProject[] project;
	private int dynamic;
	/**
	 * A String here, while HelpRequestInfo keeps its anonymous value as an int.
	 */
	private String anonymous;
	
	public UserInfoBase getBase() {
		return base;
	}
	public void setBase(UserInfoBase base) {
		this.base = base;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public UserInfoProject[] getProject() {
		return project;
	}
	public void setProject(UserInfoProject[] project) {
		this.project = project;
	}
	public int getDynamic() {
		return dynamic;
	}
	public void setDynamic(int dynamic) {
		this.dynamic = dynamic;
	}
	public String getAnonymous() {
		return anonymous;
	}
	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}
	
}
