/*
 * Serves one screen for two uses, sending feedback or sending an invitation message, chosen by the
 * "type" extra. initView wires the buttons, initIntent then reads the mode and adjusts the title
 * and hint, and the submit click dispatches on that mode. Both paths post the text in the box and
 * show the progress bar from start to end of the request. On success they show a toast and close;
 * server-reported failures go to handleFail.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.MessageInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;

public class CommonSendMsgActivity extends BaseActivity {

	/**
	 * Mode values for the "type" extra. FEEDBACK is also the default when the extra is missing;
	 * any other value changes neither title nor hint and leaves submit doing nothing.
	 */
	public static final int FEEDBACK = 1;
	
	public static final int INVITATION = 2;
	
	private ImageButton back;

	private TextView title;
	
	private Button submit;

	private EditText content;

	private int type;

	private FriendInfo friendInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);

		// initView must run first because initIntent writes into content and title.
		initView();
		initProgressBar(R.id.progress);
		initIntent();
	}

	private void initIntent() {
		Intent intent=getIntent();
		type = intent.getIntExtra("type", FEEDBACK);
		// Needed only in INVITATION mode, where doInvitation reads its type and id.
		friendInfo = (FriendInfo) intent.getSerializableExtra("friendInfo");
		switch (type) {
		case FEEDBACK:
			content.setHint("亲，留下你宝贵的意见吧");
			title.setText("用户反馈");
			break;
		case INVITATION:
			title.setText("邀请");
			break;
		default:
			break;
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.invitation_back);
		title = (TextView) findViewById(R.id.invitation_title);
		submit = (Button) findViewById(R.id.invitation_submit);
		content = (EditText) findViewById(R.id.invitation_code);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case FEEDBACK:
					doFeedBack();
					break;
				case INVITATION:
					doInvitation();
					break;
				default:
					break;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doFeedBack() {
		// No check is made on the text here, so an empty box is sent as it is.
		NetWork.feedback(mContext, content.getText().toString(), new NetListener<String>(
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
					ResponseInfo responseInfo = JSONUtil.jsonToObject(
							response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							ToastUtils.show(mContext, "发送成功");
							finish();
						} else {
							handleFail(CommonSendMsgActivity.this, responseInfo);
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
	
	private void doInvitation(){
		MessageInfo messageInfo = new MessageInfo();
		// Unlike the invitation on the card screen, which sends a fixed "1", this sends the typed
		// text to the user given by friendInfo.
		messageInfo.setMessage(content.getText().toString());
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
							ToastUtils.show(mContext, "发送成功");
							finish();
						} else {
							handleFail(CommonSendMsgActivity.this, responseInfo);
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
}
