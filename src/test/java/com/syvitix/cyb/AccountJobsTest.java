/*
 * Drives the account screens through their real views and the app's own network calls, answered by
 * the BackendServer that AppTestCase starts for every test. Each test starts an activity with
 * start(), types into fields and clicks, then checks toasts, started intents and results. Network
 * answers arrive later, so every check that depends on one goes through waitFor, which runs the
 * main looper until the condition holds. After a toast matches, toast() clears ShadowToast so a
 * later check cannot match an old toast. Flows that need an existing account build it first with
 * register() or loginAs().
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.CityInfo;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.model.RequestUserInfo;
import com.syvitix.cyb.model.UserInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.BigLabelFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Account jobs: log in, register with an SMS code, forgot password, the profile guide, radar
 * search, label and city pickers, the account tab and settings, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestCase {

	/**
	 * Set in init before every test; the helpers build their intents against it.
	 */
	private Application app;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		// A static flag, so it is reset before each test to stop a value set by an earlier test
		// from carrying over.
		CYBApplication.isCloseAll = false;
	}

	/** A content provider holding rows, newest first in queries; an insert notifies its uri. */
	public static class Rows extends ContentProvider {
		/**
		 * Kept in insertion order. Tests may add to it directly, which skips the change
		 * notification that insert sends.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, args and order are ignored. Each projected column takes the row's value
			// under that key, and a missing key gives null. Rows are walked from last to first, so
			// rows [A, B] come back as B, then A.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = rows.size() - 1; i >= 0; i--) {
				Object[] row = new Object[projection.length];
				for (int j = 0; j < projection.length; j++) {
					row[j] = rows.get(i).get(projection[j]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The register test inserts an SMS and waits for the code field to fill, so it relies
			// on this notification reaching whatever watches the uri.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds values from alternating key and value strings, so row("body", "x") gives {body=x}. An
	 * odd number of strings runs past the end of the array on the last key.
	 */
	private static ContentValues row(String... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			v.put(kv[i], kv[i + 1]);
		}
		return v;
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist and accept clicks when this returns.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private <T extends Activity> T start(Class<T> c) {
		// A plain explicit intent with no extras.
		return start(c, new Intent(app, c));
	}

	private static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/**
	 * The decor view, so findViewById searches the whole window.
	 */
	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits for the toast, then forgets it. */
	private static void toast(String text) {
		// Waits until the newest toast has exactly this text. The reset stops a later call from
		// matching the same toast again.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static void touch(View v, int action) {
		// Sends one event at (0,0) with zero times and no following event, so only code that acts
		// on that single action responds.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static String started(Activity a) {
		// Takes the next started activity off the queue, so each call sees a different start. It
		// fails with a NullPointerException if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static IntentForResult startedForResult(Activity a) {
		// Entries with a negative request code are dropped as they appear, so the wait ends only
		// on a start that carries a real request code.
		waitFor(() -> {
			IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
			if (next != null && next.requestCode < 0) {
				shadowOf(a).getNextStartedActivityForResult();
				return false;
			}
			return next != null;
		});
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The current step of the profile guide. */
	private static View step(FragmentActivity a) {
		// Runs pending work on the main looper first, so a fragment transaction the last click
		// queued has been committed before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.register_guid_layout).getView();
	}

	/** Registers the phone on the register screen (type 1); the screen has then opened the guide. */
	private RegisterActivity register(String phone) {
		// Extra "type" set to 1 opens the screen in register mode; the change-password flow
		// reaches the same screen with type 3.
		RegisterActivity r = start(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("type", 1));
		type(root(r), R.id.register_username, phone);
		click(root(r), R.id.register_get_code);
		// Waiting for this toast makes sure the server has issued a code before captcha() reads
		// it.
		toast("获取验证码成功");
		type(root(r), R.id.register_code, server.captcha(phone));
		type(root(r), R.id.register_password, "123456");
		click(root(r), R.id.register_submit);
		// Peeks without taking, so the guide start stays queued for the caller to read.
		waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
		return r;
	}

	@Test
	public void loginChecksInputThenSavesCompleteProfile() {
		LoginActivity l = start(LoginActivity.class);
		View v = root(l);
		// Each row holds a phone, a password and the expected toast. The rows run in order on one
		// screen, and each row overwrites both fields. The last row is well formed, but the same
		// phone only succeeds with 123456 below.
		String[][] cases = {{"", "123456", "请输入手机号"}, {"1380000000", "123456", "手机格式不对，请重新输入"},
				{"13800000000", "", "请输入密码"}, {"13800000000", "12345", "密码至少6位数"},
				{"13800000000", "654321", "手机号或密码错误"}};
		for (String[] c : cases) {
			type(v, R.id.login_username, c[0]);
			type(v, R.id.login_password, c[1]);
			click(v, R.id.login_dologin);
			toast(c[2]);
		}
		// None of the failed attempts may store a login.
		assertFalse(CYBData.checkIsLogin(app));
		// The phone field still holds 13800000000 from the last case, so only the password
		// changes.
		type(v, R.id.login_password, "123456");
		click(v, R.id.login_dologin);
		toast("登录成功");
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertEquals("1", CYBData.getLoginInfo(app).getUser_id());
	}

	@Test
	public void loginOfIncompleteProfileOpensGuide() {
		// Leaves an account whose profile guide was never finished, so the login below has to send
		// it to the guide.
		register("13900000003");
		LoginActivity l = start(LoginActivity.class);
		type(root(l), R.id.login_username, "13900000003");
		type(root(l), R.id.login_password, "123456");
		click(root(l), R.id.login_dologin);
		IntentForResult guide = startedForResult(l);
		assertEquals(RegisterGuidActivity.class.getName(), guide.intent.getComponent().getClassName());
		assertEquals(Controller.LOGINREQUEST, guide.requestCode);
		assertEquals("13900000003", guide.intent.getStringExtra("username"));
		assertFalse(CYBData.checkIsLogin(app));
		assertFalse(l.isFinishing());
		// Simulates the guide finishing with OK. The login screen then finishes with OK as well.
		shadowOf(l).receiveResult(guide.intent, Activity.RESULT_OK, null);
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}

	@Test
	public void registerFillsSmsCodeAndOpensGuide() {
		Robolectric.setupContentProvider(Rows.class, "sms");
		LoginActivity l = start(LoginActivity.class);
		click(root(l), R.id.login_doregister);
		IntentForResult reg = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(Controller.REGISTERREQUEST, reg.requestCode);
		// Built from the intent the login screen sent, so the register screen sees the extras that
		// login passes.
		RegisterActivity r = start(RegisterActivity.class, reg.intent);
		View v = root(r);
		click(v, R.id.register_get_code);
		toast("请输入手机号");
		type(v, R.id.register_username, "13800000000");
		click(v, R.id.register_get_code);
		// 13800000000 is an existing account, so asking it for a register code is refused.
		toast("号码已经被使用");
		type(v, R.id.register_username, "13900000001");
		click(v, R.id.register_get_code);
		toast("获取验证码成功");
		String code = server.captcha("13900000001");
		// The message body contains the issued code. The wait that follows passes only once the
		// screen has copied the code into its field.
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row("body", "【爱创业】您的验证码是" + code + "，请勿泄露"));
		waitFor(() -> code.equals(text(v, R.id.register_code)));

		type(v, R.id.register_password, "123456");
		CheckBox agree = v.findViewById(R.id.register_xieyi);
		// An unchecked agreement blocks submit before the code is looked at.
		agree.setChecked(false);
		click(v, R.id.register_submit);
		toast("您没有同意爱创业注册协议");
		agree.setChecked(true);
		type(v, R.id.register_code, "12345");
		click(v, R.id.register_submit);
		toast("验证码不正确");
		// Tapping the agreement row opens a web page whose URL is built on HttpOptions.host.
		click(v, R.id.register_xieyi_bg);
		Intent web = shadowOf(r).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("icy/system/regAgree"));

		type(v, R.id.register_code, code);
		click(v, R.id.register_submit);
		IntentForResult guide = startedForResult(r);
		assertEquals(RegisterGuidActivity.class.getName(), guide.intent.getComponent().getClassName());
		assertEquals("123456", guide.intent.getStringExtra("password"));
		// Results pass back up the chain: the guide answers register, and register then finishes
		// with OK for login.
		shadowOf(r).receiveResult(guide.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		shadowOf(l).receiveResult(reg.intent, Activity.RESULT_OK, null);
		assertTrue(l.isFinishing());
	}

	@Test
	public void forgotPasswordSetsNewOneAndLogsIn() {
		LoginActivity l = start(LoginActivity.class);
		click(root(l), R.id.login_forgetpwd);
		IntentForResult reg = shadowOf(l).getNextStartedActivityForResult();
		RegisterActivity r = start(RegisterActivity.class, reg.intent);
		View v = root(r);
		// The title and the hidden agreement row show that forgot-password mode was opened.
		assertEquals("忘记密码", text(v, R.id.register_title));
		assertEquals(View.GONE, v.findViewById(R.id.register_xieyi_bg).getVisibility());
		type(v, R.id.register_username, "13900000009");
		click(v, R.id.register_get_code);
		// Here an unregistered phone is refused, the reverse of the check in register mode.
		toast("该号码尚未注册");
		type(v, R.id.register_username, "13800000001");
		click(v, R.id.register_get_code);
		toast("获取验证码成功");
		type(v, R.id.register_code, server.captcha("13800000001"));
		type(v, R.id.register_password, "654321");
		click(v, R.id.register_submit);
		waitFor(r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// The stored user id changing to "2" shows that the new password was accepted and the
		// login was saved.
		assertEquals("2", CYBData.getLoginInfo(app).getUser_id());
	}

	@Test
	public void profileGuideSubmitsProfileAndOpensRadar() {
		// register() left the guide start queued, so it is taken from the queue here.
		IntentForResult guide = shadowOf(register("13900000002")).getNextStartedActivityForResult();
		ActivityController<RegisterGuidActivity> gc = Robolectric.buildActivity(RegisterGuidActivity.class, guide.intent).setup();
		// recreated (e.g. rotated) on the first step: one step shows, not two stacked
		RegisterGuidActivity g = gc.recreate().get();
		View gender = step(g);
		// A single child in the container shows the recreate did not add a second step fragment.
		assertEquals(1, ((ViewGroup) g.findViewById(R.id.register_guid_layout)).getChildCount());
		assertTrue(((RadioButton) gender.findViewById(R.id.register_gender_man)).isChecked());
		click(gender, R.id.register_gender_next);

		View labels = step(g);
		GridView grid = labels.findViewById(R.id.register_label_gv);
		// The server sends 8 labels. At least 6 laid-out cells are needed so that getChildAt(0..5)
		// below returns real views.
		waitFor(() -> grid.getAdapter().getCount() == 8 && grid.getChildCount() >= 6);
		click(labels, R.id.register_label_next);
		toast("请选择标签");
		for (int i = 0; i < 6; i++) {
			// A down event on an icon selects its label. The sixth touch is refused, so five stay
			// selected; the saved profile later holds exactly 5.
			touch(grid.getChildAt(i).findViewById(R.id.icon), MotionEvent.ACTION_DOWN);
		}
		toast("最多选择5个");
		// a selected label's cell reused for an unselected label shows it unselected
		View reused = grid.getAdapter().getView(6, grid.getChildAt(0), grid);
		// The reused cell must have had its background reset from R.drawable.a1.
		assertEquals(R.drawable.a1, shadowOf(reused.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
		click(labels, R.id.register_label_next);

		View post = step(g);
		// Each row holds a name, a company and the expected toast, with the post left empty. The
		// all-digit company "2015" is not refused until a post is filled in, as shown below.
		String[][] cases = {{"", "", "请填写姓名"}, {"赵六", "", "请填写公司"}, {"赵六", "2015", "请填写职位"}};
		for (String[] c : cases) {
			type(post, R.id.register_post_name, c[0]);
			type(post, R.id.register_post_company, c[1]);
			click(post, R.id.register_post_ok);
			toast(c[2]);
		}
		// Tapping a preset post copies its text into the post field.
		click(post, R.id.register_post_1);
		assertEquals(text(post, R.id.register_post_1), text(post, R.id.register_post_post));
		click(post, R.id.register_post_ok);
		toast("公司名字不能为纯数字");
		type(post, R.id.register_post_company, "赵氏科技");
		type(post, R.id.register_post_post, "007");
		click(post, R.id.register_post_ok);
		toast("职位名称不能为纯数字");
		type(post, R.id.register_post_post, "CTO");
		click(post, R.id.register_post_ok);
		toast("提交成功");
		// A complete profile starts radar search and closes the guide with OK.
		assertEquals(RadarSearchActivity.class.getName(), started(g));
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());

		UserInfo me = myProfile();
		assertEquals("赵六", me.getBase().getDisplay_name());
		assertEquals("1", me.getBase().getGender()); // 男 is "1", as the card editor reads it
		assertEquals(5, me.getBase().getLabel().size());
	}

	/** The logged-in user's profile through the app's own request. */
	private UserInfo myProfile() {
		// A one-element array lets the anonymous listener hand back its result.
		UserInfo[] out = new UserInfo[1];
		RequestUserInfo request = new RequestUserInfo();
		request.setId(CYBData.getLoginInfo(app).getUser_id());
		request.setType(0);
		request.setPart("all");
		NetWork.getUserInfo(app, request, new NetListener<String>(app) {
			@Override
			public void onSuccess(String response) {
				// The reply wraps its payload in ResponseInfo, whose data is parsed a second time
				// as UserInfo.
				out[0] = JSONUtil.jsonToObject(JSONUtil.jsonToObject(response, ResponseInfo.class).getData(), UserInfo.class);
			}
		});
		// If the request fails, onSuccess never runs and waitFor fails after its timeout.
		waitFor(() -> out[0] != null);
		return out[0];
	}

	@Test
	public void guideWithExpiredLoginOpensLogin() {
		loginAs("13800000000");
		// Leaves the app holding a token the server no longer accepts.
		expireLogin("13800000000");
		RegisterGuidActivity g = start(RegisterGuidActivity.class, new Intent(app, RegisterGuidActivity.class));
		click(step(g), R.id.register_gender_next);
		// Idling again lets the reply to the label request arrive. That reply is what makes the
		// guide start the login screen.
		step(g);
		IntentForResult login = startedForResult(g);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The stale login has been cleared.
		assertFalse(CYBData.checkIsLogin(app));
	}

	@Test
	public void radarSearchUploadsContactsAndInvites() {
		// Registered under the contacts authority. Rows are added directly without notification,
		// because the screen reads them when it starts.
		Rows contacts = Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
		// One number has separators and the other is plain; both count as uploaded below.
		contacts.rows.add(row(Phone.DISPLAY_NAME, "李娜", Phone.NUMBER, "138-0000 0001"));
		contacts.rows.add(row(Phone.DISPLAY_NAME, "老同学", Phone.NUMBER, "13912345678"));
		loginAs("13800000000");
		RadarSearchActivity a = start(RadarSearchActivity.class);
		assertEquals("已读取通讯录联系人 2 位", text(root(a), R.id.radar_search_txt1));
		waitFor(() -> text(root(a), R.id.radar_search_txt2).startsWith("已上传"));
		// How many uploaded contacts count as joined is decided by the server's accounts.
		assertEquals("已上传 2 位，其中 1 位已加入", text(root(a), R.id.radar_search_txt2));
		click(root(a), R.id.radar_search_invite);
		assertEquals(MyFriendActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickLabelsKeepsPreselectedAndAtMostFive() {
		// With nothing preselected, confirming is refused and the screen stays open.
		LabelsActivity none = start(LabelsActivity.class);
		click(root(none), R.id.label_topright_btn);
		toast("请先选择标签");
		assertFalse(none.isFinishing());

		List<LabelInfo> pre = new ArrayList<>();
		for (String id : new String[] {"1", "4"}) {
			LabelInfo l = new LabelInfo();
			l.setId(id);
			pre.add(l);
		}
		LabelsActivity a = start(LabelsActivity.class,
				new Intent(app, LabelsActivity.class).putExtra("selectLabels", (Serializable) pre));
		BigLabelFlowLayout flow = a.findViewById(R.id.label_flow_bg);
		waitFor(() -> flow.getChildCount() == 8);
		assertTrue(flow.getChildAt(0).isSelected());
		assertTrue(flow.getChildAt(3).isSelected());
		for (int i : new int[] {1, 2, 4, 5, 0}) { // 5 is a sixth pick, 0 unpicks
			// An up event toggles a label in the flow layout.
			touch(flow.getChildAt(i), MotionEvent.ACTION_UP);
		}
		toast("最多只能添加5个");
		assertFalse(flow.getChildAt(5).isSelected());
		assertFalse(flow.getChildAt(0).isSelected());
		click(root(a), R.id.label_topright_btn);
		assertTrue(a.isFinishing());
		List<String> ids = new ArrayList<>();
		for (Object l : (List<?>) shadowOf(a).getResultIntent().getSerializableExtra("selectLabels")) {
			ids.add(((LabelInfo) l).getId());
		}
		// Trace: start {1, 4}; add 2, 3 and 5 to reach five; the sixth pick is refused; child 0
		// then removes 1. That leaves the kept 4 followed by the new picks in order.
		assertEquals(Arrays.asList("4", "2", "3", "5"), ids);
	}

	@Test
	public void pickCityReturnsTheTappedCity() {
		TwoLevelListActivity a = start(TwoLevelListActivity.class);
		ExpandableListView list = a.findViewById(R.id.industrychoose_elv_industrychoose);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// The server supplies three groups. Group 1, child 1 is the city checked below.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("深圳", ((CityInfo) list.getExpandableListAdapter().getChild(1, 1)).getLabel());
		// The child has a flat list position only once its group is expanded; performItemClick
		// needs that position.
		list.expandGroup(1);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		assertTrue(a.isFinishing());
		CityInfo city = (CityInfo) shadowOf(a).getResultIntent().getSerializableExtra("selectCityInfo");
		assertEquals("202", city.getId());
		assertEquals("深圳", city.getLabel());
	}

	@Test
	public void accountTabShowsProfileAfterLoginAndShortcuts() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		// Opening the main screen without a stored login starts the login screen straight away.
		assertEquals(LoginActivity.class.getName(), started(m));
		m.findViewById(R.id.tab_rb_account).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// fragments.get(3) is the fragment the account tab shows.
		View v = m.fragments.get(3).getView();
		// Logged out: the order row is hidden and the login prompt is shown.
		assertEquals(View.GONE, v.findViewById(R.id.account_order).getVisibility());
		assertTrue(v.findViewById(R.id.common_login_login).isShown());
		click(v, R.id.common_login_login);
		assertEquals(LoginActivity.class.getName(), started(m));
		click(v, R.id.common_login_register);
		assertEquals(RegisterActivity.class.getName(), started(m));

		loginAs("13800000000");
		// Pausing and resuming makes the tab reload, now with a stored login.
		main.pause().resume();
		waitFor(() -> "张明".equals(text(v, R.id.account_name)));
		assertEquals("星火科技 CEO", text(v, R.id.account_company));
		assertEquals(View.VISIBLE, v.findViewById(R.id.account_order).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.account_friend).getVisibility());
		assertFalse(v.findViewById(R.id.common_login_login).isShown());
		assertEquals("路人101", text(v, R.id.account_niming_value));
		click(v, R.id.account_niming);
		// Tapping the anonymous row fetches a new name. The test only checks that the name changes
		// and is not empty.
		waitFor(() -> !"路人101".equals(text(v, R.id.account_niming_value)));
		assertFalse(text(v, R.id.account_niming_value).isEmpty());

		int[] ids = {R.id.account_friend, R.id.account_order, R.id.account_topright_btn, R.id.account_head_bg};
		// Parallel to ids: clicking ids[i] must start screens[i].
		Class<?>[] screens = {MyFriendActivity.class, OrderListActivity.class, SettingActivity.class,
				CardDetailActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(v, ids[i]);
			assertEquals(screens[i].getName(), started(m));
		}
	}

	@Test
	public void settingsChecksVersionAndOpensPages() {
		loginAs("13800000000");
		SettingActivity s = start(SettingActivity.class);
		View v = root(s);
		assertEquals("1.0.0", text(v, R.id.account_version_count));
		click(v, R.id.setting_check_version);
		toast("已是最新版本");
		// Raises the version the server reports, so the next check shows the update dialog.
		server.setVersion("2.0.0", 2, "http://127.0.0.1/app.apk");
		click(v, R.id.setting_check_version);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(s.getString(R.string.apk_update_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(v, R.id.setting_contact_us);
		// Contact-us also opens an alert, so the latest dialog is now this one.
		assertEquals("联系我们", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		int[] ids = {R.id.setting_statement, R.id.setting_question, R.id.setting_about_us};
		// Parallel to ids. Each page URL must end with its path under the icy/ API base.
		String[] pages = {"system/law", "system/question", "system/about"};
		for (int i = 0; i < ids.length; i++) {
			click(v, ids[i]);
			Intent web = shadowOf(s).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
			assertTrue(web.getStringExtra("url").endsWith("icy/" + pages[i]));
		}

		click(v, R.id.setting_feedback);
		Intent feedback = shadowOf(s).getNextStartedActivity();
		// The feedback screen is CommonSendMsgActivity opened with type FEEDBACK.
		assertEquals(CommonSendMsgActivity.FEEDBACK, feedback.getIntExtra("type", 0));
		CommonSendMsgActivity send = start(CommonSendMsgActivity.class, feedback);
		assertEquals("用户反馈", text(root(send), R.id.invitation_title));
		type(root(send), R.id.invitation_code, "希望增加夜间模式");
		click(root(send), R.id.invitation_submit);
		toast("发送成功");
		assertTrue(send.isFinishing());
	}

	@Test
	public void settingsChangePasswordAndLogInOut() {
		SettingActivity s = start(SettingActivity.class);
		View v = root(s);
		// Logged out: the option reads as log in, and changing the password sends the user to log
		// in first.
		assertEquals("登录", text(v, R.id.setting_login_option));
		click(v, R.id.setting_modify_pwd);
		assertEquals(LoginActivity.class.getName(), started(s));
		click(v, R.id.setting_login_option);
		IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Controller.LOGINREQUEST, login.requestCode);
		// The login is stored before the result is delivered, so the screen's result handler finds
		// it.
		loginAs("13800000000");
		shadowOf(s).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("退出登录", text(v, R.id.setting_login_option));

		click(v, R.id.setting_modify_pwd);
		IntentForResult change = shadowOf(s).getNextStartedActivityForResult();
		// Type 3 opens the register screen in change-password mode, as its title confirms.
		assertEquals(3, change.intent.getIntExtra("type", 0));
		RegisterActivity r = start(RegisterActivity.class, change.intent);
		assertEquals("修改密码", text(root(r), R.id.register_title));
		assertEquals(View.GONE, r.findViewById(R.id.register_xieyi_bg).getVisibility());

		// Logging out clears the stored login, opens the login screen and switches the label back.
		click(v, R.id.setting_login_option);
		assertFalse(CYBData.checkIsLogin(app));
		assertEquals(LoginActivity.class.getName(), started(s));
		assertEquals("登录", text(v, R.id.setting_login_option));
	}
}
