/*
 * Fills a grid of image cells from a list of picture URLs, one cell per URL in list order. getView
 * reuses an offered cell or inflates a new one, clears its image and asks Netroid to display the
 * URL.
 */
package com.syvitix.cyb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.netroid.Netroid;

import java.util.List;

/**
 * 求助内容中的图片九宫格（小图）
 */
public class RealAnswerGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> pictures;

	public RealAnswerGridViewAdapter(Context context, List<String> pictures) {
		this.context = context;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list getCount is 0, so the grid asks for no positions and does not reach
		// this method.
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.realanswer_list_gridview_item, parent, false);
		}
		// The cell is the ImageView itself, and Netroid keeps the url in its tag, so no holder is kept there.
		ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
		// Cleared first so that a reused cell does not keep the previous picture.
		image.setImageBitmap(null);
		Netroid.displayImage(pictures.get(position), image);
		return convertView;
	}

}
