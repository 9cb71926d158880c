/*
 * A clickable span drawn in the main blue colour without an underline; a click passes the position
 * it was built with to a listener, if one has been set.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.syvitix.cyb.R;

/**
 * 可点击的文字，点击时回调所在位置
 */
public class TextViewSpan extends ClickableSpan {

    private Context mContext;

    private int nClikcPosition;

    /**
     * Only the context and the position are stored.
     */
    public TextViewSpan(String clickString, Context context , int nClickPosition) {
        mContext = context;
        nClikcPosition = nClickPosition;
    }

    /**
     * The position stays at its default of 0, so clicks report 0.
     */
    public TextViewSpan(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a click does nothing.
        if (onClickListener != null) {
            onClickListener.onTextViewClick(nClikcPosition);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //超链接形式的下划线，false表示不显示下划线，true表示显示下划线
        ds.setColor(mContext.getResources().getColor(R.color.main_blue));
        ds.setUnderlineText(false);
    }

    private onTextViewSpanClickListener onClickListener;

    public onTextViewSpanClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(onTextViewSpanClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    /**
     * A class with an empty default method rather than an interface, so callers subclass it and
     * override onTextViewClick.
     */
    public static class onTextViewSpanClickListener {
    	public void onTextViewClick(int id) {};
    }
}
