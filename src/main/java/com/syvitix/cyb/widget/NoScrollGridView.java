/*
 * A grid that measures its full height so a parent list can show every row. It can also route
 * touches on empty space outside any cell to a listener.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that shows all its rows (for use inside list rows). Touches that hit no cell can be
 * handed to a listener; returning false lets them fall through to the list row.
 */
public class NoScrollGridView extends GridView {

	private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent MotionEvent的action
		 * @return 是否消费该事件
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		this.onTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView grow to fit all rows. Shifting right by two keeps
		// the size within the bits a MeasureSpec has beside its mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onTouchInvalidPositionListener != null) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position == INVALID_POSITION) {
				// The listener gets the masked action, and its answer is returned directly;
				// GridView's own handling is skipped for this event.
				return onTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
			}
		}
		return super.onTouchEvent(ev);
	}

}
