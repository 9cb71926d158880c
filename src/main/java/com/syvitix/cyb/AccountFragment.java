package com.syvitix.cyb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.RequestUserInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.widget.CircleImageView;

/**
 * Shows the account page, switching between the profile content and the login/register layout by
 * the stored login state.
 */
public class AccountFragment extends BaseFragment {

	private RelativeLayout headBg;
	private RelativeLayout nimingBg;
	private RelativeLayout friendBg;
	private RelativeLayout orderBg;

	private TextView nimingTv;
	private TextView username;
	private TextView companyAndPost;

	private CircleImageView headImage;

	private View unloginLayout;
	private Button login;
	private Button register;
	private Button setting;
	
	private AccountInfo accountInfo;
	private boolean isLogin;
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mLayout = inflater.inflate(R.layout.fragment_account, container, false);
		
		initView();
		initProgressBar(R.id.progress);

		isLogin = CYBData.checkIsLogin(mContext);
		refreshLoginStatus();
		return mLayout;
	}

	/**
	 * 检测登陆信息
	 */
	private void checkLogin() {
		boolean newLogin = CYBData.checkIsLogin(mContext);
		AccountInfo accountInfoNew = CYBData.getLoginInfo(mContext);

		if (newLogin != isLogin) {
			isLogin = newLogin;
			accountInfo = accountInfoNew;
			LogUtils.i("test", newLogin + "");
			refreshLoginStatus();

		} else if (accountInfoNew == null || accountInfo == null) {

		} else {
			if (isInit) {
				if (!accountInfoNew.getUser_id().equals(
						accountInfo.getUser_id())) {
					refreshLoginStatus();
					accountInfo = accountInfoNew;
					LogUtils.i("test", newLogin + "");
					isInit = true;
				}
			} else {
				refreshLoginStatus();
				accountInfo = accountInfoNew;
				LogUtils.i("test", newLogin + "");
				isInit = true;
			}
		}
	}

	/**
	 * getUserInfo() reads accountInfo, so accountInfo must be loaded before it runs.
	 */
	private void refreshLoginStatus(){
		if (isLogin) {
			accountInfo = CYBData.getLoginInfo(mContext);
			showAccountContent();
			getUserInfo();
		} else {
			hideAccountContent();
			resetUserInfo();
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		setting = (Button) mLayout.findViewById(R.id.account_topright_btn);
		headBg = (RelativeLayout) mLayout.findViewById(R.id.account_head_bg);
		friendBg = (RelativeLayout) mLayout.findViewById(R.id.account_friend);
		orderBg = (RelativeLayout) mLayout.findViewById(R.id.account_order);
		nimingBg = (RelativeLayout) mLayout.findViewById(R.id.account_niming);
		nimingTv = (TextView) mLayout.findViewById(R.id.account_niming_value);

		username = (TextView) mLayout.findViewById(R.id.account_name);
		companyAndPost = (TextView) mLayout.findViewById(R.id.account_company);

		headImage = (CircleImageView) mLayout.findViewById(R.id.account_head);

		initUnloginLayout();

		nimingBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doAnonymous();
			}
		});

		friendBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startMyFriendActivity(getActivity());
			}
		});

		orderBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startOrderListActivity(getActivity());
			}
		});

		headBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startCardDetailAcitity(AccountFragment.this, true,
						null);
			}
		});

		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startSettingActivity(getActivity());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume is skipped because onCreateView has just read the login state.
		if(!isFirst){
			checkLogin();
		}
		isFirst = false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 105 reloads the profile. getUserInfo() expects
		// accountInfo to be set already.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Controller.MODIFYUSERINFOREQUEST:
				getUserInfo();
				break;

			default:
				break;
			}
		}
	}

	private void hideAccountContent() {
		friendBg.setVisibility(View.GONE);
		orderBg.setVisibility(View.GONE);
		nimingBg.setVisibility(View.GONE);
		showUnloginLayout();
	}

	private void showAccountContent() {
		friendBg.setVisibility(View.VISIBLE);
		orderBg.setVisibility(View.VISIBLE);
		nimingBg.setVisibility(View.VISIBLE);
		hideUnloginLayout();
	}

	/**
	 * A ViewStub can be inflated only once; after that it leaves the hierarchy and the id lookup
	 * finds nothing. Call this once per inflated mLayout.
	 */
	public void initUnloginLayout() {
		ViewStub viewStub = (ViewStub) mLayout
				.findViewById(R.id.account_unlogin_layout);
		unloginLayout = viewStub.inflate();
		login = (Button) unloginLayout.findViewById(R.id.common_login_login);
		register = (Button) unloginLayout
				.findViewById(R.id.common_login_register);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startLoginForResult(getActivity());
			}
		});
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startRegisterActivity(getActivity());
			}
		});
	}

	public void showUnloginLayout() {
		if (unloginLayout != null) {
			if (unloginLayout.getVisibility() != View.VISIBLE)
				unloginLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideUnloginLayout() {
		if (unloginLayout != null) {
			// INVISIBLE keeps the layout's space, unlike the GONE used for the account rows.
			unloginLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The user info must hold a non-null base section.
	 */
	private void refreshUserInfo(UserInfo userInfo) {
		username.setText(userInfo.getBase().getDisplay_name());
		String companyandpostStr = userInfo.getBase().getCompany() + " "
				+ userInfo.getBase().getPosition();
		// The joined text always contains the separating space, so a length of 1 means company and
		// position are both empty, and the placeholder is shown instead.
		if (companyandpostStr.length() > 1) {
			companyAndPost.setText(companyandpostStr);
		} else {
			companyAndPost.setText("公司  职位");
		}
		String headUrl = userInfo.getBase().getAvatar();
		nimingTv.setText(userInfo.getAnonymous());
		if (!TextUtils.isEmpty(headUrl)) {
			Netroid.displayImage(headUrl, headImage);
		} else {
			headImage.setImageResource(R.drawable.common_image_circle);
		}
	}

	private void resetUserInfo() {
		username.setText("");
		companyAndPost.setText("");
		headImage.setImageResource(R.drawable.common_image_circle);
	}

	/**
	 * Asks for the "mini" part of the logged-in user's profile. isInit becomes true only after a
	 * successful load, and false after a server failure or network error, so checkLogin reloads
	 * next time.
	 */
	private void getUserInfo() {
		RequestUserInfo request = new RequestUserInfo();
		request.setId(accountInfo.getUser_id());
		request.setType(0);
		request.setPart("mini");
		NetWork.getUserInfo(mContext, request, new NetListener<String>(mContext) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo resposeInfo = JSONUtil.jsonToObject(response,
							ResponseInfo.class);
					if (resposeInfo != null) {
						if (resposeInfo.isSuccess()) {
							UserInfo userInfo = JSONUtil.jsonToObject(
									resposeInfo.getData(), UserInfo.class);
							refreshUserInfo(userInfo);
							isInit = true;
						} else {
							handleFail(getActivity(), resposeInfo);
							isInit = false;
						}
					}
				}

			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				isInit = false;
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressBar();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressBar();
			}
		});
	}

	private void doAnonymous() {
		NetWork.anonymous(mContext, new NetListener<String>(mContext) {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressBar();
			}
			
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							String data = responseInfo.getData();
							// The data field is parsed as a JSON object whose "name" becomes the
							// anonymous name shown.
							String name = JSONObject.parseObject(data).getString("name");
							nimingTv.setText(name);
						} else {
							handleFail(getActivity(), responseInfo);
						}
					}
				}
			};
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressBar();
			}
		});
	}

}
