/*
 * Shows a grid of labels loaded from the server in one request and lets the user pick from it.
 * Next moves on to the post step only if at least one label is selected, after storing the
 * selection in the host's UserInfo base; previous goes back to the gender step. It casts
 * getActivity() to RegisterGuidActivity, so it works only inside that activity.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import com.syvitix.cyb.adapter.RegisterLabelAdapter;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.RequestInfo;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterLabelFragment extends BaseFragment {
	private GridView mGridView;
	private ImageButton next;
	private ImageButton pre;
	/**
	 * The adapter's backing list; initData refills this same instance so the adapter sees the new
	 * items.
	 */
	private List<LabelInfo> infos;
	private RegisterLabelAdapter adapter;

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
		mLayout = inflater.inflate(R.layout.fragment_register_label, null);
		// Order matters: initView finds mGridView, initGridView needs it to attach the adapter,
		// and initData fills that adapter's list.
		initView();
		initGridView();
		initData();
		return mLayout;
	}

	@Override
	protected void initView() {
		super.initView();
		mGridView = (GridView) mLayout.findViewById(R.id.register_label_gv);
		next = (ImageButton) mLayout.findViewById(R.id.register_label_next);
		pre = (ImageButton) mLayout.findViewById(R.id.register_label_pre);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances only when setInfo has stored a non-empty selection.
				if (setInfo()) {
					((RegisterGuidActivity) getActivity())
							.showPage(RegisterGuidActivity.REGISTERPOST);
				}
			}
		});
		pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RegisterGuidActivity) getActivity())
						.showPage(RegisterGuidActivity.REGISTERGENDER);
			}
		});
	}

	private void initGridView() {
		infos = new ArrayList<LabelInfo>();
		adapter = new RegisterLabelAdapter(mContext, infos);
		mGridView.setAdapter(adapter);
	}

	private void initData() {
		RequestInfo requestInfo = new RequestInfo();
		// One request for up to 100 labels from page 0; there is no further paging.
		requestInfo.setCount(100);
		requestInfo.setPage(0);
		NetWork.getLabels(mContext, requestInfo, new NetListener<String>(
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
					ResponseInfo info = JSONUtil.jsonToObject(response,
							ResponseInfo.class);
					if (info != null) {
						if (info.isSuccess()) {
							List<LabelInfo> data = JSONUtil.jsonToList(
									info.getData(), LabelInfo.class);
							// The old items are cleared before adding, so a repeated load replaces
							// the labels instead of appending to them.
							infos.clear();
							infos.addAll(data);
							adapter.notifyDataSetChanged();
						} else {
							handleFail(getActivity(), info);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Pairs with showProgressBar in onPreExecute.
				hideProgressBar();
			}
		});
	}

	/**
	 * Returns true only when the adapter reports at least one selected label and that list has
	 * been stored in the host's UserInfo base; otherwise it shows a toast and returns false.
	 */
	private boolean setInfo() {
		boolean isNext = false;
		List<LabelInfo> selectLabels = adapter.getSelectLabels();
		if (selectLabels.size() == 0) {
			ToastUtils.show(mContext, "请选择标签");
		} else {
			((RegisterGuidActivity) getActivity()).getUserInfo().getBase()
					.setLabel(adapter.getSelectLabels());
			isNext = true;
		}
		return isNext;
	}
}
