/*
 * Hosts a HelpFragment that shows ACTIVE content filtered by the intent's filterType and user id,
 * under a title bar with back and add buttons. initIntent must run first, because initView chooses
 * the title from filterType and initHelpFragment passes both extras to the fragment. The add
 * button opens the publish screen with the fragment's own type, so it relies on the fragment field
 * that initHelpFragment sets.
 */
package com.syvitix.cyb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvitix.cyb.base.BaseFragmentActivity;
import com.syvitix.cyb.controller.Controller;
import com.syvitix.cyb.model.HelpRequestInfo;

public class MyActiveActivity extends BaseFragmentActivity {

    public HelpFragment fragment;
    private Button add;
    private TextView title;
    private ImageButton back;
    private int filterType;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        initIntent();
        initView();
        initHelpFragment();
        initWeipo();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to LATEST when the extra is absent.
            filterType = intent.getIntExtra("filterType", HelpRequestInfo.LATEST);
            // Can be null when the extra is missing, replacing the empty default.
            userId = intent.getStringExtra("id");
        }
    }

    private void initHelpFragment() {
        // A recreated activity gets its fragment back from the saved state.
        fragment = (HelpFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment != null) {
            return;
        }
        Bundle bundle = new Bundle();
        // "type" is always ACTIVE here; only filterType and id come from the intent.
        bundle.putInt("type", HelpFragment.ACTIVE);
        bundle.putInt("filterType", filterType);
        bundle.putString("id", userId);
        fragment = new HelpFragment();
        // These three keys are all the fragment receives from this activity.
        fragment.setArguments(bundle);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.fragment_content, fragment).commit();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.active_back);
        title = (TextView) findViewById(R.id.active_title);
        if (filterType == HelpRequestInfo.FRIEND) {
            // The title is replaced only for FRIEND; other values keep the layout's title.
            title.setText("\u597d\u53cb\u52a8\u6001");
        }
        add = (Button) findViewById(R.id.active_add);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fragment is assigned by initHelpFragment later in onCreate; the listener reads
                // the field only when a click happens.
                Controller.startPublishHelpActivity(MyActiveActivity.this, fragment.getFragmentType());
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
