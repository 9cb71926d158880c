/*
 * City picker that loads every city from the server and returns the one the user taps. initData
 * requests the full city list, parses it into an array of groups and hands that same array to an
 * expandable list adapter. The child-click listener indexes the array with the group and child
 * positions, so it relies on the adapter showing the array in its own order. The choice goes back
 * to the caller as a RESULT_OK intent extra, and the screen then closes.
 */
package com.syvitix.cyb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;

import com.syvitix.cyb.adapter.TwoLevelListAdapter;
import com.syvitix.cyb.base.BaseActivity;
import com.syvitix.cyb.model.CityInfo;
import com.syvitix.cyb.model.CityInfoTwoLevel;
import com.syvitix.cyb.model.RequestInitData;
import com.syvitix.cyb.model.ResponseInitData;
import com.syvitix.cyb.net.NetListener;
import com.syvitix.cyb.net.NetWork;
import com.syvitix.cyb.net.ResponseInfo;
import com.syvitix.cyb.utils.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TwoLevelListActivity extends BaseActivity {

	private ExpandableListView list;
	private ImageButton back;
	private TwoLevelListAdapter adapter;

    /**
     * Groups shown in the list, indexed by groupPosition. It stays null until the response
     * arrives, and clicks can only happen once an adapter backed by it is set.
     */
    private CityInfoTwoLevel[] cityInfos;
    private List<CityInfoTwoLevel> selectCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twolevel_list);
		initView();
		
		// Set up before initData because the request's onPreExecute shows this progress bar.
		initProgressBar(R.id.progress);
        initData();
	}
	
	private void initView() {
		
		back = (ImageButton) findViewById(R.id.industrychoose_btn_goback);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		list = (ExpandableListView)
				findViewById(R.id.industrychoose_elv_industrychoose);
		list.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// For example, groupPosition 1 and childPosition 2 pick the third entry of the
				// second group's getOnelevel array.
				CityInfoTwoLevel cityInfoT = cityInfos[groupPosition];
				CityInfo cityInfo = cityInfoT.getOnelevel()[childPosition];
				// The chosen city goes back on the launching intent under "selectCityInfo", so the
				// caller reads it from the result data.
				setResult(RESULT_OK, getIntent().putExtra("selectCityInfo", cityInfo));
				finish();
				return true;
			}
		});
	}
	
	
	private void initData() {

        RequestInitData request = new RequestInitData();
        // Asks for data of the all-city part only.
        request.setDataflag(RequestInitData.DATA);
        request.setPart(RequestInitData.ALLCITY);

		NetWork.initDatas(mContext, request, new NetListener<String>(mContext){
			@Override
			public void onPreExecute() {
				super.onPreExecute();
                showProgressBar();
			}
			
			@Override
			public void onSuccess(String jsonStr) {
				super.onSuccess(jsonStr);

                if (!TextUtils.isEmpty(jsonStr)) {
                    ResponseInfo info = JSONUtil.jsonToObject(jsonStr, ResponseInfo.class);
                    if (info != null) {
                        if (info.isSuccess()){
                            try {

                                ResponseInitData data = JSONUtil.jsonToObject(info.getData(), ResponseInitData.class);
                                cityInfos = data.getAllcity();
                                // A null or empty city array leaves the list without an adapter,
                                // so the screen shows no rows and nothing can be tapped.
                                if (null != cityInfos && cityInfos.length > 0){
                                    adapter = new TwoLevelListAdapter(mContext, cityInfos);
                                    list.setAdapter(adapter);
                                }
                                URLEncoder.encode(jsonStr, "unicode");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-success status goes to the shared failure handling; an empty
                            // or unparseable body does nothing.
                            handleFail(mContext, info);
                        }
                    }
                }
			}

			@Override
			public void onFinish() {
				super.onFinish();
                // Pairs with showProgressBar in onPreExecute, so the bar is shown for the span of
                // the request.
                hideProgressBar();
			}

		});
	}
}
