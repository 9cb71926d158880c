/*
 * Shows a possibly long post in a list row. setText fills the text and flags a recheck, then
 * onMeasure measures the full text once to decide whether the toggle is needed and how many lines
 * to show. onClick flips the state, writes it back to the caller's array and fades the text in.
 * Because list rows are reused, the state is restored from the array on every setText rather than
 * kept in the view.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;

/**
 * Text that folds to maxCollapsedLines with a 展开/收起 toggle. Its children R.id.expandable_text
 * (the text) and R.id.expand_collapse (the toggle) come from the layout. The collapsed state of each
 * row lives in the caller's SparseBooleanArray (true = collapsed, the default), keyed by position.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/**
	 * Prefixed in red to posts whose topFlag is 1.
	 */
	private static final String TOP_MARK = "【置顶】";

	private TextView mTv;
	private TextView mButton;

	private int mMaxCollapsedLines;
	private int mAnimationDuration;
	private float mAnimAlphaStart;
	private String mExpandString;
	private String mCollapseString;

	/** 文字变了，需要重新量一次是否超出行数 */
	private boolean mRelayout;
	private boolean mCollapsed = true;

	private SparseBooleanArray mCollapsedStatus;
	/**
	 * Key under which onClick stores this row's state in mCollapsedStatus.
	 */
	private int mPosition;

	public CollapsibleTextView(Context context) {
		super(context);
		init(null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
		// Defaults when the layout sets nothing: 4 lines, and a 300 ms fade starting at alpha 0.7.
		mMaxCollapsedLines = typedArray.getInt(R.styleable.CollapsibleTextView_maxCollapsedLines, 4);
		mAnimationDuration = typedArray.getInt(R.styleable.CollapsibleTextView_animDuration, 300);
		mAnimAlphaStart = typedArray.getFloat(R.styleable.CollapsibleTextView_animAlphaStart, 0.7f);
		mExpandString = typedArray.getString(R.styleable.CollapsibleTextView_expandString);
		mCollapseString = typedArray.getString(R.styleable.CollapsibleTextView_collapseString);
		typedArray.recycle();
		if (mExpandString == null) {
			mExpandString = getContext().getString(R.string.desc_spread);
		}
		if (mCollapseString == null) {
			mCollapseString = getContext().getString(R.string.desc_shrinkup);
		}
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTv = (TextView) findViewById(R.id.expandable_text);
		mButton = (TextView) findViewById(R.id.expand_collapse);
		// A focusable toggle would stop the list row from taking item clicks.
		mButton.setFocusable(false);
		mButton.setOnClickListener(this);
	}

	/**
	 * @param collapsedStatus 每行的折叠状态，true为折叠
	 * @param topFlag 1为置顶帖
	 */
	public void setText(String text, SparseBooleanArray collapsedStatus, int position, int topFlag) {
		mCollapsedStatus = collapsedStatus;
		mPosition = position;
		// An unseen position defaults to collapsed.
		mCollapsed = collapsedStatus.get(position, true);
		mButton.setText(mCollapsed ? mExpandString : mCollapseString);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (topFlag == 1) {
			builder.append(TOP_MARK);
			// The colour span covers only the mark's characters, so the post text keeps its normal
			// colour.
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, TOP_MARK.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (text != null) {
			builder.append(text);
		}
		// Set before requestLayout so the next onMeasure rechecks the line count, even when the
		// view's size would not change.
		mRelayout = true;
		mTv.setText(builder);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		mButton.setText(mCollapsed ? mExpandString : mCollapseString);
		if (mCollapsedStatus != null) {
			mCollapsedStatus.put(mPosition, mCollapsed);
		}
		// The line count is not rechecked here: the toggle's visibility stays as onMeasure last
		// set it, and setMaxLines itself requests a layout.
		mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
		AlphaAnimation animation = new AlphaAnimation(mAnimAlphaStart, 1.0f);
		animation.setDuration(mAnimationDuration);
		mTv.startAnimation(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A GONE view keeps mRelayout set, so the check runs once the view becomes visible.
		if (!mRelayout || getVisibility() == View.GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;

		// Measure the full text first; the toggle shows only when it is longer than the limit.
		mButton.setVisibility(View.GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For short text the button stays gone and this first measurement stands.
		if (mTv.getLineCount() <= mMaxCollapsedLines) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}
		mButton.setVisibility(View.VISIBLE);
		// Measured again so the height includes the toggle and, when collapsed, only the first
		// lines. For example, with a limit of 4, a six-line text shown collapsed gets four lines
		// plus 展开.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
