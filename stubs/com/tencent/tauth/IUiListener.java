// Stand-in for the Tencent QQ SDK's IUiListener, written for this project (no QQ SDK is used).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
