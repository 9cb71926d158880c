/*
 * Collects the user's name, company and position, with three preset text views that copy their
 * text into the position field when tapped. Submit validates the inputs, writes them into the host
 * activity's shared UserInfo base and then calls the host's doSubmit; previous returns to the
 * label step. It casts getActivity() to RegisterGuidActivity, so it works only inside that
 * activity.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.ToastUtils;

public class RegisterPostFragment extends BaseFragment {
	private TextView post1;
	private TextView post2;
	private TextView post3;
	private EditText company;
	private EditText post;
	private EditText name;
	private ImageButton pre;
	private ImageButton submit;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated against the container without attaching, as onCreateView requires.
		mLayout = inflater.inflate(R.layout.fragment_register_post, container,
				false);
		initView();
		return mLayout;
	}

	@Override
	protected void initView() {
		super.initView();
		company = (EditText) mLayout.findViewById(R.id.register_post_company);
		post = (EditText) mLayout.findViewById(R.id.register_post_post);
		name = (EditText) mLayout.findViewById(R.id.register_post_name);
		post1 = (TextView) mLayout.findViewById(R.id.register_post_1);
		post2 = (TextView) mLayout.findViewById(R.id.register_post_2);
		post3 = (TextView) mLayout.findViewById(R.id.register_post_3);
		post1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces whatever is typed in the position field with this preset's text.
				post.setText(post1.getText());
			}
		});
		post2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post.setText(post2.getText());
			}
		});
		post3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post.setText(post3.getText());
			}
		});
		pre = (ImageButton) mLayout.findViewById(R.id.register_post_pre);
		submit = (ImageButton) mLayout.findViewById(R.id.register_post_ok);
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RegisterGuidActivity) getActivity())
						.showPage(RegisterGuidActivity.REGISTERLABEL);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doSubmit starts the network calls only after the inputs have passed validation
				// and been stored.
				if (setInfo()) {
					((RegisterGuidActivity) getActivity()).doSubmit();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order (name, company, position empty, then checkInputType on company
	 * and on position), and only the first failing check shows its toast. An empty result from
	 * checkInputType counts as a rejection. Example: with name and company both empty, only the
	 * name toast appears. Nothing is written unless every check passes.
	 */
	private boolean setInfo() {
		boolean isNext = false;
		String companyStr = company.getText().toString();
		String postStr = post.getText().toString();
		String nameStr = name.getText().toString();
		if (TextUtils.isEmpty(nameStr)) {
			ToastUtils.show(mContext, "请填写姓名");
		} else if (TextUtils.isEmpty(companyStr)) {
			ToastUtils.show(mContext, "请填写公司");
		} else if (TextUtils.isEmpty(postStr)) {
			ToastUtils.show(mContext, "请填写职位");
		} else if (TextUtils.isEmpty(CommonUtils.checkInputType(company))) {
			ToastUtils.show(mContext, "公司名字不能为纯数字");
		} else if (TextUtils.isEmpty(CommonUtils.checkInputType(post))) {
			ToastUtils.show(mContext, "职位名称不能为纯数字");
		} else {
			((RegisterGuidActivity) getActivity()).getUserInfo().getBase()
					.setCompany(companyStr);
			((RegisterGuidActivity) getActivity()).getUserInfo().getBase()
					.setPosition(postStr);
			((RegisterGuidActivity) getActivity()).getUserInfo().getBase()
					.setDisplay_name(nameStr);
			isNext = true;
		}
		return isNext;
	}
}
