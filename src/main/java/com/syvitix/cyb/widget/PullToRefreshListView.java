/*
 * Drives two independent mechanisms. onTouchEvent moves the header through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING by changing its top padding, and calls onRefresh on release.
 * onScroll calls onLoadMore when the footer comes into view. Callers end each cycle with
 * onRefreshComplete or completeLoadMore, passing the status that updateFooter turns into footer
 * text. The header is hidden by a negative top padding equal to its measured height, and no
 * load-more starts during a refresh.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvitix.cyb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down refresh header (always header #0) and an optional load-more footer.
 * Footer status values from the callers: 0 more pages may exist, 3 no more, 4 and 5 no data.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部位移的比例 */
	private static final int RATIO = 3;

	/**
	 * Header states, kept in state and rendered by changeHeaderView.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * Any status outside these four shows the load_error text.
	 */
	private static final int LOAD_MORE = 0;
	private static final int LOAD_FULL = 3;
	private static final int LOAD_EMPTY = 4;
	private static final int LOAD_EMPTY1 = 5;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init; both the pull threshold and the hiding padding use it.
	 */
	private int headContentHeight;

	private View footView;
	private TextView footMore;
	private ProgressBar footProgress;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/** 头部状态 */
	private int state = DONE;
	/** 本次触摸是否已记下起点 */
	private boolean isRecored;
	/**
	 * Finger Y where recording began, the base for the pull offset.
	 */
	private int startY;

	/** 底部状态，即调用方传入的status */
	private int loadState = LOAD_MORE;
	/**
	 * Set when onLoadMore is called and cleared only by completeLoadMore, so only one page is
	 * requested at a time.
	 */
	private boolean isLoadingMore;
	/** 上一次onScroll时底部是否可见、条目总数，用来判断底部是否“刚出现” */
	private boolean footerShown;
	private int lastTotalCount;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The header is measured by hand, so firstRefreshing works before the first layout.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added in init, before any adapter, since older ListViews accept header views only before
		// setAdapter. Passing false keeps the header unselectable.
		addHeaderView(headView, null, false);

		// Flips the arrow half a turn when the pull passes the threshold. reverseAnimation flips
		// it back, and fillAfter holds the end angle.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// ListView has a single scroll listener slot; replacing this one stops load-more.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 加上加载更多的底部，再设置adapter
	 */
	public void setLoadMoreAdapter(BaseAdapter adapter) {
		footView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, this, false);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footProgress = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		// Each call adds another footer. It goes in before setAdapter for the same reason as the
		// header.
		addFooterView(footView, null, false);
		updateFooter();
		setAdapter(adapter);
	}

	/**
	 * 显示正在刷新的头部，但不回调onRefresh（调用方自己发起请求）
	 */
	public void firstRefreshing() {
		// Moves straight to REFRESHING, so touch pulls are ignored until onRefreshComplete.
		state = REFRESHING;
		changeHeaderView();
	}

	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		changeHeaderView();
	}

	public void onRefreshComplete(int status) {
		onRefreshComplete();
		// isLoadingMore is left as it is; only completeLoadMore clears it.
		loadState = status;
		// A fresh first page counts as new content: if the footer is already on screen, load on.
		footerShown = false;
		updateFooter();
	}

	public void completeLoadMore(int status) {
		isLoadingMore = false;
		// Status 0 lets the next appearance of the footer load again. Any other status stops
		// loading until a later call passes 0.
		loadState = status;
		updateFooter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (footView == null) {
			return;
		}
		// Example: a header, 10 rows and a footer make 12 items. With the first visible item at 5
		// and 7 visible, the sum reaches 12, so the footer is on screen.
		boolean footerVisible = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Only the footer coming into view (or new rows arriving) starts a load, so a failed load
		// is not retried on every layout pass.
		boolean fresh = !footerShown || totalItemCount != lastTotalCount;
		footerShown = footerVisible;
		lastTotalCount = totalItemCount;
		// A list holding only the header and footer never loads more.
		if (footerVisible && fresh && loadMoreListener != null && loadState == LOAD_MORE && !isLoadingMore
				&& state != REFRESHING && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			isLoadingMore = true;
			updateFooter();
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only when the list is at its top.
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// Recording can start mid-gesture when the list scrolls back to the top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (isRecored && state != REFRESHING) {
					// Example with a 60 px header: a 150 px drag gives offset 50, PULL_TO_REFRESH
					// and top padding -10. A 240 px drag gives offset 80, RELEASE_TO_REFRESH and
					// padding 20.
					int offset = (tempY - startY) / RATIO;
					int newState;
					if (offset <= 0) {
						newState = DONE;
					} else if (offset < headContentHeight) {
						newState = PULL_TO_REFRESH;
					} else {
						newState = RELEASE_TO_REFRESH;
					}
					if (newState != state) {
						boolean back = state == RELEASE_TO_REFRESH && newState == PULL_TO_REFRESH;
						state = newState;
						changeHeaderView();
						// Started after changeHeaderView because the PULL_TO_REFRESH branch clears
						// the arrow's animation.
						if (back) {
							arrowImageView.startAnimation(reverseAnimation);
						}
					}
					if (state != DONE) {
						// Keeps the header pinned at the top while its padding grows; at DONE the
						// list scrolls normally.
						setSelection(0);
						headView.setPadding(0, offset - headContentHeight, 0, 0);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing short of the threshold snaps the header back without a refresh.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderView();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderView();
					// Called once per release, since further pulls are ignored while state stays
					// REFRESHING.
					refreshListener.onRefresh();
				}
				isRecored = false;
				break;
			}
		}
		// Every event still reaches ListView, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(ev);
	}

	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			// Cleared first so the flip always starts from the arrow's downward position.
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			arrowImageView.clearAnimation();
			break;
		case REFRESHING:
			// Zero padding shows the header at its natural height while the callers load.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	private void updateFooter() {
		// There is no footer until setLoadMoreAdapter, so status changes before then only update
		// loadState.
		if (footView == null) {
			return;
		}
		// While a page loads, the progress text takes precedence over the status text.
		if (isLoadingMore) {
			footProgress.setVisibility(View.VISIBLE);
			footMore.setText(R.string.load_ing);
			return;
		}
		footProgress.setVisibility(View.GONE);
		switch (loadState) {
		case LOAD_MORE:
			footMore.setText(R.string.load_more);
			break;
		case LOAD_FULL:
			footMore.setText(R.string.load_full);
			break;
		case LOAD_EMPTY:
		case LOAD_EMPTY1:
			footMore.setText(R.string.load_empty);
			break;
		default:
			footMore.setText(R.string.load_error);
			break;
		}
	}

}
