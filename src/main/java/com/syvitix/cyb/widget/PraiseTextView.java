/*
 * Builds a "liked by" line out of clickable names, each of which opens that person's card detail
 * page. setVoteList clears the text and appends one styled segment per entry; when the total count
 * is above five, only five names appear, followed by the count and a "更多" span tied to the given
 * id.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.PraisePerson;

import java.util.List;

public class PraiseTextView extends TextView {
	private Context mContext;

	public PraiseTextView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public PraiseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public PraiseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// LinkMovementMethod is what lets clickable spans inside the text receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
		setClickable(false);
		setFocusable(false);
		setPressed(false);
		setLongClickable(false);
		setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * For a count above five, entries 0 to 3 become "name , ", entry 4 becomes "name等N人觉得很赞 更多",
	 * and the loop stops at entry 5; a count of 8 with names A to F gives "A , B , C , D ,
	 * E等8人觉得很赞 更多". If the list then has fewer than five entries, the count sentence is never
	 * appended. For a count of five or less every entry is written and the last ends in "觉得很赞"
	 * with no separator, so A and B give "A , B觉得很赞".
	 */
	public void setVoteList(final List<PraisePerson> datas, int nCount, Context context, String id) {
		setText("");
		mContext = context;
		int len = datas.size();
		for (int i = 0; i < len; i++) {
			String text_name = datas.get(i).getUsername();
			if (nCount > 5) {
				String strMore = "更多";
				if (i == 4) {
					SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(
							text_name + "等" + nCount + "人觉得很赞 " + strMore);
					// The span carries index i, which the click listener receives as tag to look
					// up the uid and to treat the name "我" as the current user.
					TextViewSpan mURLSpan = new TextViewSpan(datas.get(i)
							.getUsername(), mContext, i);

					stylesBuilder.setSpan(mURLSpan, 0, text_name.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					TextUnderLineSpan textSpan = new TextUnderLineSpan(
							mContext, id);
					// Covers only the trailing "更多", measured back from the end of the builder.
					stylesBuilder.setSpan(textSpan,
							stylesBuilder.length() - strMore.length(),
							stylesBuilder.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					append(stylesBuilder);

					mURLSpan.setOnClickListener(new TextViewSpan.onTextViewSpanClickListener() {
						public void onTextViewClick(int tag) {
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.setId(datas.get(tag).getUid());
							boolean isMine = datas.get(tag).getUsername().equals("我");
							Controller.startCardDetailAcitity(mContext, isMine, friendInfo);
						}
					});
				} else if (i == 5) {
					break;
				} else {
					SpannableStringBuilder stylesBuilder2 = new SpannableStringBuilder(
							text_name + " , ");
					TextViewSpan mURLSpan2 = new TextViewSpan(datas.get(i)
							.getUsername() + " , ", mContext, i);
					// The span runs one character past the name, taking in the space before the
					// comma.
					stylesBuilder2.setSpan(mURLSpan2, 0, text_name.length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					append(stylesBuilder2);

					mURLSpan2.setOnClickListener(new TextViewSpan.onTextViewSpanClickListener() {
						public void onTextViewClick(int tag) {
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.setId(datas.get(tag).getUid());
							boolean isMine = datas.get(tag).getUsername().equals("我");
							Controller.startCardDetailAcitity(mContext, isMine, friendInfo);
						}
					});
				}
			} else {
				if (i == len - 1) {
					SpannableStringBuilder stylesBuilderEnd = new SpannableStringBuilder(
							text_name + "觉得很赞");
					TextViewSpan mendURLSpan = new TextViewSpan(datas.get(i)
							.getUsername(), mContext, i);
					stylesBuilderEnd.setSpan(mendURLSpan, 0, text_name.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					append(stylesBuilderEnd);

					mendURLSpan.setOnClickListener(new TextViewSpan.onTextViewSpanClickListener() {
						public void onTextViewClick(int tag) {
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.setId(datas.get(tag).getUid());
							boolean isMine = datas.get(tag).getUsername().equals("我");
							Controller.startCardDetailAcitity(mContext, isMine, friendInfo);
						}
					});
				} else {
					SpannableStringBuilder stylesBuilder3 = new SpannableStringBuilder(
							text_name + " , ");
					TextViewSpan mURLSpan3 = new TextViewSpan(datas.get(i)
							.getUsername() + " , ", mContext, i);

					stylesBuilder3.setSpan(mURLSpan3, 0, text_name.length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					append(stylesBuilder3);

					mURLSpan3.setOnClickListener(new TextViewSpan.onTextViewSpanClickListener() {
						public void onTextViewClick(int tag) {
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.setId(datas.get(tag).getUid());
							boolean isMine = datas.get(tag).getUsername().equals("我");
							Controller.startCardDetailAcitity(mContext, isMine, friendInfo);
						}
					});
				}

			}
		}

	}
}
