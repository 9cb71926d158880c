/*
 * Common base for the app's screens, holding helpers that any subclass can call. These are an
 * optional progress overlay inflated from a ViewStub, a progress dialog created on first use,
 * access to the application's current version data, and sharing to Weibo, QQ and WeChat.
 * Subclasses must call super.onCreate so that mContext is set.
 */
package com.syvitix.cyb.base;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.syvitix.cyb.CYBApplication;
import com.syvitix.cyb.model.VersionData;
import com.syvitix.cyb.share.TencentQQInfo;
import com.syvitix.cyb.share.TencentQQShare;
import com.syvitix.cyb.share.WBshare;
import com.syvitix.cyb.share.WeixinShare;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.ProgressDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseFragmentActivity extends FragmentActivity {

	/** The activity itself, so that handleFail can open the login screen from it. */
	protected Context mContext;

	/**
	 * Null until initProgressBar runs, and until then the show and hide methods do nothing, so
	 * screens without the stub can still call them.
	 */
	protected View progressBar;

	private ProgressDialog progressDialog;

	/**
	 * The three share helpers are created only by initWeipo and stay null otherwise.
	 */
	protected WBshare wbShare;
	private TencentQQShare qqShare;
	private WeixinShare weixinShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * 初始化外框
	 * 
	 * @param resViewStub
	 */
	public void initProgressBar(int resViewStub) {
		ViewStub stub = (ViewStub) findViewById(resViewStub);
		// A ViewStub inflates only once and is then replaced in the view hierarchy, so this method
		// works once per layout; a second call finds no stub.
		progressBar = stub.inflate();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示外框
	 */
	public void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏外框
	 */
	public void hideProgressBar() {
		if (progressBar != null) {
			// INVISIBLE keeps the overlay's layout space, while initProgressBar starts it as GONE.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void showProgressDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public VersionData getCurrentVersion() {
		// The cast requires the process's Application to be a CYBApplication.
		return ((CYBApplication) getApplication()).getCurrentVersion();
	}

	/**
	 * Screens that share (MainActivity, MyActiveActivity) call this in onCreate before shareWX,
	 * sharedWb or shareQQ.
	 */
	protected void initWeipo() {
		wbShare = new WBshare(this);
		wbShare.init();
		qqShare = new TencentQQShare();
		qqShare.init(this);
		weixinShare = new WeixinShare();
		weixinShare.init(this);
	}

	/**
	 * isTimeLine is passed through to the WeChat request builder.
	 */
	public void shareWX(boolean isTimeLine,String title,String url, String descri){
		// Note the argument order: getWebPageRes takes url before title, the reverse of this
		// method's parameters, and wbShare.sendMessage below does the same.
		SendMessageToWX.Req req = weixinShare.getWebPageRes(this,url,title,descri,isTimeLine);
		weixinShare.sendReq(req);
	}

	public void sharedWb(String title, String url,String descri) {
		wbShare.sendMessage(url, title,descri);
	}

	public void shareQQ(String title, String url,String descri) {
		TencentQQInfo info = new TencentQQInfo();
		info.setTitle(title);
		info.setSummary(descri);
		info.setTargetUrl(url);
		// Only errors are reported, with a toast; completion and cancellation are ignored.
		qqShare.doShareToQQ(this, 1, info, new IUiListener() {
			@Override
			public void onComplete(Object o) {

			}

			@Override
			public void onError(UiError uiError) {
				ToastUtils.show(mContext, "分享失败");
			}

			@Override
			public void onCancel() {

			}
		});
	}
}
