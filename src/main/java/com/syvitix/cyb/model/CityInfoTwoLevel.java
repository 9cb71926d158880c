/*
 * A CityInfo that also carries an array of first-level CityInfo entries.
 */
package com.syvitix.cyb.model;

public class CityInfoTwoLevel extends CityInfo{
	private CityInfo[] onelevel;

	public CityInfo[] getOnelevel() {
		return onelevel;
	}

	public void setOnelevel(CityInfo[] onelevel) {
		this.onelevel = onelevel;
	}
 
}
