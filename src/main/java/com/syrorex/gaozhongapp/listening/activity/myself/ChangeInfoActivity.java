/*
 * Shows the user's avatar, name and phone as read from SPTools, and sends taps on its rows to
 * editor screens. Each editor is started for a result with its own request code (1001 avatar, 1002
 * name, 1003 phone). onActivityResult switches on the same codes and refreshes only the matching
 * view. The quit button clears the login flag, finishes the other screens and opens the login
 * screen.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.app.MyApp;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.cyf.nfcproject.tools.SPTools;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_01;
    private LinearLayout ll_02;
    private LinearLayout ll_03;
    private LinearLayout ll_04;
    private LinearLayout ll_05;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_num;
    private Button btn_quit;
    /**
     * Static reference set to the current instance in initView, so it points at the most recently
     * created screen.
     */
    public static ChangeInfoActivity changeInfoActivity;


    @Override
    protected void initStatusLayout() {
        // Registers a layout for each display state. A retry returns to the content view and the
        // network callback switches to loading. The content view is shown as soon as the builder
        // finishes.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_change_info)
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
        changeInfoActivity = this;

        setTitleText("修改信息");
        ImageView iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        ll_01 = findViewById(R.id.ll_01);
        ll_02 = findViewById(R.id.ll_02);
        ll_03 = findViewById(R.id.ll_03);
        ll_04 = findViewById(R.id.ll_04);
        ll_05 = findViewById(R.id.ll_05);

        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_num = findViewById(R.id.tv_phone);

        btn_quit = findViewById(R.id.btn_quit);

        // Each value is read from SPTools with an empty default. Appending "" turns the stored
        // object into text, so a missing name or phone shows as an empty line.
        Glide.with(this).load(SPTools.INSTANCE.get(ChangeInfoActivity.this, "avatar", "")).into(iv_head);
        tv_name.setText(SPTools.INSTANCE.get(ChangeInfoActivity.this, "userName", "") + "");
        tv_num.setText(SPTools.INSTANCE.get(ChangeInfoActivity.this, "phone", "") + "");

    }

    @Override
    public void onClick(View v) {
        // These request codes must match the cases in onActivityResult. ll_05 opens its screen
        // without a result, and any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.ll_01:
                startActivityForResult(new Intent(ChangeInfoActivity.this, AvatarSelectActivity.class), 1001);
                break;
            case R.id.ll_02:
                Intent intent = new Intent(ChangeInfoActivity.this, ChangeNameActivity.class);
                // Passes the name currently on screen so the editor opens prefilled with it.
                intent.putExtra("userName", tv_name.getText().toString());
                startActivityForResult(intent, 1002);
                break;
            case R.id.ll_04:
                startActivityForResult(new Intent(ChangeInfoActivity.this, ChangePhoneActivity.class), 1003);
                break;
            case R.id.ll_05:
                startActivity(new Intent(ChangeInfoActivity.this, UserCancelActivity.class));
                break;
            case R.id.btn_quit:
                // Logout order: store isLogin as false, then finish every activity in the app's
                // list, then the main and personal screens through their static references, and
                // finally open the login screen and close this one.
                SPTools.INSTANCE.put(ChangeInfoActivity.this, "isLogin", false);
                for (int i = 0; i < MyApp.Companion.getActivies().size(); i++) {
                    Activity activity = MyApp.Companion.getActivies().get(i);
                    activity.finish();

                }
                MainActivity.activityMain.finish();
                PersonalActivity.activityPersonal.finish();
                startActivity(new Intent(ChangeInfoActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are applied, so a cancelled editor leaves the shown values
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // The result intent is not read here; the avatar is reloaded from whatever is
                    // stored under "avatar" when the result arrives.
                    Glide.with(this).load(SPTools.INSTANCE.get(ChangeInfoActivity.this, "avatar", "")).into(iv_head);
                    break;
                case 1002:
                    // The extra names must match what the editors put: "userName" from the name
                    // screen and "phoneNum" from the phone screen. If the extra is absent, the
                    // text stays as it was.
                    if (data.hasExtra("userName"))
                        tv_name.setText(data.getStringExtra("userName"));
                    break;
                case 1003:
                    if (data.hasExtra("phoneNum"))
                        tv_num.setText(data.getStringExtra("phoneNum"));
                    break;
            }
        }
    }
}
