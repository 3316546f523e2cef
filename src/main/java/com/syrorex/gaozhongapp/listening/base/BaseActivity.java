/*
 * Builds every subclass screen inside one shared frame. onCreate inflates activity_base, finds the
 * title-bar views, wires the back area to finish, and then calls the two abstract hooks in a fixed
 * order. The protected statusLayoutManager is the state shared between base and subclass. The show
 * methods switch it among the content, loading, empty, error and network-error views.
 */
package com.syrorex.gaozhongapp.listening.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ns.yc.ycstatelib.StateLayoutManager;
import com.syrorex.gaozhongapp.listening.R;

/**
 * Base of the screens with a title bar (back, title, action image, confirm button) above a state layout.
 * A subclass builds {@link #statusLayoutManager} in {@link #initStatusLayout()}; its content is put under
 * the title bar before {@link #initView()} runs, so that initView finds the content's views.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected StateLayoutManager statusLayoutManager;
    private TextView tvTitle;
    private ImageView imageAction;
    private TextView comfirmButton;
    private LinearLayout llConfirm;
    private LinearLayout llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        tvTitle = findViewById(R.id.tv_base_title);
        imageAction = findViewById(R.id.image_action);
        comfirmButton = findViewById(R.id.btn_home_comfirm);
        llConfirm = findViewById(R.id.ll_confirm);
        llBack = findViewById(R.id.ll_back);
        // Tapping back only finishes this activity and does not go through onBackPressed.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must assign statusLayoutManager; if the field is left null, the next line throws a
        // NullPointerException.
        initStatusLayout();
        ((FrameLayout) findViewById(R.id.fl_base_content)).addView(statusLayoutManager.getRootLayout());
        initView();
    }

    protected abstract void initStatusLayout();

    protected abstract void initView();

    /**
     * This setter and the getters below read fields that stay null until onCreate has run its
     * findViewById calls.
     */
    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public ImageView getImageAction() {
        return imageAction;
    }

    public TextView getComfirmButton() {
        return comfirmButton;
    }

    public LinearLayout getLlConfirm() {
        return llConfirm;
    }

    public LinearLayout getLlBack() {
        return llBack;
    }

    /**
     * Each show method delegates to the manager built in initStatusLayout, so calling one before
     * onCreate throws a NullPointerException.
     */
    public void showContent() {
        statusLayoutManager.showContent();
    }

    public void showLoading() {
        statusLayoutManager.showLoading();
    }

    public void showEmptyData() {
        statusLayoutManager.showEmptyData();
    }

    public void showError() {
        statusLayoutManager.showError();
    }

    public void showNetWorkError() {
        statusLayoutManager.showNetWorkError();
    }
}
