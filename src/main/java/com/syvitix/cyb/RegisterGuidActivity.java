/*
 * Runs a three-step registration flow inside one container, showing the step fragments one at a
 * time and keeping one UserInfo that the steps fill in through getUserInfo. The fragment tagged
 * "leftfragment" is added on first creation, and showPage swaps in the RegisterLabelFragment and
 * RegisterPostFragment steps, adding each swap to the back stack. The final step calls doSubmit,
 * which logs in with the username and password taken from the launching intent and saves the
 * returned account. Only after that login succeeds does it send the collected UserInfo, and on
 * success it opens the radar search screen and finishes with RESULT_OK.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.model.UserInfoBase;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.ToastUtils;

public class RegisterGuidActivity extends BaseFragmentActivity {

	/**
	 * Page indices accepted by showPage; any other value falls to the default case and commits a
	 * transaction that only sets animations.
	 */
	public static final int REGISTERGENDER = 0;
	public static final int REGISTERLABEL = 1;
	public static final int REGISTERPOST = 2;
	private FragmentManager manager;
	private RegisterGenderFragment registerGender;
	private RegisterLabelFragment registerLabel;
	private RegisterPostFragment registerPost;
	/**
	 * Created lazily by getUserInfo; the step fragments write into its base object and
	 * submitUserInfo sends it.
	 */
	private UserInfo userInfo;
	/**
	 * initIntent replaces these defaults with the intent extras, and getStringExtra yields null
	 * when an extra is absent.
	 */
	private String usernameStr = "";
	private String passwordStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_guid);
		// The manager must be set before initPage and showPage use it.
		manager = getSupportFragmentManager();
		initIntent();
		initPage();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			usernameStr = intent.getStringExtra("username");
			passwordStr = intent.getStringExtra("password");
		}
	}

	private void initPage() {
		// A recreated activity gets its steps back from the saved state.
		registerGender = (RegisterGenderFragment) manager.findFragmentByTag("leftfragment");
		// Returning here keeps the restored fragment instead of adding a second copy;
		// registerLabel and registerPost stay null until showPage creates them again.
		if (registerGender != null) {
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		registerGender = new RegisterGenderFragment();
		// The tag "leftfragment" is what the lookup above uses to find this fragment after
		// recreation.
		transaction.add(R.id.register_guid_layout, registerGender,
				"leftfragment");
		transaction.commit();
	}

	/**
	 * Replaces the container's fragment with the chosen step; every step is also pushed on the
	 * back stack, so system back returns to the previous step. Label and post fragments are built
	 * on first use and reused afterwards. Going back with a button, e.g. showPage(REGISTERGENDER)
	 * from the label step, pushes a new entry instead of popping one.
	 */
	public void showPage(int index) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		switch (index) {
		case REGISTERGENDER:
			transaction.replace(R.id.register_guid_layout, registerGender);
			transaction.addToBackStack(null);
			break;
		case REGISTERLABEL:
			if (registerLabel == null)
				registerLabel = new RegisterLabelFragment();
			transaction.replace(R.id.register_guid_layout, registerLabel);
			transaction.addToBackStack(null);
			break;
		case REGISTERPOST:
			if (registerPost == null)
				registerPost = new RegisterPostFragment();
			transaction.replace(R.id.register_guid_layout, registerPost);
			transaction.addToBackStack(null);
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Lazily builds the UserInfo with an empty UserInfoBase, so the first caller can chain
	 * getBase() and set fields right away.
	 */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			UserInfoBase u = new UserInfoBase();
			userInfo = new UserInfo();
			userInfo.setBase(u);
		}
		return userInfo;
	}

	/**
	 * Login comes first; submitUserInfo runs only from the login success callback.
	 */
	public void doSubmit() {
		doLogin(usernameStr, passwordStr);
	}

	private void doLogin(String phoneStr, String passwordStr) {
		NetWork.login(mContext, phoneStr, passwordStr,
				new NetListener<String>(mContext) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// An empty or unparsable response does nothing here beyond the listener's
						// base handling.
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo info = JSONUtil
									.jsonToObject(response, ResponseInfo.class);
							if (info != null) {
								LogUtils.i("Tag", "info##" + info.getData());
								if (info.isSuccess()) {
									AccountInfo data = JSONUtil.jsonToObject(
											info.getData(), AccountInfo.class);
									// The account is flagged for refresh before it is stored.
									data.setNeedRefresh(true);
									CYBData.saveLoginInfo(RegisterGuidActivity.this.mContext, data);
									// Runs only after the login info has been saved.
									submitUserInfo();
								} else {
									handleFail(RegisterGuidActivity.this.mContext, info);
								}
							}
						}
					}

					@Override
					public void onPreExecute() {
						super.onPreExecute();
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						// Pairs with showProgressDialog in onPreExecute, so the dialog closes on
						// every path that reaches onFinish.
						dismissProgressDialog();
						super.onFinish();
					}
				});
	}

	private void submitUserInfo() {
		// Sends the userInfo that the step fragments filled through getUserInfo.
		NetWork.submitUserInfo(mContext, userInfo,
				new NetListener<String>(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo info = JSONUtil
									.jsonToObject(response, ResponseInfo.class);
							if (info != null) {
								if (info.isSuccess()) {
									ToastUtils.show(RegisterGuidActivity.this.mContext,
											R.string.submit_success);
									Controller
											.startRadarSearchActivity(RegisterGuidActivity.this);
									// The result is set before finish so that the launching
									// activity receives RESULT_OK.
									setResult(RESULT_OK);
									finish();
								} else {
									handleFail(RegisterGuidActivity.this.mContext, info);
								}
							}
						}
					}
				});
	}

}
