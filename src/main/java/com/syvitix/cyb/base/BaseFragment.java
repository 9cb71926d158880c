/*
 * Base fragment giving subclasses the application context plus two loading indicators: an inline
 * progress view inflated from a ViewStub inside mLayout, and a ProgressDialog created on first
 * use. A subclass must assign mLayout before calling initProgressBar. Until initProgressBar runs,
 * showProgressBar and hideProgressBar do nothing because progressBar is still null.
 */
package com.syvitix.cyb.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;

import com.syvitix.cyb.CYBApplication;
import com.syvitix.cyb.widget.ProgressDialog;

public class BaseFragment extends Fragment {

	protected boolean isInit = false;
	protected CYBApplication mContext;

	protected View mLayout;
	protected View progressBar;

	private ProgressDialog progressDialog;

	/**
	 * 初始化View
	 */
	protected void initView() {
		// getActivity() must be non-null here, so call only while the fragment is attached.
		mContext = (CYBApplication) getActivity().getApplicationContext();
	}

	/**
	 * 初始化外框
	 * 
	 * @param resViewStub
	 */
	public void initProgressBar(int resViewStub) {
		// resViewStub must name a ViewStub inside mLayout; the inflated view starts as GONE,
		// taking no space.
		ViewStub stub = (ViewStub) mLayout.findViewById(resViewStub);
		progressBar = stub.inflate();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示外框
	 */
	public void showProgressBar() {
		if (progressBar != null) {
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏外框
	 */
	public void hideProgressBar() {
		if (progressBar != null) {
			// Hiding uses INVISIBLE, which keeps the space, unlike the GONE state set at creation.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public void showProgressDialog() {
		// The dialog is created once and reused; the isShowing check keeps repeated calls from
		// showing it again.
		if(progressDialog == null)
			progressDialog = new ProgressDialog(getActivity());
		if(!progressDialog.isShowing()){
            progressDialog.show();
        }
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
