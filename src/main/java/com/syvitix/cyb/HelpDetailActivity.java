/*
 * Shows one help post as a list header, with its praise names and a paged comment list below, and
 * lets the user comment or reply, praise or step on the post, report it, delete it and share it.
 * onCreate reads the post id and anonymity type from the intent, wires the controls, then starts
 * three requests: the post itself, up to five praisers, and the first comment page. The header and
 * praise responses can arrive in either order; each stores its data in fields and calls
 * refreshHeader, which waits until headerInfo exists. Later actions update those fields or rerun
 * the same three loads.
 */
package com.syvitix.cyb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.HelpDetailAdapter;
import com.syvitix.cyb.adapter.RealAnswerAdapter;
import com.syvitix.cyb.adapter.RealAnswerGridViewAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.CommentSubmitInfo;
import com.syvitix.cyb.model.HelpDetailPraiseList;
import com.syvitix.cyb.model.HelpInfo;
import com.syvitix.cyb.model.PraiseCommentRequestInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.model.PraisePerson;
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
import com.syvitix.cyb.widget.PullToRefreshListView;
import com.syvitix.cyb.widget.PullToRefreshListView.OnLoadMoreListener;
import com.syvitix.cyb.widget.PullToRefreshListView.OnRefreshListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料详情
 * 
 */
public class HelpDetailActivity extends BaseActivity implements IWeiboHandler.Response {
	/**
	 * Passed to holder.content.setText on every refreshHeader call; the same instance is reused
	 * across refreshes.
	 */
	private SparseBooleanArray collapsedStatus = new SparseBooleanArray();
	private View header;
	/**
	 * The header reuses RealAnswerAdapter's row layout and view holder, so the post at the top is
	 * drawn like a list row; refreshHeader binds it.
	 */
	private RealAnswerAdapter.ViewHolder holder;
	private PullToRefreshListView list;

	private HelpDetailAdapter adapter;
	private ImageButton back;
	private EditText commentEd;
	private Button report, submitBtn;

	/**
	 * Read from the intent, -1 when absent. Value 1 selects the anonymous header views and the
	 * anonymous share text, and the value is sent as the anonymous flag of each comment.
	 */
	private int type;// 类型 1为匿名
	/**
	 * Post id sent with every request here: detail, praise list, comments, praise, report and
	 * delete.
	 */
	private String id;// ID
	/**
	 * Null until the first successful detail response; refreshHeader returns early until then.
	 */
	private HelpInfo headerInfo;
	/**
	 * Backing list of the adapter, cleared and refilled by initListData, appended to by
	 * loadMoreData. Item clicks index into it after subtracting the header rows.
	 */
	private List<CommentInfo> comment;
	/**
	 * Total praise count from the server, which can exceed the five people fetched; zero hides the
	 * praise line.
	 */
	private int nCountPraise = 0;// 点赞数量
	private List<PraisePerson> listPraisePersons = new ArrayList<PraisePerson>();
	/**
	 * "0" means the comment replies to the post itself. Tapping a comment sets it to that
	 * commenter's fuid; initData after a successful submit, the comment button and a touch on the
	 * input reset it to "0", as they reset the hint to the post's author.
	 */
	private String replayId = "0";
	/**
	 * The current comment page. initListData resets it to 1 and loadMoreData increments it before
	 * each request, so the first load-more asks for page 2; a failed load-more steps it back.
	 */
	public int page = 1;
	/**
	 * Rows parsed from the most recent comment page, before they are copied into comment.
	 */
	private List<CommentInfo> listInfo;
	/**
	 * The three share helpers are created in initWeipo and used by the share dialog listener and
	 * the Weibo callbacks.
	 */
	private WBshare wbShare;
	private WeixinShare weixinShare;
	private TencentQQShare qqShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);
		// initIntent must come before initList, because initList starts requests that send id;
		// initView must come before initList, because initList uses the list view found there.
		initIntent();
		initView();
		initList();
		initWeipo();
	}

	/**
	 * 获取Intent值
	 */
	private void initIntent() {
		Intent intent = getIntent();
		// With no intent data, id stays null and type stays -1.
		if (intent != null) {
			id = intent.getStringExtra("id");
			type = intent.getIntExtra("type", -1);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		back = (ImageButton) findViewById(R.id.help_detail_back);
		report = (Button) findViewById(R.id.help_detail_report);
		list = (PullToRefreshListView) findViewById(R.id.help_detail_list);
		commentEd = (EditText) findViewById(R.id.help_detail_comment);
		submitBtn = (Button) findViewById(R.id.help_detail_submit);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doComment();
			}
		});
		// A touch on the input always switches back to replying to the post. Returning false lets
		// the EditText still handle the touch itself, for focus and cursor placement.
		commentEd.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (headerInfo != null) {
						commentEd.setHint("回复" + headerInfo.getUsername() + ":");
					} else {
						commentEd.setHint("回复:");
					}
					replayId = "0";
					break;

				case MotionEvent.ACTION_UP:
					// performClick is called because touch handling is overridden; showInput then
					// raises the keyboard.
					v.performClick();
					showInput(v);
					break;

				default:
					break;
				}

				return false;
			}
		});
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 举报: asks for a reason, then help/report
				final EditText memo = new EditText(mContext);
				// The reason is free text; whatever is typed, including nothing, goes to doReport
				// when the positive button is pressed.
				new AlertDialog.Builder(mContext).setTitle("举报理由").setView(memo)
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doReport(memo.getText().toString());
							}
						}).show();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化list
	 */
	private void initList() {
		// The header is added before setLoadMoreAdapter attaches the adapter. If the praise
		// response comes back before the post detail, its data waits in nCountPraise and
		// listPraisePersons until the detail response calls refreshHeader.
		initHeaderView();
		initPraiseHeaderView();
		comment = new ArrayList<>();
		adapter = new HelpDetailAdapter(this, comment);
		list.setLoadMoreAdapter(adapter);
		// Pull-to-refresh reruns all three loads: post detail, praise names and comment page 1.
		list.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				initHeaderData();
				initPraiseHeaderView();
				initListData();
			}
		});
		list.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!CYBData.checkIsLogin(mContext)) {
					Controller.startLoginForResult(HelpDetailActivity.this);
				} else {
					// The position counts header rows. With one header, tapping position 1 selects
					// comment 0; tapping the header gives -1, which is ignored.
					int index = position - list.getHeaderViewsCount();
					if (index >= 0) {
						requestCommentFocus();
						CommentInfo commentInfo = comment.get(index);
						commentEd.setHint("回复" + commentInfo.getFuname());
						// The chosen commenter's fuid becomes the cuid that doComment sends, so
						// the next comment is a reply to that person.
						replayId = commentInfo.getFuid();
					}
				}
			}
		});
		initHeaderData();
		// firstRefreshing shows the refresh state; initListData's onFinish or handleNoNetWork ends
		// it through onRefreshComplete.
		list.firstRefreshing();
		initListData();
	}

	/**
	 * 创建Header布局
	 */
	private void initHeaderView() {
		header = View.inflate(mContext, R.layout.realanswer_list_item, null);
		holder = new RealAnswerAdapter.ViewHolder();
		holder.initView(header);
		list.addHeaderView(header);
	}

	private void initPraiseHeaderView() {
		PraiseCommentRequestInfo pRequestInfo = new PraiseCommentRequestInfo();
		// Only the first five praisers are requested; the separate total count is used for the
		// summary.
		pRequestInfo.setCount(5);
		pRequestInfo.setPage(1);
		NetWork.getHelpDetailPraise(mContext, pRequestInfo, id, new NetListener<String>(mContext) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							HelpDetailPraiseList infos = JSONUtil.jsonToObject(responseInfo.getData(),
									HelpDetailPraiseList.class);
							if (null != infos) {
								// The previous names are replaced, not merged, so repeated
								// refreshes do not duplicate people.
								nCountPraise = infos.getCount();
								listPraisePersons.clear();
								listPraisePersons.addAll(infos.getList());
								refreshHeader();
							}
						} else {
							// CODE_1999 is treated as "no praises": the count drops to 0, so
							// refreshHeader hides the praise line.
							if (responseInfo.getStatus() == NetListener.CODE_1999) {
								nCountPraise = 0;
								if (null != listPraisePersons) {
									refreshHeader();
								}
							} else {
								handleFail(mContext, responseInfo);
							}
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Pairs with showProgressDialog in onActivityResult; the detail request dismisses
				// it too, so whichever finishes first closes it.
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Rebinds every header view from headerInfo and attaches new click listeners each time it
	 * runs, so listeners always read the current headerInfo.
	 */
	private void refreshHeader() {
		if (headerInfo == null || null == listPraisePersons) {
			return;
		}
		if (nCountPraise > 0) {
			holder.tvPraise.setVisibility(View.VISIBLE);
			holder.tvPraise.setMovementMethod(LinkMovementMethod.getInstance());
			// setVoteList receives the fetched people, the total count, this activity and the post
			// id, so the line can show more people than were fetched.
			holder.tvPraise.setVoteList(listPraisePersons, nCountPraise, this, id);
		} else {
			holder.tvPraise.setVisibility(View.GONE);
		}
		// Type 1 hides the avatar block and shows the alternate anonymous views (headBg1, name1,
		// date1, delete1) with the fixed name 匿名发布; any other type shows avatar, name and company.
		if (type == 1) {
			holder.headBg.setVisibility(View.GONE);
			holder.headBg1.setVisibility(View.VISIBLE);
			holder.name1.setVisibility(View.VISIBLE);
			holder.name1.setText("匿名发布");
			holder.date1.setText(headerInfo.getModified());
			// Delete is offered only when is_owner is 1; INVISIBLE keeps the button's space in the
			// layout.
			if (1 != headerInfo.getIs_owner()) {
				holder.delete1.setVisibility(View.INVISIBLE);
			} else {
				holder.delete1.setVisibility(View.VISIBLE);
			}
		} else {
			holder.headBg.setVisibility(View.VISIBLE);
			holder.headBg1.setVisibility(View.GONE);
			Netroid.displayImage(headerInfo.getAvatar(), holder.head);
			holder.name.setVisibility(View.VISIBLE);
			String name = headerInfo.getUsername();
			if (!TextUtils.isEmpty(name)) {
				holder.name.setText(headerInfo.getUsername());
			} else {
				// An empty username falls back to a label built from the phone field.
				holder.name.setText("来自" + headerInfo.getPhone() + "的用户");
			}
			holder.company.setVisibility(View.VISIBLE);
			// Drops the separator when one side is empty. Both empty gives " | ", trimmed to "|"
			// of length 1, so nothing is shown. Company "" and position "Dev" gives "| Dev", whose
			// "|" is at index 0, so only "Dev" is shown. Company "Acme" and position "" gives
			// "Acme |", whose "|" is last, so only "Acme" is shown.
			String companyStr = headerInfo.getCompany() + " | " + headerInfo.getPosition();
			
			if (companyStr.trim().length() == 1) {
				companyStr = "";
			} else if (companyStr.trim().indexOf("|") == 0) {
				companyStr = headerInfo.getPosition();
			} else if (companyStr.trim().indexOf("|") == companyStr.trim().length() - 1) {
				companyStr = headerInfo.getCompany();
			}
			holder.company.setText(companyStr);
			holder.date.setText(headerInfo.getModified());
			if (1 != headerInfo.getIs_owner()) {
				holder.delete.setVisibility(View.INVISIBLE);
			} else {
				holder.delete.setVisibility(View.VISIBLE);
			}
		}
		// Both checkboxes mirror the server flags, where 1 means the user has already praised or
		// stepped.
		if (1 == headerInfo.getPraise_falg()) {
			holder.parise.setChecked(true);
		} else {
			holder.parise.setChecked(false);
		}
		if (1 == headerInfo.getStep_falg()) {
			holder.unParise.setChecked(true);
		} else {
			holder.unParise.setChecked(false);
		}
		holder.content.setText(headerInfo.getContent(), collapsedStatus, 0, 0);
		holder.pariseCount.setText(headerInfo.getPraise_count() + "");
		holder.unPariseCount.setText(headerInfo.getStep_count() + "");
		holder.commentCount.setText(headerInfo.getComment_count() + "");
		// The grid shows the small pictures; a tap opens the pager on the full-size list at the
		// same position, so both lists must share an order.
		RealAnswerGridViewAdapter adapter = new RealAnswerGridViewAdapter(this, headerInfo.getPicture()
				.getSmallPicture());
		holder.images.setAdapter(adapter);
		holder.images.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Controller.startImagePagerActivity(HelpDetailActivity.this, position, headerInfo.getPicture()
						.getPicture());
			}
		});
		// Commenting needs a login; otherwise the input gets focus and the reply goes to the post
		// (replayId "0").
		holder.comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CYBData.checkIsLogin(mContext)) {
					Controller.startLoginForResult(HelpDetailActivity.this);
				} else {
					requestCommentFocus();
					commentEd.setHint("回复" + headerInfo.getUsername() + ":");
					replayId = "0";
				}
			}
		});

		// A second tap on an active step sends cancel status, otherwise a new step; doPraise then
		// updates the local flag and count on success.
		holder.unParise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PraiseInfo info = new PraiseInfo();
				info.setType(PraiseInfo.TYPEHELP);
				if (1 == headerInfo.getStep_falg()) {
					info.setPraise_status(PraiseInfo.STATUSCANCEL);
				} else {
					info.setPraise_status(PraiseInfo.STATUSPRAISE);
				}
				info.setPraise_type(PraiseInfo.UNPRAISE);
				doPraise(info);
			}
		});
		holder.parise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PraiseInfo info = new PraiseInfo();
				info.setType(PraiseInfo.TYPEHELP);
				if (1 == headerInfo.getPraise_falg()) {
					info.setPraise_status(PraiseInfo.STATUSCANCEL);
				} else {
					info.setPraise_status(PraiseInfo.STATUSPRAISE);
				}
				info.setPraise_type(PraiseInfo.PRAISE);
				doPraise(info);
			}
		});

		// Both delete buttons, named and anonymous, show the same confirmation and call doDelete
		// only after it is confirmed.
		holder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final DialogUtils dialog = new DialogUtils(HelpDetailActivity.this);
				dialog.setContent("确定要删除该条帖子吗？");
				dialog.setDialogCallback(new DialogUtils.DialogCallBack() {

					@Override
					public void dialogdo(View v) {
						doDelete();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		holder.delete1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final DialogUtils dialog = new DialogUtils(HelpDetailActivity.this);
				dialog.setContent("确定要删除该条帖子吗？");
				dialog.setDialogCallback(new DialogUtils.DialogCallBack() {

					@Override
					public void dialogdo(View v) {
						doDelete();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		// The share dialog reports the chosen target index to the listener field below.
		holder.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showShareDialog(HelpDetailActivity.this, listener);
			}
		});
	}

	/**
	 * Share target by dialog index: 0 WeChat friend, 1 WeChat moments, 2 Weibo, 3 QQ. Anonymous
	 * posts share only the content; named posts prefix the username with company&position. Every
	 * target gets the same page URL built from the host and the post id.
	 */
	public DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			String descri = null;
			if (type == 1) {
				descri = "匿名爆料：" + headerInfo.getContent();
			} else {
				descri = headerInfo.getUsername() + "（" + headerInfo.getCompany() + "&" + headerInfo.getPosition()
						+ "）说：" + headerInfo.getContent();
			}
			String title = "匿名爆料";
			String url = HttpOptions.host + "help/info/" + headerInfo.getId() + "/html";
			switch (which) {
			case 0:// 微信好友
			{

				SendMessageToWX.Req mReq = weixinShare.getWebPageRes(HelpDetailActivity.this, url, title, descri, false);
				weixinShare.sendReq(mReq);
				break;
			}
			case 1:// 微信朋友圈
			{
				// Moments gets the description as its title as well, and passes true where the
				// friend share passes false.
				SendMessageToWX.Req mReq = weixinShare.getWebPageRes(HelpDetailActivity.this, url, descri, descri, true);
				weixinShare.sendReq(mReq);
				break;
			}
			case 2:// 微博
				wbShare.sendMessage(url, title, descri);

				break;
			case 3:// QQ
			{
				TencentQQInfo info = new TencentQQInfo();
				info.setTitle(title);
				info.setSummary(descri);
				info.setTargetUrl(url);
				// QQ share failures show a toast; completion and cancel are silent.
				qqShare.doShareToQQ(HelpDetailActivity.this, 1, info, new IUiListener() {

					@Override
					public void onError(UiError uiError) {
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
			default:
				break;

			}
		}
	};

	/**
	 * 评论
	 */
	private void doComment() {
		// Empty input sends nothing and shows no message.
		String content = commentEd.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			CommentSubmitInfo info = new CommentSubmitInfo();
			// The anonymous flag is the raw type, so an anonymous post's comments are also flagged
			// 1.
			info.setAnonymous(type);
			info.setContent(content);
			info.setCuid(replayId);
			NetWork.doComment(mContext, info, id, new NetListener<String>(mContext) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								// On success everything is reloaded and the input is reset, then
								// the list scrolls to the first row after the header.
								initData();
								list.setSelectionAfterHeaderView();
							} else {
								handleFail(HelpDetailActivity.this, responseInfo);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 点赞 0取消 1点赞 2踩
	 */
	private void doPraise(final PraiseInfo info) {
		// Without a login the click has already toggled a box, so both are cleared before the
		// login screen opens.
		if (!CYBData.checkIsLogin(mContext)) {
			holder.parise.setChecked(false);
			holder.unParise.setChecked(false);
			Controller.startLoginForResult(HelpDetailActivity.this);
		} else {
			NetWork.doPraise(mContext, info, id, new NetListener<String>(mContext) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								ToastUtils.show(mContext, "请求成功");
								// On success the flag and count change by one locally rather than
								// being refetched; for example, praising a post with count 4 shows
								// 5. Only a praise change refetches the praise names.
								if (PraiseInfo.PRAISE == info.getPraise_type()) {
									if (info.getPraise_status() == PraiseInfo.STATUSCANCEL) {
										holder.parise.setChecked(false);
										headerInfo.setPraise_falg(0);
										headerInfo.setPraise_count(headerInfo.getPraise_count() - 1);
										holder.pariseCount.setText(headerInfo.getPraise_count() + "");
									} else {
										holder.parise.setChecked(true);
										headerInfo.setPraise_falg(1);
										headerInfo.setPraise_count(headerInfo.getPraise_count() + 1);
										holder.pariseCount.setText(headerInfo.getPraise_count() + "");
									}
									initPraiseHeaderView();
								} else if (PraiseInfo.UNPRAISE == info.getPraise_type()) {
									if (info.getPraise_status() == PraiseInfo.STATUSCANCEL) {
										holder.unParise.setChecked(false);
										headerInfo.setStep_falg(0);
										headerInfo.setStep_count(headerInfo.getStep_count() - 1);
										holder.unPariseCount.setText(headerInfo.getStep_count() + "");
									} else {
										holder.unParise.setChecked(true);
										headerInfo.setStep_falg(1);
										headerInfo.setStep_count(headerInfo.getStep_count() + 1);
										holder.unPariseCount.setText(headerInfo.getStep_count() + "");
									}
								}
							} else {
								// The click has toggled the box; a refused request puts it back.
								holder.parise.setChecked(1 == headerInfo.getPraise_falg());
								holder.unParise.setChecked(1 == headerInfo.getStep_falg());
								handleFail(HelpDetailActivity.this, responseInfo);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 举报
	 */
	private void doReport(String memo) {
		// Sends the post id and the typed reason; success shows a toast and the page stays open.
		NetWork.doReport(mContext, id, memo, new NetListener<String>(mContext) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
				if (responseInfo != null) {
					if (responseInfo.isSuccess()) {
						ToastUtils.show(mContext, "举报成功");
					} else {
						handleFail(HelpDetailActivity.this, responseInfo);
					}
				}
			}
		});
	}

	/**
	 * 删除
	 */
	private void doDelete() {
		if (!CYBData.checkIsLogin(mContext)) {
			Controller.startLoginForResult(HelpDetailActivity.this);
		} else {
			NetWork.deleteHelp(mContext, id, new NetListener<String>(mContext) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								ToastUtils.show(mContext, "删除成功");
								// RESULT_OK tells the opening screen that the post was deleted
								// before this page closes.
								setResult(RESULT_OK);
								finish();
							} else {
								handleFail(HelpDetailActivity.this, responseInfo);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Header数据
	 */
	private void initHeaderData() {

		// The detail arrives as a list; only its first element is used, and an empty list leaves
		// the current header as it was.
		NetWork.getHelpDetail(mContext, id, new NetListener<String>(mContext) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							List<HelpInfo> infos = JSONUtil.jsonToList(responseInfo.getData(), HelpInfo.class);
							if (infos != null && infos.size() > 0) {
								headerInfo = infos.get(0);
								refreshHeader();
							}
						} else {
							handleFail(mContext, responseInfo);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});

	}

	private void initListData() {
		initListData(false);
	}

	/**
	 * list数据
	 * 
	 * @param isToBottom 是否滚动到底部
	 */
	private void initListData(final boolean isToBottom) {
		// A refresh always restarts at page 1 with 10 rows per page, which is also the page size
		// loadMoreData uses.
		page = 1;
		PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
		info.setCount(10);
		info.setPage(page);
		NetWork.getHelpCommentList(this, info, id, new NetListener<String>(mContext) {
			// Passed to onRefreshComplete: stays 0 for a full page, becomes 3 when fewer than 10
			// rows arrive (7 rows gives 3, exactly 10 keeps 0), and 4 when the server reports no
			// comments.
			int status = 0;

			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				// Without a network the refresh is still completed, so the indicator does not stay
				// visible.
				list.onRefreshComplete(status);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (null != responseInfo) {
						if (responseInfo.isSuccess()) {
							listInfo = JSONUtil.jsonToList(responseInfo.getData(), CommentInfo.class);
							if (listInfo != null) {
								if (listInfo.size() < 10) {
									status = 3;
								}
								comment.clear();
								comment.addAll(listInfo);
								// With isToBottom the list keeps scrolling to new rows; otherwise
								// transcript scrolling is turned off. Each call in this file
								// passes false.
								if (isToBottom) {
									list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								} else {
									list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							// 没有数据
							if (responseInfo.getStatus() == NetListener.CODE_1999) {
								status = 4;
								comment.clear();
								adapter.notifyDataSetChanged();
							} else {
								handleFail(mContext, responseInfo);
							}
						}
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

	/**
	 * 加载更多
	 */
	protected void loadMoreData() {

		// The page is advanced before the request; the error, non-1999 failure and no-network
		// paths each step it back, so a retry asks for the same page.
		page++;
		PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
		info.setCount(10);
		info.setPage(page);
		NetWork.getHelpCommentList(this, info, id, new NetListener<String>(mContext) {
			// Follows the status values of initListData, except that status 1999 reports 3, the
			// end of the list. New rows are appended instead of replacing the list.
			int status = 0;

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (null != responseInfo) {
						if (responseInfo.isSuccess()) {
							listInfo = JSONUtil.jsonToList(responseInfo.getData(), CommentInfo.class);
							if (listInfo != null) {
								if (listInfo.size() < 10) {
									status = 3;
								}
								comment.addAll(listInfo);
								adapter.notifyDataSetChanged();
							}
						} else {
							// 没有数据
							if (responseInfo.getStatus() == NetListener.CODE_1999) {
								status = 3;
							} else {
								page--;
								handleFail(mContext, responseInfo);
							}
						}
					}
				}
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				page--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				list.completeLoadMore(status);
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				page--;
				list.completeLoadMore(status);
			}
		});
	}

	/**
	 * 获取焦点
	 */
	private void requestCommentFocus() {
		// Focus is requested only when missing; the keyboard is asked for either way.
		if (!commentEd.isFocused()) {
			commentEd.requestFocus();
		}
		showInput(commentEd);
	}

	/**
	 * 刷新数据
	 */
	private void initData() {
		// Reloads the detail, praise names and comment page 1, then resets the input to reply to
		// the post. The hint uses the header held before the new detail arrives.
		initHeaderData();
		initPraiseHeaderView();
		initListData(false);
		commentEd.setText("");
		if (headerInfo != null) {
			commentEd.setHint("回复" + headerInfo.getUsername() + ":");
		} else {
			commentEd.setHint("回复:");
		}
		replayId = "0";
		hideInput();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called only for touches that no view consumed, so a tap on empty space hides the
		// keyboard.
		onHideSoftInput(event);
		return super.onTouchEvent(event);
	}

	// 隐藏虚拟键盘
	public void onHideSoftInput(MotionEvent event) {

		// Only the press starts hiding, and only when some view has focus and is attached to a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				hideInput();
			}
		}
	}

	/**
	 * 弹起输入法
	 * 
	 * @param view
	 */
	private void showInput(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(view, 0);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInput() {
		// 清除焦点
		commentEd.clearFocus();
		// Focus is cleared first so the field no longer holds it; HIDE_NOT_ALWAYS leaves a
		// keyboard that was shown with the forced flag open.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(commentEd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 登录返回
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login return reloads the page, under a progress dialog that the detail
		// or praise request dismisses.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Controller.LOGINREQUEST:
				// 重新加载页面
				showProgressDialog();
				initHeaderData();
				initPraiseHeaderView();
				initListData();
				break;
			}
		}
	}

	protected void initWeipo() {
		// Each helper is initialised with this activity before any share can be chosen.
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
		// Weibo returns its share result through a new intent; passing this as the handler lets
		// onResponse receive it.
		wbShare.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Forwards the Weibo result to the helper that sent the share.
		wbShare.onResponse(baseResponse);
	}
}
