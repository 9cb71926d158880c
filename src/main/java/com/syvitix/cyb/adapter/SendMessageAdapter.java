/*
 * Lists CommentInfo entries as rows showing the commenter's funame and collapsible content, with
 * the praise checkbox and count hidden. collapsedStatus is shared by all rows and keyed by
 * position so expand state survives recycling. doPraise takes a row position and its holder. It
 * sends a praise or cancel request for that comment, then on success flips the stored flag and
 * count and shows the new count. On failure it resets the checkbox to the stored flag.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.CollapsibleTextView;

import java.util.List;

public class SendMessageAdapter extends BaseAdapter {

	private Context context;
	private List<CommentInfo> infos;

	/**
	 * Keyed by list position; this adapter never shifts its keys, so it matches rows only while
	 * infos keeps its order.
	 */
	private SparseBooleanArray collapsedStatus = null;

	public SendMessageAdapter() {
	}

	public SendMessageAdapter(Context conext, List<CommentInfo> infos) {
		super();
		this.context = conext;
		this.infos = infos;
		if (collapsedStatus == null) {
			collapsedStatus = new SparseBooleanArray();
		}
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.help_detail_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.help_detail_name);
			holder.content = (CollapsibleTextView) convertView.findViewById(R.id.expand_text_view);
			holder.praise = (CheckBox) convertView.findViewById(R.id.help_detail_praise);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.help_detail_praisecount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentInfo info = infos.get(position);
		LogUtils.d("test", "info.getComment_type()##" + info.getComment_type());
		holder.name.setText(info.getFuname());
		// 0 is passed where RealAnswerAdapter passes the top flag, so no comment row is marked
		// that way.
		holder.content.setText(info.getContent(), collapsedStatus, position, 0);

		holder.praise.setVisibility(View.GONE);
		holder.praiseCount.setVisibility(View.GONE);

		return convertView;
	}

	public void doPraise(final int position, final ViewHolder holder) {
		// Without a login no request is sent; the checkbox is unchecked and the login screen is
		// started.
		if (!CYBData.checkIsLogin(context)) {
			holder.praise.setChecked(false);
			Controller.startLoginForResult(context);
		} else {
			PraiseInfo info = new PraiseInfo();
			info.setType(PraiseInfo.TYPEHELPCOMMENT);
			// The request is a cancel when the comment is already praised (flag 1), otherwise a
			// new praise, both typed as a help comment.
			if (1 == infos.get(position).getPraise_falg()) {
				info.setPraise_status(PraiseInfo.STATUSCANCEL);
			} else {
				info.setPraise_status(PraiseInfo.STATUSPRAISE);
			}
			info.setPraise_type(PraiseInfo.PRAISE);

			NetWork.doPraise(context, info, infos.get(position).getId(), new NetListener<String>(context) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// An empty or unparseable response changes neither the data nor the views.
					if (!TextUtils.isEmpty(response)) {
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if (responseInfo != null) {
							if (responseInfo.isSuccess()) {
								ToastUtils.show(context, "请求成功");
								// Example: flag 1 with count 5 becomes flag 0 with count 4; flag 0
								// with count 5 becomes flag 1 with count 6. The new count goes to
								// the holder passed in.
								if (1 == infos.get(position).getPraise_falg()) {
									infos.get(position).setPraise_falg(0);
									infos.get(position).setPraise_count(infos.get(position).getPraise_count() - 1);
									holder.praiseCount.setText(infos.get(position).getPraise_count() + "");
								} else {
									infos.get(position).setPraise_falg(1);
									infos.get(position).setPraise_count(infos.get(position).getPraise_count() + 1);
									holder.praiseCount.setText(infos.get(position).getPraise_count() + "");
								}

							} else {
								// The flag is unchanged on failure, so the checkbox is set back to
								// match it.
								handleFail(context, responseInfo);
								if (1 == infos.get(position).getPraise_falg()) {
									holder.praise.setChecked(true);
								} else {
									holder.praise.setChecked(false);
								}
							}
						}
					}
				}
			});
		}
	}

	class ViewHolder {
		public TextView name;
		public CollapsibleTextView content;
		public CheckBox praise;
		public TextView praiseCount;
	}
}
