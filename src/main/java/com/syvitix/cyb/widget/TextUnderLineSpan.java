/*
 * A clickable span drawn in the main blue colour without an underline; a click opens the
 * more-praise screen through Controller, passing the stored id.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syvitix.cyb.R;
import com.syvitix.cyb.controller.Controller;

public class TextUnderLineSpan extends ClickableSpan {
	
	private Context mContext;
	private String id;
	
	public TextUnderLineSpan(Context context,String id){
	     mContext = context;
	     this.id = id;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
        // 设置文本的颜色
        ds.setColor(mContext.getResources().getColor(R.color.main_blue));
        // 超链接形式的下划线，false 表示不显示下划线，true表示显示下划线
        ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// mContext is passed as the starting context, so it must still be valid when the span is
		// clicked.
		Controller.startMorePraiseActivity(mContext,id);
	}
	

}
