/*
 * A single-line, centered text label for one LabelInfo that switches between a selected and an
 * unselected look when tapped. Selection is kept in its own flag and mirrored into the owning
 * BigLabelFlowLayout through addSelected and removeSelected, and the layout's count caps selection
 * at five. Callers create it with the layout, may call setSelected, then call initData to set
 * text, background and listeners.
 */
package com.syvitix.cyb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.ToastUtils;

public class BigLabelFlowItem extends TextView implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Separate from View's own selected state; setSelected and isSelected below touch only this
	 * flag, which initBg and onTouch read to pick the look.
	 */
	private boolean isSelected = false; // 是否被选中，默认为false
	private LabelInfo label;
	private BigLabelFlowLayout labelFlowLayout;
	private int flag;

	public BigLabelFlowItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BigLabelFlowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Only this constructor stores labelFlowLayout, which onTouch calls when a tap is released.
	 */
	public BigLabelFlowItem(Context context, BigLabelFlowLayout labelFlowLayout) {
		super(context);
		this.labelFlowLayout = labelFlowLayout;
		init();
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setTextColor(getContext().getResources().getColor(
				R.color.main_blue));
		this.setTextSize(15);
		this.setGravity(Gravity.CENTER);
		this.setSingleLine();
		// Height is fixed at 34dp in pixels, so the wrap-content params only let the width follow
		// the text.
		this.setHeight(CommonUtils.dip2px(getContext(), 34f));
		this.setLayoutParams(layoutParams);
	}

	@SuppressLint("ResourceAsColor")
	public void initData(LabelInfo label, int imageId) {
		this.label = label;
		if (label != null) {
			setText(label.getLabel());
		}
		initBg(imageId);
		setOnClickListener(this);
		setOnTouchListener(this);
	}

	/**
	 * The given drawable is applied first and then replaced by the highlight if the flag is
	 * already set, so setSelected(true) before initData shows the label selected.
	 */
	private void initBg(int imageId) {
		this.setBackgroundResource(imageId);
		if (isSelected) {
			updateSelect();
		}
	}

	private void updateSelect() {
		this.setTextColor(Color.parseColor("#ffffff"));
		this.setBackgroundResource(R.drawable.label_highlight);
	}

	private void updateUnSelelct() {
		this.setTextColor(Color.parseColor("#008ce6"));
		this.setBackgroundResource(R.drawable.label_default1);
	}

	@Override
	public void onClick(View v) {
		TextUtils.isEmpty(getText().toString());
	}

	/**
	 * On release, a selected label is deselected and removed from the layout, while an unselected
	 * one is added only if fewer than five are selected; with five selected, a tap shows a toast
	 * and changes nothing. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isSelected) {
				updateUnSelelct();
				labelFlowLayout.removeSelected(label);
				isSelected = !isSelected;
			} else {
				if (labelFlowLayout.getSelectedCount() >= 5) {
					ToastUtils.show(getContext(), "最多只能添加5个");
				} else {
					labelFlowLayout.addSelected(label);
					updateSelect();
					isSelected = !isSelected;
				}
			}
			invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (TextUtils.isEmpty(getText().toString())) {
				updateUnSelelct();
				isSelected = isSelected ? false : true;
			}
			invalidate();
		}

		return false;
	}

}
