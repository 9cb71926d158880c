/*
 * Central navigation helpers: each static method builds an explicit Intent for one screen, stores
 * its arguments as extras under fixed keys, and launches it. Methods that expect a result pass one
 * of the request codes declared here, which the caller's onActivityResult must match. In most
 * methods, startActivity or startActivityForResult is reached only when the Context is a
 * BaseFragmentActivity or BaseActivity. Several screens first call CYBData.checkIsLogin and, when
 * it fails, open the login screen for a result instead.
 */
package com.syvitix.cyb.controller;

import android.content.Context;
import android.content.Intent;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.syvitix.cyb.CardDetailActivity;
import com.syvitix.cyb.CommonSendMsgActivity;
import com.syvitix.cyb.HelpDetailActivity;
import com.syvitix.cyb.ImagePagerActivity;
import com.syvitix.cyb.InvestorDetailActivity;
import com.syvitix.cyb.LabelsActivity;
import com.syvitix.cyb.LoginActivity;
import com.syvitix.cyb.MorePraiseActivity;
import com.syvitix.cyb.MsgListAcivity;
import com.syvitix.cyb.MyActiveActivity;
import com.syvitix.cyb.MyCardModifyActivity;
import com.syvitix.cyb.MyFriendActivity;
import com.syvitix.cyb.OrderDetailActivity;
import com.syvitix.cyb.OrderListActivity;
import com.syvitix.cyb.OrderPayListActivity;
import com.syvitix.cyb.PublishHelpActivity;
import com.syvitix.cyb.RadarSearchActivity;
import com.syvitix.cyb.RegisterActivity;
import com.syvitix.cyb.RegisterGuidActivity;
import com.syvitix.cyb.SendMessageActivity;
import com.syvitix.cyb.SettingActivity;
import com.syvitix.cyb.TwoLevelListActivity;
import com.syvitix.cyb.WebViewActivity;
import com.syvitix.cyb.YueActivity;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.HomeMsgInfo;
import com.syvitix.cyb.model.InvestorInfo;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Controller {
	/**
	 * Request codes for startActivityForResult. Two are shared: LOGINREQUEST serves the login
	 * screen and the registration guide, and MODIFYUSERINFOREQUEST serves card editing and card
	 * detail, so a caller cannot tell those screens apart by code alone.
	 */
	public static final int LOGINREQUEST = 101;
	public static final int REGISTERREQUEST = 102;
	public static final int LABELREQUEST = 103;
	public static final int TWOLEVELREQUEST = 104;
	public static final int MODIFYUSERINFOREQUEST = 105;
	public static final int YUEREQUEST = 106;
	public static final int HELPREQUEST = 107;

	/**
	 * Launches through the given Context directly, with no login check and no extras.
	 */
	public static void startRadarSearchActivity(Context context) {
		Intent intent = new Intent(context, RadarSearchActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Forwards the entered username and password as extras and awaits the result under
	 * LOGINREQUEST, not REGISTERREQUEST, so the caller handles it in its login branch.
	 */
	public static void startRegisterGuidActivity(Context context,
			String username, String password) {
		Intent intent = new Intent(context, RegisterGuidActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		// BaseFragmentActivity is checked first, then BaseActivity; a Context of any other type,
		// such as the application context, matches neither and nothing is launched. The same
		// pattern recurs below.
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivityForResult(intent,
					LOGINREQUEST);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityForResult(intent,
					LOGINREQUEST);
		}
	}

	/**
	 * Opens one order's detail, identified by the "tradeno" extra.
	 */
	public static void startOrderDetailActivity(Context context, String tradeno) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("tradeno", tradeno);
		context.startActivity(intent);
	}

	public static void startOrderPayListActivity(Context context) {
		Intent intent = new Intent(context, OrderPayListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 约见动作
	 * 
	 * @param context
	 * @param investorInfo
	 */
	public static void startYueActivityForResult(Context context,
			InvestorInfo investorInfo) {
		// Login gate: a logged-in user gets the meeting screen with the investor under
		// "investorInfo", awaited as YUEREQUEST. Otherwise the login screen opens and its result
		// returns as LOGINREQUEST, so the caller must handle both codes.
		if (CYBData.checkIsLogin(context)) {
			Intent intent = new Intent(context, YueActivity.class);
			intent.putExtra("investorInfo", investorInfo);
			if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).startActivityForResult(intent,
						YUEREQUEST);
			} else if (context instanceof BaseActivity) {
				((BaseActivity) context).startActivityForResult(intent,
						YUEREQUEST);
			}
		} else {
			Controller.startLoginForResult(context);
		}
	}

	/**
	 * 跳转至投资详情页面
	 * 
	 * @param context
	 */
	public static void startInvestorDetailActivity(Context context, String id) {
		// Only the two base activity types start the detail screen here; any other Context returns
		// without launching.
		Intent intent = new Intent(context, InvestorDetailActivity.class);
		intent.putExtra("id", id);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivity(intent);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent);
		}
	}

	/**
	 * 跳转至求助详情页面
	 * 
	 * @param context
	 */
	public static void startHelpDetailActivityForResult(BaseFragment context,
			String id, int type) {
		// The Intent takes its Context from the hosting activity but is started through the
		// fragment, so the HELPREQUEST result reaches the fragment's own onActivityResult. The
		// fragment must be attached for getActivity() to supply that Context.
		Intent intent = new Intent(context.getActivity(),
				HelpDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivityForResult(intent, HELPREQUEST);
	}

	public static void startImagePagerActivity(Context context, int position,
			List<String> pictrue) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("index", position);
		// The cast needs a List that also implements Serializable, such as ArrayList; any other
		// List type throws ClassCastException here. "index" is the position of the picture to show
		// first.
		intent.putExtra("pictures", (Serializable) pictrue);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivity(intent);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent);
		}
	}

	/**
	 * 启动照片选择
	 * 
	 * @param context
	 */
	public static void startImagePick(Context context,
			ArrayList<String> imagePaths) {
		Intent intent = new Intent(context, PhotoWallActivity.class);
		// The current selection is sent as "imagePathList" along with the launch.
		intent.putExtra("imagePathList", imagePaths);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivity(intent);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent);
		}
	}

	public static void startMsgList(Context context, HomeMsgInfo msgInfo) {
		Intent intent = new Intent(context, MsgListAcivity.class);
		intent.putExtra("msgInfo", msgInfo);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivity(intent);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent);
		}
	}

	public static void startInvitation(Context context, int type,
			FriendInfo friendInfo) {
		Intent intent = new Intent(context, CommonSendMsgActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("friendInfo", friendInfo);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivity(intent);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent);
		}
	}

	/**
	 * 启动行业城市
	 * 
	 * @param context
	 */
	public static void startTwoLevelListForResult(Context context) {
		// No extras are sent; the screen's result returns under TWOLEVELREQUEST.
		Intent intent = new Intent(context, TwoLevelListActivity.class);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivityForResult(intent,
					TWOLEVELREQUEST);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityForResult(intent,
					TWOLEVELREQUEST);
		}
	}

	/**
	 * 启动发布求助页面
	 * 
	 * @param context
	 * @param type
	 */
	public static void startPublishHelpActivity(Context context, int type) {
		// Launches through plain Context.startActivity, so unlike most gated methods it is not
		// limited to the two base activity types. The failed-login path still goes through the
		// type checks in startLoginForResult.
		if (CYBData.checkIsLogin(context)) {
			Intent intent = new Intent(context, PublishHelpActivity.class);
			intent.putExtra("type", type);
			context.startActivity(intent);
		} else {
			Controller.startLoginForResult(context);
		}
	}

	/**
	 * 我发布的求助跳转
	 * 
	 * @param context
	 */
	public static void startMyActiveActivity(Context context, int filterType,
			String id) {
		Intent intent = new Intent(context, MyActiveActivity.class);
		intent.putExtra("filterType", filterType);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * 网页跳转
	 * 
	 * @param context
	 * @param title
	 * @param url
	 */
	public static void startWebViewActivity(Context context, String title,
			String url) {
		// The same "title" and "url" extras are built directly by PushMsgReceiver when a
		// notification is opened.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 启动兴趣标签控制器
	 * 
	 * @param context
	 */
	public static void startLabelsActivity(Context context) {
		Intent intent = new Intent(context, LabelsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动兴趣标签控制器，返回Result
	 * 
	 * @param context
	 */
	public static void startLabelsForResult(Context context,
			List<LabelInfo> selectLabels) {
		// The current selection is sent as "selectLabels"; a null list passes the cast, but a
		// non-Serializable List throws ClassCastException. The result returns under LABELREQUEST.
		Intent intent = new Intent(context, LabelsActivity.class);
		intent.putExtra("selectLabels", (Serializable) selectLabels);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivityForResult(intent,
					LABELREQUEST);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityForResult(intent,
					LABELREQUEST);
		}
	}

	/**
	 * 启动发送站内信控制器
	 * 
	 * @param context
	 */
	public static void startSendMessageActivity(Context context, String id) {
		Intent intent = new Intent(context, SendMessageActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * 启动登录页面,返回Result
	 * 
	 * @param context
	 */
	public static void startLoginForResult(Context context) {
		// Context overload for activity callers. An argument whose static type is BaseFragment
		// picks the overload below instead, because Java chooses overloads by static type.
		Intent intent = new Intent(context, LoginActivity.class);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivityForResult(intent,
					LOGINREQUEST);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityForResult(intent,
					LOGINREQUEST);
		}
	}

	public static void startLoginForResult(BaseFragment context) {
		// Starting through the fragment routes the LOGINREQUEST result to that fragment's
		// onActivityResult instead of the host activity's; the fragment must be attached.
		Intent intent = new Intent(context.getActivity(), LoginActivity.class);
		context.startActivityForResult(intent, LOGINREQUEST);
	}

	/**
	 * 启动登录页面
	 * 
	 * @param context
	 */
	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动注册页面，返回result
	 * 
	 * @param context
	 */
	public static void startRegisterForResult(Context context, int type) {
		// type is forwarded as an extra and the result returns under REGISTERREQUEST.
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("type", type);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivityForResult(intent,
					REGISTERREQUEST);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityForResult(intent,
					REGISTERREQUEST);
		}
	}

	/**
	 * 启动注册页面
	 * 
	 * @param context
	 */
	public static void startRegisterActivity(Context context) {
		// The two plain overloads differ only in the "type" extra: this one sends none.
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动注册页面
	 * 
	 * @param context
	 */
	public static void startRegisterActivity(Context context, int type) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * 启动我的好友控制器
	 * 
	 * @param context
	 */
	public static void startMyFriendActivity(Context context) {
		Intent intent = new Intent(context, MyFriendActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动我的订单控制器
	 * 
	 * @param context
	 */
	public static void startOrderListActivity(Context context) {
		Intent intent = new Intent(context, OrderListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动我的名片编辑控制器
	 * 
	 * @param context
	 */
	public static void startMyCardModifyActivity(Context context,
			UserInfo userInfo) {
		// The result returns under MODIFYUSERINFOREQUEST, the same code the card detail screens
		// use.
		Intent intent = new Intent(context, MyCardModifyActivity.class);
		intent.putExtra("userInfo", userInfo);
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).startActivityForResult(intent,
					MODIFYUSERINFOREQUEST);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityForResult(intent,
					MODIFYUSERINFOREQUEST);
		}
	}

	/**
	 * 江湖名片页面
	 * 
	 * @param context
	 * @param isMe
	 *            是否为本人查看
	 * @param friendInfo
	 *            用户信息
	 */
	public static void startCardDetailAcitity(BaseFragment context,
			boolean isMe, FriendInfo friendInfo) {
		// Fragment variant: login is checked against the host activity, and both the detail result
		// and the fallback login result return to the fragment itself.
		if (CYBData.checkIsLogin(context.getActivity())) {
			Intent intent = new Intent(context.getActivity(),
					CardDetailActivity.class);
			intent.putExtra("isMe", isMe);
			intent.putExtra("friendInfo", friendInfo);
			context.startActivityForResult(intent, MODIFYUSERINFOREQUEST);
		} else {
			startLoginForResult(context);
		}
	}

	/**
	 * 跳转至江湖名片页面
	 * 
	 * @param context
	 * @param isMe
	 * @param friendInfo
	 */
	public static void startCardDetailAcitity(Context context, boolean isMe,
			FriendInfo friendInfo) {
		// Context variant: when not logged in it falls back to the Context login overload, so that
		// result reaches the activity.
		if (CYBData.checkIsLogin(context)) {
			Intent intent = new Intent(context, CardDetailActivity.class);
			intent.putExtra("isMe", isMe);
			intent.putExtra("friendInfo", friendInfo);
			if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).startActivityForResult(intent,
						MODIFYUSERINFOREQUEST);
			} else if (context instanceof BaseActivity) {
				((BaseActivity) context).startActivityForResult(intent,
						MODIFYUSERINFOREQUEST);
			}
		} else {
			Controller.startLoginForResult(context);
		}
	}

	/**
	 * 启动设置控制器
	 * 
	 * @param context
	 */
	public static void startSettingActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动约见控制器
	 * @param context
	 * @param investorInfo
	 */
	public static void startYueActivity(Context context, InvestorInfo investorInfo) {
		// Same login gate as startYueActivityForResult, but the meeting screen is started without
		// awaiting a result; only the login fallback returns one, under LOGINREQUEST.
		if (CYBData.checkIsLogin(context)) {
			Intent intent = new Intent(context, YueActivity.class);
			intent.putExtra("investorInfo", investorInfo);
			if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).startActivity(intent);
			} else if (context instanceof BaseActivity) {
				((BaseActivity) context).startActivity(intent);
			}
		} else {
			startLoginForResult(context);
		}
	}

	/**
	 * 跳转至更多赞页面
	 * @param context
	 * @param id
	 */
	public static void startMorePraiseActivity(Context context, String id) {
		// Login-gated like the meeting screen; id is forwarded unchanged as an extra.
		if (CYBData.checkIsLogin(context)) {
			Intent intent = new Intent(context, MorePraiseActivity.class);
			intent.putExtra("id", id);
			if (context instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) context).startActivity(intent);
			} else if (context instanceof BaseActivity) {
				((BaseActivity) context).startActivity(intent);
			}
		} else {
			startLoginForResult(context);
		}
	}
}
