/*
 * Builds one BigLabelFlowItem per label and marks a chip selected when its id matches one in
 * selectedLabels. It exposes addSelected, removeSelected and getSelectedCount to the chips, which
 * receive this layout as their parent argument.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.LabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow of BigLabelFlowItem chips for picking labels. It keeps the selected labels (matched by
 * id); the chips themselves enforce the limit of five.
 */
public class BigLabelFlowLayout extends LabelFlowLayout {

	private List<LabelInfo> selectedLabels = new ArrayList<LabelInfo>();

	public BigLabelFlowLayout(Context context) {
		super(context);
	}

	public BigLabelFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigLabelFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置已选标签，需在initData之前调用
	 */
	public void setSelectedLabels(List<LabelInfo> labels) {
		// Copies the list, so later changes to the caller's list do not reach this layout.
		selectedLabels = new ArrayList<LabelInfo>(labels);
	}

	public List<LabelInfo> getSelectedLabels() {
		// Returns the live list, not a copy.
		return selectedLabels;
	}

	public void addSelected(LabelInfo label) {
		selectedLabels.add(label);
	}

	public void removeSelected(LabelInfo label) {
		// Only the first label with the same id is removed. The break right after remove keeps the
		// for-each from advancing its iterator over a changed list.
		for (LabelInfo selected : selectedLabels) {
			if (selected.getId().equals(label.getId())) {
				selectedLabels.remove(selected);
				break;
			}
		}
	}

	public int getSelectedCount() {
		return selectedLabels.size();
	}

	/**
	 * 初始化列表
	 */
	public void initData(Context activity, List<LabelInfo> labels, boolean flag) {
		this.activity = activity;
		if (labels != null) {
			// Chips are appended after any already present. The selection is read only here, so
			// later selection changes do not re-mark existing chips.
			for (LabelInfo label : labels) {
				BigLabelFlowItem item = new BigLabelFlowItem(getContext(), this);
				for (LabelInfo selected : selectedLabels) {
					if (selected.getId().equals(label.getId())) {
						item.setSelected(true);
						break;
					}
				}
				item.initData(label, R.drawable.label_default1);
				addView(item);
			}
		}
	}

}
