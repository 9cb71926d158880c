/*
 * Binds a list of FriendInfo entries to ListView rows that show each friend's name under a letter
 * header and open a detail screen when tapped. getAlpha turns a py_index into one header letter,
 * "A" to "Z" or "#". getView, getSectionForPosition and getPositionForSection all use that letter.
 * A header appears wherever the letter differs from the previous row's letter, so the list must be
 * grouped by that letter for each letter to get a single header. updateListView swaps in a new
 * list and redraws.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.FriendInfo;

import java.util.List;

public class FriendsAdapter extends BaseAdapter implements SectionIndexer{
	private List<FriendInfo> list = null;
	private Context mContext;

	public FriendsAdapter(Context mContext, List<FriendInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Stores the given list reference without copying it, then notifyDataSetChanged makes the
	 * ListView ask again for the count and the rows.
	 */
	public void updateListView(List<FriendInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The list must be non-null from construction on, because this size call and every getView
	 * read it directly.
	 */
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
		final FriendInfo friendInfo = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sort_item,
					null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String firstStr = getAlpha(friendInfo.getPy_index());

		// Example: py_index values "an", "bo", "bai" give A, B, B, so rows 0 and 1 show a header
		// and row 2 hides it. Each branch sets visibility because a recycled row may still show an
		// old header.
		if (position == 0) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(firstStr);
		} else {
			String preFirstStr = getAlpha(list.get(position - 1).getPy_index());
			if (firstStr.equals(preFirstStr)) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			} else {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter
						.setText(getAlpha(friendInfo.getPy_index()));
			}
		}
		// Entries whose type is the string "1" get a fixed label after the display name. Any other
		// type, null included, shows the bare name.
		if ("1".equals(list.get(position).getType())) {
			viewHolder.tvTitle.setText(list.get(position).getDisplay_name() + " (通讯录)");		
		} else {
			viewHolder.tvTitle.setText(list.get(position).getDisplay_name());		
		}
		
		// The listener is set again on every bind so that a recycled row opens the friend it now
		// shows. That friend is captured through the final friendInfo.
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Controller.startCardDetailAcitity(mContext, false, friendInfo);
			}
		});
		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
	/**
	 * Returns the header letter's char code, so a "B" row gives 66 and a "#" row gives 35.
	 */
	public int getSectionForPosition(int position) {  
        return  getAlpha(list.get(position).getPy_index()).charAt(0);  
    }  
	
	/**
	 * Scans from the top and returns the first row whose header letter has the char code
	 * sectionIndex, or -1 when no row matches. For example, 66 finds the first "B" row.
	 */
	public int getPositionForSection(int sectionIndex) {  
        for (int i = 0; i < this.getCount(); i++) {  
        	String sortStr =getAlpha( list.get(i).getPy_index());  
            char firstChar = sortStr.toUpperCase().charAt(0);  
            if (firstChar == sectionIndex) {  
                return i;  
            }  
        }  
        return -1;  
    }  
	/**
	 * Null, empty or blank input maps to "#". Otherwise only the first character, upper-cased, counts,
	 * and anything outside A-Z also maps to "#".
	 */
	private String getAlpha(String str) {
		if (TextUtils.isEmpty(str) || str.trim().isEmpty()) {
			return "#";
		}
		// Leading spaces are trimmed before the first character is taken, so " zhang" gives "Z".
		// "3abc" gives "3", which fails the A-Z match and becomes "#".
		String sortStr =str.trim().substring(0, 1).toUpperCase();		
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}

	}
	@Override
	public Object[] getSections() {
		return null;
	} 
	
	
}
