/*
 * Renders message entries in one row layout that holds three alternative widgets: simple text, one
 * text with image, and a multi-item layout. getView picks exactly one of them from the entry's
 * view_type, hides the other two and fills the chosen one from the entry's data list. Rows are
 * recycled through a ViewHolder kept in the tag, so every bind sets all three visibilities.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.MsgDetailInfo;
import com.syvitix.cyb.model.MsgItemInfo;
import com.syvitix.cyb.widget.MulitiTxtImageLayout;
import com.syvitix.cyb.widget.SimpleTxtImageLayout;
import com.syvitix.cyb.widget.SimpleTxtLayout;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * May be null, in which case getCount reports no rows.
	 */
	private List<MsgDetailInfo> msgInfos;
	
	public static final int ONEPAGE=20;
	
	public MsgListAdapter() {
		super();
		
	}

	public MsgListAdapter(Context conext, List<MsgDetailInfo> msgInfos) {
		this.context = conext;
		this.msgInfos=msgInfos;
	}

	@Override
	public int getCount() {
		return msgInfos == null ? 0 : msgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return msgInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView=View.inflate(context,R.layout.list_item_msg_list, null);
			holder = new ViewHolder();
			holder.simpleTxt = (SimpleTxtLayout) convertView.findViewById(R.id.simple_txt);
			holder.simpleTxtImage = (SimpleTxtImageLayout) convertView.findViewById(R.id.simple_imgtxt);
			holder.mulitiTxtImage = (MulitiTxtImageLayout) convertView.findViewById(R.id.multi_imgtxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MsgDetailInfo msgInfo=msgInfos.get(position);
		// Types 1 to 3 use only the first element of getData(), so that list needs at least one
		// item for them. Type 4 passes the whole list. Any other type hides all three widgets and
		// leaves an empty row.
		switch(msgInfo.getView_type()){
			case 1:
				holder.simpleTxt.setVisibility(View.VISIBLE);
				holder.simpleTxtImage.setVisibility(View.GONE);
				holder.mulitiTxtImage.setVisibility(View.GONE);
				// The element is cast to MsgItemInfo, so for this type data must hold MsgItemInfo
				// objects, or the cast throws.
				holder.simpleTxt.initData((MsgItemInfo) msgInfo.getData().get(0));
			break;
			// Types 2 and 3 share the single text-with-image widget and are bound the same way.
			case 2:
			case 3:
				holder.simpleTxt.setVisibility(View.GONE);
				holder.simpleTxtImage.setVisibility(View.VISIBLE);
				holder.mulitiTxtImage.setVisibility(View.GONE);
				holder.simpleTxtImage.initData(context,(MsgItemInfo) msgInfo.getData().get(0));
				break;
			case 4:
				holder.simpleTxt.setVisibility(View.GONE);
				holder.simpleTxtImage.setVisibility(View.GONE);
				holder.mulitiTxtImage.setVisibility(View.VISIBLE);
				holder.mulitiTxtImage.initData(context , msgInfo.getData());
				break;
			default:
				holder.simpleTxt.setVisibility(View.GONE);
				holder.simpleTxtImage.setVisibility(View.GONE);
				holder.mulitiTxtImage.setVisibility(View.GONE);
				break;
		}
		return convertView;
	}

	class ViewHolder {
		public SimpleTxtLayout simpleTxt;
		public SimpleTxtImageLayout simpleTxtImage; 
		public MulitiTxtImageLayout mulitiTxtImage;
	}



}
