/*
 * Shows an English line and its Chinese text passed in by the caller, lets the user type a
 * description of the content error, and posts it as a feedback record. initView reads the
 * "english" and "chinese" intent extras into fields and wires up the views. The send button calls
 * sendReport, which builds the same six fields twice: once as plain values for the request headers
 * and once as text/plain bodies for the multipart call. Both the server's reply and a request
 * error end with a toast and close the screen.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.Base2Activity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.untils.RomUtil;
import com.cyf.nfcproject.tools.SPTools;
import com.socks.library.KLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ContentErrorActivity extends Base2Activity {


    private TextView tv_eng;
    private TextView tv_chinese;
    private TextView tv_num;
    private EditText et_content;
    /**
     * Both default to empty, so the views and the report carry "" rather than null when the caller
     * passes no such extra.
     */
    private String english = "";
    private String chinese = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_error);
        initView();
    }

    private void initView() {
        ImageView img_share = findViewById(R.id.iv_share);
        img_share.setVisibility(View.GONE);
        TextView textView = findViewById(R.id.text_order_search_title);
        textView.setText("内容报错");
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getIntent().hasExtra("english")) {
            english = getIntent().getStringExtra("english");
        }
        if (getIntent().hasExtra("chinese")) {
            chinese = getIntent().getStringExtra("chinese");
        }
        tv_eng = findViewById(R.id.tv_eng);
        tv_chinese = findViewById(R.id.tv_chinese);
        tv_chinese.setText(chinese);
        tv_eng.setText(english);
        tv_num = findViewById(R.id.tv_num);
        et_content = findViewById(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the count from the whole field rather than from the change arguments,
                // so pastes and deletions are counted too; typing "hello" shows "5/200".
                tv_num.setText(et_content.getText().toString().length()+"/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Button btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               sendReport();
            }
        });
    }
    private void sendReport(){
        // The stored user ID is read with 0 passed as the default and then converted with
        // toString.
        String userId = SPTools.INSTANCE.get( ContentErrorActivity.this, "userID", 0).toString();
        // Joins the caller's "name" extra, the shown text and the typed text. With name "Unit1",
        // english "apple", chinese "苹果" and typed "typo" it gives "Unit1------apple苹果-------typo".
        // A missing "name" extra becomes the text "null" through string concatenation.
        String feedbackMsg = getIntent().getStringExtra("name")+"------"+english+chinese+"-------"+et_content.getText().toString();

        LinkedHashMap<String, RequestBody> params = new LinkedHashMap<>();
        LinkedHashMap<String, Object> params2 = new LinkedHashMap<>();
        // The checks run in the order 2g, 3g, wifi, 4g, and the first match wins; if none match,
        // the field is sent as an empty string.
        String network = "";
        if (NetStateUtils.is2G(ContentErrorActivity.this)) {
            network = "2g";
        } else if (NetStateUtils.is3G(ContentErrorActivity.this)) {
            network = "3g";
        } else if (NetStateUtils.isWifi(ContentErrorActivity.this)) {
            network = "wifi";
        } else if (NetStateUtils.is4GAvailable(ContentErrorActivity.this)) {
            network = "4g";
        }
        // These plain values feed ApiUtils.getCallApiHeaders, while the RequestBody map below
        // forms the request itself. Both maps hold the same six keys in the same insertion order,
        // so a field changed in one map should be changed in the other.
        params2.put("systemType", RomUtil.getName());
        params2.put("systemVersion", Build.VERSION.RELEASE);
        params2.put("connectionType", network);
        params2.put("feedbackMsg", feedbackMsg);
        params2.put("feedbacktype", "2");
        params2.put("userID", userId);

        params.put("systemType", parseRequestBody(RomUtil.getName()));
        params.put("systemVersion", parseRequestBody(Build.VERSION.RELEASE));
        params.put("connectionType", parseRequestBody(network));
        params.put("feedbackMsg", parseRequestBody(feedbackMsg));
        params.put("feedbacktype", parseRequestBody("2"));
        params.put("userID", parseRequestBody(userId));

        // The call runs on the IO scheduler and its result is delivered on the main thread, where
        // the toasts and finish() touch the UI.
        NewBaseApiService.getInstance(ContentErrorActivity.this)
                .postInsertFeedbackInfo(ApiUtils.getCallApiHeaders(ContentErrorActivity.this, params2, "", userId), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCommonMessage>(ContentErrorActivity.this) {
                    @Override
                    protected void doOnNext(RespCommonMessage respCommonMessage) {
                        // Only an exact "OK" in the request message counts as success, and
                        // TextUtils.equals treats a null message as a failure rather than
                        // throwing. Either way the screen then closes.
                        if (TextUtils.equals("OK", respCommonMessage.getRequestMsg())) {
                            Toast.makeText(ContentErrorActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ContentErrorActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // The toast and finish are wrapped so that any exception they throw is
                        // only logged.
                        try {
                            Toast.makeText(ContentErrorActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }catch (Exception exception){
                            KLog.e(exception);
                        }
                    }
                });
    }
    public RequestBody parseRequestBody(String data){
        // Wraps a string as a text/plain part body, the form that each field of the feedback
        // request takes.
        return RequestBody.create(MediaType.parse("text/plain"), data);
    }
    public String parseImageMapKey(String key, String filename){
        // Builds a map key that carries a filename after the part name: key "img" with filename
        // "a.png" gives img"; filename="a.png.
        return key+"\"; filename=\""+filename;
    }

    public void onClick(View view) {

    }
}
