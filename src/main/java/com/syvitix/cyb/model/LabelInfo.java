/*
 * Serializable id, label and icon of one label. UserInfoBase keeps a list of these, so this class
 * must stay Serializable for UserInfoBase instances to serialize.
 */
package com.syvitix.cyb.model;

import java.io.Serializable;

public class LabelInfo implements Serializable {
	private String id;
	private String label;
	private String icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
