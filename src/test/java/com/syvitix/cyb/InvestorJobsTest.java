/*
 * Drives the investor and order screens end to end under Robolectric. Each test builds real
 * activities, clicks their views, and checks toasts, started intents and list rows once the app's
 * own network calls have answered. Test data is set up through the same NetWork requests the
 * screens use (send, book, praiseInvestor, payments), so each screen reads the state those calls
 * left. Row lookups scroll first and idle the main looper, because a ListView only has child views
 * for positions on screen. The @Before login runs before every test; the load-more test logs in
 * again after restartWith.
 */
package com.syvitix.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.syvitix.cyb.adapter.OrderListAdapter;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.CommentSubmitInfo;
import com.syvitix.cyb.model.InvestorYueInfo;
import com.syvitix.cyb.model.OrderInfo;
import com.syvitix.cyb.model.OrderRequestInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.RequestInfo;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

/**
 * Investor and order jobs: browse investors, investor detail, book and pay, my orders with the
 * order detail and payment records. Seeded investors: 1 free, 2 price 500 deposit 100, 3 price 300.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestorJobsTest extends AppTestCase {

	/**
	 * Next answer handed to PayTask.setNextResult for a successful payment: after it the booking
	 * screen finishes with RESULT_OK, the payment list reports status 1, and an order row turns
	 * 待约见.
	 */
	private static final String PAID = "resultStatus={9000};memo={};result={}";

	/**
	 * Used for string resources, the connectivity service, and as the Context of every request and
	 * listener.
	 */
	private Application app;

	@Before
	public void login() {
		app = RuntimeEnvironment.getApplication();
		loginAs("13800000000");
	}

	@Test
	public void browseInvestorsShowsAdsRefreshesAndOpensDetail() {
		// setup() runs create, start and resume, so the main screen's fragments exist before
		// investorTab searches them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = investorTab(main);
		ListView list = tab.findViewById(R.id.list);
		// Both conditions sit in one wait so that none of the assertions below reads a half-loaded
		// tab.
		waitFor(() -> rows(list) == 3 && tab.findViewById(R.id.adzone_vp).isShown());
		assertEquals(2, ((ViewPager) tab.findViewById(R.id.adzone_vp)).getAdapter().getCount());
		// Row 1 is the second seeded investor (price 500, deposit 100), so the deposit label shows
		// 100 and not the price.
		assertEquals("周立 | 某基金合伙人", text(row(list, 1), R.id.investor_item_title));
		assertEquals("订金 ¥100元", text(row(list, 1), R.id.investor_item_deposit));
		// Three rows are fewer than a full page, so the footer already shows the load_full text.
		assertEquals(app.getString(R.string.load_full), text(list, R.id.listview_foot_more));

		// The praise goes through the request only, so the list shows the count of 1 only after
		// the pull-down refresh reloads its data.
		praiseInvestor("2");
		pull(list);
		waitFor(() -> "1".equals(text(row(list, 1), R.id.investor_item_praise_count)));

		// Row 2 is the third seeded investor, so the body click must pass the string extra "3";
		// the operate button in the same row goes straight to booking instead.
		row(list, 2).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(InvestorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
		row(list, 2).findViewById(R.id.investor_item_operate).performClick();
		assertEquals(YueActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void investorDetailPagesCommentsPraisesSharesBooksAndComments() {
		// Eleven comments are one more than the first page of 10, which leaves one for the
		// load-more at the end of this test.
		for (int i = 0; i < 11; i++) {
			CommentSubmitInfo c = new CommentSubmitInfo();
			c.setContent("评论" + i);
			c.setCuid("1");
			send(l -> NetWork.doInvestorComment(app, c, "1", l));
		}
		InvestorDetailActivity detail = detail("1");
		ListView list = detail.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		assertEquals("陈晓 | 天使投资人", text(detail, R.id.investor_item_title));
		// Before booking, only the 约TA button shows; the comment box appears only after this user
		// has booked the investor.
		assertFalse(detail.findViewById(R.id.investor_detail_comment).isShown());

		detail.findViewById(R.id.investor_item_praise).performClick();
		waitFor(() -> "1".equals(text(detail, R.id.investor_item_praise_count)));
		detail.findViewById(R.id.investor_item_unpraise).performClick();
		waitFor(() -> "1".equals(text(detail, R.id.investor_item_unpraise_count)));

		detail.findViewById(R.id.investor_detail_share).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// Picking item 3 of the share chooser must end in the 分享失败 toast.
		shadowOf(share).clickOnItem(3);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// 约TA (free): the booking screen answers OK, the header reloads and my orders open.
		detail.findViewById(R.id.investor_detail_yue).performClick();
		// The detail starts booking for a result with Controller.YUEREQUEST, which is how it
		// learns the booking succeeded.
		ShadowActivity.IntentForResult yue = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Controller.YUEREQUEST, yue.requestCode);
		YueActivity booking = prefilledYue(yue.intent);
		type(booking, R.id.yue_fangxiang, "融资");
		// The counter shows characters left: the two characters typed leave 198 of 200.
		assertEquals("198", text(booking, R.id.yue_fangxiang_length));
		booking.findViewById(R.id.yue_submit).performClick();
		waitFor(booking::isFinishing);
		assertEquals("约见成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(booking).getResultCode());
		// Robolectric does not route the finished booking's result back, so it is delivered by
		// hand; the detail then opens my orders and reloads itself.
		shadowOf(detail).receiveResult(yue.intent, Activity.RESULT_OK, null);
		assertEquals(OrderListActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		String refreshing = app.getString(R.string.pull_to_refresh_refreshing_label);
		// The wait also needs the pull header off its refreshing label, so the reload has ended
		// before the comment box is used.
		waitFor(() -> detail.findViewById(R.id.investor_detail_comment).isShown()
				&& !refreshing.equals(text(list, R.id.head_tipsTextView)));
		assertFalse(detail.findViewById(R.id.investor_detail_yue).isShown());

		// The comment box: empty is refused, a comment shows at the top of the reloaded list.
		detail.findViewById(R.id.investor_detail_submit).performClick();
		assertEquals("请输入要评论的内容", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.investor_detail_comment, "很有收获");
		detail.findViewById(R.id.investor_detail_submit).performClick();
		// The new comment is the adapter item just past the header views, the top of the reloaded
		// list, and the box is emptied after sending.
		waitFor(() -> "很有收获".equals(((CommentInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getContent()));
		assertEquals("", text(detail, R.id.investor_detail_comment));
		// Scrolling next to the footer loads page 2: 11 seeded comments plus the new one make 12.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> rows(list) == 12);
	}

	@Test
	public void praiseAfterTheLoginExpiredOpensOneLoginScreen() {
		InvestorDetailActivity detail = detail("1");
		// The login expires after the screen has loaded, so only the praise request meets it.
		expireLogin("13800000000");
		CheckBox praise = detail.findViewById(R.id.investor_item_praise);
		praise.performClick();
		waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Idling one more second gives any repeated expiry handling time to start a second screen;
		// the null that follows proves only one LoginActivity was started, and the unchecked box
		// shows the praise was rolled back.
		idleFor(1000);
		assertFalse(praise.isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void paidBookingChargesDepositOrPriceAndReportsThePayment() {
		// Investor 2 has a deposit of 100, which is what the screen asks to pay.
		YueActivity yue = prefilledYue(yueIntent("2"));
		assertEquals("付费约TA", text(yue, R.id.yue_title));
		assertEquals("您想约TA，需先支付  ¥ 100", text(yue, R.id.yue_pay_tips_2));
		type(yue, R.id.yue_fangxiang, "融资");

		// The payment stand-in answers unpaid: 支付失败, reported with payback 0; then 8000: awaiting confirmation.
		yue.findViewById(R.id.yue_submit).performClick();
		// Without a set result PayTask answers unpaid: 支付失败, a payment reported with status 0, and
		// the screen stays open for another try.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// total_fee is the deposit 100, not the price 500.
		assertTrue(PayTask.lastOrderInfo().contains("total_fee=\"100\""));
		waitFor(() -> payments().contains("\"status\":0"));
		assertFalse(yue.isFinishing());
		// A result of 8000 yields the 支付结果确认中 toast and still does not finish the screen.
		PayTask.setNextResult("resultStatus={8000};memo={};result={}");
		yue.findViewById(R.id.yue_submit).performClick();
		waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));

		PayTask.setNextResult(PAID);
		yue.findViewById(R.id.yue_submit).performClick();
		waitFor(yue::isFinishing);
		assertEquals("约见成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(yue).getResultCode());
		assertTrue(payments().contains("\"status\":1"));

		// Without a deposit the price is charged.
		YueActivity noDeposit = prefilledYue(yueIntent("3"));
		type(noDeposit, R.id.yue_fangxiang, "融资");
		noDeposit.findViewById(R.id.yue_submit).performClick();
		waitFor(() -> PayTask.lastOrderInfo().contains("吴峰"));
		assertTrue(PayTask.lastOrderInfo().contains("total_fee=\"300\""));
	}

	@Test
	public void bookingRefusesMissingOrBadFields() {
		YueActivity yue = prefilledYue(yueIntent("1"));
		// Each step is a view id, the text to type, and the toast expected on submit, or null to
		// type without submitting. Fields are fixed in form order, so each submit is refused for
		// the first field still wrong: an empty name, an empty phone, the five-digit phone, an
		// empty project, and finally the empty direction.
		String[][] steps = {{"" + R.id.yue_name, "", "请填写您的称呼"}, {"" + R.id.yue_name, "张明", null},
				{"" + R.id.yue_phone, "", "请填写您的手机号码"}, {"" + R.id.yue_phone, "12345", "手机格式不正确"},
				{"" + R.id.yue_phone, "13800000000", null}, {"" + R.id.yue_project, "", "请填写您的项目"},
				{"" + R.id.yue_project, "星火App", "请填写您想聊的方向"}};
		for (String[] step : steps) {
			type(yue, Integer.parseInt(step[0]), step[1]);
			if (step[2] != null) {
				yue.findViewById(R.id.yue_submit).performClick();
				assertEquals(step[2], ShadowToast.getTextOfLatestToast());
			}
		}
		// Every submit was refused, so the screen never finished.
		assertFalse(yue.isFinishing());
	}

	@Test
	public void myOrdersFilterPayRefundCommentDetailAndPaymentRecords() {
		// Pay flag 0 on investor 1 gives 待电话确认, flag 1 gives 未付款. The list shows newest first: row
		// 0 is investor 3, row 1 investor 2, row 2 investor 1.
		book("1", 0);
		book("2", 1);
		book("3", 1);
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(app, OrderListActivity.class)).setup().get();
		ListView list = orders.findViewById(R.id.order_list);
		waitFor(() -> rows(list) == 3);
		assertEquals("未付款", text(row(list, 0), R.id.order_list_item_status));
		assertEquals("待电话确认", text(row(list, 2), R.id.order_list_item_status));

		// The filter popup: one box checked at a time, the list filtered by its status.
		filter(orders, R.id.pop_nopay);
		// The two unpaid orders are those of investors 2 and 3; no order has been invested, so
		// that filter shows 0.
		waitFor(() -> rows(list) == 2);
		filter(orders, R.id.pop_already_investor);
		waitFor(() -> rows(list) == 0);
		filter(orders, R.id.pop_all);
		waitFor(() -> rows(list) == 3);
		// Checking pop_all unchecks the status boxes, and moving from one status box to another
		// unchecks the first.
		assertFalse(((CheckBox) orders.findViewById(R.id.pop_already_investor)).isChecked());
		filter(orders, R.id.pop_already_investor);
		waitFor(() -> rows(list) == 0);
		filter(orders, R.id.pop_wait_for_phone);
		waitFor(() -> rows(list) == 1);
		assertFalse(((CheckBox) orders.findViewById(R.id.pop_already_investor)).isChecked());
		filter(orders, R.id.pop_all);
		waitFor(() -> rows(list) == 3);

		// Pay an unpaid order: its deposit where it has one, else its price; unpaid first, then paid.
		row(list, 1).findViewById(R.id.order_list_item_operateright).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PayTask.lastOrderInfo().contains("total_fee=\"100\""));
		PayTask.setNextResult(PAID);
		row(list, 0).findViewById(R.id.order_list_item_operateright).performClick();
		waitFor(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PayTask.lastOrderInfo().contains("total_fee=\"300\""));
		assertEquals("待约见", text(row(list, 0), R.id.order_list_item_status));

		// Refund after the confirm.
		row(list, 0).findViewById(R.id.order_list_item_operate).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要退款吗？", ((TextView) confirm.findViewById(R.id.tip_content)).getText().toString());
		confirm.findViewById(R.id.tip_ok).performClick();
		waitFor(() -> "退款中".equals(text(row(list, 0), R.id.order_list_item_status)));

		// For the free order of investor 1 the right-hand button opens that investor's detail,
		// where comments are written.
		row(list, 2).findViewById(R.id.order_list_item_operateright).performClick();
		Intent comment = shadowOf(orders).getNextStartedActivity();
		assertEquals(InvestorDetailActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1", comment.getStringExtra("id"));

		// The row click starts the detail with a tradeno extra; the detail is built from that same
		// intent so its order number can be checked against it.
		row(list, 2).performClick();
		Intent detailIntent = shadowOf(orders).getNextStartedActivity();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
		waitFor(() -> "待电话确认".equals(text(detail, R.id.order_detail_status)));
		assertEquals("订单号：" + detailIntent.getStringExtra("tradeno"),
				text(detail, R.id.order_detail_id));

		// The payment records hold one row, the successful 300 payment on row 0.
		orders.findViewById(R.id.order_list_pay_list).performClick();
		OrderPayListActivity pays = Robolectric.buildActivity(OrderPayListActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		ListView payList = pays.findViewById(R.id.order_pay_list);
		waitFor(() -> rows(payList) == 1);
		assertEquals("已支付", text(row(payList, 0), R.id.order_pay_item_status));
		assertEquals("300", text(row(payList, 0), R.id.order_pay_item_content));
	}

	@Test
	public void aReusedOrderRowTakesTheStatusColourOfItsOwnOrder() {
		// The two statuses take different colours; the cancelled order's view is reused as
		// convertView for the waiting one, and it must end with the colour a fresh view gets.
		OrderInfo cancelled = new OrderInfo(), waiting = new OrderInfo();
		cancelled.setStatus(OrderRequestInfo.CANCEL);
		waiting.setStatus(OrderRequestInfo.INVESTORING);
		waiting.setPrice("300");
		OrderListAdapter adapter = new OrderListAdapter(app, java.util.Arrays.asList(cancelled, waiting));
		TextView reused = adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.order_list_item_status);
		TextView fresh = adapter.getView(1, null, null).findViewById(R.id.order_list_item_status);
		assertEquals(fresh.getCurrentTextColor(), reused.getCurrentTextColor());
	}

	/**
	 * Past the last full page the stand-in answers 1999, which only marks the end: the rows shown
	 * stay. A load-more that fails asks for the same page again next time.
	 */
	@Test
	public void loadMoreAnsweredNoDataKeepsTheRows() throws Exception {
		// The seed is padded to 40 investors, two pages of 20, each extra one free with the next
		// numeric id; the login is repeated after the restart.
		JSONObject seed = seed();
		JSONArray investors = seed.getJSONArray("investors");
		while (investors.size() < 40) {
			investors.add(JSON.parseObject("{price:'0'}").fluentPut("id", "" + (investors.size() + 1)));
		}
		restartWith(seed);
		loginAs("13800000000");
		// Twenty bookings fill exactly one page of orders.
		for (int i = 0; i < 20; i++) {
			book("1", 0);
		}
		View tab = investorTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView investorList = tab.findViewById(R.id.list);
		waitFor(() -> rows(investorList) == 20);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network the load-more is refused with a toast. Restoring it and scrolling
		// back to the top lets the next scroll to the end ask for the same page 2, which brings 40
		// rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		investorList.setSelection(investorList.getCount() - 2);
		waitFor(() -> "当前没有网络，请检查网络状态".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(on);
		investorList.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		investorList.setSelection(investorList.getCount() - 2);
		waitFor(() -> rows(investorList) == 40);
		// A third page answers 1999: the footer turns to load_full and the 40 rows stay.
		loadMore(investorList, 40);

		OrderListActivity orderScreen = Robolectric.buildActivity(OrderListActivity.class,
				new Intent(app, OrderListActivity.class)).setup().get();
		ListView orderList = orderScreen.findViewById(R.id.order_list);
		waitFor(() -> rows(orderList) == 20);
		loadMore(orderList, 20);
	}

	private void loadMore(ListView list, int shown) {
		// Position count − 2 is the last item before the footer, which triggers load-more.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> app.getString(R.string.load_full).equals(text(list, R.id.listview_foot_more)));
		assertEquals(shown, rows(list));
	}

	/** Checks the Investor tab of the main screen and returns the tab's view. */
	private static View investorTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.tab_rb_lucky)).setChecked(true);
		// Idles so the tab change takes effect before the fragments are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.fragments) {
			if (f instanceof InvestorFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no investor tab");
	}

	private InvestorDetailActivity detail(String id) {
		InvestorDetailActivity detail = Robolectric.buildActivity(InvestorDetailActivity.class,
				new Intent(app, InvestorDetailActivity.class).putExtra("id", id)).setup().get();
		// One of the two buttons shows once the investor has loaded, depending on whether the user
		// has booked them, so waiting on either covers both cases.
		waitFor(() -> detail.findViewById(R.id.investor_detail_yue).isShown()
				|| detail.findViewById(R.id.investor_detail_comment).isShown());
		return detail;
	}

	/** The intent of the detail screen's 约TA button. */
	private Intent yueIntent(String investorId) {
		InvestorDetailActivity detail = detail(investorId);
		detail.findViewById(R.id.investor_detail_yue).performClick();
		// The intent is returned without starting YueActivity; prefilledYue builds the booking
		// screen from it.
		return shadowOf(detail).getNextStartedActivityForResult().intent;
	}

	/** The booking screen once user/my has filled in the user's name, phone and project. */
	private static YueActivity prefilledYue(Intent intent) {
		YueActivity yue = Robolectric.buildActivity(YueActivity.class, intent).setup().get();
		// Waits for the project text, then expects the name and phone to be filled already.
		waitFor(() -> "星火App".equals(text(yue, R.id.yue_project)));
		assertEquals("张明", text(yue, R.id.yue_name));
		assertEquals("13800000000", text(yue, R.id.yue_phone));
		return yue;
	}

	private static void filter(OrderListActivity orders, int box) {
		orders.findViewById(R.id.order_list_title).performClick();
		// Clicking the title opens the filter popup; pop_all being shown proves it is open.
		assertTrue(orders.findViewById(R.id.pop_all).isShown());
		orders.findViewById(box).performClick();
		assertTrue(((CheckBox) orders.findViewById(box)).isChecked());
	}

	/** A pull-down gesture on a PullToRefreshListView. */
	private static void pull(ListView list) {
		list.setSelection(0);
		// Scrolls to the top and idles so the gesture starts with the list at its first position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// All events share time t; the moves go to 40, 80 and then 2000 pixels, far past any pull
		// distance, and the up at 2000 releases it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y : new int[] {40, 80, 2000}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	/** Data set-up through the app's own requests (not a screen under test). */
	private String send(Consumer<NetListener<String>> call) {
		// A one-element array lets the anonymous listener write the answer that the wait reads.
		// Only onSuccess is overridden, so a failed request leaves it null and the wait never
		// passes.
		String[] answer = new String[1];
		call.accept(new NetListener<String>(app) {
			@Override
			public void onSuccess(String response) {
				answer[0] = response;
			}
		});
		waitFor(() -> answer[0] != null);
		// The answer is parsed as ResponseInfo; an unsuccessful one fails with the raw text as the
		// message, otherwise its data string is returned.
		ResponseInfo info = JSONUtil.jsonToObject(answer[0], ResponseInfo.class);
		assertTrue(answer[0], info.isSuccess());
		return info.getData();
	}

	private void book(String investorId, int payFlag) {
		InvestorYueInfo yue = new InvestorYueInfo();
		yue.setInvestor_id(investorId);
		yue.setName("张明");
		yue.setPhone("13800000000");
		yue.setProject("星火App");
		yue.setContent("融资");
		yue.setPay_flag(payFlag);
		send(l -> NetWork.investorYue(app, yue, l));
	}

	private void praiseInvestor(String id) {
		PraiseInfo praise = new PraiseInfo();
		praise.setType(PraiseInfo.TYPELUCKY);
		praise.setPraise_type(PraiseInfo.PRAISE);
		praise.setPraise_status(PraiseInfo.STATUSPRAISE);
		// A praise of the investor type, recorded for the given investor id.
		send(l -> NetWork.doPraise(app, praise, id, l));
	}

	private String payments() {
		RequestInfo info = new RequestInfo();
		// First page of up to 20 payment records, returned as raw data that the tests search for
		// "status":0 or "status":1.
		info.setCount(20);
		info.setPage(1);
		return send(l -> NetWork.getOrderPayList(app, info, l));
	}

	private static int rows(ListView list) {
		// getCount includes header and footer views, such as the refresh header and the load-more
		// footer, so they are subtracted.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The i-th item's row, scrolled onto the screen. */
	private static View row(ListView list, int i) {
		list.setSelection(list.getHeaderViewsCount() + i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Positions count the header views; getChildAt is indexed from the first visible position.
		View row = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
		// A row scrolled off screen would be null or have no visible rect.
		assertTrue("row not on screen", row != null && row.getGlobalVisibleRect(new Rect()));
		return row;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window's decor view.
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * setText fires the field's text watchers, which is how the booking length counter updates.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
