/*
 * Binds a list of OrderInfo records to rows of order_list_item for a ListView, reusing inflated
 * rows through a ViewHolder kept in each row's tag. Each row shows the investor avatar, title,
 * price and a status label, and the order status decides which of the two buttons are visible and
 * what they do. Button clicks call back into the hosting OrderListActivity (pay, or doRefund after
 * a confirmation dialog, both with the row position) or open the investor detail screen through
 * Controller. A tap on the row itself opens the order detail for its trade number, and
 * updateListView swaps in a new list and redraws.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.syvitix.cyb.OrderListActivity;
import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.OrderInfo;
import com.syvitix.cyb.model.OrderRequestInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.DialogUtils;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and read colors, and, when it is an OrderListActivity, to receive the
	 * pay and refund callbacks.
	 */
	private Context mContext;

	/**
	 * Held by reference, not copied; it must be non-null before the list view asks for getCount.
	 */
	private List<OrderInfo> list = null;

	public OrderListAdapter(Context context, List<OrderInfo> list) {
		mContext = context;
		this.list = list;

	}

	/**
	 * Replaces the backing list wholesale and asks attached views to redraw; positions captured by
	 * earlier click handlers then index into this new list.
	 */
	public void updateListView(List<OrderInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The row position doubles as the id, so ids do not stay with an order across
		// updateListView.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderInfo orderInfo = list.get(position);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a holder stored in the tag; later binds of that row
		// only read the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item, parent, false);
			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.order_list_item_head);
			holder.investorTitle = (TextView) convertView
					.findViewById(R.id.order_list_item_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_list_item_price);

			holder.status = (TextView) convertView
					.findViewById(R.id.order_list_item_status);
			holder.operateRight = (Button) convertView
					.findViewById(R.id.order_list_item_operateright);
			holder.operate = (Button) convertView
					.findViewById(R.id.order_list_item_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Netroid.displayImage(orderInfo.getInvestor_avatar(), holder.imageView);
		holder.investorTitle.setText(orderInfo.getInvestor_title());
		// For example, a price of "99" is shown as ¥99元.
		holder.price.setText("¥" + orderInfo.getPrice() + "元");
		// Reset to orange on every bind because a recycled row may still carry the gray set by a
		// cancelled, met or refunded order; those cases set gray again below.
		holder.status.setTextColor(mContext.getResources().getColor(R.color.main_oragne));
		// Each handled case sets both buttons' visibility and their click listeners, because a
		// recycled row keeps whatever the previous row left; the default case touches neither
		// button.
		switch (orderInfo.getStatus()) {
		// 待付款
		case OrderRequestInfo.NOPAY:
			holder.status.setText("未付款");
			holder.operate.setVisibility(View.GONE);
			holder.operateRight.setVisibility(View.VISIBLE);
			holder.operateRight.setText("去支付");
			holder.operateRight
					.setBackgroundResource(R.drawable.order_button_red);
			holder.operateRight.setTextColor(mContext.getResources().getColor(
					R.color.order_red));
			// Payment is only triggered when the adapter was built with an OrderListActivity
			// context; with any other context the click does nothing.
			holder.operateRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof OrderListActivity) {
						OrderListActivity orderListActivity = (OrderListActivity) mContext;
						orderListActivity.pay(position);
					}
				}
			});
			break;
		case OrderRequestInfo.CANCEL:
			holder.status.setText("已取消");
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.order_gray));
			holder.operate.setVisibility(View.GONE);
			holder.operateRight.setVisibility(View.GONE);
			break;
		case OrderRequestInfo.WAITFORPHONE:
			holder.status.setText("待电话确认");
			holder.operate.setVisibility(View.VISIBLE);
			holder.operateRight.setVisibility(View.VISIBLE);
			holder.operateRight.setText("去评论");
			holder.operateRight
					.setBackgroundResource(R.drawable.order_button_green);
			holder.operateRight.setTextColor(mContext.getResources().getColor(
					R.color.main_blue));
			holder.operateRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Controller.startInvestorDetailActivity(mContext,
							orderInfo.getInvestor_id());
				}
			});
			// Refund goes through a confirmation dialog: doRefund runs only when the dialog's
			// callback fires, and the dialog is dismissed after it.
			holder.operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof OrderListActivity) {
						if (mContext instanceof OrderListActivity) {
							final DialogUtils dialog = new DialogUtils(mContext);
							dialog.setContent("确定要退款吗？");
							dialog.setDialogCallback(new DialogUtils.DialogCallBack() {
								@Override
								public void dialogdo(View v) {
									OrderListActivity orderListActivity = (OrderListActivity) mContext;
									orderListActivity.doRefund(position);
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}
			});
			break;
		case OrderRequestInfo.INVESTORING:
			holder.status.setText("待约见");
			// The refund button appears only for a non-zero price: "0" hides it, "50" shows it. A
			// price string that is not a number makes parseFloat throw while the row is bound.
			if (Float.parseFloat(orderInfo.getPrice()) > 0) {
				holder.operate.setVisibility(View.VISIBLE);
			} else {
				holder.operate.setVisibility(View.GONE);
			}

			holder.operateRight.setVisibility(View.VISIBLE);
			holder.operateRight.setText("去评论");
			holder.operateRight
					.setBackgroundResource(R.drawable.order_button_green);
			holder.operateRight.setTextColor(mContext.getResources().getColor(
					R.color.main_blue));
			holder.operateRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Controller.startInvestorDetailActivity(mContext,
							orderInfo.getInvestor_id());
				}
			});
			// Same confirmation flow as the phone-confirmation case, guarded by the same context
			// check.
			holder.operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final DialogUtils dialog;
					if (mContext instanceof OrderListActivity) {
						dialog = new DialogUtils(mContext);
						dialog.setContent("确定要退款吗？");
						dialog.setDialogCallback(new DialogUtils.DialogCallBack() {
							@Override
							public void dialogdo(View v) {
								OrderListActivity orderListActivity = (OrderListActivity) mContext;
								orderListActivity.doRefund(position);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			});
			break;
		case OrderRequestInfo.INVESTORED:
			holder.status.setText("已约见");
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.order_gray));
			holder.operate.setVisibility(View.GONE);
			holder.operateRight.setVisibility(View.VISIBLE);
			holder.operateRight.setText("查看评论");
			holder.operateRight
					.setBackgroundResource(R.drawable.order_button_green);
			holder.operateRight.setTextColor(mContext.getResources().getColor(
					R.color.main_blue));
			holder.operateRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Controller.startInvestorDetailActivity(mContext,
							orderInfo.getInvestor_id());
				}
			});
			break;
		case OrderRequestInfo.REFUNDING:
			holder.status.setText("退款中");
			holder.operate.setVisibility(View.GONE);
			holder.operateRight.setVisibility(View.GONE);
			break;
		case OrderRequestInfo.REFUNDED:
			holder.status.setText("已退款");
			holder.status.setTextColor(mContext.getResources().getColor(
					R.color.order_gray));
			holder.operate.setVisibility(View.GONE);
			holder.operateRight.setVisibility(View.GONE);

			break;
		default:
			break;
		}
		// Set on every bind so a recycled row opens the order it currently shows, identified by
		// its trade number.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Controller.startOrderDetailActivity(mContext,
						orderInfo.getTradeno());
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so getView avoids repeating findViewById lookups on recycled
	 * rows.
	 */
	static final class ViewHolder {
		NetworkImageView imageView;
		TextView investorTitle;
		TextView price;
		TextView status;
		Button operateRight;
		Button operate;
	}

}
