/*
 * Shows the user's home message categories in a pull-to-refresh list, or a login/register panel
 * when nobody is signed in. onCreateView inflates the layout, reads the stored login flag and
 * calls refreshLoginStatus. That call either builds a fresh list and adapter and fetches the data,
 * or empties the list and shows the panel. onResume runs checkLogin, which repeats that step when
 * the login flag changes or a different user id is stored. The list, msgInfos and adapter are
 * shared by the refresh callback, the item click handler and the network callback, so they are
 * replaced together.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;

import com.syvitix.cyb.adapter.HomeMsgAdapter;
import com.syvitix.cyb.base.BaseFragment;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.db.CYBData;
import com.syvitix.cyb.model.AccountInfo;
import com.syvitix.cyb.model.HomeMsgInfo;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;
import com.syvitix.cyb.utils.LogUtils;
import com.syvitix.cyb.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {
    private PullToRefreshListView list;
    /**
     * Null until the first signed-in refreshLoginStatus; each such call replaces it with a new
     * empty list bound to a new adapter.
     */
    private List<HomeMsgInfo> msgInfos;
    /**
     * Kept only so checkLogin can compare user ids.
     */
    private AccountInfo accountInfo;
    private HomeMsgAdapter adapter;
    private View unloginLayout;
    private Button login;
    private Button register;
    /**
     * Login flag as last applied to the view; checkLogin compares the stored flag against it to
     * decide whether to rebuild.
     */
    private boolean isLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_message, container, false);
        // initView must run before refreshLoginStatus, because the list and the unlogin panel that
        // it toggles are both looked up there.
        initView();
        isLogin = CYBData.checkIsLogin(mContext);
        refreshLoginStatus();
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches a login, logout or account switch that happened on another screen while this
        // fragment was paused.
        checkLogin();
    }

    /**
     * Signed in: stores the account, hides the panel and rebuilds the list, which starts a fetch.
     * Signed out: clears any rows already shown, then shows the panel.
     */
    private void refreshLoginStatus() {
        if (isLogin) {
            accountInfo = CYBData.getLoginInfo(mContext);
            showContent();
            initListView();
        } else {
            // msgInfos and adapter are still null if nobody has been signed in during this view's
            // life, so the clear is skipped then.
            if (msgInfos != null && msgInfos.size() > 0) {
                msgInfos.clear();
                adapter.notifyDataSetChanged();
            }
            hideContent();
        }
    }

    private void initListView() {
        msgInfos = new ArrayList<>();
        adapter = new HomeMsgAdapter(mContext, msgInfos);
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row here; row n maps to msgInfos entry n-1, so a tap on
                // position 3 opens the third category.
                if (position > 0) {
                    Controller.startMsgList(getActivity(), msgInfos.get(position - 1));
                    // Zeroes the category's post count locally, so the count shows as read without
                    // a refetch.
                    msgInfos.get(position - 1).setCat_post_count(0);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        initData();
    }

    private void initData() {
        // Puts the list into its refreshing state even when the fetch was started from code rather
        // than by a pull.
        list.firstRefreshing();
        NetWork.getHomeMsg(mContext, new NetListener<String>(mContext) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    ResponseInfo responseInfo = JSONUtil.jsonToObject(response, ResponseInfo.class);
                    if (responseInfo != null) {
                        LogUtils.i("Tag", "info##" + responseInfo.getData());
                        if (responseInfo.isSuccess()) {
                            // The whole list is replaced, not appended; this screen fetches no
                            // further pages.
                            List<HomeMsgInfo> newMagInfos = JSONUtil.jsonToList(responseInfo.getData(), HomeMsgInfo.class);
                            msgInfos.clear();
                            msgInfos.addAll(newMagInfos);
                            adapter.notifyDataSetChanged();
                        } else if (responseInfo.getStatus() == NetListener.CODE_1999) {
                            msgInfos.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            handleFail(getActivity(), responseInfo);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh indicator whatever the response contained.
                list.onRefreshComplete();
            }

            @Override
            public void handleNoNetWork() {
                super.handleNoNetWork();
                // The no-network path ends the indicator too, so the list is not left refreshing.
                list.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        list = (PullToRefreshListView) mLayout.findViewById(R.id.message_list);
        initUnloginLayout();
    }

    public void initUnloginLayout() {
        ViewStub stub = (ViewStub) mLayout
                .findViewById(R.id.message_unlogin_layout);
        // ViewStub.inflate() swaps the stub out of the hierarchy and works only once, so
        // initUnloginLayout must run once per inflated layout.
        unloginLayout = stub.inflate();
        login = (Button) unloginLayout.findViewById(R.id.common_login_login);
        register = (Button) unloginLayout.findViewById(R.id.common_login_register);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.startLoginForResult(getActivity());
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.startRegisterActivity(getActivity());
            }
        });
    }

    private void hideContent() {
        showUnloginLayout();
    }

    private void showContent() {
        hideUnloginLayout();
    }

    public void showUnloginLayout() {
        // The null check covers calls made before initUnloginLayout has run.
        if (unloginLayout != null && unloginLayout.getVisibility() != View.VISIBLE) {
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideUnloginLayout() {
        if (unloginLayout != null) {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            unloginLayout.setVisibility(View.INVISIBLE);
        }
    }


    private void checkLogin() {
        boolean newLogin = CYBData.checkIsLogin(mContext);
        if (newLogin != isLogin) {
            isLogin = newLogin;
            refreshLoginStatus();
        } else {
            AccountInfo accountInfoNew = CYBData.getLoginInfo(mContext);
            // The same login flag with a different stored user id means the account has switched,
            // so the list is rebuilt for the new user. If either account is null, nothing is
            // rebuilt.
            if (accountInfoNew != null && accountInfo != null && !accountInfoNew.getUser_id().equals(accountInfo.getUser_id())) {
                refreshLoginStatus();
            }
        }
    }
}
