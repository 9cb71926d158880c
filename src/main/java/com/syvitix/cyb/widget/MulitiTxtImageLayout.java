/*
 * Shows a group of messages as one card: the first MsgItemInfo fills the header image, title and
 * formatted time, and each later item becomes an inflated row with its own title and cover. Child
 * views are looked up in onFinishInflate, so initData works only on an instance inflated from a
 * layout holding those ids. Tapping the header or a row opens a web view on that item's URL.
 */
package com.syvitix.cyb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.MsgItemInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.TimeUtils;

import java.util.List;

@SuppressLint("NewApi")
public class MulitiTxtImageLayout extends RelativeLayout {

	private TextView time;
	private TextView title;
	private ImageView image;
	private LinearLayout itemBg;

	private List<MsgItemInfo> infos;

	public MulitiTxtImageLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MulitiTxtImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MulitiTxtImageLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	private void initView() {
		time = (TextView) findViewById(R.id.item_multi_time_tv);
		title = (TextView) findViewById(R.id.item_multi_title);
		image = (ImageView) findViewById(R.id.item_multi_image);
		itemBg = (LinearLayout) findViewById(R.id.item_multi_slotcotent);
	}

	/**
	 * The list must hold at least one item, since index 0 is read unchecked. Rows are removed
	 * first so rebinding a reused view does not stack old rows. A one-pixel divider goes between
	 * rows but not after the last: three items give two rows and one divider.
	 */
	public void initData(final Context context, List<MsgItemInfo> infos) {
		this.infos = infos;
		final MsgItemInfo itemInfo = infos.get(0);
		Netroid.displayImage(itemInfo.getMsg_img(), image);
		title.setText(itemInfo.getMsg_title());
		time.setText(TimeUtils.dateFormatForMsg(itemInfo.getMsg_upd_timestamp()));
		findViewById(R.id.item_multi_image_bg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Controller.startWebViewActivity(context, "详情", itemInfo.getMsg_url());
			}
		});
		itemBg.removeAllViews();
		for (int i = 1; i < this.infos.size(); i++) {
			// Final so the row's click listener can capture it.
			final MsgItemInfo soltItemInfo = infos.get(i);

			LinearLayout mulitiView = (LinearLayout) View.inflate(
					getContext(), R.layout.list_item_multi_solt, null);
			// These locals shadow the header fields and refer to views inside the inflated row.
			TextView title = (TextView) mulitiView.findViewById(R.id.slot_title);
			ImageView image = (ImageView) mulitiView.findViewById(R.id.slot_cover);
			itemBg.addView(mulitiView);
			
			if(i!=this.infos.size()-1){
				View line = View.inflate(getContext(), R.layout.common_form_line, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
				itemBg.addView(line, params);
			}
			
			title.setText(soltItemInfo.getMsg_title());
			Netroid.displayImage(soltItemInfo.getMsg_img(), image);
			
			
			mulitiView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Controller.startWebViewActivity(context, "详情", soltItemInfo.getMsg_url());
				}
			});
		}

	}

}
