/*
 * Shows a screen that explains the permissions in bold-labelled rows, with two buttons that take
 * the same path. Each button stores the "isSetUp2" flag through SPTools. It then calls initData,
 * which also stores "BootPageActivity", opens LoginActivity and closes this screen. initPermission
 * asks for the storage and camera groups through AndPermission. Whether they are granted or
 * denied, it ends the same way by opening LoginActivity.
 */
package com.syrorex.gaozhongapp.listening.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.syrorex.gaozhongapp.listening.view.RuntimeRationale;
import com.cyf.nfcproject.tools.SPTools;
import com.socks.library.KLog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class Setup2Activity extends AppCompatActivity implements View.OnClickListener{

    private MyTextView tv1;
    private MyTextView tv2;
    private MyTextView tv3;
    private MyTextView tv4;
    private MyTextView tvDisagree;
    private MyTextView tvAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_up_2_activity);
        initView();
    }

    private void initView(){
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);
        tv4 = findViewById(R.id.tv_4);

        tvDisagree = findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(this);

        tvAgree = findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(this);

        // Html.fromHtml turns the strong tag into a bold span, so only the label before the colon
        // is bold and the description after it stays plain.
        tv1.setText(Html.fromHtml("<strong> 读取相册和拍照：</strong> 上传用户头像和意见反馈图片"));
        tv2.setText(Html.fromHtml("<strong> 存储权限：</strong> 音频下载周边服务"));
        tv3.setText(Html.fromHtml("<strong> 设备信息：</strong> 使用设备标识码进行统计、账户安全风控和服务推送等"));
        tv4.setText(Html.fromHtml(""));
    }

    @Override
    public void onClick(View v) {
        // Both branches are the same, so disagreeing does not block anything: either tap marks
        // this step as done and goes on to login.
        switch (v.getId()){
            case R.id.tv_disagree:
                SPTools.INSTANCE.put(Setup2Activity.this,"isSetUp2",true);
                initData();
                break;
            case R.id.tv_agree:
                SPTools.INSTANCE.put(Setup2Activity.this,"isSetUp2",true);
                initData();
                break;
        }
    }

    /**
     * Both flags are written before the activity switch, so a later start can tell that this
     * screen was already passed. finish() takes this activity off the back stack.
     */
    private void initData(){
        SPTools.INSTANCE.put(Setup2Activity.this,"BootPageActivity",true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * RuntimeRationale is set as the rationale for both permission groups. Granted and denied both
     * start LoginActivity and finish, so a denial does not stop the user from reaching login.
     */
    private void initPermission(){
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage and camera permissions are allowed.
                        KLog.e("permission-->granted");
                        startActivity(new Intent(Setup2Activity.this, LoginActivity.class));
                        finish();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // Storage and camera permissions are not allowed.
                        startActivity(new Intent(Setup2Activity.this, LoginActivity.class));
                        finish();

                        AndPermission.hasAlwaysDeniedPermission(Setup2Activity.this, permissions);
                    }
                })
                .start();
    }
}
