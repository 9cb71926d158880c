/*
 * Keeps a TabHost and a ViewPager on the same index. Tapping a tab calls onTabChanged, which moves
 * the pager, and swiping calls onPageSelected, which moves the TabHost; both then recolor the tab
 * labels through updateTab. The constructor registers this object as the TabHost listener, the
 * pager adapter and the page listener. addTab must then be called once per tab in display order,
 * because the position of each TabInfo in mTabs is both the tab index and the page index.
 * Fragments are built by getItem from the stored class and arguments.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syvitix.cyb.R;

import java.util.ArrayList;

/**
 * TabHost + ViewPager 联动。页面由ViewPager显示，TabHost只提供标签，
 * 所以每个标签的内容都是一个空View。
 * Pages live in the activity's FragmentManager under the default FragmentPagerAdapter tags
 * ("android:switcher:" + pager id + ":" + position).
 */
public class CommonTabsAdapter extends FragmentPagerAdapter implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private final Context mContext;

	private final TabHost mTabHost;

	private final ViewPager mViewPager;

	/** 标签View中需要随选中状态改变文字颜色的控件id */
	private final int[] ids;

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	/**
	 * Holds the class and arguments of a page so that getItem can build the fragment when the
	 * pager asks for it, instead of at addTab time.
	 */
	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}

	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public CommonTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager, int[] ids) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mTabHost = tabHost;
		mViewPager = pager;
		this.ids = ids;
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		TabInfo info = new TabInfo(clss, args);
		mTabs.add(info);
		mTabHost.addTab(tabSpec);
		// getCount has just grown by one, and ViewPager requires notifyDataSetChanged whenever the
		// count changes.
		notifyDataSetChanged();
	}

	/**
	 * 按当前选中的标签刷新各标签的文字颜色。
	 */
	public void updateTab() {
		int current = mTabHost.getCurrentTab();
		int selectedColor = mContext.getResources().getColor(R.color.tab_textColor_selected);
		int unselectedColor = mContext.getResources().getColor(R.color.tab_textColor_unselected);
		TabWidget tabs = mTabHost.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			for (int id : ids) {
				// Ids that a tab view lacks, or that name a view that is not a TextView, are
				// skipped. With three tabs and tab 1 current, tab 1's matching TextViews get
				// selectedColor and those of tabs 0 and 2 get unselectedColor.
				View view = tabs.getChildTabViewAt(i).findViewById(id);
				if (view instanceof TextView) {
					((TextView) view).setTextColor(i == current ? selectedColor : unselectedColor);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// Fragment.instantiate creates the class through its public no-argument constructor and
		// attaches info.args as its arguments.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);
		updateTab();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTabHost.setCurrentTab(position);
		updateTab();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
