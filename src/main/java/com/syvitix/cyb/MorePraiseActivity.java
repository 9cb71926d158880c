/*
 * Lists the people who praised one item, named by the "id" intent extra, in pages of 10 with
 * pull-to-refresh and load-more. initData resets to page 1 and replaces the rows, while
 * loadMoreData asks for the next page and appends it. Each request hands a status to the list when
 * it finishes. That status is set to 3 when a page returns fewer than 10 rows or the server
 * answers with NetListener.CODE_1999. The page field is shared by both requests and is stepped
 * back when a load-more fails, and tapping a row opens that person's card.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.HelpDatailMorePraiseAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.FriendInfo;
import com.syvitix.cyb.model.HelpDetailPraiseList;
import com.syvitix.cyb.model.PraiseCommentRequestInfo;
import com.syvitix.cyb.model.PraisePerson;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MorePraiseActivity extends BaseActivity {

    ImageView ivBack;
    PullToRefreshListView lvPraise;
    /**
     * Backs the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<PraisePerson> listData = new ArrayList<>();

    private HelpDatailMorePraiseAdapter adapter;
    /**
     * Last page requested: 1 after a refresh, raised by each load-more.
     */
    public int page = 1;
    /**
     * Item whose praises are listed; it is sent with every request.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_praise);
        // initView must come first because initList attaches to lvPraise. initIntent runs before
        // refreshData so that the first request carries the extra id.
        initView();
        initList();
        initIntent();
        refreshData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            id = intent.getStringExtra("id");
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.help_detail_all_praise_back);
        lvPraise = (PullToRefreshListView) findViewById(R.id.help_detail_all_praise_list);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initList() {
        adapter = new HelpDatailMorePraiseAdapter(this, listData);
        lvPraise.setLoadMoreAdapter(adapter);
        lvPraise.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        lvPraise.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        lvPraise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendInfo friendInfo = new FriendInfo();
                // Row n maps to listData entry n-1; position 0 is not a data row.
                friendInfo.setId(listData.get(position - 1).getUid());
                // isSelf is true only when the row's username equals the fixed literal; the result
                // is passed on to the card screen.
                boolean isSelf = listData.get(position - 1).getUsername().equals("\u6211");
                Controller.startCardDetailAcitity(MorePraiseActivity.this, isSelf, friendInfo);
            }
        });
    }

    private void refreshData() {
        // Shows the refreshing state for the first load, which no pull started.
        lvPraise.firstRefreshing();
        initData();
    }

    protected void initData() {
        page = 1;
        PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
        // The page size 10 here must match the < 10 checks in both callbacks, or the end status
        // would be set on the wrong pages.
        info.setCount(10);
        info.setPage(page);
        NetWork.getHelpDetailPraise(this, info, id, new NetListener<String>(mContext) {

            // Status handed to the list on completion; it stays 0 unless a short page or CODE_1999
            // sets it to 3.
            int status = 0;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lvPraise.onRefreshComplete(status);
            }

            @Override
            public void handleNoNetWork() {
                super.handleNoNetWork();
                lvPraise.onRefreshComplete(status);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(
                            response, ResponseInfo.class);
                    if (responseInfo != null) {
                        if (responseInfo.isSuccess()) {
                            HelpDetailPraiseList infos = JSONUtil.jsonToObject(responseInfo.getData()
                                    , HelpDetailPraiseList.class);
                            if (infos != null) {
                                listData.clear();
                                listData.addAll(infos.getList());
                                // Checked after the replace, so it counts only this page: if 7
                                // rows arrive, 7 < 10 and the status becomes 3.
                                if (listData.size() < 10) {
                                    status = 3;
                                }
                            }
                            // Also runs when the data fails to parse, leaving the old rows on
                            // screen.
                            adapter.notifyDataSetChanged();
                        } else {
                            // CODE_1999 is handled as an empty result: the rows are cleared
                            // without an error message.
                            if (responseInfo.getStatus() == NetListener.CODE_1999) {
                                status = 3;
                                listData.clear();
                                adapter.notifyDataSetChanged();
                            } else {
                                handleFail(MorePraiseActivity.this, responseInfo);
                            }
                        }
                    }
                }
            }
        });

    }

    protected void loadMoreData() {
        // The counter moves forward before the request and steps back if it fails, so the next
        // load-more asks for the same page. Only initData sets it back to 1.
        page++;
        PraiseCommentRequestInfo info = new PraiseCommentRequestInfo();
        info.setCount(10);
        info.setPage(page);
        NetWork.getHelpDetailPraise(this, info, id, new NetListener<String>(mContext) {

            // Each request gets a fresh status, so one load-more's end state does not carry into
            // the next.
            int status = 0;

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(
                            response, ResponseInfo.class);
                    if (responseInfo != null) {
                        if (responseInfo.isSuccess()) {
                            HelpDetailPraiseList infos = JSONUtil.jsonToObject(responseInfo.getData()
                                    , HelpDetailPraiseList.class);
                            if (infos != null) {
                                listData.addAll(infos.getList());
                                // Only the new page is counted, not the whole list: with 10 rows
                                // shown and 4 new ones, 4 < 10 sets status 3 and the list ends
                                // with 14 rows.
                                if (infos.getList().size() < 10) {
                                    status = 3;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (responseInfo.getStatus() == NetListener.CODE_1999) {
                                // page keeps its new value on this branch; the other failure
                                // branches step it back.
                                status = 3;
                            } else {
                                page--;
                                handleFail(MorePraiseActivity.this, responseInfo);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
                // A network error also steps the page counter back.
                page--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lvPraise.completeLoadMore(status);
            }

            @Override
            public void handleNoNetWork() {
                super.handleNoNetWork();
                page--;
                // This path reports completion to the list itself, using the current status.
                lvPraise.completeLoadMore(status);
            }
        });
    }

}
