// Stand-in for the Tencent QQ SDK's Tencent class, written for this project (no QQ SDK is used).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		// appId and context are ignored here, unlike the QQ SDK.
		return new Tencent();
	}

	/**
	 * There is no QQ app to share through: the listener gets onError at once.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "未安装QQ", null));
		}
	}
}
