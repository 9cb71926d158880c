package com.syvitix.cyb.base;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.syvitix.cyb.CYBApplication;
import com.syvitix.cyb.model.VersionData;
import com.syvitix.cyb.widget.ProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {

	/** The activity itself, so that handleFail can open the login screen from it. */
	protected Context mContext;

	protected View progressBar;

	private ProgressDialog progressDialog;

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
		return ((CYBApplication) getApplication()).getCurrentVersion();
	}
}
