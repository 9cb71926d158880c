/*
 * Fills a flow of SmallLabelFlowItem chips, one per LabelInfo, and keeps the list of selected
 * labels that those chips add to and remove from when tapped. The selection list outlives
 * rebuilds: initData marks each new chip selected when its id matches a selected label.
 * resetLabels rebuilds from the labels and context stored by the last initData call, so initData
 * must run first. The fields margin and activity are inherited from LabelFlowLayout.
 */
package com.syvitix.cyb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvitix.cyb.R;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SmallLabelFlowLayout extends LabelFlowLayout {

    private static final String TAG = "HotLabelFlowLayout";

    /**
     * Public, static and not final; SmallLabelFlowItem reads it as the selection cap, and
     * assigning it changes the cap for every layout.
     */
    public static int MAXSELECTEDSIZE = 5;

    private List<LabelInfo> labels;

    private int[] random;

    /**
     * 同一时刻，只需要记录自身列表中的被选择项，其他列表中的不用管了
     */
    private List<LabelInfo> selectedLabels = new ArrayList<LabelInfo>();

    public SmallLabelFlowLayout(Context context) {
        super(context);
        initViewMargin();
    }

    public SmallLabelFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning false lets touches pass through to the chips and the default handling.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public SmallLabelFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void initViewMargin() {
        // The margin between chips is 5dp, converted to pixels.
        margin = CommonUtils.dip2px(getContext(), 5);
    }

    /**
     * 增加被选择标签项
     * 
     * @param label
     */
    public void addSelected(LabelInfo label) {
        // 在单击事件里已经进行大小判断了
        selectedLabels.add(label);
        refreshLabels();
    }

    public void addSelectedNew(LabelInfo label) {
        // 在单击事件里已经进行大小判断了
        selectedLabels.add(label);
        refreshLabels();
    }

    /**
     * 移除被选择标签项
     * 
     * @param label
     */
    public void removeSelected(LabelInfo label) {
        if (getSelectedCount() > 0) {
        	for(LabelInfo selected : selectedLabels){
        		// Matches by id, not by reference, so a different LabelInfo object with the same
        		// id is removed. Each selected entry needs a non-null id. Breaking right after the
        		// removal keeps the for-each iterator from being used on a list that has changed.
        		if(selected.getId().equals(label.getId())){
        			selectedLabels.remove(selected);
        			break;
        		}
        	}
            refreshLabels();
        }
    }

    /**
     * 已选标签个数
     * 
     * @return
     */
    public int getSelectedCount() {
        return selectedLabels.size();
    }

    public void clearSelectedLables() {
        // Only empties the list: existing chips keep their flags and tint until the next rebuild.
        selectedLabels.clear();
    }

	public void refreshLabels() {
	}

    
	public void refreshLabel(String word) {
	};
    /**
     * 还有时就是本地标签数据更新后用到，刷新界面
     */
    public void resetLabels() {
        refreshLabels();
        // Old chips are discarded and new ones are built, so each chip's look comes back from
        // selectedLabels and not from the old views.
        this.removeAllViews();
        initData(activity, labels, false);
    }

    /**
     * 初始化列表
     * 
     * @param activity
     * @param labels
     * @param flag
     */
    public void initData(Context activity, List<LabelInfo> labels, boolean flag) {
        this.activity = activity;
        this.labels = labels;
        if (labels != null) {
            for (int i = 0, j = labels.size(); i < j; i++) {
                // Passing this layout lets the chip reach addSelected and removeSelected on touch.
                SmallLabelFlowItem labelFlowItem = new SmallLabelFlowItem(getContext(), this);

                /**
                 * 这里还要看selected和data是否是同一个id
                 */
                if (selectedLabels != null && selectedLabels.size() > 0)
                    for (LabelInfo selectedLabel : selectedLabels) {
                        if (selectedLabel.getId().equals(labels.get(i).getId())) {
                            // Must come before the chip's initData, because that is when the
                            // selected tint is applied.
                            labelFlowItem.setSelected(true);
                            break;
                        }
                    }
                labelFlowItem.initData(labels.get(i), R.drawable.label_default);
                this.addView(labelFlowItem);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
