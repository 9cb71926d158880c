/*
 * Shows message categories as rows with a title, a memo line and a post-count badge. Rows are
 * recycled through a ViewHolder kept in the view's tag. getView fills the title and memo from the
 * HomeMsgInfo at that position and decides whether the badge is shown.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.HomeMsgInfo;

import java.util.List;

public class HomeMsgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, in which case getCount reports no rows and getView is never asked for one.
	 */
	private List<HomeMsgInfo> msgInfos;

	public HomeMsgAdapter() {
		super();
	}

	public HomeMsgAdapter(Context conext, List<HomeMsgInfo> msgInfos) {
		this.context = conext;
		this.msgInfos=msgInfos;
	}

	@Override
	public int getCount() {
		return msgInfos == null ? 0 : msgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return msgInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_msg_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.count = (TextView) convertView.findViewById(R.id.circle_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeMsgInfo msgInfo=msgInfos.get(position);
		
		holder.title.setText(msgInfo.getCat_title());
		holder.subTitle.setText(msgInfo.getCat_memo());
		
		int count=msgInfo.getCat_post_count();
		// A count of 0 makes the badge INVISIBLE, which keeps its space so rows keep the same
		// layout. Any other count, for example 3, shows "3". Both branches set visibility because
		// recycled rows may carry the old state.
		if(count==0){
			holder.count.setVisibility(View.INVISIBLE);
		}else{
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("" + count);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView subTitle;
		public TextView count;
	}
}
