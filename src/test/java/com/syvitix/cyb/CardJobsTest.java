/*
 * Drives the card screens under Robolectric: CardDetailActivity for one's own card and for another
 * user's, MyCardModifyActivity with its picker screens, SendMessageActivity's paged board, and
 * MyFriendActivity's sorted list. Each test logs in with loginAs and builds an activity from the
 * same extras the app puts in its intents. Because requests answer on other threads, every check
 * on a reply goes through waitFor. A screen opened from another is followed with next, and its
 * result is handed back by hand with receiveResult, so a parent screen sees an edit only once the
 * test delivers it. State another client would create (follows, messages, contacts) is set up with
 * direct NetWork calls wrapped in call, which waits for each to finish.
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.AttentionInfo;
import com.syvitix.cyb.model.ContactInfo;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.HelpRequestInfo;
import com.syvitix.cyb.model.MessageInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.widget.BigLabelFlowLayout;
import com.syvitix.cyb.widget.PinyinComparator;
import com.syvitix.cyb.widget.PullToRefreshListView;
import com.syvitix.cyb.widget.SmallLabelFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Cards: view a card, edit my card, private messages and friends, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends AppTestCase {

	// ---- helpers ----

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static FriendInfo friend(String id, String type) {
		FriendInfo f = new FriendInfo();
		f.setId(id);
		f.setType(type);
		return f;
	}

	/** The intent Controller.startCardDetailAcitity builds. */
	private static CardDetailActivity card(boolean isMe, FriendInfo f) {
		// isMe true with no friendInfo opens the logged-in user's own card. isMe false needs a
		// FriendInfo naming whose card to load.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class);
		i.putExtra("isMe", isMe);
		i.putExtra("friendInfo", f);
		CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, i).setup().get();
		// The three tab fragments are added asynchronously. Waiting until all three exist lets
		// callers index tabs 0 to 2 without an IndexOutOfBoundsException.
		waitFor(() -> card.fragments.size() == 3);
		return card;
	}

	/** Follows the started intent into a new screen of the given class. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// A screen started for a result waits in a different queue from a plain start, so the
		// result queue is looked at first. Either way the intent is taken off its queue, so a
		// second next on the same opener sees the following start.
		Intent i = shadowOf(from).peekNextStartedActivityForResult() != null
				? shadowOf(from).getNextStartedActivityForResult().intent : shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The new screen is not linked back to the opener; whatever it returns reaches the opener
		// only through receiveResult.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static void call(java.util.function.Consumer<NetListener<String>> request) {
		// A one-element array lets the listener set a flag that the waitFor lambda can read, since
		// captured locals must be effectively final.
		final boolean[] done = new boolean[1];
		// onFinish sets the flag on success and on failure alike, so call only waits and never
		// checks the outcome.
		request.accept(new NetListener<String>(RuntimeEnvironment.getApplication()) {
			@Override
			public void onFinish() {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	private static void touch(View v) {
		// A DOWN and an UP at the same instant and point make a tap. This is for views that act on
		// touch events rather than performClick, such as the label chips.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static int rows(ListView list) {
		// The adapter count includes the pull-to-refresh header and the load-more footer. For
		// example, 12 entries with one header and one footer leave 10 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String footer(ListView list) {
		// The footer's text is how the tests tell a list that offers more from one that is fully
		// loaded.
		return text(list, R.id.listview_foot_more);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void toast(String expected) {
		// The toast appears only after the request answers, so this polls the latest toast text
		// rather than asserting once.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- view a card ----

	@Test
	public void ownCardShowsProfileTabsShareAndBackReturnsOk() {
		loginAs("13800000000");
		// The own card shows the account's profile and two label chips. The edit button is visible
		// and the follow button is hidden.
		CardDetailActivity card = card(true, null);
		assertEquals("我的名片", text(card, R.id.card_detail_title));
		assertEquals("张明", text(card, R.id.card_detail_name));
		assertEquals("北京", text(card, R.id.card_detail_city));
		assertEquals("星火科技 CEO", text(card, R.id.card_detail_company));
		assertEquals("手机：13800000000", text(card, R.id.card_detail_phone));
		assertEquals("邮箱：zhangming@example.com", text(card, R.id.card_detail_email));
		assertEquals(2, ((SmallLabelFlowLayout) card.findViewById(R.id.card_detail_label_bg)).getChildCount());
		assertEquals(View.VISIBLE, card.findViewById(R.id.card_detail_modify_card).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.card_detail_cancel_attention).getVisibility());

		int[] tabs = { R.id.card_detail_tab_rb_introduction, R.id.card_detail_tab_rb_message, R.id.card_detail_tab_rb_account };
		String[] texts = { "连续创业者，专注移动互联网。", "项目名称：星火App\n项目描述：面向小微企业的移动办公工具", "TA的动态(0)" };
		// A tab's fragment view exists only after the tab is picked and the main looper has run
		// its queued work. So each round clicks, idles, then reads the content view.
		for (int i = 0; i < 3; i++) {
			card.findViewById(tabs[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(texts[i], ((TextView) card.fragments.get(i).getView().findViewById(R.id.content)).getText().toString());
		}
		// Tapping the activity count on the third tab opens MyActiveActivity filtered with
		// HelpRequestInfo.ME.
		card.fragments.get(2).getView().findViewById(R.id.content).performClick();
		Intent active = shadowOf(card).getNextStartedActivity();
		assertEquals(MyActiveActivity.class.getName(), active.getComponent().getClassName());
		assertEquals(HelpRequestInfo.ME, active.getIntExtra("filterType", 0));

		// Share item 3 cannot complete under the test runtime, so its failure toast is shown
		// straight away.
		card.findViewById(R.id.card_detail_share_card).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(share).clickOnItem(3);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// Leaving by the title-bar back finishes with RESULT_OK even though nothing was edited.
		card.findViewById(R.id.card_detail_back).performClick();
		assertTrue(card.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
	}

	@Test
	public void otherCardHidesContactsUntilFollowedAndOpensMessages() {
		loginAs("13800000000");
		// Another user's card shows only the labels of the phone and email fields, with no values.
		// Follow is offered and the message button stays hidden.
		CardDetailActivity card = card(false, friend("2", "2"));
		assertEquals("Ta的主页", text(card, R.id.card_detail_title));
		assertEquals("李娜", text(card, R.id.card_detail_name));
		assertEquals("手机：", text(card, R.id.card_detail_phone));
		assertEquals("邮箱：", text(card, R.id.card_detail_email));
		assertEquals(View.GONE, card.findViewById(R.id.card_detail_modify_card).getVisibility());
		TextView follow = card.findViewById(R.id.card_detail_cancel_attention);
		assertEquals("关注", follow.getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.card_detail_send_message).getVisibility());

		// Following first shows the success toast. Only then does the button text turn to cancel,
		// and the phone, the messaging handle and the message button appear.
		follow.performClick();
		toast("请求成功");
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("手机：13800000001", text(card, R.id.card_detail_phone));
		assertEquals("微信：lina", text(card, R.id.card_detail_weixin));
		card.findViewById(R.id.card_detail_send_message).performClick();
		Intent messages = shadowOf(card).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), messages.getComponent().getClassName());
		// The message screen is started with the friend's id as its only key.
		assertEquals("2", messages.getStringExtra("id"));

		// Unfollowing hides the contact values again.
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals("手机：", text(card, R.id.card_detail_phone));
		// The system back key gives the same RESULT_OK as the title-bar back.
		card.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());

		// a card whose profile fails to load: no bottom bar, and a picked share item does nothing
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class)
				.putExtra("isMe", false).putExtra("friendInfo", friend("999", "2"));
		// The server has no profile for id 999 and answers with an empty-data status. Its toast
		// appears and the bottom bar stays hidden. Picking a share item afterwards leaves that
		// toast as the latest one, so sharing showed nothing new.
		CardDetailActivity none = Robolectric.buildActivity(CardDetailActivity.class, i).setup().get();
		toast("数据为空");
		assertEquals(View.GONE, none.findViewById(R.id.card_detail_bottom_friend).getVisibility());
		none.findViewById(R.id.card_detail_share_card).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
	}

	// ---- edit my card ----

	@Test
	public void editMyCardUploadsAvatarAndTheCardReloads() throws Exception {
		loginAs("13800000000");
		CardDetailActivity card = card(true, null);
		// Edit is started for a result. next takes that start off the queue and builds the form
		// already filled from the profile.
		card.findViewById(R.id.card_detail_modify_card).performClick();
		MyCardModifyActivity edit = next(card, MyCardModifyActivity.class);
		assertEquals("张明", text(edit, R.id.my_card_modify_name));

		// Gallery pick, then the crop, whose result carries the bitmap as "data".
		edit.findViewById(R.id.my_card_modify_headimage_bg).performClick();
		// Item 1 of the avatar dialog picks from the gallery. The gallery result then starts the
		// crop, and the crop's RESULT_OK carries a 100x100 bitmap under "data", which is uploaded
		// at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		toast("上传头像成功");

		((TextView) edit.findViewById(R.id.my_card_modify_name)).setText("张小明");
		// Item 1 of the sex dialog is the second choice, which is later sent as gender "2".
		edit.findViewById(R.id.my_card_modify_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(edit, R.id.my_card_modify_sex));
		((TextView) edit.findViewById(R.id.my_card_modify_company)).setText("火花科技");
		((TextView) edit.findViewById(R.id.my_card_modify_weixin)).setText("xiaoming");

		edit.findViewById(R.id.my_card_modify_area).performClick();
		// The area picker is a two-level list. Its own result code and intent are handed back to
		// the form by hand, as the framework would on finish.
		TwoLevelListActivity cities = next(edit, TwoLevelListActivity.class);
		ExpandableListView groups = cities.findViewById(R.id.industrychoose_elv_industrychoose);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		groups.expandGroup(1);
		// performItemClick takes a flat position, so group 1 must be expanded before child 1's
		// packed position can be turned into one.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		shadowOf(edit).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("深圳", text(edit, R.id.my_card_modify_area));

		edit.findViewById(R.id.my_card_modify_label).performClick();
		LabelsActivity labels = next(edit, LabelsActivity.class);
		BigLabelFlowLayout chips = labels.findViewById(R.id.label_flow_bg);
		// The label screen shows eight chips. Touching the third adds it to the two already
		// chosen, so three labels come back, each followed by a space.
		waitFor(() -> chips.getChildCount() == 8);
		touch(chips.getChildAt(2));
		labels.findViewById(R.id.label_topright_btn).performClick();
		shadowOf(edit).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
		assertEquals("互联网 电商 教育 ", text(edit, R.id.my_card_modify_label));

		((TextView) edit.findViewById(R.id.my_card_modify_introdution)).setText("做了十年产品");
		// The counter shows the characters left: the six typed characters leave 194, from a limit
		// of 200.
		assertEquals("194", text(edit, R.id.my_card_modify_introdution_length));
		((TextView) edit.findViewById(R.id.my_card_modify_projectname)).setText("火花");
		((TextView) edit.findViewById(R.id.my_card_modify_project_content)).setText("点燃创意");
		// Submit sends the whole form and finishes with the updated UserInfo as the result extra
		// "userInfo".
		edit.findViewById(R.id.my_card_modify_topright_btn).performClick();
		toast("提交成功");
		assertTrue(edit.isFinishing());
		UserInfo sent = (UserInfo) shadowOf(edit).getResultIntent().getSerializableExtra("userInfo");
		assertEquals("2", sent.getBase().getGender());
		String avatar = sent.getBase().getAvatar();
		// The uploaded avatar is served from the server's upload path. Its first two bytes, 0xFF
		// and 0xD8, are the JPEG start marker, so the cropped pixels were stored as JPEG.
		assertTrue(avatar, avatar.startsWith(server.baseUrl() + "upload/"));
		try (InputStream in = new URL(avatar).openStream()) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}

		// The card reloads only when the edit's result is delivered to it. The card's own result
		// then becomes RESULT_OK as well.
		shadowOf(card).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitFor(() -> "张小明".equals(text(card, R.id.card_detail_name)));
		assertEquals("深圳", text(card, R.id.card_detail_city));
		assertEquals("火花科技 CEO", text(card, R.id.card_detail_company));
		assertEquals("微信：xiaoming", text(card, R.id.card_detail_weixin));
		assertEquals(3, ((SmallLabelFlowLayout) card.findViewById(R.id.card_detail_label_bg)).getChildCount());
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		// the project tab, first shown after the edit, shows the new project
		card.findViewById(R.id.card_detail_tab_rb_message).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("项目名称：火花\n项目描述：点燃创意",
				((TextView) card.fragments.get(1).getView().findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void editRefusesEmptyNameAndDigitsAndKeepsTheOldAvatar() {
		loginAs("13800000000");
		CardDetailActivity card = card(true, null);
		// The avatar URL the server holds for this account before any upload.
		String oldAvatar = server.baseUrl() + "icy/static/user1.png";
		card.findViewById(R.id.card_detail_modify_card).performClick();
		MyCardModifyActivity edit = next(card, MyCardModifyActivity.class);
		TextView name = edit.findViewById(R.id.my_card_modify_name);
		TextView company = edit.findViewById(R.id.my_card_modify_company);
		TextView position = edit.findViewById(R.id.my_card_modify_position);
		View submit = edit.findViewById(R.id.my_card_modify_topright_btn);

		// The checks run in the order name, company, position. The first one that fails shows its
		// toast and stops the submit, so correcting each field brings up the next check, and the
		// form stays open throughout.
		name.setText("");
		submit.performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("张明");
		company.setText("12345");
		submit.performClick();
		assertEquals("公司名字不能为纯数字", ShadowToast.getTextOfLatestToast());
		company.setText("");
		position.setText("007");
		submit.performClick();
		assertEquals("职位名称不能为纯数字", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// Empty company and position go as "0" and come back empty; no new avatar keeps the old one.
		position.setText("");
		submit.performClick();
		toast("提交成功");
		UserInfo sent = (UserInfo) shadowOf(edit).getResultIntent().getSerializableExtra("userInfo");
		// Only the company is checked for the "0" sent in place of an empty field.
		assertEquals("0", sent.getBase().getCompany());
		assertEquals(oldAvatar, sent.getBase().getAvatar());
		shadowOf(card).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		// With company and position both empty, the card's company line becomes two placeholder
		// words joined by two spaces.
		waitFor(() -> "公司  职位".equals(text(card, R.id.card_detail_company)));
	}

	// ---- private messages ----

	@Test
	public void messageBoardSendsReloadsAndIgnoresEmptyInput() {
		loginAs("13800000000");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("id", "2");
		SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class, i).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.send_message_list);
		TextView input = screen.findViewById(R.id.send_message_comment);
		View send = screen.findViewById(R.id.send_message_submit);
		// An empty board still finishes loading: the footer reads fully loaded and there are no
		// rows.
		waitFor(() -> "已全部加载".equals(footer(list)));
		assertEquals(0, rows(list));

		// An empty input sends nothing. A fixed 300 ms wait that still ends with no row shows
		// nothing was posted late.
		send.performClick();
		long until = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(0, rows(list));
		input.setText("你好，想聊聊项目");
		input.requestFocus();
		send.performClick();
		waitFor(() -> rows(list) == 1);
		// getView at the first data position builds the new message's row, which names the sender.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("张明", text(row, R.id.help_detail_name));
		// A successful send clears the input.
		assertEquals("", input.getText().toString());
		// The list is kept scrolled to the newest message.
		assertEquals(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, list.getTranscriptMode());
	}

	@Test
	public void loadMoreAppendsAndTheEndKeepsTheList() {
		loginAs("13800000000");
		// Twenty messages to user 2 are sent before the screen opens, so the first page holds ten
		// of them.
		for (int n = 1; n <= 20; n++) {
			MessageInfo m = new MessageInfo();
			m.setType("2");
			m.setUid("2");
			m.setMessage("消息" + n);
			call(l -> NetWork.sendMessage(RuntimeEnvironment.getApplication(), m, l));
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("id", "2");
		SendMessageActivity screen = Robolectric.buildActivity(SendMessageActivity.class, i).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.send_message_list);
		waitFor(() -> rows(list) == 10);

		// Selecting the second-to-last item is what the list takes as a request for the next page.
		// Page 2 brings the count to twenty, and the footer still offers more.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> rows(list) == 20 && "加载更多".equals(footer(list)));
		// Page 3 is past the end: the server answers 1999, the twenty stay.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> "已全部加载".equals(footer(list)));
		assertEquals(20, rows(list));
		// The list stays visible and is not swapped for an empty view.
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	// ---- friends ----

	@Test
	public void friendsSortedByInitialWithSidebarOpenCardAndInvite() {
		loginAs("13800000000");
		// Users 3 and 2 are followed and two phone contacts are uploaded, so followed users and
		// contacts meet in one list.
		for (String uid : new String[] { "3", "2" }) {
			AttentionInfo a = new AttentionInfo();
			a.setType(1);
			a.setFriend_type("2");
			a.setUid(uid);
			call(l -> NetWork.doAttantion(RuntimeEnvironment.getApplication(), a, l));
		}
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (String[] c : new String[][] { { "赵六", "13900000009" }, { "Amy", "13900000008" } }) {
			ContactInfo info = new ContactInfo();
			info.setName(c[0]);
			info.setPhone(c[1]);
			contacts.add(info);
		}
		call(l -> NetWork.uploadPhone(RuntimeEnvironment.getApplication(), contacts, l));

		MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyFriendActivity.class)).setup().get();
		ListView list = friends.findViewById(R.id.my_friend_list);
		// Four rows, sorted by the initial of py_index. Contacts carry a suffix, and each row
		// shows its catalog letter.
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] names = { "Amy (通讯录)", "李娜", "王强", "赵六 (通讯录)" };
		String[] letters = { "A", "L", "W", "Z" };
		for (int p = 0; p < 4; p++) {
			View row = list.getAdapter().getView(p, null, list);
			assertEquals(names[p], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(letters[p], ((TextView) row.findViewById(R.id.catalog)).getText().toString());
		}
		// equal indexes sort as equal; a blank index files the row under "#"
		PinyinComparator byIndex = new PinyinComparator();
		// Comparing an item with itself gives 0 whether the index is empty, a symbol or "#".
		for (String index : new String[] { "", "@", "#" }) {
			FriendInfo f = friend("9", "1");
			f.setPy_index(index);
			assertEquals(0, byIndex.compare(f, f));
		}
		((FriendInfo) list.getAdapter().getItem(3)).setPy_index(" ");
		// The adapter item itself was changed, so rebuilding its row with a blank index puts it
		// under "#". The change stays on that item for the rest of the test.
		assertEquals("#", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.catalog)).getText().toString());
		android.widget.LinearLayout sidebar = friends.findViewById(R.id.my_friend_sidebar);
		// The sidebar has one child per letter starting at A, so child 'W' - 'A' = 22 is W. Its
		// click selects the first W row, position 2.
		sidebar.getChildAt('W' - 'A').performClick();
		assertEquals(2, list.getSelectedItemPosition());

		// A contact's row opens its card, which offers only the invitation.
		list.getAdapter().getView(3, null, list).performClick();
		CardDetailActivity card = next(friends, CardDetailActivity.class);
		waitFor(() -> card.fragments.size() == 3);
		assertEquals("赵六", text(card, R.id.card_detail_name));
		// An uploaded contact gets the invite button instead of follow. A successful invite toasts
		// and finishes the card.
		assertEquals(View.VISIBLE, card.findViewById(R.id.card_detail_invitation).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.card_detail_cancel_attention).getVisibility());
		card.findViewById(R.id.card_detail_invitation).performClick();
		toast("邀请成功");
		assertTrue(card.isFinishing());

		// An invitation with own words (CommonSendMsgActivity type 2).
		FriendInfo contact = (FriendInfo) list.getAdapter().getItem(0);
		// startInvitation opens CommonSendMsgActivity with the INVITATION type for the contact in
		// row 0. The custom text is then sent, and the screen finishes on success.
		Controller.startInvitation(friends, CommonSendMsgActivity.INVITATION, contact);
		CommonSendMsgActivity invite = next(friends, CommonSendMsgActivity.class);
		assertEquals("邀请", text(invite, R.id.invitation_title));
		((TextView) invite.findViewById(R.id.invitation_code)).setText("来爱创业找我");
		invite.findViewById(R.id.invitation_submit).performClick();
		toast("发送成功");
		assertTrue(invite.isFinishing());
	}
}
