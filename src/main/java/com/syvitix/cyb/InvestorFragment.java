/*
 * Shows a pull-to-refresh list of investors under an ad header, fetched from the server 20 at a
 * time. initList builds the list and adapter once. initData then reloads page 1 on first show and
 * on each pull, replacing the items, while loadMoreData fetches the next page and appends to them.
 * Both share the datas list and the page counter. Each request ends by handing its own status
 * value to the list widget, which closes its refresh or load-more state.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.InvestorListAdapter;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.model.InvestorInfo;
import com.syvitix.cyb.model.InvestorRequestInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.AdZoneView;
import com.syvitix.cyb.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资人 Fragment
 */
public class InvestorFragment extends BaseFragment {

    /**
     * Backing list given to the adapter; the network callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<InvestorInfo> datas;
    private PullToRefreshListView list;
    private InvestorListAdapter adapter;
    private AdZoneView adView;
    /**
     * Last page requested. initData sets it back to 1, and loadMoreData raises it and lowers it
     * again when that request fails. So after a failed page-2 load, the next attempt asks for page
     * 2 again.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mLayout must be set before initView and initList, since both look up and use views
        // inside it.
        mLayout = inflater.inflate(R.layout.fragment_lucky, container, false);
        initView();
        initList();
        return mLayout;
    }

    @Override
    protected void initView() {
        super.initView();
        list = (PullToRefreshListView) mLayout.findViewById(R.id.list);
    }

    /**
     * The ad header is added first, then the adapter is attached and the first load started, and
     * only then are the refresh and load-more listeners set.
     */
    private void initList() {
        initAdView();
        datas = new ArrayList<>();
        adapter = new InvestorListAdapter(getActivity(), datas);
        list.setLoadMoreAdapter(adapter);
        list.firstRefreshing();
        initData();

        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes the ad header as well as reloading the first page.
                adView.refreshView();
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

    private void initAdView() {
        LinearLayout layout = new LinearLayout(mContext);
        adView = new AdZoneView(getActivity(), -1, AdZoneView.SIZE_MATCHPARENT_SMALL, false, false);
        layout.addView(adView);
        list.addHeaderView(layout);
    }

    private void initData() {
        // Resetting to 1 makes later load-more calls count on from the first page again.
        page = 1;
        InvestorRequestInfo info = new InvestorRequestInfo();
        info.setFilter_type(InvestorRequestInfo.DEFAULT);
        info.setCount(20);
        info.setPage(page);
        NetWork.getInvestorList(mContext, info, new NetListener<String>(mContext) {

            // Status for this request only, passed to the list when the request ends; it stays 0
            // unless the response is short or carries CODE_1999.
            int status = 0;

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null) {
                        if (responseInfo.isSuccess()) {
                            List<InvestorInfo> newDatas = JSONUtil.jsonToList(responseInfo.getData(), InvestorInfo.class);
                            // A page shorter than the 20 requested, for example 12 items, sets
                            // status to 3.
                            if (newDatas.size() < 20) {
                                status = 3;
                            }
                            // A refresh replaces the list contents rather than appending to them.
                            datas.clear();
                            datas.addAll(newDatas);
                            adapter.notifyDataSetChanged();
                        } else if (responseInfo.getStatus() == NetListener.CODE_1999) {
                            status = 3;
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // Other server failures go to the shared handler and leave the current
                            // items untouched.
                            handleFail(getActivity(), responseInfo);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                list.onRefreshComplete(status);
            }

            @Override
            public void handleNoNetWork() {
                super.handleNoNetWork();
                list.onRefreshComplete(status);
            }
        });
    }

    private void loadMoreData() {
        // The page advances before the request is sent, so the request carries the new number; a
        // failed request steps it back.
        page++;
        InvestorRequestInfo info = new InvestorRequestInfo();
        info.setFilter_type(InvestorRequestInfo.DEFAULT);
        info.setCount(20);
        info.setPage(page);
        NetWork.getInvestorList(mContext, info, new NetListener<String>(mContext) {

            int status = 0;

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null) {
                        if (responseInfo.isSuccess()) {
                            List<InvestorInfo> newDatas = JSONUtil.jsonToList(responseInfo.getData(), InvestorInfo.class);
                            if (newDatas.size() < 20) {
                                status = 3;
                            }
                            // Appended after the existing items, unlike the refresh path.
                            datas.addAll(newDatas);
                            adapter.notifyDataSetChanged();
                        } else if (responseInfo.getStatus() == NetListener.CODE_1999) {
                            // CODE_1999 adds no items but keeps the advanced page number and sets
                            // status 3.
                            status = 3;
                        } else {
                            page--;
                            handleFail(getActivity(), responseInfo);
                        }
                    }
                }
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
                page--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // completeLoadMore receives 0 unless a short page or CODE_1999 set it to 3.
                list.completeLoadMore(status);
            }

            @Override
            public void handleNoNetWork() {
                super.handleNoNetWork();
                page--;
                list.completeLoadMore(status);
            }
        });
    }


}
