/*
 * Runs the sign-in screen, which offers a phone number with an SMS code, QQ authorization or
 * WeChat authorization, each gated by the agreement checkbox. For SMS, getVerfiCode stores the
 * hash the server returns in sha1Str, and login posts only when the Sha1 hash of the typed code
 * matches it. For QQ, loginQQ starts the SDK, onActivityResult hands the result to BaseUiListener,
 * and doComplete fetches the union id and calls insertOpenId. The phone path and the QQ path post
 * to the same loginDetails endpoint, and on success both store the profile in preferences, call
 * insertLastLoginInfo and insertLoginLog, open MainActivity and finish. version is read from the
 * package in initView, and serverVersion comes from getVersionInfo, which onCreate starts.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.WebViewActivity;
import com.syrorex.gaozhongapp.listening.base.Base2Activity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.Sha1;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.resp.version.RespUpdate;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.request.BaseQQApiService;
import com.syrorex.gaozhongapp.listening.request.BaseUpdateApiService;
import com.syrorex.gaozhongapp.listening.request.qq.QQResp;
import com.syrorex.gaozhongapp.listening.untils.DeviceUtils;
import com.syrorex.gaozhongapp.listening.untils.RegexUtils;
import com.syrorex.gaozhongapp.listening.view.CountDownTextView;
import com.syrorex.gaozhongapp.listening.view.MyEditText;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.cyf.nfcproject.tools.SPTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vondear.rxtool.RxDeviceTool;
import com.vondear.rxtool.RxSPTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;


/**
 * Login screen; its fields hold views plus the state that the asynchronous callbacks share.
 */
public class LoginActivity extends Base2Activity {
    private ImageView ivClear;
    private LottieAnimationView animation_view;
    private MyEditText phoneNum;
    private MyEditText codeNum;
    private MyTextView tvLogin;
    private LinearLayout ll_login;

    private IWXAPI mWxApi;
    private LinearLayout llWeChat;
    private LinearLayout llQQ;
    private CheckBox mCbReadLaw;
    private TextView mTvLawDetail;
    private TextView mTvLawDetail2;
    /**
     * Hash of the last SMS code as returned by the server, or null before any code has been
     * requested. Both the code watcher and login compare against it, and each new code request
     * overwrites it.
     */
    private String sha1Str;
    private CountDownTextView mTvVerifyCode;
    private Tencent mTencent;
    /**
     * Set only by loginQQ and read by onActivityResult, so it is null until the first QQ attempt.
     */
    private BaseUiListener newIUiListener;
    /**
     * Stays empty until getVersionInfo gets an OK reply with data; insertLastLoginInfo then falls
     * back to version.
     */
    private String serverVersion = "";
    /**
     * Filled from the package versionName at the end of initView and left empty if that lookup
     * fails.
     */
    private String version = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 注册微信APP
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxApi.registerApp("YOUR_WX_APP_ID");

        // The version request is asynchronous and its reply is observed on the main thread, so
        // serverVersion may still be empty when a login finishes quickly.
        getVersionInfo();

        initView();
    }




    /**
     * Binds the views and attaches every listener; the package version is read last.
     */
    private void initView() {

        ivClear = findViewById(R.id.iv_clear);
        animation_view = findViewById(R.id.animation_view);
        phoneNum = findViewById(R.id.et_phone_num);
        codeNum = findViewById(R.id.et_code);
        tvLogin = findViewById(R.id.tv_login);
        ll_login = findViewById(R.id.ll_login);
        // Starts disabled, and the phone TextWatcher enables it as soon as the trimmed phone text
        // is non-empty, so the format checks happen only on click.
        ll_login.setEnabled(false);
        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: phone format, then a non-empty code, then the agreement
                // box. Each failure shows its own toast and stops; login then also checks the code
                // hash.
                if (!RegexUtils.checkMobile(phoneNum.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请核对输入的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(codeNum.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

               if(mCbReadLaw.isChecked()){
                   // register "1" marks the phone path; insertOpenId sends "2" for QQ.
                   login(phoneNum.getText().toString().trim(), codeNum.getText().toString().trim(), DeviceUtils.getUniqueId(LoginActivity.this), "1");
               }else {
                   Toast.makeText(LoginActivity.this, "请阅读用户隐私政策并勾选", Toast.LENGTH_SHORT).show();
               }
            }
        });
        mTvVerifyCode = findViewById(R.id.tv_code);

        // Sets up the code button: an empty prefix and the "s重新获取" suffix for the countdown text,
        // one-second ticks, and no clicks while counting.
        mTvVerifyCode.
                setNormalText("获取验证码")
                .setCountDownText("", "s重新获取")
                .setCloseKeepCountDown(false)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)
                .setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
                    @Override
                    public void onStart() {
                        String phone = phoneNum.getText().toString().trim();
                        if (RegexUtils.checkMobile(phone)) {
                            getVerfiCode(phone);
                            codeNum.setFocusable(true);
                            codeNum.setFocusableInTouchMode(true);
                            codeNum.requestFocus();
                            //显示软件盘
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(codeNum, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            Toast.makeText(LoginActivity.this, "请核对输入的手机号", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
                    @Override
                    public void onTick(long untilFinished) {

                    }
                })
                .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                })

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "sent" toast and the 60-second countdown come before any server
                        // reply; a failed send shows up later through the error toast in
                        // getVerfiCode.
                        if (RegexUtils.checkMobile(phoneNum.getText().toString().trim())) {
                            Toast.makeText(LoginActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();
                            mTvVerifyCode.startCountDown(60);
                        } else {
                            Toast.makeText(LoginActivity.this, "请核对输入的手机号", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        mTvVerifyCode.setEnabled(true);
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty trimmed text, valid or not, enables the button and shows the
                // animation. playAnimation runs only when the view turns visible, so further
                // keystrokes do not restart it.
                if (phoneNum.getText().toString().trim().length() > 0) {
                    ll_login.setBackgroundResource(R.drawable.shape_btn_code_solid);
                    tvLogin.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                    ll_login.setEnabled(true);
                    if (animation_view.getVisibility() != View.VISIBLE) {
                        animation_view.setVisibility(View.VISIBLE);
                        animation_view.playAnimation();
                    }
                } else {
                    // Emptying the field restores the inactive look, disables the button and hides
                    // the animation, which also acts as the clear control.
                    ll_login.setBackgroundResource(R.drawable.shape_btn_code);
                    tvLogin.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.text_black));
                    ll_login.setEnabled(false);
                    animation_view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The keyboard hides once the hash of the typed code equals sha1Str, meaning the
                // matching code has been typed. The phone field's window token is used because
                // both fields sit in the same window.
                if (TextUtils.equals(Sha1.getInstance().encrypt(s.toString().trim()), sha1Str)) {
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(phoneNum.getWindowToken(), 0);
                    }
                }
            }
        });

        animation_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the phone field fires the phone TextWatcher, which then hides this view
                // and disables the login button.
                phoneNum.setText("");
            }
        });

        llWeChat = findViewById(R.id.ll_we_chat);
        llQQ = findViewById(R.id.ll_qq);
        mCbReadLaw = findViewById(R.id.cb_read_law);
        // Pre-checked, so every agreement check passes unless the user unchecks the box.
        mCbReadLaw.setChecked(true);
        mTvLawDetail = findViewById(R.id.tv_law_detail);
        mTvLawDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // Adding the current time as the query makes each opening request a different URL.
                intent.putExtra("url", "http://hear.example/user/privacy_t.html?" + System.currentTimeMillis());
                intent.putExtra("title", "蝶变听力隐私政策");
                startActivity(intent);
            }
        });

        mTvLawDetail2 = findViewById(R.id.tv_law_detail2);
        mTvLawDetail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(LoginActivity.this, WebViewActivity.class);
                intent2.putExtra("url", "http://hear.example/user/greement_t.html?" + System.currentTimeMillis());
                intent2.putExtra("title", "蝶变听力用户服务协议");
                startActivity(intent2);
            }
        });

        llWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client version is saved before the agreement check, so it is written even
                // when the login is refused.
                RxSPTool.putString(LoginActivity.this, "ClientVersionCode", version);

                if (mCbReadLaw.isChecked()) {
                    loginWeChat();
                } else {
                    Toast.makeText(LoginActivity.this, "请阅读用户隐私政策并勾选", Toast.LENGTH_SHORT).show();
                }
            }
        });

        llQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbReadLaw.isChecked()) {
                    loginQQ();
                } else {
                    Toast.makeText(LoginActivity.this, "请阅读用户隐私政策并勾选", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // If the lookup throws, version keeps its empty value, and that empty value is later sent
        // as appVersion.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each attempt creates a new Tencent instance and logs it out before the session check at the
     * end of the method.
     */
    private void loginQQ() {
        //其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent.logout(this);

        // Anonymous subclass that overrides doComplete; BaseUiListener.onComplete has already
        // dropped null and empty responses.
        newIUiListener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                KLog.d("AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                try {
                    // getString throws if a key is missing, and the catch below turns that into
                    // the "登陆失败" toast.
                    String token = values.getString("access_token");
                    String expires = values.getString("expires_in");
                    String openId = values.getString("openid");
                    KLog.i(openId);
                    // If any of the three values is blank, nothing more happens and no toast is
                    // shown.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                            && !TextUtils.isEmpty(openId)) {
                        mTencent.setAccessToken(token, expires);
                        mTencent.setOpenId(openId);
                        RxSPTool.putString(LoginActivity.this, "openID", openId);
                        RxSPTool.putString(LoginActivity.this, "openIDType", "QQ");
                        RxSPTool.putBoolean(LoginActivity.this, "getOpenID", true);
                        //获取QQ的UnionID
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", token);
                        // Passing unionid "1" makes the reply include the union id along with the
                        // openid.
                        map.put("unionid", "1");

                        BaseQQApiService.getInstance(LoginActivity.this).getQQUid(map)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>(LoginActivity.this) {
                                    @Override
                                    protected void doOnNext(String s) {
                                        //eg：callback( {"client_id":"YOUR_APPID","openid":"YOUR_OPENID","unionid":"YOUR_UNIONID"} )；
                                        // 去掉多余字符串
                                        String substring = s.substring(s.indexOf("(") + 1, s.lastIndexOf(")") - 1);
                                        Log.e("wyt", "bean.value():" + substring);
                                        QQResp qqResp = new Gson().fromJson(substring, new TypeToken<QQResp>() {
                                        }.getType());

                                        Log.e("wyt", "bean.getUnionid():" + qqResp.getUnionid());

                                        // Only a non-empty union id continues to the server login;
                                        // otherwise a failure toast is shown.
                                        if (!TextUtils.isEmpty(qqResp.getUnionid())) {
                                            insertOpenId(openId, qqResp.getUnionid(), 1);
                                        } else {
                                            Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(ExceptionHandle.ResponeThrowable e) {
                                        Toast.makeText(LoginActivity.this, "登陆  失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
                }
            }

        };
        /**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数，第一个参数是context上下文，第二个参数SCOPOE 是一个String类型的字符串，表示一些权限
         官方文档中的说明：应用需要获得哪些API的权限，由“，”分隔。例如：SCOPE = “get_user_info,add_t”；所有权限用“all”
         第三个参数，是一个事件监听器，IUiListener接口的实例，这里用的是该接口的实现类 */
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", newIUiListener);
        }
    }

    /**
     * Logs in a QQ user: the phone and WeChat fields are sent empty, register is "2", and the
     * channel comes from manifest meta-data.
     */
    private void insertOpenId(String openId, String unionID, long value) {
        String channel = "myApp";
        try {
            // If the meta-data key is absent, getString returns null, and the empty check below
            // resets channel to "myApp".
            channel = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager
                    .GET_META_DATA).metaData.getString("BaiduMobAd_CHANNEL");
            KLog.e(channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "myApp";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("phone", "");
        map.put("QQOpenID", openId);
        map.put("WxOpenID", "");
        map.put("QQUnionID", unionID);
        map.put("WxUnionID", "");
        map.put("deviceID", DeviceUtils.getUniqueId(LoginActivity.this));
        map.put("register", "2");
        map.put("channel", channel);

        NewBaseApiService.getInstance(LoginActivity.this)
                .loginDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespLoginDetails>(LoginActivity.this) {
                    @Override
                    protected void doOnNext(RespLoginDetails respLoginDetails) {
                        Log.e("wyt", respLoginDetails.toString());
                        // Success needs requestMsg "OK" and at least one row. An OK reply with an
                        // empty list does nothing: no toast and no navigation.
                        if (TextUtils.equals("OK", respLoginDetails.getRequestMsg())) {
                            List<Datum> mDatas = respLoginDetails.getmData();
                            if (mDatas.size() > 0) {
                                KLog.i(mDatas.get(0).getUserID());
                                String userID = String.valueOf(mDatas.get(0).getUserID());
                                RxSPTool.putString(LoginActivity.this, "userIDSp", userID);
                                // Only the first row is used. Numeric fields go through + "" so
                                // they are stored as strings, except userID and status, which are
                                // stored as they come.
                                SPTools.INSTANCE.put(LoginActivity.this, "userID", mDatas.get(0).getUserID());
                                SPTools.INSTANCE.put(LoginActivity.this, "isLogin", true);
                                SPTools.INSTANCE.put(LoginActivity.this, "phone", mDatas.get(0).getPhone() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "userName", mDatas.get(0).getUserName());
                                SPTools.INSTANCE.put(LoginActivity.this, "avatar", mDatas.get(0).getAvatar());
                                SPTools.INSTANCE.put(LoginActivity.this, "learnLength", mDatas.get(0).getLearnLength() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "practicecount", mDatas.get(0).getPracticecount() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "noticecount", mDatas.get(0).getNoticecount() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "status", mDatas.get(0).getStatus());
                                // Both uploads are fire-and-forget and their results are ignored,
                                // so MainActivity opens without waiting for them.
                                insertLastLoginInfo(userID);
                                insertLoginLog(userID, DeviceUtils.getUniqueId(LoginActivity.this), version);
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, "登录失败,账号异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            KLog.i(e);
                            Toast.makeText(LoginActivity.this, "登录失败,账号异常", Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                            KLog.i(e1);
                        }
                    }
                });
    }

    /**
     * QQ SDK callback that filters out empty responses and passes the JSON on to doComplete, which
     * does nothing here; errors toast the SDK message and a cancel is only logged.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            // The cast assumes the SDK always delivers a JSONObject; any other type would throw
            // ClassCastException here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {

                return;
            }
            // doComplete runs before the response is logged.
            doComplete(jsonResponse);
            Log.e("qqLogin", response.toString());
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(LoginActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
            Log.e("qqLogin", e.toString());
        }

        @Override
        public void onCancel() {
            Log.e("qqLogin", "onCancel");
        }
    }

    //下面的代码用来接收登录后的回调信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity result goes to the QQ SDK together with the current listener, which is null
        // if loginQQ never ran.
        Tencent.onActivityResultData(requestCode, resultCode, data, newIUiListener);

        // For request code 10100 the data is also handed to handleResultData with the same
        // listener.
        if (requestCode == 10100) {
            Tencent.handleResultData(data, newIUiListener);
        }
    }

    /**
     * Asks WeChat for user-info scope. finish() closes this screen right after sendReq, so nothing
     * in this class receives WeChat's answer.
     */
    private void loginWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_微信登录";
        mWxApi.sendReq(req);
        finish();
    }

    /**
     * Asks the server to send an SMS to the phone. The reply's data is the code hash, kept in
     * sha1Str for login and the code watcher.
     */
    private void getVerfiCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        NewBaseApiService.getInstance(this)
                .sendSmsAuthCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespSmsAuthCode>(this) {
                    @Override
                    protected void doOnNext(RespSmsAuthCode respSmsAuthCode) {
                        // A later request replaces the hash, so only the most recent code can
                        // match.
                        sha1Str = respSmsAuthCode.getData();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            KLog.e(e);
                            Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                            KLog.e(e1);
                        }
                    }
                });
    }

    private void login(String phone, String code, String deviceId, String register) {
        // The typed code is hashed with the same Sha1 helper, so it can be compared directly with
        // sha1Str.
        String sha1Code = Sha1.getInstance().encrypt(code);
        String channel = "myApp";
        try {
            channel = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager
                    .GET_META_DATA).metaData.getString("BaiduMobAd_CHANNEL");
            KLog.e(channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "myApp";
        }

        // Before any code request sha1Str is null, so the comparison fails and a wrong-code toast
        // is shown without a network call.
        boolean sha1CodeEquals = TextUtils.equals(sha1Code, sha1Str);

        if (!sha1CodeEquals) {
            Toast.makeText(this, "输入的验证码有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone path sends empty third-party ids under QQuniqueID and WeChatuniqueID, and the
        // device id and register flag come from the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("QQuniqueID", "");
        map.put("WeChatuniqueID", "");
        map.put("QQUnionID", "");
        map.put("WxUnionID", "");
        map.put("deviceID", deviceId);
        map.put("register", register);
        map.put("channel", channel);

        NewBaseApiService.getInstance(LoginActivity.this)
                .loginDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespLoginDetails>(LoginActivity.this) {
                    @Override
                    protected void doOnNext(RespLoginDetails respLoginDetails) {
                        Log.e("wyt", respLoginDetails.toString());
                        // Same success handling as in insertOpenId: "OK" plus a non-empty list
                        // stores the profile, runs both uploads and opens MainActivity.
                        if (TextUtils.equals("OK", respLoginDetails.getRequestMsg())) {
                            List<Datum> mDatas = respLoginDetails.getmData();
                            if (mDatas.size() > 0) {
                                KLog.i(mDatas.get(0).getUserID());
                                String userID = String.valueOf(mDatas.get(0).getUserID());
                                RxSPTool.putString(LoginActivity.this, "userIDSp", userID);
                                SPTools.INSTANCE.put(LoginActivity.this, "userID", mDatas.get(0).getUserID());
                                SPTools.INSTANCE.put(LoginActivity.this, "isLogin", true);
                                SPTools.INSTANCE.put(LoginActivity.this, "phone", mDatas.get(0).getPhone() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "userName", mDatas.get(0).getUserName());
                                SPTools.INSTANCE.put(LoginActivity.this, "avatar", mDatas.get(0).getAvatar());
                                SPTools.INSTANCE.put(LoginActivity.this, "learnLength", mDatas.get(0).getLearnLength() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "practicecount", mDatas.get(0).getPracticecount() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "noticecount", mDatas.get(0).getNoticecount() + "");
                                SPTools.INSTANCE.put(LoginActivity.this, "status", mDatas.get(0).getStatus());
                                insertLastLoginInfo(userID);
                                insertLoginLog(userID, DeviceUtils.getUniqueId(LoginActivity.this), version);
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            Toast.makeText(LoginActivity.this, "登录失败,账号异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            KLog.i(e);
                            Toast.makeText(LoginActivity.this, "登录失败,账号异常", Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                            KLog.i(e1);
                        }
                    }
                });
    }

    /**
     * 获取服务器端最新应用程序的版本信息
     */
    private void getVersionInfo() {
        // Requests update info for the fixed projectID "3".
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("projectID", "3");
        BaseUpdateApiService.getInstance(this)
                .getUpdateInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespUpdate>(this) {
                    @Override
                    protected void doOnNext(RespUpdate respUpdate) {
                        if (TextUtils.equals("OK", respUpdate.getRequestMsg())) {
                            // Only the first entry's version is used; it is kept in serverVersion
                            // and saved as ServerVersionCode. Errors are ignored and leave
                            // serverVersion unchanged.
                            if (respUpdate.getData() != null && respUpdate.getData().size() > 0) {
                                com.syrorex.gaozhongapp.listening.base.request.resp.version.Datum mData
                                        = respUpdate.getData().get(0);
                                serverVersion = mData.getVersions();
                                RxSPTool.putString(LoginActivity.this, "ServerVersionCode", serverVersion);
                            }
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                    }
                });
    }

    /**
     * 上次登录App的基本信息
     *
     * @param userID 用户id
     */
    private void insertLastLoginInfo(String userID) {
        // If the server version never arrived, the local version is sent as upVersion, so both
        // fields hold the same value.
        if (TextUtils.isEmpty(serverVersion)) {
            serverVersion = version;
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userID", userID);
        map.put("deviceId", DeviceUtils.getUniqueId(LoginActivity.this));
        String ipAddress = NetStateUtils.getLocalIpAddress();
        map.put("ip", ipAddress);
        map.put("systemType", "android");
        map.put("appVersion", version);
        map.put("upVersion", serverVersion);
        KLog.e(ipAddress);

        // ApiUtils builds the headers from this same map and the user id, so the map must be
        // complete before this call.
        NewBaseApiService.getInstance(LoginActivity.this)
                .postInsertlastLoginInfo(ApiUtils.getCallApiHeaders(LoginActivity.this, map, "", userID),
                        map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<RespCommonMessage>(LoginActivity.this) {
                    @Override
                    protected void doOnNext(RespCommonMessage respCommonMessage) {
                        if (TextUtils.equals("OK", respCommonMessage.getRequestMsg())) {
                            //上次登陆信息入库成功
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                    }
                });
    }

    /**
     * 上传登录日志
     */
    private void insertLoginLog(String userID, String deviceId, String appVersion) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // systemType here is the brand and model with every "-" removed and the ends trimmed, for
        // example "Brand-Model X" becomes "BrandModel X"; insertLastLoginInfo sends "android"
        // instead.
        map.put("systemType", ("" + RxDeviceTool.getBuildBrandModel()).trim().replace("-", ""));
        map.put("userID", userID);
        map.put("appVersion", appVersion);

        Map<String, Object> callApiHeaders = ApiUtils.getCallApiHeaders(LoginActivity.this, map, "", userID);
        // DeviceID is added to the header map after ApiUtils has built it, so it was not part of
        // the input ApiUtils saw.
        callApiHeaders.put("DeviceID", deviceId);

        NewBaseApiService.getInstance(LoginActivity.this)
                .postInsertloginlognInfo(
                        callApiHeaders, map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<RespCommonMessage>(LoginActivity.this) {
                    @Override
                    protected void doOnNext(RespCommonMessage respCommonMessage) {

                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }
}
