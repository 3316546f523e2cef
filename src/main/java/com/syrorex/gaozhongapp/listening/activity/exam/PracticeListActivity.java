/*
 * Sets up a practice-list screen on BaseActivity. Its state layout wraps the practice-list layout
 * together with empty, error, loading and network-error views and shows the content view at once.
 * initView only looks up the RecyclerView and puts no data into it.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.support.v7.widget.RecyclerView;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

public class PracticeListActivity extends BaseActivity {


    private RecyclerView rcPracticeList;

    @Override
    protected void initStatusLayout() {

        // 实例化
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_practice_list)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    // Retry loads nothing; it just switches the state layout back to the content
                    // view.
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                }).onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                    }
                })
                .build();

        showContent();


    }

    @Override
    protected void initView() {

        rcPracticeList = findViewById(R.id.rc_practice_list);

    }
}
