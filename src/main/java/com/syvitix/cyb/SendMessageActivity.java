/*
 * Shows a paged list of comments for the id passed in the intent, ten per page, and lets the user
 * send a message to that id. Pull-to-refresh and the first load reset to page 1 and replace the
 * list, while load-more advances the page counter and appends to it. A page shorter than ten marks
 * the end by passing status 3 to the list widget, as does status 1999 during load-more. After a
 * message is sent, the first page is reloaded with the list set to scroll to the bottom.
 */
package com.syvitix.cyb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.SendMessageAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.MessageInfo;
import com.syvitix.cyb.model.PraiseCommentRequestInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SendMessageActivity extends BaseActivity {
	/**
	 * Current page number. It is reset to 1 on every full reload and incremented before each
	 * load-more. Each instance of this activity has its own counter.
	 */
	public int page = 1;

	private ImageButton back;
	private PullToRefreshListView list;
	private SendMessageAdapter adapter;
	private Button submitBtn;
	private EditText commentEd;
	/**
	 * Holds the last parsed page, while comment is the adapter's backing list that accumulates
	 * pages.
	 */
	private List<CommentInfo> listInfo;
	private List<CommentInfo> comment;

	/**
	 * Read from the intent extra "id" and used both as the message uid and as the target for the
	 * comment list requests.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		// initIntent must run before any request because id comes from it, and initView must run
		// before initList because list comes from it.
		initIntent();
		initView();
		initList();
		initListData(false);
	}

	private void initIntent() {
		Intent i = getIntent();
		if (i != null) {
			id = i.getStringExtra("id");
		}
	}

	private void initList() {
		comment = new ArrayList<CommentInfo>();
		adapter = new SendMessageAdapter(this, comment);
		list.setLoadMoreAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initListData(false);
			}
		});
		list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData();

			}
		});
		list.firstRefreshing();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.send_message_back);
		list = (PullToRefreshListView) findViewById(R.id.send_message_list);
		commentEd = (EditText) findViewById(R.id.send_message_comment);
		submitBtn = (Button) findViewById(R.id.send_message_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doComment();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doComment() {
		String commentStr = commentEd.getText().toString();
		// Empty input sends nothing.
		if (TextUtils.isEmpty(commentStr)) {
			return;
		} else {
			MessageInfo info = new MessageInfo();
			// The message is sent with type "2" and the target id as its uid.
			info.setType("2");
			info.setUid(id);
			info.setMessage(commentEd.getText().toString());
			NetWork.sendMessage(mContext, info, new NetListener<String>(
					mContext) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo info = JSONUtil.jsonToObject(response,
								ResponseInfo.class);
						if (info != null) {
							if (info.isSuccess()) {
								// The reload runs asynchronously, so the setSelection below uses
								// the adapter count from before the reload.
								initListData(true);
								commentEd.setText("");
								hideInput();
								list.setSelection(list.getAdapter().getCount() -1 );
							} else {
								handleFail(SendMessageActivity.this, info);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Always restarts from page 1 and replaces the whole list; isToBottom selects the transcript
	 * mode so the list either jumps to the newest rows or keeps its position.
	 */
	private void initListData(final boolean isToBottom) {
		page = 1;
		PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
		info.setCount(10);
		info.setPage(page);
		NetWork.getUserCommentList(mContext, info, id,
				new NetListener<String>(mContext) {
					// Passed to onRefreshComplete: 0 by default, 3 when fewer than ten comments
					// arrived. For example, a reply of 7 comments gives status 3, which marks the
					// end.
					int status = 0;

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (!TextUtils.isEmpty(response)) {
							ResponseInfo info = JSONUtil.jsonToObject(response,
									ResponseInfo.class);
							if (info != null) {
								if (info.isSuccess()) {
									listInfo = JSONUtil.jsonToList(
											info.getData(), CommentInfo.class);
									if (listInfo != null) {

										if (listInfo.size() < 10) {
											status = 3;
										}
										list.setVisibility(View.VISIBLE);

										comment.clear();

										comment.addAll(listInfo);

										if (isToBottom) {
											list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
										} else {
											list.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
										}

										adapter.notifyDataSetChanged();
									}
								} else {
									// On a reload, status 1999 hides and empties the list instead
									// of reporting a failure.
									if (info.getStatus() == NetListener.CODE_1999) {
										list.setVisibility(View.GONE);
										comment.clear();
										adapter.notifyDataSetChanged();
									} else {
										handleFail(SendMessageActivity.this.mContext, info);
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
	 * The page counter is raised before the request, and the failure paths below lower it again.
	 * Example: page 1 loaded, load-more asks for page 2, and an error returns page to 1, so the
	 * next attempt asks for page 2 again.
	 */
	protected void loadMoreData() {
		page++;
		PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
		info.setCount(10);
		info.setPage(page);
		NetWork.getUserCommentList(this, info, id, new NetListener<String>(
				mContext) {
			// Passed to completeLoadMore, where 3 marks that no more pages follow.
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
							list.setVisibility(View.VISIBLE);
							if (listInfo != null) {
								if (listInfo.size() < 10) {
									status = 3;
								}
								comment.addAll(listInfo);
								adapter.notifyDataSetChanged();
							}
						} else {
							// Status 1999 while loading more reports the end (status 3) to completeLoadMore.
							if (info.getStatus() == NetListener.CODE_1999) {
								status = 3;
							} else {
								// An ordinary failure undoes the increment so that the same page
								// is requested again next time.
								page--;
								handleFail(SendMessageActivity.this.mContext, info);
							}
						}
					}
				}
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				// With no network the increment is undone and the load-more is completed here.
				page--;
				list.completeLoadMore(status);
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				// A request error also undoes the increment.
				page--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the load-more with 0, or with 3 when the page was short or the server
				// answered 1999.
				list.completeLoadMore(status);
			}
		});
	}

	private void hideInput() {
		// Focus is cleared before the soft keyboard is hidden through the edit text's window token.
		commentEd.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEd.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
