/*
 * A small text chip that shows one LabelInfo and toggles its own selected flag when a touch is
 * released, reporting the change to the SmallLabelFlowLayout that created it. The layout sets the
 * flag before calling initData, so initBg can darken the background of labels that start out
 * selected. On release, an item with text joins the layout's selection only while the count is
 * below MAXSELECTEDSIZE, and leaves it when tapped again. Only the constructor that takes a layout
 * stores one, and a release on an item with text calls into that layout.
 */
package com.syvitix.cyb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.utils.CommonUtils;
import com.syvitix.cyb.utils.ToastUtils;

public class SmallLabelFlowItem extends TextView implements View.OnClickListener, View.OnTouchListener {

    private LabelInfo label;

    /**
     * Kept apart from View's own selected state: the overrides below read and write only this
     * field and never call super, so drawable state is not changed.
     */
    private boolean isSelected = false;

    private SmallLabelFlowLayout labelFlowLayout;


    public SmallLabelFlowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallLabelFlowItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SmallLabelFlowItem(Context context, SmallLabelFlowLayout labelFlowLayout) {
        super(context);
        this.labelFlowLayout = labelFlowLayout;
        init();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Only stores the flag; the background reflects it at the next initData call.
        this.isSelected = isSelected;
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setTextColor(getContext().getResources().getColor(R.color.main_blue));
        this.setTextSize(12);
        this.setGravity(Gravity.CENTER);
        // A fixed height of 24dp, turned into pixels for this screen's density.
        this.setHeight(CommonUtils.dip2px(getContext(), 24));
        this.setLayoutParams(params);
    }

    @SuppressLint("ResourceAsColor")
    public void initData(LabelInfo label, int dwBgId) {
        this.label = label;
        if (label != null) {
            this.setText(label.getLabel());
        }
        initBg(dwBgId);
    }

    private void initBg(int dwBgId) {
    	// The background is set before the filter, so the grey tint lands on the new drawable
    	// rather than the one it replaces.
    	this.setBackgroundResource(dwBgId);
        if (isSelected) {
            this.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onClick(View v) {

        if (!TextUtils.isEmpty(this.getText().toString())) {
        } else {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The return value of false means this listener never consumes the event, so the view's
        // own click and press handling still runs.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            this.invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
            ;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With empty text, this block flips the flag and the branch below flips it back.
            // Tracing from false: it becomes true here, then the selected branch clears it to
            // false. Tracing from true: it becomes false here, then the darkened branch sets it
            // true again.
            if (TextUtils.isEmpty(this.getText().toString())) {
                this.getBackground().clearColorFilter();
                this.setTextColor(Color.parseColor("#FFFFFF"));
                this.isSelected = !isSelected;

            }

            if (isSelected) {
                // Deselecting clears the tint and restores white text, then drops the label,
                // matched by id, from the layout's list.
                if (!TextUtils.isEmpty(this.getText().toString())) {
                    this.getBackground().clearColorFilter();
                    this.setTextColor(Color.parseColor("#FFFFFF"));
                    this.isSelected = !isSelected;
                    // 将当前标签从选择列表中移除
                    labelFlowLayout.removeSelected(this.label);
                } else {
                    this.getBackground().clearColorFilter();
                    this.setTextColor(Color.parseColor("#FFFFFF"));
                    this.isSelected = !isSelected;
                }
            } else {
                if (!TextUtils.isEmpty(this.getText().toString())) {

                    // The cap is checked here, because the layout's addSelected does not
                    // check it.
                    if (labelFlowLayout.getSelectedCount() < SmallLabelFlowLayout.MAXSELECTEDSIZE) {
                        labelFlowLayout.addSelected(this.label);
                        // Multiplying by black darkens the background to mark the item as
                        // selected.
                        this.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        this.setTextColor(Color.parseColor("#828282"));
                        this.isSelected = !isSelected;
                    } else {
                        // At the cap, nothing changes except a toast; the item stays unselected.
                        ToastUtils.show(getContext(), "最多只能添加5个");
                    }

                } else {
                    this.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    this.setTextColor(Color.parseColor("#828282"));
                    this.isSelected = !isSelected;
                }
            }
            this.invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // With empty text, the flag flips on every move event, so a drag with several moves
            // can leave it either way.
            if (TextUtils.isEmpty(this.getText().toString())) {
                this.getBackground().clearColorFilter();
                this.setTextColor(Color.parseColor("#FFFFFF"));
                this.isSelected = isSelected ? false : true;

            }
            this.invalidate();
        }
        return false;
    }
}
