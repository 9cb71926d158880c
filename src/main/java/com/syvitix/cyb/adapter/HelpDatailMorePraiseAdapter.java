/*
 * Shows one row per PraisePerson, each with an avatar, a username and a line joining company and
 * job position. getView reuses recycled rows through a ViewHolder stored in the row's tag and
 * fills every field from the entry at that position. The list is read directly, so it must be
 * non-null.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.PraisePerson;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.widget.CircleImageView;

import java.util.List;

public class HelpDatailMorePraiseAdapter extends BaseAdapter{
	private List<PraisePerson> list = null;
	private Context mContext;

	public HelpDatailMorePraiseAdapter(Context mContext, List<PraisePerson> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Passing parent with attachToRoot false lets the inflater apply the row root's layout
			// parameters, while the ListView still adds the row itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_more_praise, parent,false);
			viewHolder.civHead = (CircleImageView) view.findViewById(R.id.account_head);
			viewHolder.tvCompanyPost = (TextView) view.findViewById(R.id.account_company);
			viewHolder.tvUserName = (TextView) view.findViewById(R.id.account_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		PraisePerson praisePerson = list.get(position);
		String headUrl = praisePerson.getAvatar();		
		// A null or empty avatar URL falls back to a placeholder drawable. Setting it in that
		// branch also replaces any image a recycled row still holds. Other URLs go to
		// Netroid.displayImage.
		if (!TextUtils.isEmpty(headUrl)) {
			Netroid.displayImage(headUrl, viewHolder.civHead);		
		} else {
			viewHolder.civHead.setImageResource(R.drawable.common_image_circle);			
		}		
		viewHolder.tvUserName.setText(CommonUtils.getCheckString(praisePerson.getUsername()));
		// Joins the checked company and position strings with one space between them, whatever
		// getCheckString returns for each.
		viewHolder.tvCompanyPost.setText(CommonUtils.getCheckString(praisePerson.getJobcompany()) +" " +CommonUtils.getCheckString(praisePerson.getJobposition()));
		return view;
	}

	final static class ViewHolder {
		CircleImageView civHead;
		TextView tvUserName;
		TextView tvCompanyPost;
	}
}
