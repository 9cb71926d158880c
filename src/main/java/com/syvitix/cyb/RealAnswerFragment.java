/*
 * Shows a paged list of HelpInfo entries in a pull-to-refresh list, fetched 20 at a time through
 * NetWork.getHelpList using the type, filterType and id taken from the fragment arguments.
 * initData reloads from page 1 and replaces the rows in datas, while loadMoreData fetches the next
 * page and appends to it. Both report a status to the list widget when their request ends, so it
 * can stop its refresh or load-more indicator. The page counter, datas and the adapter are shared
 * by both paths. Reloads are also started by a changed filter, an OK result from the detail
 * screen, a set PublishHelpActivity.IsUpdate flag, or a change of the stored login seen on resume.
 */
package com.syvitix.cyb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.duowan.mobile.netroid.NetroidError;
import com.syvitix.cyb.adapter.RealAnswerAdapter;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.HelpInfo;
import com.syvitix.cyb.model.HelpRequestInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RealAnswerFragment extends BaseFragment{

    private PullToRefreshListView list;
    private RealAnswerAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView. Every update changes it in
     * place with clear/addAll and then notifies the adapter, so it is never reassigned.
     */
    private List<HelpInfo> datas;
    private int type;
    private AccountInfo accountInfo;
    /**
     * Login snapshot taken in onCreateView. checkLogin compares the current stored login against
     * it on every resume to decide whether to reload.
     */
    private boolean isLogin;
    /**
     * Index into datas of the last tapped entry. onActivityResult uses it to tell the adapter
     * which row to adjust when the detail screen returns OK.
     */
    private int nPotision = 0;
    private int filterType;
    private String userId = "";
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so type is already known when initView builds the adapter
        // with it.
        initArguments();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_realanswer, container, false);
        // initView must run first: it assigns list and datas, which firstRefreshing and the
        // request callbacks use.
        initView();
        // Because these snapshots are taken here, the first onResume after creation finds no login
        // change and does not fetch a second time.
        isLogin = CYBData.checkIsLogin(mContext);
        accountInfo = CYBData.getLoginInfo(mContext);
        list.firstRefreshing();
        initData();
        return mLayout;
    }


    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments, type and filterType stay 0 and userId stays empty. If the bundle
        // lacks an "id" key, userId becomes null, because Bundle.getString returns null for a
        // missing key.
        if (bundle != null ){
            type = bundle.getInt("type");
            filterType = bundle.getInt("filterType");
            userId = bundle.getString("id");

        }
    }

    @Override
    protected void initView() {
        super.initView();
        list = (PullToRefreshListView) mLayout.findViewById(R.id.list);
        datas = new ArrayList<>();
        adapter = new RealAnswerAdapter(getActivity(),datas,type);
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
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position is one ahead of the datas index: position 1 maps to
                // datas.get(0).
                HelpInfo info = datas.get(position - 1);
                nPotision = position - 1;
                Controller.startHelpDetailActivityForResult(RealAnswerFragment.this, info.getId(),type);
            }
        });
    }

    /**
     * Last page requested. initData resets it to 1, and loadMoreData raises it before sending and
     * lowers it again on a failed reply, an error or no network, so the next load-more asks for
     * the same page. Example: after a reload page is 1, load-more sends 2, an error returns it to
     * 1, and the retry sends 2 again.
     */
    int page = 1;

    private void initData(){
        page = 1;
        HelpRequestInfo info = new HelpRequestInfo();
        info.setAnonymous(type);
        info.setFilter_type(filterType);
        info.setFid(userId);
        info.setCount(20);
        info.setPage(page);
        NetWork.getHelpList(mContext, info, new NetListener<String>(mContext){
            // Stays 0 unless the reply ends the list. It is handed to onRefreshComplete when the
            // request finishes.
            int status = 0;
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)){
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null){
                        if (responseInfo.isSuccess()){
                            List<HelpInfo> newDatas = JSONUtil.jsonToList(responseInfo.getData(), HelpInfo.class);
                            // A page shorter than the requested count of 20, for example 7 rows,
                            // sets status 3 for the list widget.
                            if (newDatas.size() < 20){
                                status = 3;
                            }
                            datas.clear();
                            datas.addAll(newDatas);
                            adapter.notifyDataSetChanged();
                        }  else if (responseInfo.getStatus() == NetListener.CODE_1999){
                            status = 3;
                            datas.clear();
                            adapter.notifyDataSetChanged();
                        }
                        else {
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
                // The no-network path also passes the status to the list, so the refresh is ended
                // on this path as well.
                list.onRefreshComplete(status);
            }
        });
    }

    private void loadMoreData(){
        // Raised before the request so the next page number is sent; the failure callbacks below
        // undo it.
        page++;
        HelpRequestInfo info = new HelpRequestInfo();
        info.setFilter_type(filterType);
        info.setAnonymous(type);
        info.setFid(userId);
        info.setCount(20);
        info.setPage(page);
        NetWork.getHelpList(mContext, info, new NetListener<String>(mContext){
            int status = 0;
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)){
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null){
                        if (responseInfo.isSuccess()){
                            List<HelpInfo> newDatas = JSONUtil.jsonToList(responseInfo.getData(), HelpInfo.class);
                            if (newDatas.size() < 20){
                                status = 3;
                            }
                            // Appends to the rows already shown, unlike initData, which replaces
                            // them.
                            datas.addAll(newDatas);
                            adapter.notifyDataSetChanged();
                        }
                        else if (responseInfo.getStatus() == NetListener.CODE_1999){
                            // Here CODE_1999 keeps the rows already shown and leaves page
                            // advanced.
                            status = 3;
                        }
                        else {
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

    /**
     * Public entry for changing the filter. It stores the filter so later load-more requests use
     * it too, shows the refreshing state and reloads from page 1.
     */
    public void initData(int filterType){
        this.filterType = filterType;
        list.firstRefreshing();
        initData();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the help-detail request adjusts the tapped row through nPotision
        // and then reloads the whole list.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case Controller.HELPREQUEST:
                    adapter.updateMinusSparry(nPotision);
                    initData();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLogin();
        // checkLogin runs first, so one resume can start two reloads when both the login and the
        // flag changed.
        if (PublishHelpActivity.IsUpdate) {
            // Both tabs resume in the same pass: the flag is cleared after each of them has read it.
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    PublishHelpActivity.IsUpdate = false;
                }
            });
            adapter.updateAddSparry();
            initData();
        }
    }

    private void checkLogin(){
        boolean newLogin = CYBData.checkIsLogin(mContext);
        AccountInfo accountInfoNew = CYBData.getLoginInfo(mContext);
        // A login/logout toggle refreshes the list. Otherwise, a non-empty user id that differs
        // from the snapshot also refreshes it. An empty or missing new user id causes no reload.
        if (newLogin != isLogin){
            isLogin = newLogin;
            accountInfo = accountInfoNew;
            list.firstRefreshing();
            initData();
        }
        else if (accountInfoNew != null && !TextUtils.isEmpty(accountInfoNew.getUser_id()) && !accountInfoNew.getUser_id().equals(accountInfo.getUser_id())){
            accountInfo = accountInfoNew;
            list.firstRefreshing();
            initData();
        }
    }
}
