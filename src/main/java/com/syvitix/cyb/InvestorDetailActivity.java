/*
 * Shows one investor's detail screen: a header built from the first record the server returns for
 * the id passed in the Intent, then a pull-to-refresh list of that investor's comments loaded ten
 * per page. A successful header load sets investorInfo, which the praise and step listeners, the
 * bottom bar, comment submission and the share dialog all read, so these actions depend on that
 * load having succeeded. The first header load also starts the first comment load.
 * Pull-to-refresh, a posted comment and a successful result from the yue screen each reload the
 * header. Praise and step change investorInfo's flags and counts locally only after the server
 * reports success. The Weibo, WeChat and QQ share helpers are created at start, and Weibo results
 * come back through onNewIntent and onResponse.
 */
package com.syvitix.cyb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.InvestorDetailAdapter;
import com.syvitix.cyb.adapter.InvestorListAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.CommentSubmitInfo;
import com.syvitix.cyb.model.InvestorInfo;
import com.syvitix.cyb.model.PraiseCommentRequestInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.share.TencentQQInfo;
import com.syvitix.cyb.share.TencentQQShare;
import com.syvitix.cyb.share.WBshare;
import com.syvitix.cyb.share.WeixinShare;
import com.syvitix.cyb.utils.DialogUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.PullToRefreshListView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing IWeiboHandler.Response lets wbShare hand Weibo client results back to this
 * activity's onResponse.
 */
public class InvestorDetailActivity extends BaseActivity implements IWeiboHandler.Response {
	private ImageButton back;
	private Button share;
	private PullToRefreshListView list;
	private View head;
	/**
	 * Holds only the last page parsed by a comment request; comment is the list the adapter
	 * actually shows.
	 */
	private List<CommentInfo> listInfo;
	private Button yue;
	private InvestorDetailAdapter adapter;

	/**
	 * Page number of the last comment page requested: initCommentData resets it to 1 and
	 * loadMoreCommentData moves it forward.
	 */
	private int nPage = 0;
	private String id;
	private List<CommentInfo> comment;
	private EditText commentEd;
	private Button submitBtn;
	/**
	 * Set only by a successful header load in getHeadData and updated in place by doPraise.
	 */
	private InvestorInfo investorInfo;
	/**
	 * The header is bound with the list row's ViewHolder, so the header and the list rows share
	 * one layout binding.
	 */
	private InvestorListAdapter.ViewHolder headHolder;
	private WBshare wbShare;
	private WeixinShare weixinShare;
	private TencentQQShare qqShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investor_detail);
		// Order matters: initList uses views found by initView, and initWeipo must create wbShare
		// before the restored Intent is passed to it.
		initIntent();
		initView();
		initList();
		initWeipo();
		if (savedInstanceState != null) {
			wbShare.handleWeiboResponse(getIntent(), this);
		}

	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The same id keys the investor request, the comment requests and comment submission.
			id = intent.getStringExtra("id");
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.investor_detail_back);
		share = (Button) findViewById(R.id.investor_detail_share);
		list = (PullToRefreshListView) findViewById(R.id.list);
		yue = (Button) findViewById(R.id.investor_detail_yue);
		commentEd = (EditText) findViewById(R.id.investor_detail_comment);
		submitBtn = (Button) findViewById(R.id.investor_detail_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
				hideInput();
			}
		});
		commentEd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN sets the hint and ACTION_UP raises the keyboard; returning false
				// still lets the EditText handle the touch, so focus and cursor placement work as
				// usual.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					commentEd.setHint("请输入评论");
					break;
				case MotionEvent.ACTION_UP:
					v.performClick();
					showInput(v);
					break;
				}
				return false;
			}
		});
		yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started for a result so that onActivityResult can refresh this screen when the
				// booking succeeds.
				Controller.startYueActivityForResult(InvestorDetailActivity.this,
						investorInfo);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showShareDialog(InvestorDetailActivity.this,
						listener);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Empty text only shows a toast; otherwise a non-anonymous submission is built whose cuid is
	 * the loaded investor's id, while doComment sends the Intent id.
	 */
	private void commit() {
		String commentStr = commentEd.getText().toString();
		if (TextUtils.isEmpty(commentStr)) {
			ToastUtils.show(mContext, "请输入要评论的内容");
		} else {
			CommentSubmitInfo info = new CommentSubmitInfo();
			info.setAnonymous(0);
			info.setContent(commentEd.getText().toString());
			info.setCuid(investorInfo.getId());
			doComment(info);
		}
	}

	public void onHideSoftInput(MotionEvent ev) {
		// The keyboard is hidden only when a focused view with a window token exists.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				hideInput();
		}
	}

	// 程序来显示虚拟键盘
	private void showInput(View v) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(v, 0);
	}

	/** 隐藏输入法键盘 */
	private void hideInput() {
		// Focus leaves the comment box before the keyboard is hidden with the box's window token;
		// HIDE_NOT_ALWAYS does not hide a keyboard that was forced open.
		commentEd.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(commentEd
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, and request codes other than YUEREQUEST, are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Controller.YUEREQUEST:
				// 约成功后刷新本详情页面，并打开订单列表页面
				getHeadData(true);
				Controller.startOrderListActivity(this);

				break;
			}
		}
	}

	private void initList() {
		initHead();
		// The header is added before the adapter is set, which older ListView versions require.
		list.addHeaderView(head);
		comment = new ArrayList<CommentInfo>();
		adapter = new InvestorDetailAdapter(this, comment);
		list.setLoadMoreAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// False keeps getHeadData from calling initComment, which would start the refresh
				// state again and send a second comment request.
				getHeadData(false);
				initCommentData(false);
			}

		});

		list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreCommentData();
			}

		});
	}

	private void initComment() {
		// Reached only from getHeadData with isRefreshComment true, so the first comment load
		// waits until the investor has loaded.
		list.firstRefreshing();
		initCommentData(false);
	}

	private void initHead() {
		head = View.inflate(mContext, R.layout.investor_detail_head, null);
		headHolder = new InvestorListAdapter.ViewHolder(1);
		headHolder.initView(head);
		// Only starts the request; the header is filled later by refreshHead when the response
		// arrives.
		getHeadData(true);
	}

	private void refreshHead() {
		// Runs after every successful header load, so the header, its listeners and the bottom bar
		// always match the latest investorInfo.
		headHolder.initData(investorInfo, this, true);
		headHolder.initOperate(investorInfo);
		// The listeners read investorInfo when clicked, so they always use the most recently
		// loaded investor. They listen to clicks, so resetting a box after a failure sends nothing.
		headHolder.praise
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PraiseInfo info = new PraiseInfo();
						info.setType(PraiseInfo.TYPELUCKY);
						// The status sent is the opposite of the stored flag (flag 1 sends 0,
						// anything else sends 1), so the request follows investorInfo, not
						// the box.
						if (1 == investorInfo.getPraise_falg())
							info.setPraise_status(PraiseInfo.STATUSCANCEL);
						else
							info.setPraise_status(PraiseInfo.STATUSPRAISE);
						info.setPraise_type(PraiseInfo.PRAISE);
						doPraise(info, headHolder);
					}

				});
		// Same as praise, but it reads the step flag and sends the UNPRAISE type.
		headHolder.step
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PraiseInfo info = new PraiseInfo();
						info.setType(PraiseInfo.TYPELUCKY);
						if (1 == investorInfo.getStep_falg())
							info.setPraise_status(PraiseInfo.STATUSCANCEL);
						else
							info.setPraise_status(PraiseInfo.STATUSPRAISE);
						info.setPraise_type(PraiseInfo.UNPRAISE);
						doPraise(info, headHolder);
					}

				});
		// Chosen from yue_falg of the investor just loaded.
		showBottom();
	}

	private void getHeadData(final boolean isRefreshComment) {
		NetWork.getInvestorInfo(mContext, id, new NetListener<String>(mContext) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// An empty or unparsable response changes nothing; a failure status goes to
				// handleFail.
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo info = JSONUtil.jsonToObject(response,
							ResponseInfo.class);
					if (info != null) {
						if (info.isSuccess()) {
							List<InvestorInfo> infos = JSONUtil.jsonToList(
									info.getData(), InvestorInfo.class);
							// Only the first entry of the returned list is used as this screen's
							// investor; an empty list leaves the screen as it is.
							if (!infos.isEmpty()) {
								investorInfo = infos.get(0);
								refreshHead();
								if (isRefreshComment)
									initComment();
							}
						} else
							handleFail(InvestorDetailActivity.this.mContext, info);
					}
				}
			}
		});
	}

	/**
	 * Always starts again at page 1 with ten items and replaces the shown list. Every caller in
	 * this class passes false for isToBottom.
	 */
	private void initCommentData(final boolean isToBottom) {
		nPage = 1;
		PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
		info.setCount(10);
		info.setPage(nPage);
		NetWork.getInvestorComment(mContext, info, id,
				new NetListener<String>(mContext) {
					// Starts at 0, and onFinish passes whatever onSuccess left in it to the list.
					int status = 0;

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo info = JSONUtil.jsonToObject(response,
									ResponseInfo.class);
							if (info != null) {
								if (info.isSuccess()) {
									listInfo = JSONUtil.jsonToList(info
											.getData(), CommentInfo.class);
									// Example: 7 comments, or an unparsable list, sets status 3;
									// exactly 10 leaves 0, so a further page can still be asked
									// for.
									if (listInfo == null || listInfo.size() < 10)
										status = 3;
									comment.clear();
									if (listInfo != null) {
										comment.addAll(listInfo);
										adapter.notifyDataSetChanged();
									}
									if (isToBottom)
										list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								} else if (info.getStatus() == NetListener.CODE_1999) {
									// CODE_1999 empties the list and reports status 5 instead of
									// showing an error.
									status = 5;
									comment.clear();
									adapter.notifyDataSetChanged();
								} else
									handleFail(InvestorDetailActivity.this.mContext, info);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						list.onRefreshComplete(status);
					}
				});
	}

	private void loadMoreCommentData() {
		// The page number is advanced before the request and stepped back if it fails, so each
		// load-more asks for the page after the last one loaded.
		nPage++;
		PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
		info.setCount(10);
		// Example: after the first load nPage is 1, so this asks for page 2; an error, no network
		// or a failure status puts it back to 1, so the next try asks for page 2 again.
		info.setPage(nPage);
		NetWork.getInvestorComment(mContext, info, id,
				new NetListener<String>(mContext) {
					int status = 0;

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo info = JSONUtil.jsonToObject(response,
									ResponseInfo.class);
							if (info != null) {
								if (info.isSuccess()) {
									listInfo = JSONUtil.jsonToList(info.getData(),
											CommentInfo.class);
									// Items are appended to the shown list, and a page shorter
									// than ten sets status 3.
									if (listInfo.size() < 10)
										status = 3;
									comment.addAll(listInfo);
									adapter.notifyDataSetChanged();
								} else if (info.getStatus() == NetListener.CODE_1999) {
									// CODE_1999 keeps the advanced page and reports status 3, the
									// same as a short page, without adding items.
									status = 3;
									adapter.notifyDataSetChanged();
								} else {
									nPage--;
									handleFail(InvestorDetailActivity.this, info);
								}
							}
						}
					}

					@Override
					public void onError(NetroidError error) {
						super.onError(error);
						nPage--;
					}

					@Override
					public void handleNoNetWork() {
						super.handleNoNetWork();
						nPage--;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						list.completeLoadMore(status);
					}
				});
	}

	/**
	 * Sends the request for the loaded investor's id. On success the stored flag flips and its
	 * count moves by one: with flag 1 and count 5, praise becomes flag 0 and count 4; with any
	 * other flag, flag 1 and count 6. The label of the holder passed in shows the new count.
	 */
	private void doPraise(final PraiseInfo info, final InvestorListAdapter.ViewHolder holder) {
		NetWork.doPraise(mContext, info, investorInfo.getId(),
				new NetListener<String>(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo responseInfo = JSONUtil.jsonToObject(
									response, ResponseInfo.class);
							if (responseInfo != null) {
								if (responseInfo.isSuccess()) {
									ToastUtils.show(InvestorDetailActivity.this.mContext, "请求成功");
									if (PraiseInfo.PRAISE == info.getPraise_type()) {

										if (1 == investorInfo.getPraise_falg()) {
											investorInfo.setPraise_falg(0);
											investorInfo
													.setPraise_count(investorInfo
															.getPraise_count() - 1);
											holder.praiseCount.setText(investorInfo
													.getPraise_count()
													+ "");
										} else {
											investorInfo.setPraise_falg(1);
											investorInfo
													.setPraise_count(investorInfo
															.getPraise_count() + 1);
											holder.praiseCount.setText(investorInfo
													.getPraise_count()
													+ "");
										}
									} else if (PraiseInfo.UNPRAISE == info.getPraise_type()) {
										if (1 == investorInfo.getStep_falg()) {
											investorInfo.setStep_falg(0);
											investorInfo
													.setStep_count(investorInfo
															.getStep_count() - 1);
											holder.stepCount.setText(investorInfo
													.getStep_count() + "");
										} else {
											investorInfo.setStep_falg(1);
											investorInfo
													.setStep_count(investorInfo
															.getStep_count() + 1);
											holder.stepCount.setText(investorInfo
													.getStep_count() + "");
										}
									}
								} else {
									handleFail(InvestorDetailActivity.this,
											responseInfo);
									// On a failure status the box is set back to match the stored
									// flag, which did not change. An empty or unparsable response
									// leaves the box as it is.
									if (PraiseInfo.PRAISE == info.getPraise_type()) {
										if (1 == investorInfo.getPraise_falg())
											holder.praise.setChecked(true);
										else
											holder.praise.setChecked(false);
									} else if (PraiseInfo.UNPRAISE == info.getPraise_type()) {
										if (1 == investorInfo.getStep_falg())
											holder.step.setChecked(true);
										else
											holder.step.setChecked(false);
									}
								}
							}
						}
					}
				});
	}

	private void showBottom() {
		// With yue_falg 0 only the yue button shows; any other value shows the comment box and
		// submit button instead, so comments can be written only then.
		if (investorInfo.getYue_falg() == 0) {
			yue.setVisibility(View.VISIBLE);
			commentEd.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
		} else {
			yue.setVisibility(View.GONE);
			commentEd.setVisibility(View.VISIBLE);
			submitBtn.setVisibility(View.VISIBLE);
		}
	}

	private void doComment(CommentSubmitInfo info) {
		// On success the header and first comment page are reloaded, the box is cleared and the
		// list moves to the first row after the header; failures keep the typed text.
		NetWork.doInvestorComment(mContext, info, id,
				new NetListener<String>(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo info = JSONUtil.jsonToObject(
									response, ResponseInfo.class);
							if (info != null) {
								if (info.isSuccess()) {
									getHeadData(false);
									initCommentData(false);
									commentEd.setText("");
									list.setSelectionAfterHeaderView();
								} else
									handleFail(InvestorDetailActivity.this,
											info);
							}
						}
					}
				});
	}

	protected void initWeipo() {
		// Each helper is built and initialised with this activity before any share or Weibo result
		// is handled.
		wbShare = new WBshare(this);
		wbShare.init();
		qqShare = new TencentQQShare();
		qqShare.init(this);
		weixinShare = new WeixinShare();
		weixinShare.init(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 有新的Intent传入时，接收微博客户端返回的数据
		wbShare.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Weibo results that arrive through handleWeiboResponse are passed back to the helper
		// here.
		wbShare.onResponse(baseResponse);
	}

	public DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Example: with investor id 42 the link is HttpOptions.host followed by
			// "investor/info/42/html".
			String shareUrl = HttpOptions.host + "investor/info/"
					+ investorInfo.getId() + "/html";
			String descri = "我在示例平台看到一个:" + investorInfo.getTitle()
					+ "，快来约TA吧 ";
			String shareTitle = "约见分享";
			// Stays null outside cases 0 and 1; only those two send a WeChat request.
			SendMessageToWX.Req req = null;
			// The cases 0 to 3 must follow the item order of the share dialog; case 1 passes descri
			// as both the title and the description.
			switch (which) {
			case 0:
				req = weixinShare.getWebPageRes(InvestorDetailActivity.this,
						shareUrl, shareTitle, descri, false);
				weixinShare.sendReq(req);
				break;
			case 1:
				req = weixinShare.getWebPageRes(InvestorDetailActivity.this,
						shareUrl, descri, descri, true);
				weixinShare.sendReq(req);
				break;
			case 2:
				wbShare.sendMessage(shareUrl, shareTitle, descri);
				break;
			case 3:
				final TencentQQInfo qqInfo = new TencentQQInfo();
				qqInfo.setTitle(shareTitle);
				qqInfo.setSummary(descri);
				qqInfo.setTargetUrl(shareUrl);
				qqShare.doShareToQQ(InvestorDetailActivity.this,
						1, qqInfo, new IUiListener() {
							@Override
							public void onError(UiError uiError) {
								// Only an error shows a toast; completion and cancel are silent.
								ToastUtils.show(mContext, "分享失败");
							}

							@Override
							public void onComplete(Object response) {
							}

							@Override
							public void onCancel() {
							}

						});
				break;
			}
		}
	};
}
