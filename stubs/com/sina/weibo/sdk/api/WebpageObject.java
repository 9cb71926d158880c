// Stand-in for the Sina Weibo SDK's WebpageObject, written for this project (no Weibo SDK is used).
package com.sina.weibo.sdk.api;

/**
 * A web page to share: its link, title and description.
 */
public class WebpageObject {

	public String actionUrl;
	public String title;
	public String description;
}
