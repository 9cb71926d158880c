/*
 * Shows a swipeable guide of full-screen images, one page per drawable in PAGES, and leaves for
 * MainActivity when the user taps the button on the final page. onCreate inflates the layout and
 * initView attaches SplashAdapter, whose instantiateItem builds each page and wires the button
 * only on the last one. startMainActivity finishes this screen, so Back from MainActivity does not
 * return to the guide.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvitix.cyb.base.BaseActivity;

/**
 * 引导页. Shown by WelcomeActivity once per new version code; the button on the last page opens
 * MainActivity.
 */
public class SplashActivity extends BaseActivity {

	/** One guide page per drawable, in this order. */
	private static final int[] PAGES = { R.drawable.splash_page, R.drawable.splash_page1 };

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		viewPager.setAdapter(new SplashAdapter());
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private class SplashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// mContext is set by BaseFragmentActivity.onCreate, which runs through super.onCreate
			// before this adapter exists, so it is non-null here.
			View view = View.inflate(mContext, R.layout.splash_viewpager_item, null);
			// Position indexes PAGES directly, so with the two drawables position 0 gets
			// splash_page and position 1 gets splash_page1 plus the visible button.
			view.setBackgroundResource(PAGES[position]);
			Button enter = (Button) view.findViewById(R.id.splash_button);
			// Only the last page has the enter button.
			if (position == PAGES.length - 1) {
				enter.setVisibility(View.VISIBLE);
				enter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startMainActivity();
					}
				});
			} else {
				enter.setVisibility(View.GONE);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the exact view that instantiateItem returned, the same object
			// isViewFromObject matches by reference.
			container.removeView((View) object);
		}
	}
}
