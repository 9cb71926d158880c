/*
 * Shows the signed-in user's orders in a pull-to-refresh list that can be filtered by status,
 * paged 20 at a time, and acted on by paying or refunding. The filter popup writes the shared
 * status field and then calls refreshData, which resets page to 1 and reloads. Loading more raises
 * page and appends results. Payment goes through AliPay, whose result comes back through mHandler;
 * on success payBack reports the order stored in selectIndex. The rotating arrow animations also
 * keep isOpen in step with the popup, so a title tap knows whether to open or close it.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.OrderListAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.OrderInfo;
import com.syvitix.cyb.model.OrderRequestInfo;
import com.syvitix.cyb.model.PaybackInfo;
import com.syvitix.cyb.model.RefundInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.tpay.AliPay;
import com.syvitix.cyb.tpay.PayInfo;
import com.syvitix.cyb.tpay.PayResult;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.PullToRefreshListView;
import com.syvitix.cyb.widget.PullToRefreshListView.OnLoadMoreListener;
import com.syvitix.cyb.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

	private ImageView back;

	private TextView title;

	private Button payList;

	private PullToRefreshListView list;

	/**
	 * Backing list that the adapter shows; it is the same instance given to OrderListAdapter, so
	 * every change here must be followed by adapter.notifyDataSetChanged() to show on screen.
	 */
	private List<OrderInfo> orderInfos;

	/**
	 * Set by showAnimation and cleared by showReverseAnimation rather than by the popup's
	 * visibility; showPopupWindow reads it to decide between opening and closing.
	 */
	private boolean isOpen = false;

	private ImageView titleIv;

	private LinearLayout popup;

	private OrderListAdapter adapter;

	/**
	 * Position of the order last sent to AliPay; payBack reads orderInfos at this index when the
	 * asynchronous result arrives, so whatever sits at that position then is the order reported.
	 */
	private int selectIndex;

	/**
	 * initView must run before initList, because initList hands the adapter to the list view that
	 * initView looks up; the popup is set up last, after the layout with its ViewStub has been
	 * inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		initView();
		initList();
		initPopupWindow();
	}

	/**
	 * The adapter wraps orderInfos directly, so the request callbacks only mutate this list and
	 * notify. A first load with a visible refresh header starts right away.
	 */
	private void initList() {
		orderInfos = new ArrayList<OrderInfo>();
		adapter = new OrderListAdapter(this, orderInfos);
		list.setLoadMoreAdapter(adapter);
		refreshData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.order_list_back);
		title = (TextView) findViewById(R.id.order_list_title);
		titleIv = (ImageView) findViewById(R.id.order_list_more);
		payList = (Button) findViewById(R.id.order_list_pay_list);
		// The header and arrow both toggle the filter popup; a pull triggers a full reload from
		// page 1, and reaching the bottom triggers loadMoreData.
		list = (PullToRefreshListView) findViewById(R.id.order_list);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();
			}
		});
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		titleIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		payList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startOrderPayListActivity(OrderListActivity.this);
			}
		});

		list.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData();
			}
		});
		list.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Shows the list's refreshing state before issuing the request, for loads the user did not
	 * start by pulling.
	 */
	private void refreshData() {
		list.firstRefreshing();
		getData();
	}

	/**
	 * Last page requested; getData resets it to 1 and loadMoreData raises it before sending, then
	 * lowers it again when that page fails.
	 */
	int page = 1;

	/**
	 * Order filter sent with every page request, taken from the OrderRequestInfo constants and
	 * changed only by the popup; it starts as ALL.
	 */
	private int status = OrderRequestInfo.ALL;

	/**
	 * Always starts again at page 1, asking for 20 orders with the current filter, and on success
	 * replaces the list rather than appending.
	 */
	private void getData() {
		page = 1;
		OrderRequestInfo info = new OrderRequestInfo();
		info.setCount(20);
		info.setPage(page);
		info.setStatus(status);
		NetWork.getOrderList(mContext, info, new NetListener<String>(mContext) {
			// This status belongs to the listener and shadows the activity's filter field; it is
			// only what onRefreshComplete receives, 0 unless the code below sets it to 3.
			int status = 0;

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							List<OrderInfo> newDatas =
									JSONUtil.jsonToList(responseInfo.getData(), OrderInfo.class);
							// A short page means the filter has no more orders; for example 13
							// returned orders are fewer than the requested 20, so 3 is reported to
							// the list.
							if (newDatas.size() < 20) {
								status = 3;
							}
							orderInfos.clear();
							orderInfos.addAll(newDatas);
							adapter.notifyDataSetChanged();
						} else if (responseInfo.getStatus() == NetListener.CODE_1999) {
							status = 3;
							orderInfos.clear();
							adapter.notifyDataSetChanged();
						} else {
							handleFail(OrderListActivity.this, responseInfo);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				list.onRefreshComplete(status);
			}

			// Ends the refresh here as well, so the no-network path also stops the refresh with
			// the current status.
			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				list.onRefreshComplete(status);
			}
		});
	}

	/**
	 * Requests the next page with the same count and filter. Page is raised before sending, so
	 * every failing path below lowers it again, letting the next load-more retry the same page.
	 */
	private void loadMoreData() {
		page++;
		OrderRequestInfo info = new OrderRequestInfo();
		info.setCount(20);
		info.setPage(page);
		info.setStatus(status);
		NetWork.getOrderList(mContext, info, new NetListener<String>(mContext) {
			// Shadows the filter field like the one in getData; it only tells completeLoadMore how
			// to finish.
			int status = 0;

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							List<OrderInfo> newDatas =
									JSONUtil.jsonToList(responseInfo.getData(), OrderInfo.class);

							if (newDatas.size() < 20) {
								status = 3;
							}
							// Appends to what is already shown; for example page 3 returning 20
							// orders grows a 40-row list to 60 and reports 0, leaving further
							// loading possible.
							orderInfos.addAll(newDatas);
							adapter.notifyDataSetChanged();
						} else if (responseInfo.getStatus() == NetListener.CODE_1999) {
							status = 3;
						} else {
							page--;
							handleFail(OrderListActivity.this, responseInfo);
						}
					}
				}
			}

			// A network error lowers page too, so page only stays raised after a successful reply
			// or CODE_1999.
			@Override
			public void onError(NetroidError error) {
				super.onError(error);
				page--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				list.completeLoadMore(status);
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				page--;
				list.completeLoadMore(status);
			}
		});
	}

	/**
	 * Public entry for asking a refund of the order at index, which must be a valid position in
	 * orderInfos at call time or get throws. The row is marked REFUNDING only after the server
	 * accepts.
	 */
	public void doRefund(final int index) {
		OrderInfo payOrder = orderInfos.get(index);
		RefundInfo info = new RefundInfo();
		info.setTradeno(payOrder.getTradeno());
		info.setStatus(OrderRequestInfo.REFUNDING);
		NetWork.refund(mContext, info, new NetListener<String>(mContext) {
			// A progress dialog spans the request, shown before it starts and dismissed in
			// onFinish.
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							// Reads the order by index again when the reply arrives, so the row
							// changed is the one at that position then.
							orderInfos.get(index).setStatus(OrderRequestInfo.REFUNDING);
							adapter.notifyDataSetChanged();
						} else { // 处理错误
							handleFail(mContext, responseInfo);
						}
					}
				}
			}
		});
	}

	/**
	 * Reports a payment result for the order at selectIndex, sending its investor id and trade
	 * number with the given status. Only status 1 changes the row locally, to INVESTORING, after
	 * the server confirms.
	 */
	private void payBack(final int status) {
		PaybackInfo info = new PaybackInfo();
		info.setInvestor_id(orderInfos.get(selectIndex).getInvestor_id());
		info.setTradeno(orderInfos.get(selectIndex).getTradeno());
		info.setStatus(status);
		NetWork.investorPayback(mContext, info, new NetListener<String>(mContext) {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							if (status == 1) {
								ToastUtils.show(mContext, "付款成功");
								orderInfos.get(selectIndex).setStatus(OrderRequestInfo.INVESTORING);
								adapter.notifyDataSetChanged();
							}
						} else { // 处理错误
							handleFail(mContext, responseInfo);
						}
					}
				}
			}
		});
	}


	/**
	 * Records index in selectIndex before starting AliPay, because the result comes back later
	 * through mHandler and payBack needs to know which order to report. The price comes from
	 * OrderDetailActivity.getPayPrice so both screens charge the same amount.
	 */
	public void pay(int index) {
		selectIndex = index;
		PayInfo payInfo = new PayInfo();
		payInfo.setTradeNo(orderInfos.get(index).getTradeno());
		payInfo.setSubject(orderInfos.get(index).getInvestor_title());
		payInfo.setBody(orderInfos.get(index).getInvestor_title());
		payInfo.setPrice(OrderDetailActivity.getPayPrice(orderInfos.get(index)));
		AliPay aPay = new AliPay();
		aPay.pay(this, payInfo, mHandler);
	}

	/**
	 * Receives AliPay results on the thread that created the handler. Only the "9000" result
	 * status leads to payBack(1); "8000" and every other value only show a toast and leave the
	 * order unchanged. Returning false lets Handler's own handleMessage run afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case AliPay.SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtils.show(mContext, "支付成功");
						payBack(1);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.show(mContext, "支付结果确认中");
					} else {
						ToastUtils.show(mContext, "支付失败");
					}
					break;
				}
				// Messages with what equal to 2 only show their payload in a toast.
				case 2: {
					ToastUtils.show(mContext, "检查结果为：" + msg.obj);
					break;
				}
			}
			return false;
		}
	});

	/**
	 * Inflates the ViewStub once and keeps the popup hidden until the header is tapped. Each
	 * choice checks only its own box, unchecks the other seven, writes the matching constant to
	 * status, and closes the popup with a reload, so the list always matches the single checked
	 * filter.
	 */
	public void initPopupWindow() {
		ViewStub stub = (ViewStub) findViewById(R.id.popview);
		popup = (LinearLayout) stub.inflate();
		popup.setVisibility(View.GONE);
		final CheckBox checkboxAll = (CheckBox) popup.findViewById(R.id.pop_all);
		final CheckBox checkboxPhone = (CheckBox) popup.findViewById(R.id.pop_wait_for_phone);
		final CheckBox checkboxInvestoring = (CheckBox) popup.findViewById(R.id.pop_wait_for_investor);
		final CheckBox checkboxInvestored = (CheckBox) popup.findViewById(R.id.pop_already_investor);
		final CheckBox checkboxNopay = (CheckBox) popup.findViewById(R.id.pop_nopay);
		final CheckBox checkboxRefunding = (CheckBox) popup.findViewById(R.id.pop_refunding);
		final CheckBox checkboxRefunded = (CheckBox) popup.findViewById(R.id.pop_refunded);
		final CheckBox checkboxCanceled = (CheckBox) popup.findViewById(R.id.pop_canceled);

		// One listener serves all eight check boxes and switches on the view id; an unknown id
		// leaves status unchanged but still closes the popup and reloads.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.pop_all:
						checkboxAll.setChecked(true);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.ALL;
						break;
					case R.id.pop_wait_for_phone:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(true);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.WAITFORPHONE;
						break;
					case R.id.pop_wait_for_investor:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(true);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.INVESTORING;
						break;
					case R.id.pop_already_investor:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(true);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.INVESTORED;
						break;
					case R.id.pop_nopay:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(true);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.NOPAY;
						break;
					case R.id.pop_refunding:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(true);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.REFUNDING;
						break;
					case R.id.pop_refunded:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(true);
						checkboxCanceled.setChecked(false);
						status = OrderRequestInfo.REFUNDED;
						break;
					case R.id.pop_canceled:
						checkboxAll.setChecked(false);
						checkboxPhone.setChecked(false);
						checkboxInvestoring.setChecked(false);
						checkboxInvestored.setChecked(false);
						checkboxNopay.setChecked(false);
						checkboxRefunding.setChecked(false);
						checkboxRefunded.setChecked(false);
						checkboxCanceled.setChecked(true);
						status = OrderRequestInfo.CANCEL;
						break;
					default:
						break;
				}
				hidePopup(true);
			}
		};

		checkboxInvestoring.setOnClickListener(listener);
		checkboxAll.setOnClickListener(listener);
		checkboxPhone.setOnClickListener(listener);
		checkboxInvestored.setOnClickListener(listener);
		checkboxInvestoring.setOnClickListener(listener);
		checkboxNopay.setOnClickListener(listener);
		checkboxRefunding.setOnClickListener(listener);
		checkboxRefunded.setOnClickListener(listener);
		checkboxCanceled.setOnClickListener(listener);

		((View) checkboxAll.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(true);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.ALL;
				hidePopup(true);
			}
		});
		((View) checkboxPhone.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(true);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.WAITFORPHONE;
				hidePopup(true);
			}
		});
		((View) checkboxInvestoring.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(true);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.INVESTORING;
				hidePopup(true);
			}
		});
		((View) checkboxInvestored.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(true);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.INVESTORED;
				hidePopup(true);
			}
		});
		((View) checkboxNopay.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(true);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.NOPAY;
				hidePopup(true);
			}
		});
		((View) checkboxRefunding.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(true);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.REFUNDING;
				hidePopup(true);
			}
		});
		((View) checkboxRefunded.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(true);
				checkboxCanceled.setChecked(false);
				status = OrderRequestInfo.REFUNDED;
				hidePopup(true);
			}
		});
		((View) checkboxCanceled.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkboxAll.setChecked(false);
				checkboxPhone.setChecked(false);
				checkboxInvestoring.setChecked(false);
				checkboxInvestored.setChecked(false);
				checkboxNopay.setChecked(false);
				checkboxRefunding.setChecked(false);
				checkboxRefunded.setChecked(false);
				checkboxCanceled.setChecked(true);
				status = OrderRequestInfo.CANCEL;
				hidePopup(true);
			}
		});
	}

	/**
	 * Toggles on isOpen; closing this way passes false, so dismissing the popup without a choice
	 * does not reload.
	 */
	private void showPopupWindow() {
		if (!isOpen) {
			showPopup();
		} else {
			hidePopup(false);
		}
	}

	/**
	 * The arrow animation and isOpen change even when the popup is already visible; only the
	 * visibility change is guarded.
	 */
	public void showPopup() {
		showAnimation(titleIv);
		if (popup != null && popup.getVisibility() != View.VISIBLE) {
			popup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides with INVISIBLE, unlike the GONE set at inflation, and reloads with the current status
	 * only when a filter was chosen.
	 */
	public void hidePopup(boolean isRefresh) {
		showReverseAnimation(titleIv);
		if (popup != null) {
			popup.setVisibility(View.INVISIBLE);
		}
		if (isRefresh) {
			refreshData();
		}
	}

	// 箭头动画
	public void showAnimation(View view) {
		// Rotates the arrow half a turn about its centre over 500 ms; fillAfter keeps it turned
		// after the animation ends instead of snapping back.
		isOpen = true;
		RotateAnimation rotateAnimation =
				new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}

	/**
	 * Plays the opposite turn, from -180 back to 0 degrees, and clears isOpen, so the next header
	 * tap opens the popup again.
	 */
	public void showReverseAnimation(View view) {
		isOpen = false;
		RotateAnimation reverseAnimation =
				new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(500);
		reverseAnimation.setFillAfter(true);
		view.startAnimation(reverseAnimation);
	}

}
