/*
 * Shows the first-run consent screen with an intro sentence, a bold list of rules, and agree and
 * disagree buttons. The intro holds two coloured, tappable spans that open the agreement and
 * privacy pages through MyClickableSpan. A scroll listener and onClick share the isRead flag: the
 * listener sets it when the text can scroll no further down. Agree only moves on when isRead is
 * set or nothing is left to scroll. It then stores "isSetUp1" and opens Setup2Activity. Disagree
 * closes the screen and ends the process.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.untils.MyClickableSpan;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.cyf.nfcproject.tools.SPTools;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener{

    private MyTextView tvDisagree;
    private MyTextView tvAgree;
    private MyTextView tvRules;
    private TextView mTvTitle,mTvTitle1,mTvContent,mTvRules;
    private NestedScrollView mScrollLayout;
    private TextView tvPlc;
    private MyTextView tv1;
    /**
     * Written only by the scroll listener and read in onClick. It starts false, so agree is
     * refused until the bottom has been reached.
     */
    private boolean isRead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_up_1_activity);
        initView();
    }

    private void initView(){
        tvDisagree = findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(this);

        tvAgree = findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(this);
        mScrollLayout = findViewById(R.id.scroll_layout);
        mTvContent = findViewById(R.id.tv_content);
        mTvRules = findViewById(R.id.tv_rules);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle1 = findViewById(R.id.tv_title_1);

        SpannableString content = new SpannableString("尊敬的用户，为了更好的保障您的权益，请您认真阅读《用户协议》和《隐私政策》的全部内容。同意并接受全部条款后开始使用我们的产品和服务。");
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.rules));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.rules));
        // The current time in milliseconds is added as a query string, so each creation of this
        // activity asks for a different URL. The third argument is the title passed with each
        // link.
        MyClickableSpan agreementSpan = new MyClickableSpan("http://listening.example/user/greement_t.html?"+String.valueOf(System.currentTimeMillis()), this, "蝶变听力用户服务协议");
        MyClickableSpan privacySpan = new MyClickableSpan("http://listening.example/user/privacy_t.html?"+String.valueOf(System.currentTimeMillis()), this, "蝶变听力隐私政策");
        // Offset 24 is the length of the lead-in text before 《用户协议》, so this span covers 24 to 30.
        // The privacy span runs from 31 to 37, skipping the single 和. These offsets must be
        // updated whenever the sentence in content changes, above all the literal 24.
        content.setSpan(agreementColorSpan, 24, ("尊敬的用户，为了更好的保障您的权益，请您认真阅读" + "《用户协议》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(privacyColorSpan, ("尊敬的用户，为了更好的保障您的权益，请您认真阅读" + "《用户协议》" + "和").length(), ("尊敬的用户，为了更好的保障您的权益，请您认真阅读" + "《用户协议》" + "和" + "《隐私政策》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable spans cover the same ranges as the colour spans. The text therefore shows
        // its colour and also takes taps on the same characters.
        content.setSpan(agreementSpan, 24, ("尊敬的用户，为了更好的保障您的权益，请您认真阅读" + "《用户协议》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(privacySpan, ("尊敬的用户，为了更好的保障您的权益，请您认真阅读" + "《用户协议》" + "和").length(), ("尊敬的用户，为了更好的保障您的权益，请您认真阅读" + "《用户协议》" + "和" + "《隐私政策》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView passes no taps to ClickableSpan, and both links
        // would do nothing.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured block from showing over a link while it is
        // pressed.
        mTvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTvContent.setText(content);
        // Each numbered point is bold and starts after a br tag, so the points show on separate
        // lines.
        mTvRules.setText(Html.fromHtml("<strong>我们将通过《隐私政策》向您说明：</strong>" +
                "<br><strong>1.为保障账号安全和服务所需，我们会申请获得手机设备信息权限、获取手机推送账号，用于账号注册、安全风控和信息推送，并申请存储权限用于下载音频及缓存相关文件。</strong>"+
                "<br><strong>2.为提供更优质的服务，我们可能会申请粗略地理位置权限，用于用户统计和数据分析。</strong>"+
                "<br><strong>3.未经您同意，我们不会从第三方获取、共享或对外提供您的信息。</strong>"+
                "<br><strong>4.您可以访问、更正、删除您的个人信息，我们也将提供注销账户的渠道。</strong>"+
                "<br><strong>5.粗略地理位置、摄像头、相册等权限均不会默认开启，只有经过明示授权才会为实现功能或服务时使用，特别需要指出的是，即使经过您的授权，我们获得了这些权限，也不会在相关功能或服务不需要时而收集您的信息。</strong>"));

        mTvTitle.setText(Html.fromHtml("<strong>感谢您注册蝶变听力！</strong>"));
        mTvTitle1.setText(Html.fromHtml("<strong>我们非常重视您的个人信息和隐私保护。</strong>"));

        // Agreeing is only allowed once the user has scrolled to the bottom
        mScrollLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom check is only made once the scroll view has a child.
                View contentView = mScrollLayout.getChildAt(0);
                // This holds once the scroll can go no further down. Once isRead is set it is
                // never reset to false.
                if(contentView != null && !mScrollLayout.canScrollVertically(1)){
                    isRead = true;
                    // The new background is the only sign on screen that agree will now be
                    // accepted.
                    tvAgree.setBackgroundResource(R.drawable.shape_btn_code_solid);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_disagree:
                // finish() closes only this activity. System.exit(0) then ends the whole process,
                // so disagreeing leaves the app at once.
                finish();
                System.exit(0);
                break;
            case R.id.tv_agree:
                // isSetUp1 is stored only after the text has been scrolled to the end, or when it
                // fits on the screen whole. finish() keeps Back from returning to this screen.
                if (isRead || !mScrollLayout.canScrollVertically(1)){
                    SPTools.INSTANCE.put(SetupActivity.this, "isSetUp1",true);
                    Intent intent = new Intent(SetupActivity.this, Setup2Activity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Shown while the user has not reached the bottom and more text is still left
                    // to scroll.
                    Toast.makeText(this, "请您阅读完成页面全部内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_rules:
                Intent intent = new Intent(this, RulesActivity.class);
                // Passes the key "formRule" with the value "Charge" to RulesActivity. This screen
                // stays on the back stack because finish() is not called.
                intent.putExtra("formRule", "Charge");
                startActivity(intent);
                break;
        }
    }
}
