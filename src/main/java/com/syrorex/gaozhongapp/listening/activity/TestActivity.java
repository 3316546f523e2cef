/*
 * A test screen for the state layouts. initStatusLayout builds a StateLayoutManager with a
 * content, empty, error, loading and network-error layout. initView wires six buttons so that each
 * click either switches the screen to one of those states or opens RealExamActivity. The show
 * methods, getLlConfirm and statusLayoutManager are inherited from BaseActivity.
 */
package com.syrorex.gaozhongapp.listening.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.RealExamActivity;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initStatusLayout() {
        // Each state gets its own layout; retry goes back to content, while the network callback
        // switches to loading rather than content.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_test)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                    }
                })
                .build();
        // Start on activity_test; no other state appears until a button asks for it.
        showContent();
    }

    @Override
    protected void initView() {
        initViewContent();
        initData();
    }

    /**
     * Runs after the listeners are set and does nothing yet.
     */
    private void initData() {

    }

    private void initViewContent() {
        Button btnEmpty = findViewById(R.id.btn_empty);
        Button btnError = findViewById(R.id.btn_error);
        Button btnNetworkError = findViewById(R.id.btn_network_error);
        Button btnTest = findViewById(R.id.btn_test);
        Button btnTest2 = findViewById(R.id.btn_test2);
        Button btnTest3 = findViewById(R.id.btn_test3);
        btnEmpty.setOnClickListener(this);
        btnError.setOnClickListener(this);
        btnNetworkError.setOnClickListener(this);
        btnTest.setOnClickListener(this);
        btnTest2.setOnClickListener(this);
        btnTest3.setOnClickListener(this);

        // Whatever state a test button left on screen, this view returns it to content.
        getLlConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case matches one button id; any other view falls to default and nothing happens.
        // btn_test3 starts RealExamActivity with no extras and leaves this screen behind it on the
        // back stack.
        switch (v.getId()) {
            case R.id.btn_empty:
                showEmptyData();
                break;
            case R.id.btn_error:
                showError();
                break;
            case R.id.btn_network_error:
                showNetWorkError();
                break;
            case R.id.btn_test:
                showContent();
                break;
            case R.id.btn_test2:
                showLoading();
                break;
            case R.id.btn_test3:
                startActivity(new Intent(TestActivity.this, RealExamActivity.class));
                break;
            default:
                break;
        }
    }
}
