package com.syrorex.gaozhongapp.listening.activity.login;

import com.syrorex.gaozhongapp.listening.activity.WebViewActivity;

/**
 * Opened from the rules summary on the first setup screen: shows the whole privacy policy that the
 * summary comes from.
 */
public class RulesActivity extends WebViewActivity {
    @Override
    protected void initView() {
        getIntent().putExtra("title", "蝶变听力隐私政策");
        getIntent().putExtra("url", "http://listening.example/user/privacy_t.html");
        super.initView();
    }
}
