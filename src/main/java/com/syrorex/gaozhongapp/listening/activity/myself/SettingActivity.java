/*
 * Settings screen: logout, free-space and cache-size readouts, clearing the downloaded-audio
 * folder, two preference switches, the app version and an app-store link. It runs once through
 * initView after the base class sets up the state layout. The two switches persist through
 * different preference helpers, RxSPTool for "isWifiRequire" and SPTools for "autoVoice". Other
 * code must read each key through the same helper. Clearing the cache also stops ExoMedia playback
 * and posts a PlayEvent on RxBus.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.MainActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.app.MyApp;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.event.PlayEvent;
import com.syrorex.gaozhongapp.listening.untils.FileSizeUtil;
import com.syrorex.gaozhongapp.listening.untils.StorageCleanUtils;
import com.syrorex.gaozhongapp.listening.untils.ToAppStoreUtils;
import com.cyf.nfcproject.tools.SPTools;
import com.kw.rxbus.RxBus;
import com.kyleduo.switchbutton.SwitchButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private SwitchButton sbMd1;
    private SwitchButton sbMd2;
    private TextView tv_cache;
    private LinearLayout llClearCache;
    private TextView tv_file_size;

    @Override
    protected void initStatusLayout() {
        // This screen makes no request, so retry only returns to the content view.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_setting)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                    }
                }).onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                    }
                }).build();
        showContent();
    }

    @Override
    protected void initView() {
        setTitleText("设置");
        ImageView actionView = findViewById(R.id.iv_image_action);
        actionView.setVisibility(View.GONE);
        Button btnQuit = findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the user logged out before closing any screen, so whatever starts next
                // sees isLogin as false.
                SPTools.INSTANCE.put(SettingActivity.this,"isLogin",false);
                // Finishes every activity in MyApp's list, then the two screens reached through
                // static fields. It then opens LoginActivity and finishes itself.
                for (int i = 0; i < MyApp.Companion.getActivies().size(); i++) {
                    MyApp.Companion.getActivies().get(i).finish();
                }
                MainActivity.activityMain.finish();
                PersonalActivity.activityPersonal.finish();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tv_file_size = findViewById(R.id.tv_file_size);
        // Free space of the data partition, formatted by FileSizeUtil with false as its second
        // argument.
        tv_file_size.setText(FileSizeUtil.formatFileSize(getAvailableInternalMemorySize(),false));

        String versionName = "";
        TextView tv_version_name = findViewById(R.id.tv_version_name);
        try {
            // On NameNotFoundException versionName stays "", so the label reads just "V".
            versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_version_name.setText("V"+versionName);

        sbMd1 = findViewById(R.id.sb_md1);
        sbMd2 = findViewById(R.id.sb_md);
        tv_cache = findViewById(R.id.tv_cache);
        llClearCache = findViewById(R.id.ll_clear_cache);

        // Downloaded audio lives in a "deibianlisten" folder under the app's internal files
        // directory. The same path is used for the size readout and for clearing.
        String fileSavePath = getFilesDir().getAbsolutePath()+ File.separator+"deibianlisten";
        // Computed once here, so the label does not change until the screen is rebuilt or the
        // clear action sets it.
        long fileSize = StorageCleanUtils.getFolderSize(new File(fileSavePath));
        KLog.e("fileSize==>"+fileSize);
        tv_cache.setText(FileSizeUtil.formatFileSize(fileSize,false));

        llClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(SettingActivity.this)
                        .setPopupCallback(new XPopupCallback() {
                            @Override
                            public void onShow() {
                                Log.e("tag", "onShow");
                            }

                            @Override
                            public void onDismiss() {
                                Log.e("tag", "onDismiss");
                            }
                            @Override
                            public void beforeShow() {
                            }

                            @Override
                            public boolean onBackPressed() {
                                return false;
                            }

                            @Override
                            public void onCreated() {

                            }
                        })
                        .asConfirm("清空缓存", "是否清空已下载的音频文件",
                                "取消", "确定",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Deletes the folder contents, then writes "0.00K"
                                        // directly instead of measuring the folder again.
                                        StorageCleanUtils.deleteFolderFile(fileSavePath, false);
                                        tv_cache.setText("0.00K");
                                        // Stops playback only when something is playing, since the
                                        // played file may have just been deleted.
                                        if(ExoMedia.getMedia(SettingActivity.this).isPlaying()){
                                            ExoMedia.getMedia(SettingActivity.this).stop();
                                        }
                                        // Posts PlayEvent(201, ...) so RxBus subscribers can react
                                        // to the cleared files.
                                        RxBus.getInstance().send(new PlayEvent(201, "调整播放进度完成", true));
                                    }
                                }, null, false)
                        .show();
            }
        });

        boolean isWifiRequire = RxSPTool.getBoolean(SettingActivity.this, "isWifiRequire");
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back.
        sbMd1.setChecked(isWifiRequire);
        sbMd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KLog.e(b);
                // Each toggle saves the new state at once under "isWifiRequire".
                RxSPTool.putBoolean(SettingActivity.this,"isWifiRequire",b);
            }
        });

        // Defaults to false when "autoVoice" has never been saved. Like the switch above, the
        // listener is attached after the initial check.
        boolean isAutoPlay = (boolean) SPTools.INSTANCE.get(SettingActivity.this,"autoVoice",false);
        sbMd2.setChecked(isAutoPlay);
        sbMd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPTools.INSTANCE.put(SettingActivity.this,"autoVoice",b);
            }
        });

        findViewById(R.id.ll_store_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store only when ToAppStoreUtils.judge accepts the intent built by
                // ToAppStoreUtils.getIntent. Otherwise it shows a toast saying no app market
                // exists.
                if (ToAppStoreUtils.judge(SettingActivity.this,ToAppStoreUtils.getIntent(SettingActivity.this))) {
                    ToAppStoreUtils.start(SettingActivity.this);
                } else {
                    Toast.makeText(SettingActivity.this,"您的手机中无应用市场啦",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Available bytes on the data directory's filesystem, computed as free blocks times block
     * size. For example, 1,000 blocks of 4,096 bytes give 4,096,000. The product is taken in long
     * arithmetic.
     */
    public long  getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


}
