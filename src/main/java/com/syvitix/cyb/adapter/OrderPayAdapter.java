/*
 * Binds PaymentInfo records to rows of order_pay_list_item, showing the trade number, amount,
 * modification time and a paid or unpaid label, with each row's child views cached in a ViewHolder
 * kept in its tag. Tapping the trade number opens the order detail screen through Controller.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.PaymentInfo;
import com.syvitix.cyb.utils.CommonUtils;

import java.util.List;

/**
 * 支付列表适配器
 */
public class OrderPayAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Held by reference and never replaced after construction; it must be non-null for getCount.
	 */
	private List<PaymentInfo> list = null;

	public OrderPayAdapter(Context context, List<PaymentInfo> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PaymentInfo paymentInfo = list.get(position);
		ViewHolder holder;
		// Inflates and caches child views only when no recycled row is passed in; otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_pay_list_item, parent, false);
			holder.status = (TextView) convertView
					.findViewById(R.id.order_pay_item_status);
			holder.tradeno = (TextView) convertView
					.findViewById(R.id.order_pay_item_id);
			holder.content = (TextView) convertView
					.findViewById(R.id.order_pay_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.order_pay_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tradeno.setText(paymentInfo.getTradeno());
		holder.content.setText(paymentInfo.getMoney());
		holder.time.setText(paymentInfo.getModified());

		// Only the trade number view is clickable, not the whole row; the launch is skipped
		// whenever CommonUtils.isFastDoubleClick() returns true.
		holder.tradeno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					Controller.startOrderDetailActivity(mContext,
							paymentInfo.getTradeno());
				}
			}
		});

		int paymentStatus = paymentInfo.getStatus();
		// Starts empty so a status other than 0 or 1 clears any label left on a recycled row
		// instead of keeping it; 0 maps to the unpaid label and 1 to the paid one.
		String strStatus = "";
		switch (paymentStatus) {
		case 0:
			strStatus = "未支付";
			break;
		case 1:
			strStatus = "已支付";
			break;
		}
		holder.status.setText(strStatus);

		return convertView;
	}

	static final class ViewHolder {
		TextView status;
		TextView tradeno;
		TextView content;
		TextView time;
	}

}
