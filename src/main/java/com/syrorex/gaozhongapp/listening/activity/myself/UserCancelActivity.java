/*
 * Lets a signed-in user apply to delete their account in two network steps. First, a reason
 * category from two mutually exclusive checkboxes and an optional free-text note are posted; only
 * an "OK" reply opens a confirmation dialog. Confirming posts the deletion request, and only an
 * "OK" reply clears all saved preferences, opens the login screen and closes the earlier screens.
 * Both requests run on the IO scheduler and deliver results on the main thread, and the user ID
 * read in initView is sent with each one.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespCancel;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespCancelReason;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.cyf.nfcproject.tools.SPTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The field reason holds the chosen category ("1" or "2") and is set at submit time, while the
 * free-text note travels only as a method argument.
 */
public class UserCancelActivity extends BaseActivity{
    private String reason="";
    /**
     * Kept as a string because the request maps and headers take it in that form.
     */
    private String userID="0";
    private CheckBox mCheckbox1, mCheckbox2;
    private LinearLayout ll_commit;
    private EditText myEditText;

    @Override
    protected void initStatusLayout() {
        // Registers the loading, empty, error and network-error layouts alongside the content
        // layout; retry goes back to the content, a network event shows the loading view, and the
        // screen opens on the content.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_user_cancel)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener( new OnRetryListener() {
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
        // Reads the saved user ID with a default of 0, so when none is stored the requests carry
        // the string "0".
        userID= SPTools.INSTANCE.get(this,"userID",0).toString();
        setTitleText("注销申请");
        // Hides the title-bar comment element, which this screen does not use.
        findViewById(R.id.title_comment).setVisibility(View.INVISIBLE);
        mCheckbox1=findViewById(R.id.checkbox1);
        mCheckbox2=findViewById(R.id.checkbox2);
        myEditText=findViewById(R.id.et_reason);
        // Starting with the first box checked, together with the two listeners below, keeps
        // exactly one box checked at all times.
        mCheckbox1.setChecked(true);
        // Unchecking box 1 checks box 2, and box 2's listener then tries to uncheck box 1, which
        // is already unchecked, so no further change event fires and the toggling stops after one
        // step.
        mCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCheckbox2.setChecked(false);
                }else{
                    mCheckbox2.setChecked(true);
                }
            }
        });
        mCheckbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mCheckbox1.setChecked(false);
                }else{
                    mCheckbox1.setChecked(true);
                }
            }
        });
        ll_commit=findViewById(R.id.ll_commit);
        ll_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local variable shadows the reason field and carries only the note; the
                // field is set below from the checkboxes.
                String reason="";
                // Trimming is used only for the emptiness test: whitespace-only input sends "",
                // while other input is sent untrimmed.
                if(!TextUtils.isEmpty(myEditText.getText().toString().trim())){
                    reason=myEditText.getText().toString();
                }
                if (mCheckbox1.isChecked())
                {
                    UserCancelActivity.this.reason="1";
                }
                // Checked after box 1, so if both were checked the category would end as "2"; the
                // listeners keep that from happening.
                if (mCheckbox2.isChecked())
                {
                    UserCancelActivity.this.reason="2";
                }
                netCancelReason(reason);
            }
        });
    }
    //页面暂停时隐藏键盘
    @Override
    protected void onPause() {
        // Uses the edit text's window token to hide the keyboard.
        super.onPause();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.myEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void net_cancel() {
        Toast.makeText(this,"注销成功",Toast.LENGTH_SHORT).show();
    }

    private void showPopup(){
        // Builds the confirmation dialog over a custom layout; only the confirm button has a
        // listener, and it starts the actual deletion request.
        new XPopup.Builder(this)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated() {
                        super.onCreated();
                    }

                    @Override
                    public void beforeShow() {
                        super.beforeShow();
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public boolean onBackPressed() {
                        return true;
                    }
                })
                .asConfirm("注销账号", "\n\n确认要注销账号吗？\n\n", "取消","确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                netCancel();
                            }
                        }, null, false).bindLayout(R.layout.view_dialog_confirm_cancel)
                .show();
    }

    //用户注销理由说明提交
    private void netCancelReason(String reason){
        // Sends the user ID, the category code as "result" and the note as "resultdesc"; the same
        // map also goes into the header builder.
        Map<String, Object> encryptParams = new HashMap<>();
        encryptParams.put("userID", userID);
        encryptParams.put("result", this.reason);
        encryptParams.put("resultdesc", reason);
        NewBaseApiService.getInstance(this)
                .postInsertuserlogoutInInfo(ApiUtils.getCallApiHeaders(this, encryptParams, "",userID), encryptParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCancelReason>(UserCancelActivity.this) {
                    @Override
                    protected void doOnNext(RespCancelReason respCancelReason) {
                        // Any reply other than "OK" is ignored, so no dialog appears and nothing
                        // is shown to the user.
                        String requestMsg = respCancelReason.getRequestMsg();
                        //提交成功
                        if("OK".equals(requestMsg)){
                            showPopup();
                        }
                    }
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        // Transport or server failures report the same message as a failed
                        // deletion.
                        Toast.makeText(UserCancelActivity.this,"注销失败——请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //注销申请
    private void netCancel(){
        // Only the user ID is sent; the reason has already been recorded by the earlier request.
        Map<String, Object> encryptParams = new HashMap<>();
        encryptParams.put("userID", userID);
        NewBaseApiService.getInstance(this)
                .postDeleteUserInfo(ApiUtils.getCallApiHeaders(this, encryptParams, "", userID), encryptParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCancel>(UserCancelActivity.this) {
                               @Override
                               protected void doOnNext(RespCancel respCancel) {
                                   String requestMsg = respCancel.getRequestMsg();
                                   if ("OK".equals(requestMsg)){
                                       //删除SharedPreferences中所有数据
                                       SPTools.INSTANCE.clear(UserCancelActivity.this);
                                       // After clearing preferences, opens the login screen and
                                       // finishes the profile-edit, personal and main screens
                                       // through their static instance fields, then finishes this
                                       // one, so Back cannot return to a signed-in page.
                                       Intent intent = new Intent(UserCancelActivity.this, LoginActivity.class);
                                       startActivity(intent);
                                       ChangeInfoActivity.changeInfoActivity.finish();
                                       PersonalActivity.activityPersonal.finish();
                                       MainActivity.activityMain.finish();
                                       finish();
                                   }

                               }

                               @Override
                               public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                                   Toast.makeText(UserCancelActivity.this,"注销失败——请稍后重试",Toast.LENGTH_SHORT).show();
                               }
                           }
                );
    }
}
