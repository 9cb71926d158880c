package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.netroid.Netroid;

import java.util.List;

/**
 * 大图浏览. Pages through the "pictures" extra (full-size URLs), starting at "index". A tap on a
 * picture closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pager;
	private TextView indicator;
	private List<String> pictures;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		Intent intent = getIntent();
		int index = intent.getIntExtra("index", 0);
		pictures = (List<String>) intent.getSerializableExtra("pictures");

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		showIndicator(pager.getCurrentItem());
	}

	/** Shows "n/total", e.g. "2/5" on the second of five pictures. */
	private void showIndicator(int position) {
		indicator.setText(getString(R.string.viewpager_indicator, position + 1,
				pager.getAdapter().getCount()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures == null ? 0 : pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(mContext, R.layout.image_detail_fragment, null);
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);
			Netroid.displayImage(pictures.get(position), new ImageLoader.ImageListener() {
				@Override
				public void onError(NetroidError error) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(ImageLoader.ImageContainer response, boolean isImmediate) {
					// An immediate callback without a bitmap only means the download has started.
					if (response.getBitmap() != null) {
						image.setImageBitmap(response.getBitmap());
						loading.setVisibility(View.GONE);
					}
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
