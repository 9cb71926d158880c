/*
 * Displays one message as a card with image, title, formatted time, raw timestamp and memo, and
 * opens the message URL in a web view titled "详情" when the content area is tapped. Child views are
 * found in onFinishInflate, so initData must be called on an inflated instance.
 */
package com.syvitix.cyb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.MsgItemInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.TimeUtils;
import com.sina.weibo.sdk.utils.LogUtil;

@SuppressLint("NewApi")
public class SimpleTxtImageLayout extends RelativeLayout {

	private TextView time;
	private TextView title;
	private TextView date;
	private ImageView image;
	private TextView descri;

	private MsgItemInfo info;

	public SimpleTxtImageLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SimpleTxtImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleTxtImageLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		time = (TextView) findViewById(R.id.item_simple_time);
		title = (TextView) findViewById(R.id.item_simple_title);
		date = (TextView) findViewById(R.id.item_simple_date);
		image = (ImageView) findViewById(R.id.item_simple_image);
		descri = (TextView) findViewById(R.id.item_simple_content);
	}

	/**
	 * info must be non-null since its getters are called directly; the same timestamp feeds both
	 * the formatted time and the unformatted date text.
	 */
	public void initData(final Context context, MsgItemInfo info) {
		this.info = info;
		LogUtil.i("initData", "info##" + info);
		Netroid.displayImage(info.getMsg_img(), image);
		title.setText(info.getMsg_title());
		time.setText(TimeUtils.dateFormatForMsg(info.getMsg_upd_timestamp()));
		date.setText(info.getMsg_upd_timestamp());
		descri.setText(info.getMsg_memo());

		// The URL is read at tap time from the info captured by this call.
		this.findViewById(R.id.item_simple_cotent).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Controller.startWebViewActivity(context, "详情", info.getMsg_url());
					}
				});
	}

}
