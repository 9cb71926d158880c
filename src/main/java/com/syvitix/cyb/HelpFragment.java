/*
 * Shows help requests in two tabbed pages, named answers and anonymous answers, with both pages
 * built from RealAnswerFragment and told apart by the "type" argument. onCreate reads type,
 * filterType and the user id from the arguments; onCreateView then inflates the layout and sets up
 * the title bar, the tabs and the filter popup, in that order, before applying refreshView. The
 * popup lets the user pick latest, hot or friends; a new choice is stored in filterType and pushed
 * to every page already created. fragmentType follows the selected tab and goes to the publish
 * screen, and isOpen tracks whether the popup arrow is turned.
 */
package com.syvitix.cyb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvitix.cyb.adapter.CommonTabsAdapter;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.HelpRequestInfo;

public class HelpFragment extends BaseFragment {
	/**
	 * When type equals this value, refreshView hides the title bar.
	 */
	public static final int ACTIVE = 1;
	// 0--> 个人; 1 or others --> 某个用户的
	private int type = 0;
	/**
	 * Sent to both tabs when they are created, then changed only by the filter popup.
	 */
	private int filterType = HelpRequestInfo.LATEST;
	
	private RelativeLayout titleBg;
	private Button add;
	private ImageView more;
	
	// tab + viewpager
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private CommonTabsAdapter mTabsAdapter;
	/**
	 * Holds the index of the current tab: it starts at 0, is set by setFragmentType, and is
	 * overwritten on each tab change.
	 */
	private int fragmentType = 0;
	
	// popview window
	private LinearLayout popup;
	/**
	 * Set by the two animation methods rather than by popup visibility, so it decides whether the
	 * next title tap opens or closes the popup.
	 */
	private boolean isOpen = false;
	
	/**
	 * Passed to both tabs unchanged, even when it is null.
	 */
	private String userId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bu = getArguments();
    	// When a bundle is present, a missing "type" or "filterType" key reads as 0, not the field
    	// defaults. A missing "id" key makes userId null.
    	if(bu != null){
    		type = bu.getInt("type");
    		filterType = bu.getInt("filterType");
    		userId = bu.getString("id");
    	}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The init methods all look up views in mLayout, so it must be assigned before they run.
		mLayout = inflater.inflate(R.layout.fragment_help, container, false);

		// initTabs uses the TabHost and ViewPager found here, so this call has to come first.
		initView();
		initTabs();
		initPopupWindow();
		
		refreshView();

		return mLayout;
	}

	/**
	 * This only hides the title bar; nothing here makes it visible again.
	 */
	private void refreshView() {
		if(type == ACTIVE){
			titleBg.setVisibility(View.GONE);
		}
	}
	
	public int getFragmentType() {
		return fragmentType;
	}

	public void setFragmentType(int fragmentType) {
		this.fragmentType = fragmentType;
	}

	@Override
	protected void initView() {
		super.initView();

		titleBg = (RelativeLayout) mLayout.findViewById(R.id.home_title_bg);
		more = (ImageView) mLayout.findViewById(R.id.home_more);
		add = (Button) mLayout.findViewById(R.id.home_add);

		mTabHost = (TabHost) mLayout.findViewById(android.R.id.tabhost);
		// A TabHost found by id needs setup() before tabs can be added to it.
		mTabHost.setup();

		mViewPager = (ViewPager) mLayout.findViewById(R.id.tab_viewpager);

		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current tab index: 0 for the named tab, 1 for the anonymous tab.
				Controller.startPublishHelpActivity(getActivity(), fragmentType);
			}
		});
		
		// The title and the arrow toggle the same popup.
		mLayout.findViewById(R.id.home_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}

	private void initTabs() {
		mTabsAdapter = new CommonTabsAdapter(getActivity(), mTabHost, mViewPager, new int[]{R.id.tab_title});

		// Both tabs use the same fragment class and the same filter and id; only "type" differs, 0
		// here and 1 below.
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 0);
		bundle1.putInt("filterType", filterType);
		bundle1.putString("id", userId);
		mTabsAdapter.addTab(mTabHost.newTabSpec("latest").setIndicator(createTabView("实名回答", 0)),
				RealAnswerFragment.class, bundle1);

		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("filterType", filterType);
		bundle.putString("id", userId);
		mTabsAdapter.addTab(mTabHost.newTabSpec("hotest").setIndicator(createTabView("匿名回答", 1)),
				RealAnswerFragment.class, bundle);

		// The change listener is attached only after this call, so selecting tab 0 here leaves
		// fragmentType unchanged.
		mTabHost.setCurrentTab(0);
		mTabsAdapter.updateTab();
		// The publish buttons read fragmentType: 0 on the named tab, 1 on the anonymous tab.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				fragmentType = mTabHost.getCurrentTab();
				mTabsAdapter.onTabChanged(tabId);
			}
		});
	}

	/**
	 * Only the arrow and the title's clickability change; an open popup is left as it is.
	 */
	public void hideFilter(){
		more.setVisibility(View.GONE);
		mLayout.findViewById(R.id.home_title).setClickable(false);
	}
	
	public void showFilter(){
		more.setVisibility(View.VISIBLE);
		mLayout.findViewById(R.id.home_title).setClickable(true);
	}
	
	@SuppressLint("InflateParams")
	private View createTabView(String titleStr, int index) {
		// The view is inflated with no parent, which the lint suppression above covers, so it can
		// be handed to the tab spec as an indicator.
		View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.tab_title_item, null);
		TextView title = (TextView) view.findViewById(R.id.tab_title);
		title.setText(titleStr);
		// Index 0 gets the left-edge background, and any other index gets the right-edge one.
		if (index == 0)
			view.setBackgroundResource(R.drawable.tab_left_bg);
		else
			view.setBackgroundResource(R.drawable.tab_right_bg);

		return view;
	}
	
	public void showAnimation(View view){
		isOpen = true;
		// The view turns about its own centre from 0 to -180 degrees over 500 ms. setFillAfter
		// keeps the arrow flipped after the animation ends, until the reverse animation turns it
		// back.
		RotateAnimation rotateAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
	public void showReverseAnimation(View view){
		isOpen = false;
		RotateAnimation reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(500);
		reverseAnimation.setFillAfter(true);
		view.startAnimation(reverseAnimation);
	}
	
	private void showPopupWindow() {
		if (!isOpen) {
			showPopup();
		} else {
			hidePopup();
		}
	}
	
	public void initPopupWindow() {
		ViewStub stub = (ViewStub) mLayout.findViewById(R.id.popview1);
		// Inflating replaces the stub with the popup layout. The popup starts GONE so the list
		// stays uncovered until the first open.
		popup = (LinearLayout) stub.inflate();
		popup.setVisibility(View.GONE);

		// The three checkboxes work as a single-choice group: each handler clears the other two
		// and checks its own.
		final CheckBox checkboxLatest = (CheckBox) popup.findViewById(R.id.pop_latest);
		final CheckBox checkboxHot = (CheckBox) popup.findViewById(R.id.pop_hot);
		final CheckBox checkboxFriends = (CheckBox) popup.findViewById(R.id.pop_friends);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.pop_latest:
					checkboxHot.setChecked(false);
					checkboxFriends.setChecked(false);
					checkboxLatest.setChecked(true);
					// The list is reloaded only when the choice changes, so tapping the row that is
					// already selected just closes the popup.
					if(filterType != HelpRequestInfo.LATEST)
					{
						filterType = HelpRequestInfo.LATEST;
						refreshFragment();
					}
					break;
				case R.id.pop_hot:
					checkboxLatest.setChecked(false);
					checkboxFriends.setChecked(false);
					checkboxHot.setChecked(true);
					if(filterType != HelpRequestInfo.HOT)
					{
						filterType = HelpRequestInfo.HOT;
						refreshFragment();
					}
					break;
				case R.id.pop_friends:
					checkboxLatest.setChecked(false);
					checkboxHot.setChecked(false);
					checkboxFriends.setChecked(true);
					if(filterType != HelpRequestInfo.FRIEND)
					{
						filterType = HelpRequestInfo.FRIEND;
						refreshFragment();
					}
					break;
				default:
					break;
				}
				// Runs for every click, including an unmatched id, so the popup always closes
				// after a tap.
				hidePopup();
			}
		};

		checkboxHot.setOnClickListener(listener);
		checkboxLatest.setOnClickListener(listener);
		checkboxFriends.setOnClickListener(listener);

		((View) checkboxLatest.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkboxHot.setChecked(false);
				checkboxFriends.setChecked(false);
				checkboxLatest.setChecked(true);
				if(filterType != HelpRequestInfo.LATEST)
				{
					filterType = HelpRequestInfo.LATEST;
					refreshFragment();
				}
				hidePopup();
			}
		});

		((View) checkboxHot.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkboxLatest.setChecked(false);
				checkboxFriends.setChecked(false);
				checkboxHot.setChecked(true);
				if(filterType != HelpRequestInfo.HOT)
				{
					filterType = HelpRequestInfo.HOT;
					refreshFragment();
				}
				hidePopup();
			}
		});

		((View) checkboxFriends.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkboxLatest.setChecked(false);
				checkboxHot.setChecked(false);
				checkboxFriends.setChecked(true);
				if(filterType != HelpRequestInfo.FRIEND)
				{
					filterType = HelpRequestInfo.FRIEND;
					refreshFragment();
				}
				hidePopup();
			}
		});
	}
	
	public void showPopup(){
		showAnimation(more);
		// Checking for not VISIBLE covers both the initial GONE state and the INVISIBLE state set
		// by hidePopup.
		if (popup != null && popup.getVisibility() != View.VISIBLE) {
			popup.setVisibility(View.VISIBLE);
		}
	}
	
	public void hidePopup(){
		// The reverse rotation runs even if the popup is already hidden, and isOpen becomes false
		// either way.
		showReverseAnimation(more);
		if (popup != null)
			popup.setVisibility(View.INVISIBLE);
	}
	
	private void refreshFragment() {
		// Looks up both pages (named and anonymous) by a tag built from the pager id and the
		// position; a page the pager has not created yet is skipped.
		for (int i = 0; i < 2; i++) {
			// For i = 1 the tag reads "android:switcher:" followed by the pager id and ":1", which
			// is the anonymous tab. The lookup goes through the activity's fragment manager.
			RealAnswerFragment fragment = (RealAnswerFragment)getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_viewpager + ":" + String.valueOf(i));
			// Each page found reloads with the new filterType; a page created later gets its
			// filter from its creation arguments instead.
			if (fragment != null)
				fragment.initData(filterType);
		}
	}
}
