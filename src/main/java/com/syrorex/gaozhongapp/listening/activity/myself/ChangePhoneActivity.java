/*
 * Changes the bound phone number in two steps: request an SMS code, then submit the number with
 * that code. Tapping the code view checks the number and starts a 60-second countdown, and the
 * countdown's start callback sends the SMS request. A successful reply records the number the code
 * was sent to and the SHA-1 string the server returned. The code field and the commit button both
 * compare the SHA-1 of the typed code with that string on the device. Commit also requires the
 * number to be unchanged since the SMS and different from the one already stored. The update reply
 * saves the new number and hands it back as the "phoneNum" result.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.login.RespSmsAuthCode;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.Sha1;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.model.UpdateUserInfo;
import com.syrorex.gaozhongapp.listening.untils.RegexUtils;
import com.syrorex.gaozhongapp.listening.view.CountDownTextView;
import com.syrorex.gaozhongapp.listening.view.MyEditText;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.cyf.nfcproject.tools.SPTools;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 修改绑定的手机号码
 */
public class ChangePhoneActivity extends BaseActivity {
    private MyEditText phoneNum;
    private MyEditText codeNum;
    private Button btnCommit;
    private String userID;
    /**
     * The number the last successful SMS request was sent to. It starts empty, so commit is
     * refused until a request succeeds for the text now in the field.
     */
    private String newPhoneNum = "";
    private CountDownTextView mTvVerifyCode;
    private LottieAnimationView animation_view;
    private MyTextView tvLogin;
    /**
     * Set only by a successful SMS reply; every typed code is hashed and compared with it.
     */
    private String sha1Str;

    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_change_phone)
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
        showContent();
    }

    @Override
    protected void initView() {
        // A missing id reads as the default 0 and becomes "0".
        userID = SPTools.INSTANCE.get(ChangePhoneActivity.this, "userID", 0).toString();
        setTitleText("修改手机号");
        ImageView imageView = findViewById(R.id.iv_right);
        imageView.setVisibility(View.GONE);

        btnCommit = findViewById(R.id.btn_commit);
        phoneNum = findViewById(R.id.et_phone_num);
        codeNum = findViewById(R.id.et_code);
        animation_view = findViewById(R.id.animation_view);
        mTvVerifyCode = findViewById(R.id.tv_code);

        // The view counts in seconds and shows the remaining count followed by the suffix text.
        // Its tick and finish callbacks do nothing.
        mTvVerifyCode.setNormalText("获取验证码")
                .setCountDownText("", "s重新获取")
                .setCloseKeepCountDown(false)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)
                .setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
                    @Override
                    public void onStart() {
                        // Checks the number again when the countdown starts and only then sends
                        // the SMS request. It then moves focus to the code field and asks for the
                        // keyboard.
                        String phone = phoneNum.getText().toString().trim();
                        if (RegexUtils.checkMobile(phone)) {
                            getVerfiCode(phone);

                            codeNum.setFocusable(true);
                            codeNum.setFocusableInTouchMode(true);
                            codeNum.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(codeNum, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            Toast.makeText(ChangePhoneActivity.this, "请核对输入的手机号", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
                    @Override
                    public void onTick(long l) {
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
                        String phone = phoneNum.getText().toString().trim();
                        if (RegexUtils.checkMobile(phone)) {
                            // The "sent" toast is shown before the request is made, whatever its
                            // outcome; the request itself is issued from the countdown's start
                            // callback.
                            Toast.makeText(ChangePhoneActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();

                            // Runs for 60 units; with setIntervalUnit(SECONDS) that is one minute.
                            mTvVerifyCode.startCountDown(60);
                        } else {
                            Toast.makeText(ChangePhoneActivity.this, "请核对输入的手机号", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        mTvVerifyCode.setEnabled(true);
        // Commit starts disabled. The phone watcher enables it as soon as the trimmed number is
        // non-empty.
        btnCommit.setEnabled(false);
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-blank text makes the commit button active and shows the clear animation,
                // which plays once when it first becomes visible. Blank text disables the button
                // and hides the animation again.
                boolean isMobileVisible = phoneNum.getText().toString().trim().length() > 0;
                if (isMobileVisible) {
                    btnCommit.setBackgroundResource(R.drawable.shape_btn_bg);
                    btnCommit.setTextColor(ContextCompat.getColor(ChangePhoneActivity.this, R.color.white));
                    btnCommit.setEnabled(true);
                    if (animation_view.getVisibility() != View.VISIBLE) {
                        animation_view.setVisibility(View.VISIBLE);
                        animation_view.playAnimation();
                    }
                } else {
                    btnCommit.setBackgroundResource(R.drawable.shape_btn_circle);
                    btnCommit.setTextColor(ContextCompat.getColor(ChangePhoneActivity.this, R.color.text_black));
                    btnCommit.setEnabled(false);
                    animation_view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        codeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hashes the typed code on every edit and compares it with the server's string. A
                // match only hides the keyboard; the number is not submitted until commit is
                // tapped.
                String tempCodeStrSha1 = Sha1.getInstance().encrypt(editable.toString().trim());
                if (TextUtils.equals(tempCodeStrSha1, sha1Str)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(phoneNum.getWindowToken(), 0); //强制隐藏键盘
                    }
                }
            }
        });
        animation_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation view works as a clear button. Emptying the text fires the phone
                // watcher, which disables commit and hides the animation.
                phoneNum.setText("");
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: the number must equal the one the code was sent to,
                // then differ from the stored bound number, then the code's hash must match.
                // Example: a code is sent to number A and the field is then edited to B. The first
                // check fails even when the code is correct.
                if (phoneNum.getText().toString().trim().equals(newPhoneNum)) {
                    String boundPhoneStr = SPTools.INSTANCE.get(ChangePhoneActivity.this, "phone", "").toString();
                    if (boundPhoneStr.equals(newPhoneNum)) {
                        Toast.makeText(ChangePhoneActivity.this, "该手机号已绑定", Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.equals(Sha1.getInstance().encrypt(codeNum.getText().toString().trim()), sha1Str)) {
                        Toast.makeText(ChangePhoneActivity.this, "输入的验证码有误", Toast.LENGTH_SHORT).show();
                    } else
                        updateInfo();
                } else {
                    Toast.makeText(ChangePhoneActivity.this, "新手机号填写有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送短信请求
     */
    private void getVerfiCode(final String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("Action", "0");
        params.put("phone", phone);
        NewBaseApiService.getInstance(this).sendSmsAuthCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespSmsAuthCode>(this) {
                    @Override
                    protected void doOnNext(RespSmsAuthCode data) {
                        // Both values are saved only on success, which ties the code to this exact
                        // number. A failed request leaves any earlier values in place.
                        newPhoneNum = phone;
                        sha1Str = data.getData();
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // Logging and the toast are wrapped so that any exception thrown while
                        // reporting the failure is only logged.
                        try {
                            KLog.e(responeThrowable);
                            Toast.makeText(ChangePhoneActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            KLog.e(e);
                        }
                    }
                });
    }

    /**
     * 更新个人信息
     */
    private void updateInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("userID", userID);
        // The body holds the user id and the typed number, with no userName entry.
        params.put("phone", phoneNum.getText().toString().trim());
        NewBaseApiService.getInstance(ChangePhoneActivity.this)
                .updateUserInfo(ApiUtils.getCallApiHeaders(ChangePhoneActivity.this, params, "", userID), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateUserInfo>(ChangePhoneActivity.this) {
                    @Override
                    protected void doOnNext(UpdateUserInfo data) {
                        // Success requires at least one record. The first record's phone, as
                        // returned by the server, is saved and returned as "phoneNum", which
                        // ChangeInfoActivity reads for request 1003.
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            SPTools.INSTANCE.put(ChangePhoneActivity.this, "phone", data.getData().get(0).getPhone());
                            Intent mIntent = getIntent();
                            mIntent.putExtra("phoneNum", data.getData().get(0).getPhone());
                            setResult(RESULT_OK, mIntent);

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm != null) {
                                imm.hideSoftInputFromWindow(phoneNum.getWindowToken(), 0); //强制隐藏键盘
                            }
                            finish();
                        } else {
                            // An empty reply and a request error both show a toast and close the
                            // screen with no result set. The caller then receives a cancelled
                            // result and keeps showing the old number.
                            Toast.makeText(ChangePhoneActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        Toast.makeText(ChangePhoneActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard on every pause, using the phone field's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(phoneNum.getWindowToken(), 0); //强制隐藏键盘
        }
    }

}
