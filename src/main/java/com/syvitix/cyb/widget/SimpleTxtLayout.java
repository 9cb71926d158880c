/*
 * Displays a text-only message as its formatted update time and its content. The views are looked
 * up in onFinishInflate, so initData needs an instance inflated from a layout with those ids.
 */
package com.syvitix.cyb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.MsgItemInfo;
import com.syvitix.cyb.utils.TimeUtils;
import com.sina.weibo.sdk.utils.LogUtil;

@SuppressLint("NewApi")
public class SimpleTxtLayout extends RelativeLayout {

	private TextView time;
	private ImageView image;
	private TextView content;
	private MsgItemInfo info;

	public SimpleTxtLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SimpleTxtLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleTxtLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		time = (TextView) findViewById(R.id.item_simpletxt_time);
		image = (ImageView) findViewById(R.id.item_simpletxt_image);
		content = (TextView) findViewById(R.id.item_simpletxt_content);
	}

	/**
	 * info must be non-null; it is logged, its timestamp goes through TimeUtils for the time
	 * field, and the content is set unchanged.
	 */
	public void initData(MsgItemInfo info) {
		this.info = info;
		LogUtil.i("initData", "info##" + info);
		time.setText(TimeUtils.dateFormatForMsg(info.getMsg_upd_timestamp()));
		content.setText(info.getMsg_content());
	}

}
