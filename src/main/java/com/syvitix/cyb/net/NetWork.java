package com.syvitix.cyb.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.duowan.mobile.netroid.request.StringRequest;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.AttentionInfo;
import com.syvitix.cyb.model.CommentSubmitInfo;
import com.syvitix.cyb.model.ContactInfo;
import com.syvitix.cyb.model.HelpRequestInfo;
import com.syvitix.cyb.model.HelpSubmitInfo;
import com.syvitix.cyb.model.InvestorRequestInfo;
import com.syvitix.cyb.model.InvestorYueInfo;
import com.syvitix.cyb.model.MessageInfo;
import com.syvitix.cyb.model.OrderRequestInfo;
import com.syvitix.cyb.model.PaybackInfo;
import com.syvitix.cyb.model.PraiseCommentRequestInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.model.RefundInfo;
import com.syvitix.cyb.model.RequestCodeInfo;
import com.syvitix.cyb.model.RequestInitData;
import com.syvitix.cyb.model.RequestUserInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.netroid.PostByParamsRequest;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 网络总入口
 * 
 * All endpoints are HttpOptions.host followed by a relative path with no leading slash, so
 * host must end with "/". A host ending in api/ gives api/user/login. Every method except
 * checkVersion first checks connectivity. When there is none, it calls handleNoNetWork and
 * returns without queuing anything.
 */
public class NetWork {
	private static final String TAG = "NetWork";

	/**
	 * Shared pool of five threads. At most five tasks run at once, and the rest wait in the
	 * executor's unbounded queue.
	 */
	public static ExecutorService pool = Executors.newFixedThreadPool(5);

	/**
	 * Unlike the other methods, this one has no connectivity check, so the request is queued even
	 * when offline. Any failure then arrives through the listener's error path rather than
	 * handleNoNetWork.
	 */
	public static void checkVersion(Context context, final NetListener<String> netListener) {
		String url = HttpOptions.host + "system/appversion?type=1";
		LogUtils.i(TAG, "url##" + url);
		StringRequest stringRequest = new StringRequest(url, netListener);
		// A zero expiry keeps this response from being reused from the cache, so each call reaches
		// the server. Requests below that skip this call keep whatever default the request class
		// uses.
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void refund(Context context, RefundInfo info,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/refund";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(
				url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}
	

	public static void getOrderPayList(Context context,RequestInfo info, final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/payment";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(
				url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getOrderDetial(Context context, String tradeno,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		// tradeno is appended to the path unencoded, so it must not contain "/", "?", "#" or
		// spaces, or the request goes to a different path.
		String url = HttpOptions.host + "user/order/info/"+tradeno;
		LogUtils.i(TAG, "url##" + url);
		PostByParamsRequest stringRequest = new PostByParamsRequest(
				url, getRequestBodyParams(context, ""),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getOrderList(Context context,
			OrderRequestInfo info, NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/order";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, paramJson), netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getUserCommentList(Context context,PraiseCommentRequestInfo info, String pid, NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		// pid goes into the path unencoded and must be a plain path segment. The paging or filter
		// fields in info travel separately as the params JSON.
		String url = HttpOptions.host + "user/comment/list/" + pid;
		String paramJson = JSONUtil.objectToJson(info);
		LogUtils.i(TAG, "url##" + url);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, paramJson), netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}
	
	public static void investorYue(Context context,
			InvestorYueInfo info, NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "investor/yue";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, paramJson), netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}
	
	public static void investorPayback(Context context,
			PaybackInfo info, NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "investor/payback";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, paramJson), netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getInvestorComment(Context context, PraiseCommentRequestInfo info, String pid,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "investor/comment/list/" + pid;
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getInvestorInfo(Context context, String pid,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "investor/info/" + pid;
		LogUtils.i(TAG, "url##" + url);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, ""),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getInvestorList(Context context, InvestorRequestInfo info,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "investor/home";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getADData(Context context, final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "ad/investor";
		LogUtils.i(TAG, "url##" + url);
		// The ad list is fetched as a GET with no token attached. A zero expiry keeps each call
		// from being served from the cache.
		StringRequest stringRequest = new StringRequest(url, netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void doReport(Context context, String tid, String memo,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/report";
		LogUtils.i(TAG, "url##" + url);
		JSONObject json = new JSONObject();
		json.put("tid", tid);
		json.put("memo", memo);
		// The body JSON is built by hand, so "tid" and "memo" are the wire names the server reads.
		// fastjson leaves null values out of toJSONString, so a null memo is dropped from the
		// string rather than sent as null.
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, json.toJSONString()),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getHelpCommentList(Context context, PraiseCommentRequestInfo info ,
			String pid,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/comment/list/" + pid;
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getHelpDetail(Context context, String pid,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/info/" + pid;
		LogUtils.i(TAG, "url##" + url);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, ""),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getHelpDetailPraise(Context context, PraiseCommentRequestInfo info, String pid,NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/praise/list/" + pid;
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void doInvestorComment(Context context, CommentSubmitInfo info,	String pid, final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		// Here pid sits in the middle of the path, giving investor/comment/{pid}/submit. It needs
		// the same unencoded-segment rule as the other ids.
		String url = HttpOptions.host + "investor/comment/"+pid+"/submit";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson), netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void doComment(Context context, CommentSubmitInfo info,
			String pid, final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/comment/"+pid+"/submit";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void doPraise(Context context, PraiseInfo info,
			String pid, final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/praise/"+pid+"/submit";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void deleteHelp(Context context, String pid,
			NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/delete/" + pid;
		LogUtils.i(TAG, "url##" + url);
		// Deletion is identified by the path id alone. The params value is an empty string, and
		// access_token is the only other data sent.
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, ""),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getHelpList(Context context, HelpRequestInfo info,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/home";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void submitHelpInfo(Context context, HelpSubmitInfo info,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "help/submit";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getHomeDetailMsg(Context context,String id,RequestInfo requestInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		// id selects the message in the path, while requestInfo is serialized separately into
		// params, so both must be supplied.
		String url = HttpOptions.host + "message/advlist/" + id;
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(requestInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, paramJson),
				netListener);
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}
	
	public static void getHomeMsg(Context context,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "message/home";
		LogUtils.i(TAG, "url##" + url);
		// This request has no setCacheExpireTime call, unlike the message detail request above.
		// Its caching follows the request class default.
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, ""),
				netListener);
		Netroid.add(stringRequest);
	}

	public static void sendMessage(Context context,MessageInfo info,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/sendmessage";
		LogUtils.i(TAG, "url##" + url);
		String paramJson = JSONUtil.objectToJson(info);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(
				context, paramJson), netListener);
		Netroid.add(stringRequest);
	}

	public static void anonymous(Context context,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/anonymous";
		LogUtils.i(TAG, "url##" + url);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, ""),
				netListener);
		Netroid.add(stringRequest);
	}
	
	public static void feedback(Context context,String content,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "system/feedback";
		LogUtils.i(TAG, "url##" + url);
		JSONObject json = new JSONObject();
		// "content" is the key the feedback endpoint reads. A null content is left out of the JSON
		// by fastjson instead of being sent as null.
		json.put("content", content);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url, getRequestBodyParams(context, json.toJSONString()),
				netListener);
		Netroid.add(stringRequest);
	}

	public static void uploadPhone(Context context,List<ContactInfo> infos,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/phoneuploda";
		LogUtils.i(TAG, "url##" + url);
		// The list is serialized as a JSON array inside params. An empty list gives "[]", which is
		// still sent.
		String jsonStr = JSONUtil.objectToJson(infos);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		Netroid.add(stringRequest);
	}

	public static void getFriends(Context context, RequestInfo requestInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/friend";
		LogUtils.i(TAG, "url##" + url);
		String jsonStr = JSONUtil.objectToJson(requestInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		Netroid.add(stringRequest);
	}

	public static void initDatas(Context context, RequestInitData mRequestInitData,final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		// dataflag and part go into the query string unencoded. If either getter returns null,
		// string concatenation puts the text null into the URL.
		String url = HttpOptions.host + "data/iinitialed?dataflag="+mRequestInitData.getDataflag()+"&part="+mRequestInitData.getPart();
		LogUtils.i(TAG, "url##" + url);
		// This is sent as a plain GET without getRequestBodyParams, so no access_token goes with
		// it.
		StringRequest stringRequest = new StringRequest(url, netListener);
		// Zero milliseconds has the same no-reuse effect as the zero seconds used elsewhere. The
		// unit is irrelevant when the value is zero.
		stringRequest.setCacheExpireTime(TimeUnit.MILLISECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void getLabels(Context context, RequestInfo requestInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/getlabel";
		LogUtils.i(TAG, "url##" + url);
		String jsonStr = JSONUtil.objectToJson(requestInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		Netroid.add(stringRequest);
	}

	public static void submitUserInfo(Context context, UserInfo userInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/submit";
		LogUtils.i(TAG, "url##" + url);
		String jsonStr = JSONUtil.objectToJson(userInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		Netroid.add(stringRequest);
	}

	public static void getUserInfo(Context context, RequestUserInfo requestInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/my";
		LogUtils.i(TAG, "url##" + url);
		String jsonStr = JSONUtil.objectToJson(requestInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		Netroid.add(stringRequest);
	}

	public static void doAttantion(Context context,
			AttentionInfo attentionInfo, final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/attention";
		LogUtils.i(TAG, "url##" + url);
		String jsonStr = JSONUtil.objectToJson(attentionInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		Netroid.add(stringRequest);
	}

	public static void login(Context context, String phone, String password,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/login";
		LogUtils.i(TAG, "url##" + url);
		JSONObject json = new JSONObject();
		// The JSON keys are user_name and user_password, not phone. The phone argument is what
		// fills user_name.
		json.put("user_name", phone);
		json.put("user_password", password);
		// The credentials travel inside the params JSON next to access_token, which may still hold
		// an older session token or be empty.
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, json.toJSONString()), netListener);
		Netroid.add(stringRequest);
	}

	public static void getCode(Context context, RequestCodeInfo codeInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/getcaptcha";
		LogUtils.i(TAG, "url##" + url);
		String jsonStr = JSONUtil.objectToJson(codeInfo);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, jsonStr), netListener);
		// A zero expiry means each request for a code reaches the server rather than returning a
		// cached earlier reply.
		stringRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		Netroid.add(stringRequest);
	}

	public static void register(Context context, AccountInfo accountInfo,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "user/password";
		// The whole AccountInfo object is serialized into params, so its field names are the wire
		// names for this endpoint.
		String params = JSONUtil.objectToJson(accountInfo);
		LogUtils.i(TAG, "url##" + url);
		PostByParamsRequest stringRequest = new PostByParamsRequest(url,
				getRequestBodyParams(context, params), netListener);
		Netroid.add(stringRequest);
	}

	public static void appLoading(Context context,
			final NetListener<String> netListener) {
		if (!NetworkUtils.checkNetWork(context)) {
			netListener.handleNoNetWork();
			return;
		}
		String url = HttpOptions.host + "ad/apploading";
		LogUtils.i(TAG, "url##" + url);
		// This is a GET with no body and no token, and it has no cache expiry override.
		StringRequest stringRequest = new StringRequest(url, netListener);
		Netroid.add(stringRequest);
	}

	/**
	 * Every POST body is a form map with exactly two keys: access_token from
	 * initDefaultRequestBodyParams and params holding the caller's JSON string. Endpoints that
	 * take only a path id still send params, as an empty string. A new map is built on each call,
	 * so changing the returned map touches only that one request.
	 */
	public static Map<String, String> getRequestBodyParams(Context context,
			String params) {
		// The defaults are built first and params is added after, so the caller's JSON is always
		// stored under params and never overwritten.
		Map<String, String> mParams = initDefaultRequestBodyParams(context);
		mParams.put("params", params);
		return mParams;
	}

	/**
	 * The access_token key is always present. A null or empty stored token is sent as an empty
	 * string, so logged-out calls carry the same keys as logged-in ones and the map never holds a
	 * null value.
	 */
	public static Map<String, String> initDefaultRequestBodyParams(
			Context context) {
		Map<String, String> defaultmParams = new HashMap<String, String>();
		String access_token = CYBData.getAccessToken(context);
		// TextUtils.isEmpty is true for both null and "", so this one check covers both cases.
		if (TextUtils.isEmpty(access_token)) {
			access_token = "";
		}
		defaultmParams.put("access_token", access_token);
		return defaultmParams;
	}

}
