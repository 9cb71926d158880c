/*
 * Lets the user pick labels from a list loaded from the server, starting from any labels passed in
 * under the selectLabels extra, and returns the chosen ones to the caller. onCreate binds the
 * views, applies the incoming selection to the flow layout, then requests the labels. When the
 * labels arrive they are handed to the layout, and the save button reads the selection back from
 * it.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.LabelInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.RequestInfo;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.ToastUtils;
import com.syvitix.cyb.widget.BigLabelFlowLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 选择标签界面
 */

public class LabelsActivity extends BaseActivity {

    private BigLabelFlowLayout labelFlowLayout;
    private ImageButton back;
    private Button labelSave;

    /**
     * Labels from the server response; set only when the request succeeds.
     */
    private List<LabelInfo> labels;
    /**
     * Selection received from the caller; null when the extra is absent.
     */
    private List<LabelInfo> selectlabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        // initView must run before initIntent, which writes the incoming selection into
        // labelFlowLayout.
        initView();
        initProgressBar(R.id.progress);
        initIntent();
        getLabels();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            selectlabels = (List<LabelInfo>) intent.getSerializableExtra("selectLabels");
            // A missing or empty selection leaves the layout with nothing preselected.
            if (selectlabels != null && selectlabels.size() > 0) {
                labelFlowLayout.setSelectedLabels(selectlabels);
            }
        }
    }

    /**
     * 初始化界面视图
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.label_back);
        labelFlowLayout = (BigLabelFlowLayout) findViewById(R.id.label_flow_bg);
        labelSave = (Button) findViewById(R.id.label_topright_btn);
        labelSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (labelFlowLayout.getSelectedLabels() != null && labelFlowLayout.getSelectedLabels().size() > 0) {
                    // The selection goes back under the same selectLabels key on the launching
                    // intent, so the caller reads it under the key it sent.
                    setResult(RESULT_OK, getIntent().putExtra("selectLabels", (Serializable) labelFlowLayout.getSelectedLabels()));
                    finish();
                } else {
                    // With nothing selected, the activity stays open and only shows a toast.
                    ToastUtils.show(getApplicationContext(), "请先选择标签");
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void changeLabels(List<String> selectedLabels) {
        selectedLabels.size();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getLabels() {
        RequestInfo requestInfo = new RequestInfo();
        // Asks for up to 100 labels, page 0, in a single request.
        requestInfo.setCount(100);
        requestInfo.setPage(0);
        NetWork.getLabels(mContext, requestInfo, new NetListener<String>(mContext) {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The progress bar shown here is hidden again in onFinish, whatever the outcome.
                showProgressBar();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null) {
                        if (responseInfo.isSuccess()) {
                            labels = JSONUtil.jsonToList(responseInfo.getData(), LabelInfo.class);
                            getLabelsSuccess();
                        } else {
                            handleFail(mContext, responseInfo);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        });
    }

    private void getLabelsSuccess() {
        // Hands the loaded labels to the flow layout along with this activity and a false flag.
        labelFlowLayout.initData(this, labels, false);
    }
}
