/*
 * Builds a banner with a fixed width-to-height ratio, fetches ad data over the network on creation
 * and on each refreshView call, and hands the parsed list to showAds. showAds refills the shared
 * ads list, which the inner pager adapter reads for page count and content. It also rebuilds one
 * indicator dot per ad and shows or hides the whole view. Page changes and showAds both go through
 * updateDots to light the current dot.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.AdvPosInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: a ViewPager of ad images (ad/investor) with page dots. Tapping an ad opens its url in
 * the web view. The view stays hidden until the server returns at least one ad.
 */
public class AdZoneView extends FrameLayout {

	/** 宽度充满，高度为宽度的5/16 */
	public static final int SIZE_MATCHPARENT_SMALL = 1;

	private ViewPager viewPager;
	private LinearLayout dotsContainer;
	/**
	 * Filled in place by showAds and read directly by AdPagerAdapter, so the adapter must be
	 * notified after each change.
	 */
	private List<AdvPosInfo> ads = new ArrayList<AdvPosInfo>();
	private AdPagerAdapter adapter;

	/**
	 * zoneId (-1 = default), the size type and the two flags come from the caller's signature. The
	 * server has only the investor ad zone and one size, so they do not change anything here.
	 */
	public AdZoneView(Context context, int zoneId, int sizeType, boolean flag1, boolean flag2) {
		super(context);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Integer arithmetic: a 1080 px wide screen gives 1080 * 5 / 16 = 337 px of height.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 5 / 16));
		inflate(context, R.layout.adzoneview_layout, this);
		viewPager = (ViewPager) findViewById(R.id.adzone_vp);
		dotsContainer = (LinearLayout) findViewById(R.id.adzone_dotscontainer);
		adapter = new AdPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
		setVisibility(View.GONE);
		refreshView();
	}

	/**
	 * 重新请求广告数据
	 */
	public void refreshView() {
		NetWork.getADData(getContext(), new NetListener<String>() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Empty or unparsable responses and other failure statuses leave the current ads
				// untouched. CODE_1999 clears them, which hides the view. jsonToList never returns
				// null, so showAds always gets a list.
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							showAds(JSONUtil.jsonToList(responseInfo.getData(), AdvPosInfo.class));
						} else if (responseInfo.getStatus() == NetListener.CODE_1999) {
							showAds(new ArrayList<AdvPosInfo>());
						}
					}
				}
			}
		});
	}

	private void showAds(List<AdvPosInfo> newAds) {
		ads.clear();
		ads.addAll(newAds);
		// Together with getItemPosition returning POSITION_NONE, this makes the pager drop and
		// recreate every page.
		adapter.notifyDataSetChanged();
		dotsContainer.removeAllViews();
		int padding = getResources().getDimensionPixelSize(R.dimen.tiny_space);
		for (int i = 0; i < ads.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, 0, padding, 0);
			dotsContainer.addView(dot);
		}
		// A single ad needs no dots.
		dotsContainer.setVisibility(ads.size() > 1 ? View.VISIBLE : View.GONE);
		// The dots are lit directly because onPageSelected need not fire when the pager is already
		// on page 0.
		viewPager.setCurrentItem(0);
		updateDots(0);
		setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void updateDots(int position) {
		// Lights only the dot whose index equals position; with no dots the loop does nothing.
		for (int i = 0; i < dotsContainer.getChildCount(); i++) {
			((ImageView) dotsContainer.getChildAt(i)).setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}

	private class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt whenever the ad list is reloaded.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final AdvPosInfo info = ads.get(position);
			// Inflated without a parent so the pager, not inflate, decides where the page is
			// added.
			View item = inflate(getContext(), R.layout.adzone_itemview, null);
			ImageView image = (ImageView) item.findViewById(R.id.adzone_item_imgview);
			TextView title = (TextView) item.findViewById(R.id.adzone_item_title);
			Netroid.displayImage(info.getPic_url(), image);
			if (TextUtils.isEmpty(info.getTitle())) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(info.getTitle());
			}
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An ad without a url ignores taps.
					if (!TextUtils.isEmpty(info.getUrl())) {
						Controller.startWebViewActivity(getContext(), info.getTitle(), info.getUrl());
					}
				}
			});
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view returned by instantiateItem, which isViewFromObject also relies
			// on.
			container.removeView((View) object);
		}

	}

}
