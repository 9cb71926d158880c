/*
 * Measures the chips row by row to find the width of the widest row and the sum of the row heights
 * plus gaps. onLayout then places the chips again with the same wrap rule, so positions match the
 * measured size. Children must use MarginLayoutParams, which the overridden param methods supply.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.syvitix.cyb.utils.CommonUtils;

/**
 * Lays out label chips left to right, wrapping to a new row when the width runs out. margin is the
 * gap between chips, both across and between rows.
 */
public class LabelFlowLayout extends ViewGroup {

	/** 标签之间的间距(px) */
	protected int margin;

	/**
	 * Not read here; BigLabelFlowLayout.initData stores its context argument in it.
	 */
	protected Context activity;

	public LabelFlowLayout(Context context) {
		super(context);
		initViewMargin();
	}

	public LabelFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewMargin();
	}

	public LabelFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewMargin();
	}

	/**
	 * 设置标签间距，子类可覆盖
	 */
	protected void initViewMargin() {
		// Called from the constructors, so a subclass override runs before the subclass's own
		// field initialisers.
		margin = CommonUtils.dip2px(getContext(), 10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width never wraps, which gives a single row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int usedWidth = 0;
		int totalHeight = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// Each chip is measured against the whole width with nothing marked as used.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row always takes its first chip, so a chip wider than maxWidth sits alone. Example
			// with width 300, margin 20 and chips 120 wide: the row grows to 120, then 260; a
			// third chip would make 400, so it starts a new row. The result is width 260 and two
			// row heights plus one margin.
			if (lineWidth > 0 && lineWidth + margin + childWidth > maxWidth) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight + margin;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += (lineWidth > 0 ? margin : 0) + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;
		// resolveSize caps the result at an AT_MOST size and takes an EXACTLY size as given.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// left already includes the previous chip's trailing margin, so this matches the
			// measure test and rows break at the same chips.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				// 换行
				left = getPaddingLeft();
				top += lineHeight + margin;
				lineHeight = 0;
			}
			child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + child.getMeasuredWidth(),
					top + lp.topMargin + child.getMeasuredHeight());
			left += childWidth + margin;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Both passes cast child params to MarginLayoutParams; any other params are converted
		// through generateLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

}
