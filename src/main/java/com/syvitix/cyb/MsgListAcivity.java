/*
 * Lists the messages of one home category, taken from the "msgInfo" intent extra, with
 * pull-to-refresh and paged load-more. initData resets to page 1 and replaces the rows, while
 * loadMoreData requests the next page and appends it. The page size is MsgListAdapter.ONEPAGE, and
 * every request carries the category's cat_id. Each callback reports a status to the list when it
 * finishes, set to 3 on a short page or on CODE_1999. The page field is shared by both paths and
 * is stepped back when a load-more fails.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.MsgListAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.HomeMsgInfo;
import com.syvitix.cyb.model.MsgDetailInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.RequestInfo;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgListAcivity extends BaseActivity {


    /**
     * Category passed in from the home message list; initData and loadMoreData both dereference
     * it, so the screen needs the extra to be present.
     */
    private HomeMsgInfo homeMsgInfo;
    /**
     * The same list instance the adapter reads, so it is refreshed in place.
     */
    private List<MsgDetailInfo> infos;
    private MsgListAdapter adapter;
    /**
     * Last page requested; initData resets it to 1.
     */
    private int page = 1;

    private ImageButton back;
    public TextView title;
    private PullToRefreshListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);

        initView();
        initProgressBar(R.id.progress);
        // initIntent must come before initData, which reads homeMsgInfo's cat_id for the first
        // request.
        initIntent();
        initList();
        initData();

    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            homeMsgInfo = (HomeMsgInfo) intent.getSerializableExtra("msgInfo");
        }
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.msg_list_back);
        title = (TextView) findViewById(R.id.msg_list_title);
        list = (PullToRefreshListView) findViewById(R.id.list);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList() {
        infos = new ArrayList<>();
        adapter = new MsgListAdapter(this, infos);
        list.setLoadMoreAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void initData() {
        page = 1;
        RequestInfo requestInfo = new RequestInfo();
        // The count and the < ONEPAGE checks below share one constant, so changing the page size
        // keeps them in step.
        requestInfo.setCount(MsgListAdapter.ONEPAGE);
        requestInfo.setPage(page);
        // Shows the refreshing state for the first load too, not only on a pull.
        list.firstRefreshing();
        NetWork.getHomeDetailMsg(mContext, homeMsgInfo.getCat_id(), requestInfo, new NetListener<String>(mContext) {
            // Completion status for this refresh; it stays 0 unless a short page or CODE_1999 sets
            // it to 3.
            int status = 0;

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null) {
                        LogUtils.i("Tag", "info##" + responseInfo.getData());
                        if (responseInfo.isSuccess()) {
                            List<MsgDetailInfo> newMsgInfos = JSONUtil.jsonToList(responseInfo.getData(), MsgDetailInfo.class);
                            // Tested on the new page alone, before the replace; a page of ONEPAGE
                            // rows or more leaves the status at 0.
                            if (newMsgInfos.size() < MsgListAdapter.ONEPAGE) {
                                status = 3;
                            }
                            infos.clear();
                            infos.addAll(newMsgInfos);
                            adapter.notifyDataSetChanged();
                        } else {
                            // CODE_1999 clears the rows without an error message.
                            if (responseInfo.getStatus() == NetListener.CODE_1999) {
                                status = 3;
                                infos.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                handleFail(MsgListAcivity.this.mContext, responseInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh with whatever status the response set, or 0 if none arrived.
                list.onRefreshComplete(status);
            }

        });

    }

    private void loadMoreData() {
        // Advanced before the request and stepped back on failure.
        page++;
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setCount(MsgListAdapter.ONEPAGE);
        requestInfo.setPage(page);
        NetWork.getHomeDetailMsg(mContext, homeMsgInfo.getCat_id(), requestInfo, new NetListener<String>(mContext) {

            // Each request gets a new status, so an earlier short page does not carry into this
            // one.
            int status = 0;

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null) {
                        LogUtils.i("Tag", "info##" + responseInfo.getData());
                        if (responseInfo.isSuccess()) {
                            List<MsgDetailInfo> newMsgInfos = JSONUtil.jsonToList(responseInfo.getData(), MsgDetailInfo.class);
                            infos.addAll(newMsgInfos);
                            adapter.notifyDataSetChanged();
                            // Counts only the appended page, so a full page leaves the status at 0
                            // even though the list has grown.
                            if (newMsgInfos.size() < MsgListAdapter.ONEPAGE) {
                                status = 3;
                            }
                        } else {
                            if (responseInfo.getStatus() == NetListener.CODE_1999) {
                                // The page number is kept here; only the other failure paths step
                                // it back.
                                status = 3;
                            } else {
                                page--;
                                handleFail(MsgListAcivity.this.mContext, responseInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
                // The error path steps the counter back, so the next load-more asks for this page
                // again.
                page--;
            }

            @Override
            public void handleNoNetWork() {
                super.handleNoNetWork();
                // Also stepped back when there is no network; unlike initData, this callback
                // overrides handleNoNetWork.
                page--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Reports completion to the list with the status set in onSuccess, or 0 if it was
                // never set.
                list.completeLoadMore(status);
            }

        });
    }

}
