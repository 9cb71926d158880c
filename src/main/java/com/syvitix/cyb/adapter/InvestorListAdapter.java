/*
 * Binds a list of InvestorInfo to investor rows. getView inflates a row only when no recycled view
 * is offered and keeps a ViewHolder in the view's tag. It then rebinds every field through
 * initData and initOperate, because a recycled row still shows the previous investor. The public
 * static ViewHolder holds the view lookups and the binding, so another layout with the same ids
 * can reuse it. Its type, fixed at construction and read in initView, decides whether the praise
 * and step boxes accept taps.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.InvestorInfo;
import com.syvitix.cyb.netroid.Netroid;

import java.util.List;

/**
 * 投资人列表。ViewHolder也用于投资人详情页的头部（investor_detail_head）。
 */
public class InvestorListAdapter extends BaseAdapter {

	private Context context;
	private List<InvestorInfo> datas;

	public InvestorListAdapter(Context context, List<InvestorInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.investor_list_item, parent, false);
			holder = new ViewHolder(0);
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InvestorInfo info = datas.get(position);
		holder.initData(info, context, false);
		holder.initOperate(info);

		// 点击整行进入投资人详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind because info is captured per call, and a
				// recycled row must open the investor it now shows.
				Controller.startInvestorDetailActivity(context, info.getId());
			}
		});
		return convertView;
	}

	public static class ViewHolder {

		/** 0 = 列表行（赞/踩只显示），1 = 详情页头部（赞/踩可点） */
		private int type;

		public ImageView head;
		public TextView title;
		public TextView date;
		public TextView price;
		public TextView deposit;
		public TextView duration;
		public TextView content;
		public Button operate;
		public CheckBox praise;
		public TextView praiseCount;
		public CheckBox step;
		public TextView stepCount;

		public ViewHolder(int type) {
			this.type = type;
		}

		public void initView(View convertView) {
			head = (ImageView) convertView.findViewById(R.id.investor_item_head);
			title = (TextView) convertView.findViewById(R.id.investor_item_title);
			date = (TextView) convertView.findViewById(R.id.investor_item_date);
			price = (TextView) convertView.findViewById(R.id.investor_item_price);
			deposit = (TextView) convertView.findViewById(R.id.investor_item_deposit);
			duration = (TextView) convertView.findViewById(R.id.investor_item_duration);
			content = (TextView) convertView.findViewById(R.id.investor_item_content);
			operate = (Button) convertView.findViewById(R.id.investor_item_operate);
			praise = (CheckBox) convertView.findViewById(R.id.investor_item_praise);
			praiseCount = (TextView) convertView.findViewById(R.id.investor_item_praise_count);
			step = (CheckBox) convertView.findViewById(R.id.investor_item_unpraise);
			stepCount = (TextView) convertView.findViewById(R.id.investor_item_unpraise_count);
			if (type != 1) {
				// 列表中赞/踩只显示状态
				praise.setClickable(false);
				step.setClickable(false);
			}
		}

		/**
		 * @param isDetail true 时显示全部简介并隐藏“约TA”按钮
		 */
		public void initData(final InvestorInfo info, final Context context, boolean isDetail) {
			// Cleared first so that a recycled row does not keep the previous avatar when no new
			// image is set.
			head.setImageBitmap(null);
			Netroid.displayImage(info.getAvatar(), head);
			title.setText(info.getTitle());
			date.setText(info.getModified());
			// For example, a price of 200 is shown as ¥200元.
			price.setText("¥" + info.getPrice() + "元");
			String strDeposit = info.getDeposit();
			// Shown only for a non-empty value that parses above zero: "50" gives 订金 ¥50元, while
			// null, "" or "0" hide the line.
			if (!TextUtils.isEmpty(strDeposit) && Float.parseFloat(strDeposit) > 0) {
				deposit.setVisibility(View.VISIBLE);
				deposit.setText("订金 ¥" + strDeposit + "元");
			} else {
				deposit.setVisibility(View.GONE);
			}
			duration.setText(info.getDuration());
			content.setText(info.getContent());
			if (isDetail) {
				// Both branches set the line limit and the ellipsis explicitly, so the result does
				// not depend on the layout's defaults or on a previous bind.
				content.setMaxLines(Integer.MAX_VALUE);
				content.setEllipsize(null);
				operate.setVisibility(View.GONE);
			} else {
				content.setMaxLines(3);
				content.setEllipsize(TextUtils.TruncateAt.END);
				// As on the detail screen, 约TA is offered only while the investor is not booked.
				operate.setVisibility(info.getYue_falg() == 0 ? View.VISIBLE : View.GONE);
				// Reset on each bind, so a tap opens the booking screen for the investor this row
				// now shows.
				operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Controller.startYueActivity(context, info);
					}
				});
			}
		}

		/**
		 * 设置赞/踩状态和数量。
		 */
		public void initOperate(InvestorInfo info) {
			// A box is checked only when its flag is exactly 1, so 0 or any other value leaves it
			// unchecked.
			praise.setChecked(1 == info.getPraise_falg());
			step.setChecked(1 == info.getStep_falg());
			// Concatenating with "" turns the count into a String, so the text overload of setText
			// is used.
			praiseCount.setText(info.getPraise_count() + "");
			stepCount.setText(info.getStep_count() + "");
		}
	}

}
