/*
 * Drives the message features of the app under Robolectric: MainActivity is built, switched to its
 * Message tab, and left to load the category list from the server before rows are tapped.
 * Robolectric records the Intents that taps start but never launches them, so each step reads the
 * next Intent from a shadow and builds the target activity from it by hand. messageTab sets the
 * shared main controller that openCategory and the tests later read started Intents from, so it
 * must run before any shadowOf(main.get()). Logging in has to happen before the tab is built,
 * because the tab loads as it is shown; the push test instead works only through broadcasts on the
 * Application.
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.HomeMsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import cn.jpush.android.api.JPushInterface;

/**
 * Official messages (Message tab → category list → page), and push messages opening a page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTestCase {

	/**
	 * The Application is where broadcasts are sent and where activities started outside any
	 * activity are recorded, so the push test reads shadowOf(app) rather than main.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced on every messageTab call, so after openCategory(2) it points at a second, fresh
	 * MainActivity and not the one from openCategory(1).
	 */
	private ActivityController<MainActivity> main;

	/** Starts MainActivity as the app does and switches to the Message tab. */
	private MessageFragment messageTab() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		((RadioButton) main.get().findViewById(R.id.tab_rb_message)).setChecked(true);
		// Index 1 of fragments is the Message tab, the second radio button; its view is null until
		// the fragment has been created, hence the wait.
		waitFor(() -> main.get().fragments.get(1).getView() != null);
		return (MessageFragment) main.get().fragments.get(1);
	}

	private static ListView list(MessageFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.message_list);
	}

	/** The laid-out row view of an adapter position (the header is position 0). */
	private static View row(ListView list, int position) {
		// Idling the main looper first runs pending layout and adapter posts, so the children
		// match the current data; subtracting the first visible position turns an adapter position
		// into a child index (position 2 with first visible 0 gives child 2), and a row scrolled
		// off screen gives null.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps category row {@code position} on the Message tab and starts the list screen it asks for. */
	private MsgListAcivity openCategory(int position) {
		ListView list = list(messageTab());
		// 3 is the header at position 0 plus the two category rows the tests tap as positions 1
		// and 2.
		waitFor(() -> list.getCount() == 3);
		// The position is also passed as the row id.
		list.performItemClick(row(list, position), position, position);
		// getNextStartedActivity removes the Intent it returns, so each started screen can be read
		// only once.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MsgListAcivity.class.getName(), intent.getComponent().getClassName());
		MsgListAcivity screen = Robolectric.buildActivity(MsgListAcivity.class, intent).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.list);
		// Waits for more than 2 items because the header and footer are always counted (see the 22
		// in the load-more test), so at least one message row has arrived.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		return screen;
	}

	@Test
	public void messageTabShowsCategoriesWithBadgeAndATapClearsItAndOpensTheList() {
		loginAs("13800000000");
		MessageFragment fragment = messageTab();
		ListView list = list(fragment);
		waitFor(() -> list.getCount() == 3);
		View first = row(list, 1);
		assertEquals("官方公告", text(first, R.id.title));
		assertEquals("平台最新动态", text(first, R.id.subtitle));
		// The unread badge of the first category shows 2 before the tap.
		assertEquals("2", text(first, R.id.circle_count));
		assertEquals(View.VISIBLE, first.findViewById(R.id.circle_count).getVisibility());

		// The tap must clear only this row's badge: after it, row 1 is re-read and its badge is
		// INVISIBLE while row 2 keeps VISIBLE.
		list.performItemClick(first, 1, 1);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MsgListAcivity.class.getName(), intent.getComponent().getClassName());
		// The category travels as a Serializable HomeMsgInfo under "msgInfo", and its cat_id picks
		// the list to load.
		assertEquals("1", ((HomeMsgInfo) intent.getSerializableExtra("msgInfo")).getCat_id());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.circle_count).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.circle_count).getVisibility());
	}

	@Test
	public void messageListShowsTheLayoutOfEachViewTypeAndItemsOpenTheirPages() {
		loginAs("13800000000");
		MsgListAcivity screen = openCategory(1);
		ListView rows = (ListView) screen.findViewById(R.id.list);
		View text = row(rows, 1);
		// One row layout holds every view type and shows only the matching section: a text message
		// shows simple_txt and leaves simple_imgtxt GONE.
		assertEquals(View.VISIBLE, text.findViewById(R.id.simple_txt).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.simple_imgtxt).getVisibility());
		assertEquals("完善名片后即可发帖和约见投资人。", text(text, R.id.item_simpletxt_content));
		// The time is shown as month-day hour:minute.
		assertEquals("06-05 10:00", text(text, R.id.item_simpletxt_time));

		screen = openCategory(2);
		rows = (ListView) screen.findViewById(R.id.list);
		View imageText = row(rows, 1);
		assertEquals(View.VISIBLE, imageText.findViewById(R.id.simple_imgtxt).getVisibility());
		assertEquals(View.GONE, imageText.findViewById(R.id.multi_imgtxt).getVisibility());
		// A tap on an image-text item's content opens WebViewActivity titled "详情" on a URL from
		// this server.
		imageText.findViewById(R.id.item_simple_cotent).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("详情", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").startsWith(server.baseUrl()));

		View multi = row(rows, 2);
		assertEquals(View.VISIBLE, multi.findViewById(R.id.multi_imgtxt).getVisibility());
		LinearLayout slots = (LinearLayout) multi.findViewById(R.id.item_multi_slotcotent);
		// The multi image-text item holds exactly one slot here, and tapping that slot also opens
		// a page.
		assertEquals(1, slots.getChildCount());
		slots.getChildAt(0).performClick();
		page = shadowOf(screen).getNextStartedActivity();
		// The page is built to check that it shows the passed title and loads exactly the passed
		// url into its WebView.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("详情", text(web.getWindow().getDecorView(), R.id.wb_title));
		assertEquals(page.getStringExtra("url"),
				shadowOf((WebView) web.findViewById(R.id.wb_webview)).getLastLoadedUrl());
	}

	@Test
	public void pushedMessageIsOpenedFromItsNotification() {
		JSONObject extra = new JSONObject();
		extra.put("url", "http://127.0.0.1/news/1");
		// The received message carries title, text and a JSON extra holding the url; the opened
		// broadcast that follows carries no extras, so the page's title and url can only come from
		// the earlier message.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, "融资快讯").putExtra(JPushInterface.EXTRA_MESSAGE, "新的一轮")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString()));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName()));
		// The page starts from the Application, not from an activity, so the wait polls the
		// Application shadow; peek leaves the Intent in place for the read below.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("融资快讯", page.getStringExtra("title"));
		assertEquals("http://127.0.0.1/news/1", page.getStringExtra("url"));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP
		// is expected along with it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, page.getFlags());
	}

	@Test
	public void messageTabAsksLoggedOutUsersToLogInAndLoadsOnceTheyDo() {
		// No loginAs here, so the tab starts logged out and shows its login panel.
		MessageFragment fragment = messageTab();
		View panel = fragment.getView().findViewById(R.id.common_login_login);
		assertTrue(panel.isShown());
		// Popping that request first leaves the panel's own login request as the next one to read.
		shadowOf(main.get()).getNextStartedActivityForResult(); // MainActivity's own login on resume
		panel.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

		loginAs("13800000000");
		// Pausing and resuming lets the tab notice the new login and load; once 3 rows are there
		// the panel must be hidden.
		main.pause().resume();
		waitFor(() -> list(fragment).getCount() == 3);
		assertFalse(panel.isShown());
	}

	@Test
	public void expiredLoginOnTheMessageTabLogsOutAndOpensLogin() {
		loginAs("13800000000");
		expireLogin("13800000000");

		messageTab();
		// The expiry shows up only in the async load's answer, so the test waits for its toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(CYBData.checkIsLogin(app));
		ShadowActivity.IntentForResult login = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login is started for a result with Controller.LOGINREQUEST, so its answer comes back
		// to MainActivity.
		assertEquals(Controller.LOGINREQUEST, login.requestCode);
	}

	/** Serves category 1 with 40 one-text groups: two full pages, then "no data" (1999). */
	private void serveLongCategory() throws Exception {
		JSONObject seed = seed();
		JSONArray groups = seed.getJSONArray("messages").getJSONObject(0).getJSONArray("groups");
		// Every added entry is group 0 again, so all 40 rows are the same one-text message.
		while (groups.size() < 40) {
			groups.add(groups.get(0));
		}
		restartWith(seed);
	}

	@Test
	public void loadMoreAppendsPagesAndKeepsTheListWhenNoMoreData() throws Exception {
		serveLongCategory();
		loginAs("13800000000");
		MsgListAcivity screen = openCategory(1);
		ListView rows = (ListView) screen.findViewById(R.id.list);
		TextView footer = (TextView) screen.findViewById(R.id.listview_foot_more);
		// 22 is the first page's 20 groups plus the header and footer rows.
		assertEquals(22, rows.getCount());
		assertEquals("加载更多", footer.getText().toString());

		// Selecting the next-to-last row reaches the end of the list and asks for the next page:
		// the first time page two brings the count to 42, the second time page three answers no
		// data and the footer turns to "已全部加载" with the count staying 42.
		rows.setSelection(rows.getCount() - 2);
		waitFor(() -> rows.getCount() == 42 && footer.getText().toString().equals("加载更多"));
		rows.setSelection(rows.getCount() - 2);
		waitFor(() -> footer.getText().toString().equals("已全部加载"));
		assertEquals(42, rows.getCount());
	}
}
