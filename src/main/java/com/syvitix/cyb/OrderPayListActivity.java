package com.syvitix.cyb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.OrderPayAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.PaymentInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.RequestInfo;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.PullToRefreshListView;
import com.syvitix.cyb.widget.PullToRefreshListView.OnLoadMoreListener;
import com.syvitix.cyb.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付记录
 */
public class OrderPayListActivity extends BaseActivity {

	private ImageButton back;

	private TextView title;

	private PullToRefreshListView list;

	private List<PaymentInfo> paymentInfos;

	private OrderPayAdapter adapter;

	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_list);
		initView();
		initList();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.order_pay_list_back);
		title = (TextView) findViewById(R.id.order_pay_list_title);
		list = (PullToRefreshListView) findViewById(R.id.order_pay_list);
		title.setText("支付记录");
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderPayListActivity.this.finish();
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
	}

	private void initList() {
		paymentInfos = new ArrayList<PaymentInfo>();
		adapter = new OrderPayAdapter(this, paymentInfos);
		list.setLoadMoreAdapter(adapter);
		list.firstRefreshing();
		getData();
	}

	private void getData() {
		page = 1;
		RequestInfo info = new RequestInfo();
		info.setCount(20);
		info.setPage(page);
		NetWork.getOrderPayList(mContext, info, new NetListener<String>(mContext) {
			int status = 0;

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							List<PaymentInfo> newDatas =
									JSONUtil.jsonToList(responseInfo.getData(), PaymentInfo.class);
							if (newDatas.size() < 20) {
								status = 3;
							}
							paymentInfos.clear();
							paymentInfos.addAll(newDatas);
							adapter.notifyDataSetChanged();
						} else if (responseInfo.getStatus() == NetListener.CODE_1999) {
							status = 3;
							paymentInfos.clear();
							adapter.notifyDataSetChanged();
						} else {
							handleFail(OrderPayListActivity.this, responseInfo);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				list.onRefreshComplete(status);
			}

			@Override
			public void handleNoNetWork() {
				super.handleNoNetWork();
				list.onRefreshComplete(status);
			}
		});
	}

	private void loadMoreData() {
		page++;
		RequestInfo info = new RequestInfo();
		info.setCount(20);
		info.setPage(page);
		NetWork.getOrderPayList(mContext, info, new NetListener<String>(mContext) {
			int status = 0;

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							List<PaymentInfo> newDatas =
									JSONUtil.jsonToList(responseInfo.getData(), PaymentInfo.class);
							if (newDatas.size() < 20) {
								status = 3;
							}
							paymentInfos.addAll(newDatas);
							adapter.notifyDataSetChanged();
						} else if (responseInfo.getStatus() == NetListener.CODE_1999) {
							// 没有更多数据，保留已显示的记录
							status = 3;
						} else {
							page--;
							handleFail(OrderPayListActivity.this, responseInfo);
						}
					}
				}
			}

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

}
