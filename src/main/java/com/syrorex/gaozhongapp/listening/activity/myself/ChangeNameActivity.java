/*
 * Lets the user edit their nickname, prefilled from the caller's "userName" extra, and posts it to
 * the server with the stored user id. A confirm tap with a blank or whitespace-only name only
 * shows a toast; otherwise updateInfo sends the request. A reply with at least one record saves
 * the server's name to SPTools and returns it to the caller as a RESULT_OK extra. It also
 * broadcasts a RefreshNameEvent and closes the screen.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.RefreshNameEvent;
import com.syrorex.gaozhongapp.listening.model.UpdateUserInfo;
import com.cyf.nfcproject.tools.SPTools;
import com.kw.rxbus.RxBus;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity {
    private EditText etName;
    /**
     * Kept as text because it goes into both the request body and the header builder.
     */
    private String userID;

    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_chagne_name)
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
        setTitleText("昵称修改");
        // Appending "" turns the stored value into text; a missing id reads as the default 0 and
        // becomes "0".
        userID = SPTools.INSTANCE.get(ChangeNameActivity.this, "userID", 0) + "";
        etName = findViewById(R.id.et_name);
        ImageView imageView = findViewById(R.id.iv_right);
        imageView.setVisibility(View.GONE);

        TextView textView = findViewById(R.id.btn_home_comfirm);
        textView.setVisibility(View.VISIBLE);

        // Clicks are handled on ll_confirm. The name is trimmed before the emptiness check, so a
        // name of only spaces counts as empty.
        LinearLayout ll_confirm = findViewById(R.id.ll_confirm);
        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
                    updateInfo();
                } else {
                    Toast.makeText(ChangeNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Intent intent = getIntent();
        String userName = intent.getStringExtra("userName");
        // Prefills only when a non-empty name was passed; otherwise the field stays blank.
        if (!TextUtils.isEmpty(userName))
            etName.setText(userName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard on every pause, including the pause that comes when the screen
        // finishes after a successful update.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * 更新个人信息
     */
    private void updateInfo() {
        // The body holds the user id, the trimmed name and an empty phone. The same map is given
        // to getCallApiHeaders along with the user id.
        Map<String, Object> params = new HashMap<>();
        params.put("userID", userID);
        params.put("userName",etName.getText().toString().trim());
        params.put("phone","");
        NewBaseApiService.getInstance(ChangeNameActivity.this)
                .updateUserInfo(ApiUtils.getCallApiHeaders(ChangeNameActivity.this, params, "", userID), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateUserInfo>(ChangeNameActivity.this) {
                    @Override
                    protected void doOnNext(UpdateUserInfo data) {
                        // Only a reply with at least one record is applied, and the first record's
                        // name is used rather than the typed text. A null or empty reply leaves
                        // the screen open and shows no message.
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            SPTools.INSTANCE.put(ChangeNameActivity.this, "userName", data.getData().get(0).getUserName());
                            Intent mIntent = getIntent();
                            // ChangeInfoActivity reads this "userName" extra when it started this
                            // screen with request 1002.
                            mIntent.putExtra("userName",data.getData().get(0).getUserName());
                            setResult(RESULT_OK,mIntent);
                            RxBus.getInstance().send(new RefreshNameEvent(true));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // A failed request only shows a toast; the typed name stays in the field,
                        // so the user can confirm again.
                        Toast.makeText(ChangeNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
