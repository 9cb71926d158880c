/*
 * Shows comments as read-only rows that contain only the author name and text that can collapse.
 * It reuses the row layout that holds a praise checkbox and count, and hides both. collapseState
 * is shared by all rows and is passed to each CollapsibleTextView with the row position.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.widget.CollapsibleTextView;

import java.util.List;

public class InvestorDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CommentInfo> infos;
	/**
	 * Created only by the two-argument constructor. With the no-argument constructor, infos stays
	 * null and getCount reports 0.
	 */
	private SparseBooleanArray collapseState;

	public InvestorDetailAdapter() {
		super();
	}

	public InvestorDetailAdapter(Context conext, List<CommentInfo> infos) {
		this.context = conext;
		this.infos = infos;
		collapseState = new SparseBooleanArray();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.help_detail_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.help_detail_name);
			holder.content=(CollapsibleTextView) convertView.findViewById(R.id.expand_text_view);
			holder.praise = (CheckBox) convertView.findViewById(R.id.help_detail_praise);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.help_detail_praisecount);
			// The praise views are hidden once, when the row is inflated. No code here shows them
			// again, so recycled rows keep them hidden without further calls.
			holder.praise.setVisibility(View.GONE);
			holder.praiseCount.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentInfo info = infos.get(position);
		
		// Only the author name is shown for every comment type. No reply target is added here.
		holder.name.setText(info.getFuname());
		holder.content.setText(info.getContent(), collapseState, position, 0);		
		return convertView;
	}

	class ViewHolder {
		public TextView name;
		public CollapsibleTextView content;
		public CheckBox praise;
		public TextView praiseCount;
	}

}
