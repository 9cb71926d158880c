// Stand-in for the WeChat SDK's SendMessageToWX, written for this project (no WeChat SDK is used).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	/**
	 * A message to send to a chat (WXSceneSession) or to moments (WXSceneTimeline).
	 */
	public static class Req {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
