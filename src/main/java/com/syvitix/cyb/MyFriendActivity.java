package com.syvitix.cyb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.cyb.adapter.FriendsAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.RequestInfo;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的好友. Friends and uploaded contacts, sorted A-Z by py_index with a letter bar on the right.
 * A row opens the friend's card (FriendsAdapter).
 */
public class MyFriendActivity extends BaseActivity {

	/** Letters of the side bar; "#" collects names that do not start with A-Z. */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ImageButton back;
	private Button importContacts;
	private ListView list;
	private LinearLayout sidebar;

	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private FriendsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend);

		initView();
		initSidebar();
		getFriends();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.my_friend_back);
		importContacts = (Button) findViewById(R.id.my_friend_topright_btn);
		list = (ListView) findViewById(R.id.my_friend_list);
		sidebar = (LinearLayout) findViewById(R.id.my_friend_sidebar);

		adapter = new FriendsAdapter(mContext, friends);
		list.setAdapter(adapter);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The radar screen's invite button opens a fresh friend list, so this one closes.
		importContacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startRadarSearchActivity(mContext);
				finish();
			}
		});
	}

	/**
	 * A tap on a letter scrolls to the first friend under it; a letter nobody has does nothing.
	 */
	private void initSidebar() {
		for (final String letter : LETTERS) {
			TextView textView = new TextView(mContext);
			textView.setText(letter);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(11);
			textView.setTextColor(getResources().getColor(R.color.main_blue));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = adapter.getPositionForSection(letter.charAt(0));
					if (position != -1) {
						list.setSelection(position);
					}
				}
			});
			sidebar.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private void getFriends() {
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setPage(1);
		requestInfo.setCount(100);
		NetWork.getFriends(mContext, requestInfo, new NetListener<String>(mContext) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							List<FriendInfo> infos = JSONUtil.jsonToList(responseInfo.getData(), FriendInfo.class);
							// The adapter shows a letter header only where the letter changes, so
							// the rows must be sorted first.
							Collections.sort(infos, new PinyinComparator());
							friends.clear();
							friends.addAll(infos);
							adapter.notifyDataSetChanged();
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
}
