/*
 * Describes an available release: a version name, an integer version code, a download address and
 * release notes. DialogUtils.showUpdateVersionDialog shows memo, falls back to version when memo
 * is null or empty, and opens downloadurl.
 */
package com.syvitix.cyb.model;

public class VersionData {
	private String version;
	private int versionCode;
	private String downloadurl;
	private String memo;//更新说明

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
