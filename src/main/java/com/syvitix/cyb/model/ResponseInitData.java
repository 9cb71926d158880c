/*
 * Start-up data holding the array of two-level city entries. The array is null until set.
 */
package com.syvitix.cyb.model;

public class ResponseInitData {
	private CityInfoTwoLevel[] allcity;

	public CityInfoTwoLevel[] getAllcity() {
		return allcity;
	}

	public void setAllcity(CityInfoTwoLevel[] allcity) {
		this.allcity = allcity;
	}
}
