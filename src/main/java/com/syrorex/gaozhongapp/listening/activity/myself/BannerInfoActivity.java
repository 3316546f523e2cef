package com.syrorex.gaozhongapp.listening.activity.myself;

import com.syrorex.gaozhongapp.listening.activity.WebViewActivity;

/** Shows a banner's or a notice's page (param_url) of the app's own site. */
public class BannerInfoActivity extends WebViewActivity {
    @Override
    protected void initView() {
        getIntent().putExtra("url", getIntent().getStringExtra("param_url"));
        super.initView();
    }
}
