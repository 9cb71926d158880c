/*
 * Exercises the help posts end to end under Robolectric. It covers the named and anonymous feed
 * tabs in MainActivity, PublishHelpActivity with picked pictures, and HelpDetailActivity's
 * praises, comments, replies, reports and delete. It also covers MorePraiseActivity's paging,
 * MyActiveActivity for another user, and the share dialog. Work another user's client would do
 * goes straight to the server over HTTP through api, token and post, so the screens load state the
 * app did not create. Screens are built from the intents the app starts, and results reach them
 * through receiveResult. Rows are read through row, which forces a layout, because a list creates
 * child views only when laid out.
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.HelpInfo;
import com.syvitix.cyb.model.HelpRequestInfo;
import com.syvitix.cyb.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Help posts: the feed, publishing with pictures, the detail, all praisers, a user's
 * posts and sharing, driven through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest extends AppTestCase {

	/**
	 * Accounts the server already has, all logging in with the same password in token. USER1 is
	 * usually the one logged into the app.
	 */
	private static final String USER1 = "13800000000", USER2 = "13800000001", USER3 = "13800000002";

	/** Sets up server state directly, as another user's client would (form: params + access_token). */
	private String api(String path, String token, Object params) throws Exception {
		// Sends a form POST through setDoOutput and reads the whole reply as UTF-8. An error
		// status makes getInputStream throw an IOException, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(HttpOptions.host + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// params is the JSON of the given object, URL-encoded so its braces and quotes survive
			// in the form body. The token is sent as it is, and is empty for calls made before
			// login.
			out.write(("access_token=" + token + "&params=" + URLEncoder.encode(JSON.toJSONString(params), "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private String token(String phone) throws Exception {
		// Each login issues a new token. As the expired-login test shows, this also ends any older
		// token for that account, including the one the app holds.
		String r = api("user/login", "", JSON.parseObject("{user_password:'123456'}").fluentPut("user_name", phone));
		return JSON.parseObject(r).getJSONObject("data").getString("access_token");
	}

	private void post(String token, String content, int anonymous) throws Exception {
		// anonymous 1 puts the post on the anonymous tab and 0 on the named tab.
		api("help/submit", token, JSON.parseObject("{}").fluentPut("content", content).fluentPut("anonymous", anonymous));
	}

	private static RealAnswerFragment tab(FragmentActivity a, int i) {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
		// so page i is found without a reference from the activity.
		return (RealAnswerFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tab_viewpager + ":" + i);
	}

	private static PullToRefreshListView list(RealAnswerFragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.list);
	}

	/** Rows of a list (its header and footer left out). */
	private static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String footer(ListView l) {
		return ((TextView) l.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	/** The on-screen row of list position p (layout first). */
	private static View row(ListView l, int p) {
		// Runs pending main-looper work first, then lays the list out at 480 by 4000 pixels so
		// enough rows become children. Subtracting the first visible position turns the adapter
		// position into a child index.
		shadowOf(Looper.getMainLooper()).idle();
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		return l.getChildAt(p - l.getFirstVisiblePosition());
	}

	private static void loadMore(ListView l) {
		// Selecting near the end brings the footer into view, which the lists treat as a request
		// for the next page.
		l.setSelection(l.getCount() - 2);
	}

	/** A picture file as the picker hands it back: a path, here a 2x2 image of one colour. */
	private static String picture(int c) throws Exception {
		// Writes four pixels of colour c as a PNG to a temp file and returns its path. The upload
		// test later compares these bytes with what the server serves.
		File f = File.createTempFile("pick", ".png");
		try (OutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(new int[] {c, c, c, c}, 2, 2, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Native graphics, so that the long text really measures more lines than the fold. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void feedShowsTabsPagesFiltersAndRowActions() throws Exception {
		// 21 anonymous posts plus the one already on the server make 22 anonymous posts, more than
		// one page of 20.
		String t2 = token(USER2);
		for (int i = 0; i < 21; i++) {
			post(t2, "匿名求助" + i, 1);
		}
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			longText.append("很长的一段求助内容，");
		}
		// Forty repetitions make the text long enough to fold, so its row shows the expand toggle.
		post(token(USER1), longText.toString(), 0);
		loginAs(USER1);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		RealAnswerFragment named = tab(main.get(), 0), anonymous = tab(main.get(), 1);
		PullToRefreshListView l = list(named), al = list(anonymous);
		// named: the top post first, then the newest (mine), 3 and 2; anonymous: 20 of 22 per page
		waitFor(() -> rows(l) == 4 && rows(al) == 20);
		// All four named posts fit on one page, so its footer already reads fully loaded.
		assertEquals(main.get().getString(R.string.load_full), footer(l));
		loadMore(al);
		waitFor(() -> rows(al) == 22);
		assertEquals(main.get().getString(R.string.load_full), footer(al));

		// expand and collapse the long text
		View mine = row(l, 2);
		TextView toggle = (TextView) mine.findViewById(R.id.expand_collapse);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		toggle.performClick();
		assertEquals(main.get().getString(R.string.desc_shrinkup), toggle.getText().toString());

		// pictures open the pager at the tapped one
		GridView grid = (GridView) row(l, 4).findViewById(R.id.realanswer_content_images);
		grid.performItemClick(row(l, 4), 1, 1);
		Intent pager = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("index", -1));
		assertEquals(2, ((List<?>) pager.getSerializableExtra("pictures")).size());

		// a row opens the detail
		l.performItemClick(row(l, 3), 3, 3);
		Intent detail = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));

		// the filter, on both tabs: friends (none followed), then latest again
		View help = main.get().fragments.get(0).getView();
		help.findViewById(R.id.pop_friends).performClick();
		waitFor(() -> rows(l) == 0 && rows(al) == 0);
		help.findViewById(R.id.pop_latest).performClick();
		waitFor(() -> rows(l) == 4 && rows(al) == 20);

		// only my own post can be deleted, after the confirm
		assertEquals(View.INVISIBLE, row(l, 3).findViewById(R.id.realanswer_delete).getVisibility());
		row(l, 2).findViewById(R.id.realanswer_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok).performClick();
		waitFor(() -> rows(l) == 3);
		assertEquals("删除成功", toast());
	}

	@Test
	public void publishFromAnonymousTabUploadsPicturesAndFeedShowsIt() throws Exception {
		loginAs(USER1);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView al = list(tab(main.get(), 1));
		// The anonymous tab starts with the single post already on the server.
		waitFor(() -> rows(al) == 1);
		View help = main.get().fragments.get(0).getView();
		((TabHost) help.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// With tab 1 current, add starts the form with type 1, which starts with the anonymous
		// switch checked.
		help.findViewById(R.id.home_add).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("type", -1));
		ActivityController<PublishHelpActivity> pc = Robolectric.buildActivity(PublishHelpActivity.class, intent).setup();
		PublishHelpActivity publish = pc.get();
		assertTrue(((CheckBox) publish.findViewById(R.id.publish_help_switch)).isChecked());
		publish.findViewById(R.id.publish_help_submit).performClick();
		// Submit with no text is refused with a toast.
		assertEquals("请输入内容", toast());

		publish.findViewById(R.id.publish_help_get_image).performClick();
		// The picture button starts an external picker by class name. The picker answers through
		// onNewIntent with code 100 and the chosen paths.
		assertEquals("com.chinark.apppickimagev3.ui.PhotoWallActivity",
				shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		// the picker answers with the paths the user checked
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture(Color.RED));
		paths.add(picture(Color.BLUE));
		pc.newIntent(new Intent(publish, PublishHelpActivity.class).putExtra("code", 100).putStringArrayListExtra("paths", paths));
		((EditText) publish.findViewById(R.id.publish_help_content)).setText("带图的匿名求助");
		publish.findViewById(R.id.publish_help_submit).performClick();
		waitFor(publish::isFinishing);
		assertEquals(publish.getString(R.string.submit_success), toast());

		// Pausing and resuming MainActivity makes the feed reload, which brings the new post in as
		// the second anonymous row.
		main.pause().resume();
		waitFor(() -> rows(al) == 2);
		HelpInfo mine = (HelpInfo) al.getItemAtPosition(1);
		assertEquals("带图的匿名求助", mine.getContent());
		List<String> urls = mine.getPicture().getPicture();
		assertEquals(2, urls.size());
		// Each uploaded picture must come back from its URL byte for byte the same as the picked
		// file.
		for (int k = 0; k < 2; k++) {
			assertTrue(Arrays.equals(Files.readAllBytes(new File(paths.get(k)).toPath()),
					new URL(urls.get(k)).openStream().readAllBytes()));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPicturesShowOnTheFormUnderNativeGraphics() throws Exception {
		// No login is needed here: the thumbnail is decoded from the picked path, and under native
		// graphics its first pixel keeps the red.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishHelpActivity.class).putExtra("type", 0);
		ActivityController<PublishHelpActivity> pc = Robolectric.buildActivity(PublishHelpActivity.class, intent).setup();
		ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture(Color.RED)));
		pc.newIntent(new Intent(intent).putExtra("code", 100).putStringArrayListExtra("paths", paths));
		GridView grid = (GridView) pc.get().findViewById(R.id.publish_help_images);
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.main_gridView_item_photo);
		assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0));
	}

	/** The help tab shows its 实名回答/匿名回答 strip above the posts, and a tap on a tab turns the page. */
	@Test
	public void helpTabShowsTheTabStripAboveThePosts() {
		loginAs(USER1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView l = list(tab(a, 0));
		waitFor(() -> rows(l) == 3);
		TabWidget strip = ((TabHost) a.fragments.get(0).getView().findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(2, strip.getTabCount());
		// row lays the list out so it has children. The whole window is then laid out at 480 by
		// 800 to give real positions.
		row(l, 1);
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		int[] s = new int[2], p = new int[2];
		strip.getLocationInWindow(s);
		l.getLocationInWindow(p);
		// The strip must have height, and the list's top must be at or below the strip's bottom.
		assertTrue(strip.getHeight() > 0 && l.getChildCount() > 1 && p[1] >= s[1] + strip.getHeight());
		// A tap on tab 1 turns the pager and swaps the selected and unselected title colours
		// between the two tabs.
		strip.getChildTabViewAt(1).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.tab_viewpager)).getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.tab_textColor_selected),
				((TextView) strip.getChildTabViewAt(1).findViewById(R.id.tab_title)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.tab_textColor_unselected),
				((TextView) strip.getChildTabViewAt(0).findViewById(R.id.tab_title)).getCurrentTextColor());
	}

	@Test
	public void detailPraisesCommentsRepliesReportsAndDeletes() throws Exception {
		String t1 = token(USER1), t2 = token(USER2);
		post(t1, "我自己的求助", 0);
		// The post just made is the first entry this home request returns for USER1, which gives
		// its id for the owner's delete at the end.
		String ownId = JSON.parseObject(api("help/home", t1, JSON.parseObject("{anonymous:0,filter_type:4}")))
				.getJSONArray("data").getJSONObject(0).getString("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("id", "2").putExtra("type", 0);
		HelpDetailActivity d = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
		PullToRefreshListView l = (PullToRefreshListView) d.findViewById(R.id.help_detail_list);
		TextView name = (TextView) d.findViewById(R.id.realanswer_name), praises = (TextView) d.findViewById(R.id.realanswer_praise_count);
		waitFor(() -> rows(l) == 1 && "王强".equals(name.getText().toString()));
		// Post 2 belongs to another user, so its delete is invisible.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.realanswer_delete).getVisibility());

		// logged out: praise opens login; on return everything reloads
		CheckBox praise = (CheckBox) d.findViewById(R.id.realanswer_praise);
		// Logged out, a praise tap leaves the box unchecked and starts LoginActivity for a result.
		praise.performClick();
		assertFalse(praise.isChecked());
		ShadowActivity.IntentForResult login = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// A comment added while the login screen is open shows that the return reloads the comment
		// list.
		api("help/comment/2/submit", t2, JSON.parseObject("{cuid:'0',anonymous:0,content:'同问'}"));
		loginAs(USER1);
		// loginAs runs before the result is delivered, so the reload runs logged in.
		shadowOf(d).receiveResult(login.intent, Activity.RESULT_OK, null);
		// the header has reloaded too (its comment count), so no late answer undoes the praise
		waitFor(() -> rows(l) == 2 && "2".equals(((TextView) d.findViewById(R.id.realanswer_comment_count)).getText().toString()));

		// praise and its undo; step
		praise.performClick();
		// A praise raises the count to 1 and puts the user's own entry first in the praisers line.
		// A second tap undoes it and hides the line, and the unpraise count is kept separately.
		waitFor(() -> "1".equals(praises.getText().toString()));
		assertEquals("请求成功", toast());
		TextView praisers = (TextView) d.findViewById(R.id.tv_praise_names);
		waitFor(() -> praisers.getVisibility() == View.VISIBLE && praisers.getText().toString().startsWith("我"));
		praise.performClick();
		waitFor(() -> "0".equals(praises.getText().toString()) && praisers.getVisibility() == View.GONE);
		d.findViewById(R.id.realanswer_unpraise).performClick();
		waitFor(() -> "1".equals(((TextView) d.findViewById(R.id.realanswer_unpraise_count)).getText().toString()));

		// an empty comment is not sent; a comment; a reply to a tapped comment's author
		EditText input = (EditText) d.findViewById(R.id.help_detail_comment);
		// This empty submit sends nothing, so after the next comment there are three rows, not
		// four.
		d.findViewById(R.id.help_detail_submit).performClick();
		input.setText("好问题");
		d.findViewById(R.id.help_detail_submit).performClick();
		waitFor(() -> rows(l) == 3);
		int first = l.getHeaderViewsCount();
		// The newest comment lands at row first. Tapping the row at first + 2 makes the next
		// submit a reply to that comment's author, which the hint shows.
		l.performItemClick(row(l, first + 2), first + 2, 0);
		assertEquals("回复李娜", input.getHint().toString());
		input.setText("谢谢");
		d.findViewById(R.id.help_detail_submit).performClick();
		waitFor(() -> rows(l) == 4 && "".equals(input.getText().toString()));
		assertEquals("张明 回复  李娜", ((TextView) row(l, first).findViewById(R.id.help_detail_name)).getText().toString());
		// the post's comment button after a tapped comment answers the post's author again
		l.performItemClick(row(l, first + 1), first + 1, 0);
		d.findViewById(R.id.realanswer_comment).performClick();
		assertEquals("回复王强:", input.getHint().toString());
		input.setText("补充");
		d.findViewById(R.id.help_detail_submit).performClick();
		waitFor(() -> rows(l) == 5 && "".equals(input.getText().toString()));
		assertEquals("张明", ((TextView) row(l, first).findViewById(R.id.help_detail_name)).getText().toString());

		// praise a comment (type 2)
		row(l, first).findViewById(R.id.help_detail_praise).performClick();
		waitFor(() -> "1".equals(((TextView) row(l, first).findViewById(R.id.help_detail_praisecount)).getText().toString()));

		// report with a reason
		d.findViewById(R.id.help_detail_report).performClick();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(report).getView()).setText("广告");
		// The report dialog's view is the reason field, and the positive button sends the reason
		// with the report.
		report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "举报成功".equals(toast()));

		// the owner deletes the post from its detail
		HelpDetailActivity own = Robolectric.buildActivity(HelpDetailActivity.class, intent.putExtra("id", ownId)).setup().get();
		waitFor(() -> "我自己的求助".equals(((TextView) own.findViewById(R.id.expandable_text)).getText().toString()));
		assertEquals(View.VISIBLE, own.findViewById(R.id.realanswer_delete).getVisibility());
		own.findViewById(R.id.realanswer_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok).performClick();
		waitFor(own::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
	}

	@Test
	public void commentPraiseAfterTheLoginExpiredOpensOneLoginScreen() throws Exception {
		loginAs(USER1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("id", "2").putExtra("type", 0);
		HelpDetailActivity d = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
		PullToRefreshListView l = (PullToRefreshListView) d.findViewById(R.id.help_detail_list);
		waitFor(() -> rows(l) == 1 && "王强".equals(((TextView) d.findViewById(R.id.realanswer_name)).getText().toString()));
		token(USER1); // a login elsewhere expires the app's token
		CheckBox praise = (CheckBox) row(l, l.getHeaderViewsCount()).findViewById(R.id.help_detail_praise);
		praise.performClick();
		waitFor(() -> "登录已过期，请重新登录".equals(toast()));
		// Idling longer lets all failure handling run, so the checks below would see a second
		// login screen if one had started.
		idleFor(1000);
		// After the failure the praise box is unchecked again.
		assertFalse(praise.isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void allPraisersArePagedAndOpenTheCardCommentsKeptOnNoData() throws Exception {
		List<String> tokens = new ArrayList<>(Arrays.asList(token(USER2), token(USER3)));
		for (int i = 0; i < 9; i++) {
			// Nine more accounts are made through a captcha and a password call each and then log
			// in. With USER2 and USER3 that gives eleven praisers.
			String phone = "1390000000" + i;
			api("user/getcaptcha", "", JSON.parseObject("{type:1}").fluentPut("user_name", phone));
			// The server keeps the captcha it issued for each phone, so no message has to be read.
			String captcha = server.captcha(phone);
			api("user/password", "", JSON.parseObject("{type:1,password:'123456'}").fluentPut("username", phone).fluentPut("captcha", captcha));
			tokens.add(token(phone));
		}
		for (String t : tokens) {
			api("help/praise/3/submit", t, JSON.parseObject("{type:1,praise_type:1,praise_status:1}"));
		}
		// The tokens from index 1 to 10 each comment once, ten comments in all, exactly one page.
		for (String t : tokens.subList(1, 11)) {
			api("help/comment/3/submit", t, JSON.parseObject("{cuid:'0',anonymous:0,content:'赞'}"));
		}
		loginAs(USER1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class).putExtra("id", "3").putExtra("type", 0);
		HelpDetailActivity d = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
		TextView praisers = (TextView) d.findViewById(R.id.tv_praise_names);
		PullToRefreshListView comments = (PullToRefreshListView) d.findViewById(R.id.help_detail_list);
		// The praisers line ends with a count of 11 and a link to more, and the first comment page
		// holds ten rows.
		waitFor(() -> praisers.getText().toString().endsWith("等11人觉得很赞 更多") && rows(comments) == 10);
		// no data on the next comment page: the comments stay
		loadMore(comments);
		waitFor(() -> d.getString(R.string.load_full).equals(footer(comments)));
		assertEquals(10, rows(comments));
		Spanned text = (Spanned) praisers.getText();
		// The link is a ClickableSpan over the last characters. Calling its onClick starts
		// MorePraiseActivity.
		text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(praisers);
		Intent more = shadowOf(d).getNextStartedActivity();
		assertEquals(MorePraiseActivity.class.getName(), more.getComponent().getClassName());

		MorePraiseActivity m = Robolectric.buildActivity(MorePraiseActivity.class, more).setup().get();
		PullToRefreshListView l = (PullToRefreshListView) m.findViewById(R.id.help_detail_all_praise_list);
		// Praisers come ten to a page: the first page offers more, and the second adds the
		// eleventh and reads fully loaded.
		waitFor(() -> rows(l) == 10);
		assertEquals(m.getString(R.string.load_more), footer(l));
		loadMore(l);
		waitFor(() -> rows(l) == 11);
		assertEquals(m.getString(R.string.load_full), footer(l));
		// Row 1 is the first praiser. Tapping it opens that user's card for a result, with isMe
		// false.
		l.performItemClick(row(l, 1), 1, 0);
		Intent card = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(CardDetailActivity.class.getName(), card.getComponent().getClassName());
		assertFalse(card.getBooleanExtra("isMe", true));
	}

	@Test
	public void usersPostsPageKeepRowsOnNoDataShareAndPublish() throws Exception {
		String t2 = token(USER2);
		for (int i = 0; i < 20; i++) {
			post(t2, "匿名求助" + i, 1);
		}
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity acts as the opener. The intent startMyActiveActivity starts from it is
		// taken and built into the real screen.
		Controller.startMyActiveActivity(card, HelpRequestInfo.OTHERS, "2");
		Intent intent = shadowOf(card).getNextStartedActivity();
		ActivityController<MyActiveActivity> ac = Robolectric.buildActivity(MyActiveActivity.class, intent).setup();
		MyActiveActivity a = ac.get();
		PullToRefreshListView l = list(tab(a, 0)), al = list(tab(a, 1));
		// User 2 has two named posts and twenty anonymous ones, and this screen hides the home
		// title bar.
		waitFor(() -> rows(l) == 2 && rows(al) == 20);
		assertEquals(View.GONE, a.findViewById(R.id.home_title_bg).getVisibility());

		// no data on the next page: the rows stay and the end is shown
		loadMore(al);
		waitFor(() -> a.getString(R.string.load_full).equals(footer(al)));
		assertEquals(20, rows(al));

		// share from a row of this screen
		row(l, 1).findViewById(R.id.realanswer_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Share item 0 needs a messaging app the test runtime lacks, and says so in its toast.
		assertEquals("分享失败，请先安装微信", toast());

		// publish: login first, then the form of the current (anonymous) tab
		a.findViewById(R.id.active_add).performClick();
		// Logged out, add starts LoginActivity. Once logged in, add opens the form for the current
		// tab, type 1 here.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		loginAs(USER1);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		a.findViewById(R.id.active_add).performClick();
		Intent publish = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishHelpActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(1, publish.getIntExtra("type", -1));

		// recreated (e.g. rotated): the restored posts fragment is the only one, and publish still opens
		MyActiveActivity b = ac.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, the fragment the FragmentManager restored must not be added again, so
		// the container holds exactly one child.
		assertEquals(1, ((ViewGroup) b.findViewById(R.id.fragment_content)).getChildCount());
		b.findViewById(R.id.active_add).performClick();
		assertEquals(PublishHelpActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareFromFeedAndDetailReachesEachSdk() throws Exception {
		loginAs(USER1);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView l = list(tab(main.get(), 0));
		waitFor(() -> rows(l) == 3);
		// Each pick reopens the share dialog. Item 1 needs an app the runtime lacks, and item 3
		// fails directly.
		View share = row(l, 1).findViewById(R.id.realanswer_share);
		share.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("分享失败，请先安装微信", toast());
		share.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("分享失败", toast());
		// Weibo answers through a new intent to the sharing screen
		ShadowToast.reset();
		share.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Item 2 starts another screen, and passing that intent back as a new intent produces the
		// failure toast.
		main.newIntent(shadowOf(main.get()).getNextStartedActivity());
		assertEquals("分享失败", toast());

		// The detail's share button goes through the same dialog and the same new-intent answer
		// for post 1.
		Intent intent = new Intent(main.get(), HelpDetailActivity.class).putExtra("id", "1").putExtra("type", 0);
		ActivityController<HelpDetailActivity> dc = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup();
		waitFor(() -> "李娜".equals(((TextView) dc.get().findViewById(R.id.realanswer_name)).getText().toString()));
		ShadowToast.reset();
		dc.get().findViewById(R.id.realanswer_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		dc.newIntent(shadowOf(dc.get()).getNextStartedActivity());
		assertEquals("分享失败", toast());
	}
}
