/*
 * Shows a user's profile card, either the signed-in user's own card or another user's, with
 * actions to share the card, follow or unfollow, invite, and send a message. onCreate binds the
 * views, reads the "isMe" and "friendInfo" extras, then requests the profile. Each successful load
 * stores the profile in userInfo, refreshes the header fields, labels and bottom buttons, and on
 * the first load builds three tabbed text fragments. userInfo is the state shared by every click
 * handler and refresh, and it stays null until the first response arrives.
 */
package com.syvitix.cyb;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvitix.cyb.adapter.FragmentTabAdapter;
import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.AttentionInfo;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.MessageInfo;
import com.syvitix.cyb.model.RequestUserInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.share.TencentQQInfo;
import com.syvitix.cyb.share.TencentQQShare;
import com.syvitix.cyb.share.WBshare;
import com.syvitix.cyb.share.WeixinShare;
import com.syvitix.cyb.utils.DialogUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.CircleImageView;
import com.syvitix.cyb.widget.SmallLabelFlowLayout;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing IWeiboHandler.Response lets this activity be handed to the Weibo helper as the
 * receiver of share results, which onResponse passes back to that helper.
 */
public class CardDetailActivity extends BaseFragmentActivity implements

IWeiboHandler.Response {

	private ImageButton back;

	// 底部按钮控件
	private LinearLayout optionFriendBg;

	// 顶部按钮控件
	private Button modifyCard;

	private Button shareCard;

	private TextView title;

	private WeixinShare weixinShare;

	// 处理显示控件
	private Button invitation;
	private Button cancelAttention;

	private Button sendMessage;
	private TencentQQShare qqShare;

	/**
	 * Read only for another user's card: its id and type select the profile to fetch, its name
	 * goes into the share description, and doInvitation takes the recipient from it.
	 */
	private FriendInfo friendInfo;

	// 用户信息展示控件
	private CircleImageView head;

	private TextView username;

	private TextView city;

	private TextView companyandpost;

	private TextView phone;

	private TextView email;

	private TextView weixin;

	private SmallLabelFlowLayout labelLayout;

	// 碎片控制器
	private RadioGroup mRadioGroup;

	/**
	 * Defaults to true when the extra is absent, so a launch without extras shows the own card and
	 * never reads friendInfo while fetching.
	 */
	private boolean isMe;

	/**
	 * Null until the first successful profile response; replaced on every reload and by the edited
	 * profile returned from the modify screen.
	 */
	private UserInfo userInfo;

	private WBshare wbShare;

	/**
	 * Filled once by initFragment; its size is the guard that keeps later reloads from adding the
	 * tabs a second time.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private MyCardTextFragment introdutionF;

	private MyCardTextFragment projectF;

	private MyCardTextFragment activeF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_detail);

		// initView must run before initIntent, which writes into title and hides modifyCard, and
		// initIntent must run before getUserInfo, which reads isMe and friendInfo to build the
		// request.
		initView();
		initProgressBar(R.id.progress);
		initIntent();
		getUserInfo();
		initWeipo();
		// A non-null saved state means the activity is being recreated; the current intent is then
		// passed to the Weibo helper with this activity as the response handler.
		if (savedInstanceState != null) {
			wbShare.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类方法，屏蔽FragmentActivity保存Fragment状态
	}

	private void initIntent(){
		Intent intent=getIntent();
		isMe=intent.getBooleanExtra("isMe", true);
		friendInfo=(FriendInfo) intent.getSerializableExtra("friendInfo");
		if (isMe) {
			title.setText("我的名片");
		}else {
			title.setText("Ta的主页");
			showOptionFriend();
		}
	}
	
	private void initView() {
		back = (ImageButton) findViewById(R.id.card_detail_back);
		title = (TextView) findViewById(R.id.card_detail_title);

		modifyCard = (Button) findViewById(R.id.card_detail_modify_card);
		shareCard = (Button) findViewById(R.id.card_detail_share_card);

		/*******
		 * 底部事件按钮
		 */
		optionFriendBg = (LinearLayout) findViewById(R.id.card_detail_bottom_friend);
		sendMessage = (Button) findViewById(R.id.card_detail_send_message);
		cancelAttention = (Button) findViewById(R.id.card_detail_cancel_attention);
		invitation = (Button) findViewById(R.id.card_detail_invitation);
		sendMessage = (Button) findViewById(R.id.card_detail_send_message);

		/********
		 * 名片信息显示
		 */
		head = (CircleImageView) findViewById(R.id.card_detail_head);
		username = (TextView) findViewById(R.id.card_detail_name);
		city = (TextView) findViewById(R.id.card_detail_city);
		companyandpost = (TextView) findViewById(R.id.card_detail_company);
		phone = (TextView) findViewById(R.id.card_detail_phone);
		email = (TextView) findViewById(R.id.card_detail_email);
		weixin = (TextView) findViewById(R.id.card_detail_weixin);
		labelLayout = (SmallLabelFlowLayout) findViewById(R.id.card_detail_label_bg);
		/******
		 * 碎片控制器
		 */
		mRadioGroup = (RadioGroup) findViewById(R.id.card_detail_tabs_rg);

		// 绑定事件
		invitation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doInvitation();
			}
		});

		cancelAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doAttention();
			}
		});

		sendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recipient id comes from the loaded profile, not from friendInfo, so it
				// matches whichever profile is on screen.
				Controller.startSendMessageActivity(CardDetailActivity.this,
						userInfo.getBase().getId());
			}
		});

		shareCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showShareDialog(CardDetailActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Nothing to share until the profile has loaded.
								if (userInfo == null) {
									return;
								}
								String userType = "2";
								String id = userInfo.getBase().getId();

								String descri = "";
								// The own card uses the display name from the loaded profile;
								// another user's card uses the name carried in friendInfo.
								if (isMe) {
									descri = userInfo.getBase()
											.getDisplay_name()
											+ "在爱创业的名片";
								} else {
									descri = friendInfo.getDisplay_name()
											+ "在爱创业的名片";
								}
								// For a user with id "15" this gives HttpOptions.host followed by
								// "user/info/2/15"; the type segment is always "2" here.
								String url = HttpOptions.host + "user/info/"
										+ userType + "/" + id;
								String title = "名片分享";
								// which is the position of the entry picked in the share dialog: 0
								// WeChat chat, 1 WeChat moments, 2 Weibo, 3 QQ; any other value
								// shares nothing.
								switch (which) {
								case 0:
									// 微信分享到联系人
									SendMessageToWX.Req reqContact = weixinShare
											.getWebPageRes(
													CardDetailActivity.this,
													url, title, descri, false);
									weixinShare.sendReq(reqContact);
									break;
								case 1:
									// 微信分享到朋友圈
									SendMessageToWX.Req reqFriendGroup = weixinShare
											.getWebPageRes(
													CardDetailActivity.this,
													url, descri, descri, true);
									weixinShare.sendReq(reqFriendGroup);
									break;
								case 2:
									// 新浪微博分享
									wbShare.sendMessage(url, title, descri);
									break;
								case 3:
									// QQ好友分享
									TencentQQInfo qqInfo = new TencentQQInfo();
									qqInfo.setTitle(title);
									qqInfo.setSummary(descri);
									qqInfo.setTargetUrl(url);
									// Only an error produces user feedback; completion and
									// cancellation are silent.
									qqShare.doShareToQQ(
											CardDetailActivity.this, 1, qqInfo,
											new IUiListener() {
												@Override
												public void onError(
														UiError uiError) {
													ToastUtils.show(mContext,
															"分享失败");
												}

												@Override
												public void onComplete(
														Object response) {

												}

												@Override
												public void onCancel() {

												}
											});
									break;
								default:
									break;
								}

							}
						});
			}
		});

		modifyCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startMyCardModifyActivity(CardDetailActivity.this,
						userInfo);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK is set on every exit, through this button as through onBackPressed,
				// whatever happened on the screen.
				setResult(RESULT_OK);
				finish();
			}
		});

	}
	
	/**
	 * Runs after each profile load because the buttons depend on is_friend from the server. A
	 * value of 1 shows unfollow plus message, 0 shows follow only, and 3 shows the invitation
	 * only; any other value leaves the three buttons as they were.
	 */
	private void showBottom(){
		optionFriendBg.setVisibility(View.VISIBLE);
		if (isMe) {
			// 个人页面
			cancelAttention.setVisibility(View.GONE);
			invitation.setVisibility(View.GONE);
			sendMessage.setVisibility(View.VISIBLE);
		} else {
			// 好友页面
			int isFriend = userInfo.getBase().getIs_friend();
			if (1 == isFriend) {
				// 该用户已是我好友
				cancelAttention.setVisibility(View.VISIBLE);
				cancelAttention.setText("取消关注");
				invitation.setVisibility(View.GONE);
				sendMessage.setVisibility(View.VISIBLE);
			} else if (0 == isFriend) {
				// 该用户还不是好友，让他关注
				cancelAttention.setVisibility(View.VISIBLE);
				cancelAttention.setText("关注");
				invitation.setVisibility(View.GONE);
				sendMessage.setVisibility(View.GONE);
			} else if (3 == isFriend) {
				// 我是该用户好友，但对方还不是我好友，我可以发出邀请
				cancelAttention.setVisibility(View.GONE);
				invitation.setVisibility(View.VISIBLE);
				sendMessage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Controller.MODIFYUSERINFOREQUEST:
				// 修改名片后返回
				setResult(RESULT_OK);
				if (data != null) {
					// The phone is read from the profile being replaced and copied onto the
					// returned one before that object is stored.
					String phone=userInfo.getBase().getPhone();
					userInfo = (UserInfo) data.getSerializableExtra("userInfo");
					userInfo.getBase().setPhone(phone);
					// A fresh fetch follows. Until it answers, the three fragments are handed the
					// edited object directly, since initFragment will not run again.
					getUserInfo();
					projectF.setUserInfo(userInfo);
					introdutionF.setUserInfo(userInfo);
					activeF.setUserInfo(userInfo);
				}
				break;
			}
		}
	}

	private void initLabel() {
		// Old label views are removed first so that a reload does not append a second set.
		labelLayout.removeAllViews();
		labelLayout.initData(this, userInfo.getBase().getLabel(), true);
	}

	private void showOptionFriend() {
		modifyCard.setVisibility(View.GONE);
	}

	/**
	 * Each fragment receives its type constant, isMe and the current userInfo as arguments.
	 * FragmentTabAdapter is given the list, the tab content container and the radio group.
	 */
	private void initFragment() {
		// 开始创建fragment
		introdutionF = new MyCardTextFragment();
		Bundle bIntroduction = new Bundle();
		bIntroduction.putInt("type", MyCardTextFragment.INTRODUTION);// 个人简介
		bIntroduction.putBoolean("isMe", isMe);
		bIntroduction.putSerializable("object", userInfo);
		introdutionF.setArguments(bIntroduction);
		fragments.add(introdutionF);

		projectF = new MyCardTextFragment();
		Bundle bChance = new Bundle();
		bChance.putInt("type", MyCardTextFragment.PROJECT);// 自己项目
		bChance.putBoolean("isMe", isMe);
		bChance.putSerializable("object", userInfo);
		projectF.setArguments(bChance);
		fragments.add(projectF);

		activeF = new MyCardTextFragment();
		Bundle bActive = new Bundle();
		bActive.putInt("type", MyCardTextFragment.ACTIVE);// 自己活动
		bActive.putBoolean("isMe", isMe);
		bActive.putSerializable("object", userInfo);
		activeF.setArguments(bActive);
		fragments.add(activeF);

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(
				CardDetailActivity.this, fragments,
				R.id.card_detail_tab_content, mRadioGroup);

		// The extra listener does nothing for any index.
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						switch (index) {
						case 0:
							break;
						default:
							break;
						}
					}
				});
	}

	// 刷新页面信息
	private void refreshUserInfo() {

		Netroid.displayImage(userInfo.getBase().getAvatar(), head);
		username.setText(userInfo.getBase().getDisplay_name());
		city.setText(userInfo.getBase().getCity_label());
		// Company and position are joined by a space. When both are empty the result is the single
		// space, with length 1, and the placeholder is shown; one non-empty part is enough to pass
		// the check.
		String companyandpostStr = userInfo.getBase().getCompany() + " "
				+ userInfo.getBase().getPosition();
		if (companyandpostStr.length() > 1) {
			companyandpost.setText(companyandpostStr);
		} else {
			companyandpost.setText("公司  职位");
		}
		
		// For another user, the contact fields stay blank while is_friend is 0; values 1 and 3,
		// and any other value, show them. A field holding the literal text "null" counts as empty
		// and shows only its label.
		if (!isMe) {
			//好友个人信息保密
			if (userInfo.getBase().getIs_friend()==0) {
				phone.setText("手机：");
				email.setText("邮箱：");
				weixin.setText("微信：");
			}else {
				if ("null".equals(userInfo.getBase().getPhone())) {
					phone.setText("手机：");
				} else {
					phone.setText("手机：" + userInfo.getBase().getPhone());
				}

				if ("null".equals(userInfo.getBase().getEmail())) {
					email.setText("邮箱：");
				} else {
					email.setText("邮箱：" + userInfo.getBase().getEmail());
				}

				if ("null".equals(userInfo.getBase().getWeixin())) {
					weixin.setText("微信：");
				} else {
					weixin.setText("微信：" + userInfo.getBase().getWeixin());
				}
			}
		}else {
			if ("null".equals(userInfo.getBase().getPhone())) {
				phone.setText("手机：");
			} else {
				phone.setText("手机：" + userInfo.getBase().getPhone());
			}

			if ("null".equals(userInfo.getBase().getEmail())) {
				email.setText("邮箱：");
			} else {
				email.setText("邮箱：" + userInfo.getBase().getEmail());
			}

			if ("null".equals(userInfo.getBase().getWeixin())) {
				weixin.setText("微信：");
			} else {
				weixin.setText("微信：" + userInfo.getBase().getWeixin());
			}
		}

		// Labels and bottom buttons are rebuilt last, from the same userInfo.
		initLabel();
		showBottom();
	}

	private void getUserInfo() {
		RequestUserInfo requestInfo = new RequestUserInfo();
		// Type 0 asks for the own profile. Type 1 asks for another user by id, with friend_type
		// taken from friendInfo, or "2" when that value is null or empty.
		if (isMe) {
			requestInfo.setType(0);
		} else {
			requestInfo.setType(1);
			requestInfo.setId(friendInfo.getId());
			String strFriendType;
			if(TextUtils.isEmpty(friendInfo.getType())){
				strFriendType = "2";
			}else {
				strFriendType = friendInfo.getType();
			}
			requestInfo.setFriend_type(strFriendType);
		}
		requestInfo.setPart("all");

		NetWork.getUserInfo(mContext, requestInfo, new NetListener<String>(
				mContext) {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressBar();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// An empty body, or one that does not parse into ResponseInfo, is dropped with no
				// message to the user.
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response,
							ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							userInfo = JSONUtil.jsonToObject(
									responseInfo.getData(), UserInfo.class);
							refreshUserInfo();
							// Reloads after a follow change or an edit only refresh the header and
							// buttons; the tabs are built on the first success only.
							if (fragments.size() == 0) {
								initFragment();
							}
						} else {
							handleFail(CardDetailActivity.this, responseInfo);
						}
					}
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressBar();
			}
		});
	}

	protected void initWeipo() {
		// 新浪微博分享初始化
		wbShare = new WBshare(this);
		wbShare.init();

		// QQ分享初始化
		qqShare = new TencentQQShare();
		qqShare.init(this);

		// 初始化微信分享
		weixinShare = new WeixinShare();
		weixinShare.init(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to the running activity is forwarded to the Weibo helper, with
		// this activity as the response handler.
		wbShare.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		wbShare.onResponse(baseResp);
	}

	private void doInvitation() {
		MessageInfo messageInfo = new MessageInfo();
		// The message body is the fixed string "1", and the recipient type and id come from
		// friendInfo rather than the loaded profile. On success the screen closes.
		messageInfo.setMessage("1");
		messageInfo.setType(friendInfo.getType());
		messageInfo.setUid(friendInfo.getId());

		NetWork.sendMessage(mContext, messageInfo, new NetListener<String>(
				mContext) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressBar();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response,
							ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							ToastUtils.show(mContext, "邀请成功");
							finish();
						} else {
							handleFail(CardDetailActivity.this, responseInfo);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressBar();
			}

		});
	}

	private void doAttention() {
		AttentionInfo attentionInfo = new AttentionInfo();
		int isFriend = userInfo.getBase().getIs_friend();
		// An is_friend of 0 sends type 1 to follow and 1 sends type 0 to unfollow; any other value
		// leaves the type unset.
		if (isFriend == 0) {
			attentionInfo.setType(1);// POST 0为取关 1为添加关注
		} else if (1 == isFriend) {
			attentionInfo.setType(0);
		}
		attentionInfo.setFriend_type(userInfo.getBase().getFriend_type());
		attentionInfo.setUid(userInfo.getBase().getId());

		NetWork.doAttantion(mContext, attentionInfo, new NetListener<String>(
				mContext) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressBar();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response,
							ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							ToastUtils.show(mContext, "请求成功");
							// The profile is fetched again so that the new is_friend value updates
							// the buttons and contact fields.
							getUserInfo();
						} else {
							handleFail(CardDetailActivity.this, responseInfo);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgressBar();
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}
}
