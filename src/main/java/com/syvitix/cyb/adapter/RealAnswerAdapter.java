/*
 * Binds each HelpInfo post to a realanswer_list_item row and handles the row's avatar, picture,
 * delete and share actions. The type given at construction picks the header: type 1 shows the
 * anonymous header with only the date and delete1, and any other value shows avatar, name,
 * company, date and delete. getView rebinds every listener on each call, so a recycled row always
 * acts on the post now at its position. collapsedStatus keeps per-position expand state for the
 * content view. doDelete keeps it aligned with datas through updateMinusSparry, and
 * updateAddSparry moves every kept entry up one position, matching an insert at position 0.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.cyb.ImagePagerActivity;
import com.syvitix.cyb.R;
import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.config.HttpOptions;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.HelpInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.netroid.Netroid;
import com.syvitix.cyb.utils.DialogUtils;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.CollapsibleTextView;
import com.syvitix.cyb.widget.NoScrollGridView;
import com.syvitix.cyb.widget.PraiseTextView;

import java.io.Serializable;
import java.util.List;

public class RealAnswerAdapter extends BaseAdapter {

	private Context context;
	private List<HelpInfo> datas;
	/**
	 * 1 selects the anonymous header and the anonymous share text; any other value selects the
	 * named layout.
	 */
	private int type;

	/**
	 * Keyed by list position, so keys must move whenever rows are removed or inserted in datas.
	 * Only the three-argument constructor creates it. The no-argument one leaves this, context and
	 * datas null, so getCount and getView need the three-argument one.
	 */
	private SparseBooleanArray collapsedStatus = null;

	public RealAnswerAdapter() {
	}

	public RealAnswerAdapter(Context context, List<HelpInfo> datas, int type) {
		this.context = context;
		this.datas = datas;
		this.type = type;
		if (collapsedStatus == null) {
			collapsedStatus = new SparseBooleanArray();
		}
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

	/**
	 * A shared field rather than a local, reassigned on every getView call, so it only holds the
	 * holder of the row bound last.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.realanswer_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.initView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HelpInfo info = datas.get(position);

		viewHolder.tvPraise.setVisibility(View.GONE);

		// Both header layouts are in every row; exactly one is made visible here, so a recycled
		// row never keeps the other type's header.
		if (type == 1) {
			viewHolder.headBg.setVisibility(View.GONE);
			viewHolder.headBg1.setVisibility(View.VISIBLE);

			viewHolder.date1.setText(info.getModified());

			// Only the post's owner (is_owner == 1) sees delete; INVISIBLE rather than GONE keeps
			// the header layout the same width.
			if (1 != info.getIs_owner()) {
				viewHolder.delete1.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.delete1.setVisibility(View.VISIBLE);
			}

		} else {

			viewHolder.headBg.setVisibility(View.VISIBLE);
			viewHolder.headBg1.setVisibility(View.GONE);

			// Cleared first so a recycled row does not keep the previous post's avatar until
			// displayImage sets one.
			viewHolder.head.setImageBitmap(null);
			Netroid.displayImage(info.getAvatar(), viewHolder.head);
			viewHolder.head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setId(info.getUser_id());
					String strName = info.getUsername();
					if (TextUtils.isEmpty(strName)) {
						strName = info.getPhone();
					}
					friendInfo.setDisplay_name(strName);
					// The boolean passed to the card screen is whether the current user owns this
					// post; the display name falls back to the phone number when the username is
					// empty.
					if (1 != info.getIs_owner()) {
						Controller.startCardDetailAcitity(context, false, friendInfo);
					} else {
						Controller.startCardDetailAcitity(context, true, friendInfo);
					}
				}
			});
			String name = info.getUsername();
			if (!TextUtils.isEmpty(name)) {
				viewHolder.name.setText(info.getUsername());
			} else {
				viewHolder.name.setText("来自" + info.getPhone() + "的用户");
			}

			String companyStr = info.getCompany() + " | " + info.getPosition();
			
			// drop the separator when company or position is empty
			if(companyStr.trim().length() == 1){
				companyStr = "";
			}else if(companyStr.trim().indexOf("|") == 0){
				companyStr = info.getPosition();
			}else if(companyStr.trim().indexOf("|") == companyStr.trim().length()-1){
				companyStr = info.getCompany();
			}
			
			viewHolder.company.setText(companyStr);
			viewHolder.date.setText(info.getModified());

			if (1 != info.getIs_owner()) {
				viewHolder.delete.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.delete.setVisibility(View.VISIBLE);
			}
		}
		// The shared collapsedStatus and this position let the view keep its expanded state across
		// recycling; the last argument is 1 only when top_falg is 1.
		viewHolder.content.setText(info.getContent(), collapsedStatus, position,1 == info.getTop_falg() ? 1 : 0);
		viewHolder.pariseCount.setText(info.getPraise_count() + "");
		viewHolder.unPariseCount.setText(info.getStep_count() + "");
		viewHolder.commentCount.setText(info.getComment_count() + "");

		viewHolder.comment.setBackgroundResource(R.drawable.i_pinglun1_80_80);

		// A new grid adapter is built on every bind from the small pictures, while a tap opens the
		// pager with the full picture list and the tapped grid index, which shadows the row
		// position here.
		RealAnswerGridViewAdapter adapter = new RealAnswerGridViewAdapter(context, info.getPicture().getSmallPicture());
		viewHolder.images.setAdapter(adapter);
		viewHolder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("pictures", (Serializable) info.getPicture().getPicture());
				context.startActivity(intent);
			}
		});
		viewHolder.images.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				return false;
			}
		});

		// Neither checkbox takes clicks; both only mirror praise_falg and step_falg, which must be
		// 1 to show as checked.
		viewHolder.parise.setClickable(false);
		viewHolder.unParise.setClickable(false);
		if (1 == info.getPraise_falg()) {
			viewHolder.parise.setChecked(true);
		} else {
			viewHolder.parise.setChecked(false);
		}
		if (1 == info.getStep_falg()) {
			viewHolder.unParise.setChecked(true);
		} else {
			viewHolder.unParise.setChecked(false);
		}

		// Captured for the delete callbacks below; it is the position at bind time, so doDelete
		// assumes datas has not shifted before the dialog is confirmed.
		final int index = position;
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogUtils dialog = new DialogUtils(context);
				dialog.setContent("确定要删除该条帖子吗？");
				dialog.setDialogCallback(new DialogUtils.DialogCallBack() {

					@Override
					public void dialogdo(View v) {
						// Removal happens only after the server replies; the dialog is dismissed
						// right away whatever the outcome.
						doDelete(index, info.getId());
						dialog.dismiss();

					}

				});
				dialog.show();
			}
		});

		viewHolder.delete1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogUtils dialog = new DialogUtils(context);
				dialog.setContent("确定要删除该条帖子吗？");
				dialog.setDialogCallback(new DialogUtils.DialogCallBack() {

					@Override
					public void dialogdo(View v) {
						doDelete(index, info.getId());
						dialog.dismiss();

					}

				});
				dialog.show();
			}
		});

		viewHolder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showShareDialog(context, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String title = "匿名爆料";
						String descri = "";
						if (type == 1) {
							descri = "匿名爆料：" + info.getContent();
						} else {
							descri = info.getUsername() + "（" + info.getCompany() + "&" + info.getPosition() + "）说："
									+ info.getContent();
						}
						// The shared link is built from the host and post id; type 1 shares only
						// "匿名爆料：" plus the content, without name, company or position.
						String url = HttpOptions.host + "help/info/" + info.getId() + "/html";
						// which is the item index in the share dialog. Case 1 passes descri as the
						// title. Every case casts context, so this adapter must be created with a
						// screen that has called initWeipo (MainActivity, MyActiveActivity).
						switch (which) {
						case 0:
							((BaseFragmentActivity) context).shareWX(false, title, url, descri);
							break;
						case 1:
							((BaseFragmentActivity) context).shareWX(true, descri, url, descri);
							break;
						case 2:
							((BaseFragmentActivity) context).sharedWb(title, url, descri);
							break;
						case 3:
							((BaseFragmentActivity) context).shareQQ(title, url, descri);
							break;
						}

					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Does nothing when the response is empty or does not parse. On success it removes the row,
	 * rebuilds collapsedStatus so later rows keep their expand state, then refreshes the list. A
	 * server refusal goes to handleFail and leaves datas unchanged.
	 */
	private void doDelete(final int index, String id) {
		NetWork.deleteHelp(context, id, new NetListener<String>(context) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if (!TextUtils.isEmpty(response)) {
					ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
					if (responseInfo != null) {
						if (responseInfo.isSuccess()) {
							ToastUtils.show(context, "删除成功");
							datas.remove(index);
							updateMinusSparry(index);
							notifyDataSetChanged();
						} else {
							handleFail(context, responseInfo);
						}
					}
				}
			}
		});
	}

	/**
	 * Every kept key moves up by one and key 0 becomes free. Example: {0:false, 2:true} becomes
	 * {1:false}, since true entries are dropped.
	 */
	public void updateAddSparry() {
		int nSize = collapsedStatus.size();
		SparseBooleanArray newArray = new SparseBooleanArray(nSize + 1);
		for (int i = 0; i < collapsedStatus.size(); i++) {
			if (!collapsedStatus.valueAt(i)) {
				newArray.put(collapsedStatus.keyAt(i) + 1, false);
			}
		}
		collapsedStatus = newArray;
	}

	/**
	 * Rebuilds the state for a row deleted at position: false entries before it keep their key,
	 * later ones move down one key, and the deleted row's entry is dropped. True entries are
	 * dropped, as in updateAddSparry.
	 */
	public void updateMinusSparry(int position) {
		SparseBooleanArray newArray = new SparseBooleanArray(collapsedStatus.size());
		for (int i = 0; i < collapsedStatus.size(); i++) {
			int key = collapsedStatus.keyAt(i);
			// Example with position 1: {0:false, 1:false, 3:false, 4:true} becomes {0:false,
			// 2:false}.
			if (!collapsedStatus.valueAt(i) && key != position) {
				newArray.put(key < position ? key : key - 1, false);
			}
		}
		collapsedStatus = newArray;
	}

	/**
	 * Holds the child views of one realanswer_list_item row, looked up once in initView and reused
	 * while the row is recycled.
	 */
	public static class ViewHolder {

		public RelativeLayout headBg;
		public RelativeLayout headBg1;
		public NoScrollGridView images;
		public ImageView head;
		public TextView name;
		public TextView name1;
		public TextView company;
		public TextView date;
		public TextView date1;
		public CollapsibleTextView content;
		public ImageButton delete;
		public ImageButton delete1;
		public CheckBox parise;
		public TextView pariseCount;
		public CheckBox unParise;
		public TextView unPariseCount;
		public ImageButton share;
		public TextView shareCount;
		public ImageButton comment;
		public TextView commentCount;
		public PraiseTextView tvPraise;

		public void initView(View convertView) {
			headBg = (RelativeLayout) convertView.findViewById(R.id.realanswer_head_bg);
			headBg1 = (RelativeLayout) convertView.findViewById(R.id.realanswer_head_bg1);
			images = (NoScrollGridView) convertView.findViewById(R.id.realanswer_content_images);
			head = (ImageView) convertView.findViewById(R.id.realanswer_head);
			name = (TextView) convertView.findViewById(R.id.realanswer_name);
			name1 = (TextView) convertView.findViewById(R.id.realanswer_name1);
			company = (TextView) convertView.findViewById(R.id.realanswer_company);
			date = (TextView) convertView.findViewById(R.id.realanswer_Date);
			date1 = (TextView) convertView.findViewById(R.id.realanswer_date1);
			content = (CollapsibleTextView) convertView.findViewById(R.id.expand_text_view);
			delete = (ImageButton) convertView.findViewById(R.id.realanswer_delete);
			delete1 = (ImageButton) convertView.findViewById(R.id.realanswer_delete1);
			parise = (CheckBox) convertView.findViewById(R.id.realanswer_praise);
			unParise = (CheckBox) convertView.findViewById(R.id.realanswer_unpraise);
			share = (ImageButton) convertView.findViewById(R.id.realanswer_share);
			pariseCount = (TextView) convertView.findViewById(R.id.realanswer_praise_count);
			unPariseCount = (TextView) convertView.findViewById(R.id.realanswer_unpraise_count);
			comment = (ImageButton) convertView.findViewById(R.id.realanswer_comment);
			commentCount = (TextView) convertView.findViewById(R.id.realanswer_comment_count);
			tvPraise = (PraiseTextView) convertView.findViewById(R.id.tv_praise_names);
		}

	}

}
