/*
 * Feeds an expandable list from an array of CityInfoTwoLevel: each array element is one group row,
 * and the CityInfo array from its getOnelevel() supplies that group's child rows. Group and child
 * rows are inflated only when no recycled view is offered. Each inflated row keeps a holder of its
 * looked-up subviews in its tag, so recycled rows skip the lookups. All counts and lookups index
 * straight into the array, so every position the list passes must lie within it.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.CityInfo;
import com.syvitix.cyb.model.CityInfoTwoLevel;

public class TwoLevelListAdapter extends BaseExpandableListAdapter {
	private Context m_Context = null;
	private LayoutInflater m_infater = null;
	/**
	 * Stored by reference from the constructor and read on every call, so counts and labels
	 * reflect the array's contents at the moment the list asks.
	 */
	private CityInfoTwoLevel[] cityInfos;
	/**
	 * Reassigned on every getGroupView call, so it only ever holds the holder of the group row
	 * drawn last.
	 */
	private ParentViewHolder parentHolder;

	public TwoLevelListAdapter(Context _context, CityInfoTwoLevel[] _citys) {
		super();
		m_Context = _context;
		m_infater = (LayoutInflater) m_Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cityInfos = _citys;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Index into the group's own CityInfo array; a childPosition at or past getChildrenCount
		// for that group throws ArrayIndexOutOfBoundsException.
		return cityInfos[groupPosition].getOnelevel()[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions within a group, so the third child of every group gets id 2.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder attached; otherwise the holder stored by an earlier inflation is read back from
		// the tag.
		if (convertView == null) {
			convertView = m_infater.inflate(R.layout.list_item_child, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		final CityInfo[] child = cityInfos[groupPosition].getOnelevel();
		final CityInfo city = child[childPosition];
		// Text is set on every call because a recycled row still shows the label of whatever child
		// it held before.
		viewHolder.child.setText(city.getLabel());
		return convertView;
	}

	// 每个分组下的item数目
	@Override
	public int getChildrenCount(int groupPosition) {
		// The number of children is the length of the group's getOnelevel() array; an empty array
		// gives a group that expands to nothing.
		return cityInfos[groupPosition].getOnelevel().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cityInfos[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return cityInfos.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		parentHolder = null;
		if (convertView == null) {
			convertView = m_infater.inflate(R.layout.list_item_parent, null);
			parentHolder = new ParentViewHolder(convertView);
			convertView.setTag(parentHolder);
		} else {
			parentHolder = (ParentViewHolder) convertView.getTag();
		}
		// Label and arrow are both reset on each call, since a recycled group row may still show
		// another group's label or expansion state. An expanded group shows the up image and a
		// collapsed one the down image.
		parentHolder.parent.setText(cityInfos[groupPosition].getLabel());
		if (isExpanded) {
			parentHolder.iconOpen.setImageResource(R.drawable.common_img_up);
		} else {
			parentHolder.iconOpen.setImageResource(R.drawable.common_img_down);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Looks up the group row's subviews once per inflation; only parent and iconOpen are read by
	 * the adapter's getGroupView.
	 */
	static class ParentViewHolder {
		TextView parent;
		ImageView iconOpen;
		ImageView iconClose;
		LinearLayout parentBg;
		LinearLayout ll_ParentIndustry;

		public ParentViewHolder(View view) {
			parent = (TextView) view
					.findViewById(R.id.list_item_industrychoose_tv_parentname);
			iconOpen = (ImageView) view
					.findViewById(R.id.list_item_industrychoose_img_open);
			iconClose = (ImageView) view
					.findViewById(R.id.list_item_industrychoose_img_industry);
			parentBg = (LinearLayout) view
					.findViewById(R.id.list_item_industrychoose_ll_parent);
		}
	}

	/**
	 * Looks up the child row's subviews once per inflation; getChildView sets only the text of
	 * child.
	 */
	static class ChildViewHolder {
		TextView child;
		ImageView isSelected;
		LinearLayout childBg;

		public ChildViewHolder(View view) {
			child = (TextView) view
					.findViewById(R.id.list_item_subindustry_name);
			isSelected = (ImageView) view
					.findViewById(R.id.list_item_subindustry_img_check);
			childBg = (LinearLayout) view
					.findViewById(R.id.list_item_subindustry_ll_subindustry);
		}
	}
}
