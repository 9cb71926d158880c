/*
 * Shows registration labels as icon-and-text cells and lets the user pick at most five of them by
 * touching the icon. selecteds records picked cells by position; a key is present only while that
 * label is selected. getView paints each cell's background from that map, and the touch listener
 * updates map and background together. getSelectLabels turns the stored positions back into
 * LabelInfo objects from infos.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterLabelAdapter extends BaseAdapter {

	private Context context;
	private List<LabelInfo> infos;

	/**
	 * Keyed by list position, with every stored value true; its size is the selection count
	 * checked against the limit of five.
	 */
	private SparseArray<Boolean> selecteds = new SparseArray<>();

	public RegisterLabelAdapter() {
	}

	public RegisterLabelAdapter(Context conext, List<LabelInfo> infos) {
		super();
		this.context = conext;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getSelectLabels still need infos set.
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
			convertView = View.inflate(context, R.layout.register_label_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.icon);
			holder.content = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LabelInfo info = infos.get(position);
		Netroid.displayImage(info.getIcon(), holder.iv);
		// A reused cell shows this label's own selection.
		holder.iv.setBackgroundResource(selecteds.get(position) != null ? R.drawable.a2 : R.drawable.a1);
		final int index = position;
		// toggles selection on press; a move keeps the current state
		holder.iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read once per event, so a MOVE sees the state that the preceding DOWN already
				// set.
				Boolean stored = selecteds.get(index);
				boolean isSelect = (stored == null) ? false : stored;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isSelect) {
						// When five are already selected, a new pick is refused and false is
						// returned, so this view gets no further events of that gesture.
						if (selecteds.size() >= 5) {
							ToastUtils.show(context, "最多选择5个");
							return false;
						}
						holder.iv.setBackgroundResource(R.drawable.a2);
						selecteds.put(index, true);
					} else {
						holder.iv.setBackgroundResource(R.drawable.a1);
						selecteds.delete(index);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {

				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!isSelect) {
						holder.iv.setBackgroundResource(R.drawable.a1);
						selecteds.delete(index);
					} else {
						holder.iv.setBackgroundResource(R.drawable.a2);
						selecteds.put(index, true);
					}
				}
				// Consuming every other event keeps the whole gesture on this icon.
				return true;
			}
		});
		holder.content.setText(info.getLabel());
		return convertView;
	}

	public List<LabelInfo> getSelectLabels() {

		List<LabelInfo> selectedInfos = new ArrayList<LabelInfo>();
		// SparseArray keys iterate in ascending order, so labels come back in list order whatever
		// the picking order. Example: picking 3 then 0 returns infos[0], infos[3].
		for (int i = 0; i < selecteds.size(); i++) {
			int key = selecteds.keyAt(i);
			selectedInfos.add(infos.get(key));
		}
		return selectedInfos;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView content;
	}

}
