/*
 * Lists comments with an author line, text that can collapse, a praise checkbox and a praise
 * count. A tap on the checkbox goes to doPraise. If the user is not logged in, doPraise opens the
 * login screen. Otherwise it sends a praise or cancel request chosen from the stored flag. When
 * the request succeeds, the callback changes the CommentInfo in infos in place and updates the
 * count text. When the server refuses, it puts the checkbox back. collapseState is one shared map
 * for the whole adapter and is passed to every CollapsibleTextView along with the row position.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.CommentInfo;
import com.syvitix.cyb.model.PraiseInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.CollapsibleTextView;

import java.util.List;

public class HelpDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CommentInfo> infos;
	/**
	 * Only the two-argument constructor creates this map. The no-argument constructor leaves
	 * context, infos and collapseState null, and getCount then reports 0 rows.
	 */
	private SparseBooleanArray collapseState;

	public HelpDetailAdapter() {
		super();
	}

	public HelpDetailAdapter(Context conext, List<CommentInfo> infos) {
		this.context = conext;
		this.infos = infos;
		collapseState = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.help_detail_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.help_detail_name);
			holder.content=(CollapsibleTextView) convertView.findViewById(R.id.expand_text_view);
			holder.praise = (CheckBox) convertView.findViewById(R.id.help_detail_praise);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.help_detail_praisecount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentInfo info = infos.get(position);
		LogUtils.d("test", "info.getComment_type()##" + info.getComment_type());
		// A COMMENTSINGLE comment shows only its author. Any other type shows the author, a fixed
		// reply label and the name of the person replied to.
		if(info.getComment_type() == CommentInfo.COMMENTSINGLE){
			holder.name.setText(info.getFuname());
		}else{
			holder.name.setText(info.getFuname()+" 回复  "+info.getCuname());
		}
		
		holder.content.setText(info.getContent(),collapseState, position,0);

		// The checkbox is reset from the stored flag on every bind because rows are recycled. A
		// flag of 1 means praised, and any other value means not praised.
		if(1 == info.getPraise_falg()){
			holder.praise.setChecked(true);			
		}else{
			holder.praise.setChecked(false);
		}
		holder.praiseCount.setText(info.getPraise_count()+"");
		// A click listener, so doPraise's own setChecked sends nothing. doPraise works out the new
		// status from the stored flag, not from the checkbox.
		holder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPraise(position, holder);
			}
		});
		return convertView;
	}

	/**
	 * Has no effect on the list when logged out. It unchecks the box the tap just ticked and
	 * starts the login flow without sending a request.
	 */
	private void doPraise(final int position, final ViewHolder holder) {
		if (!CYBData.checkIsLogin(context)) {
			holder.praise.setChecked(false);			
			Controller.startLoginForResult(context);
		} else {
			PraiseInfo info = new PraiseInfo();
			info.setType(PraiseInfo.TYPEHELPCOMMENT);
			// The requested status is the opposite of the stored flag: a flag of 1 sends a cancel,
			// and anything else sends a praise. The checkbox's own state is not consulted.
			if(1 == infos.get(position).getPraise_falg()){
				info.setPraise_status(PraiseInfo.STATUSCANCEL);
			}else{
				info.setPraise_status(PraiseInfo.STATUSPRAISE);
			}		
			info.setPraise_type(PraiseInfo.PRAISE);
			NetWork.doPraise(context, info, infos.get(position).getId(), new NetListener<String>(context) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);					
					// An empty response, or one that JSONUtil cannot parse into a ResponseInfo,
					// changes nothing, and the checkbox stays as the tap left it.
					if(!TextUtils.isEmpty(response)){
						ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
						if(responseInfo != null){
							if(responseInfo.isSuccess() ){
								ToastUtils.show(context, "请求成功");
								// Example: flag 1 with count 5 becomes flag 0 and shows 4, while
								// flag 0 with count 5 becomes flag 1 and shows 6. The checkbox is
								// not touched here because the tap already flipped it.
								if(1 == infos.get(position).getPraise_falg()){
									infos.get(position).setPraise_falg(0);
									infos.get(position).setPraise_count(infos.get(position).getPraise_count()-1);
									holder.praiseCount.setText(infos.get(position).getPraise_count()+"");
								}else{
									infos.get(position).setPraise_falg(1);
									infos.get(position).setPraise_count(infos.get(position).getPraise_count()+1);
									holder.praiseCount.setText(infos.get(position).getPraise_count()+"");
								}
							}else{
								// The stored flag was never changed, so setting the checkbox from
								// it undoes the flip that the tap caused.
								handleFail(context, responseInfo);
								if(1 == infos.get(position).getPraise_falg()){
									holder.praise.setChecked(true);
								}else{
									holder.praise.setChecked(false);
								}
							}
						}
					}
				}
			});
		}
	}

	class ViewHolder {
		public TextView name;
		public CollapsibleTextView content;
		public CheckBox praise;
		public TextView praiseCount;
	}
}
