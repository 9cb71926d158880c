/*
 * Shows one section of a user's card, chosen by the "type" argument: the introduction memo, the
 * first project's name and description, or a count of dynamics that opens the activity list when
 * tapped. The UserInfo comes from the "object" argument unless setUserInfo supplied one first.
 * onCreateView draws the section once, and onResume draws it again only while isFresh is set,
 * which setUserInfo turns back on.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.HelpRequestInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.model.UserInfoProject;
import com.syvitix.cyb.utils.LogUtils;

public class MyCardTextFragment extends BaseFragment {
	/**
	 * Values of the "type" argument that choose what refreshView shows.
	 */
	public static final int INTRODUTION = 0, PROJECT = 1, ACTIVE = 2;

	private int type;
	/**
	 * Chooses HelpRequestInfo.ME or OTHERS when the activity list is opened.
	 */
	private boolean isMe;// 是否是我的卡片
	private TextView content;
	private UserInfo userInfo;
	/**
	 * Starts true, so the first onResume also redraws, after the draw in onCreateView.
	 */
	private boolean isFresh = true;
	private String userId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArguments();
	}

	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			type = arguments.getInt("type");
			isMe = arguments.getBoolean("isMe");
			// A UserInfo set through setUserInfo before onCreate takes priority over the argument.
			if (userInfo == null) {
				userInfo = (UserInfo) arguments.getSerializable("object");
			}
			userId = userInfo.getBase().getId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_my_card_content, container, false);
		initView();
		refreshView(userInfo);
		return mLayout;
	}

	@Override
	protected void initView() {
		super.initView();
		content = (TextView) mLayout.findViewById(R.id.content);
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo=userInfo;
		// The new data is drawn on the next onResume rather than at once.
		isFresh=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFresh) {
			refreshView(userInfo);
			isFresh = false;
		}
	}

	public void refreshView(UserInfo userInfo) {
		LogUtils.i(getTag(), "mLayout#" + mLayout + "&&userInfo#" + userInfo);
		LogUtils.i(getTag(), "content#" + content);
		// Looked up again from mLayout each time, so this requires onCreateView to have inflated
		// mLayout first.
		content = (TextView) mLayout.findViewById(R.id.content);
		if (userInfo != null) {
			switch (type) {
			case INTRODUTION:
				if (!TextUtils.isEmpty(userInfo.getMemo())) {
					content.setText(userInfo.getMemo());
				} else {
					content.setText("");
				}
				break;
			case PROJECT:
				UserInfoProject[] project = userInfo.getProject();
				if (project != null && project.length > 0) {
					// Only the first project is shown, as two labelled lines: name, then
					// description.
					content.setText("项目名称："+project[0].getName()+"\n项目描述："+project[0].getMemo());
				} else {
					content.setText("");
				}
				break;
			case ACTIVE:
				// The dynamic count is formatted into the mycard_text_dynamic string resource;
				// only this type makes the text clickable.
				content.setText(String.format(getActivity().getResources().getString(R.string.mycard_text_dynamic, userInfo.getDynamic() + "")));
				content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isMe) {
							Controller.startMyActiveActivity(getActivity(), HelpRequestInfo.ME, userId);
						} else {
							Controller.startMyActiveActivity(getActivity(), HelpRequestInfo.OTHERS, userId);
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i("tag", "onDestroyView#########################");
	}

}
