/*
 * Runs the home screen of a listening app. On creation it wires up views and event-bus listeners,
 * reports the device, loads banner slides, asks for storage permission (a grant then starts the
 * update check) and fetches the user's profile. Each resume refetches three horizontal textbook
 * lists as a chain: type 1, then 2, then 3, with each request started only after the previous one
 * returns data. A player bar reads the preference keys currentUrl, currentLrc, articleTitle and
 * articleID, which the PlayEvent handler also writes, and drives the ExoMedia player. Taps on
 * lists, banner, menu and four other views open further activities with intent extras.
 */
package com.syrorex.gaozhongapp.listening.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.PracticeModeActivity;
import com.syrorex.gaozhongapp.listening.activity.exam.RealExamActivity;
import com.syrorex.gaozhongapp.listening.activity.listening_material.ListeningMaterialActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.activity.myself.BannerInfoActivity;
import com.syrorex.gaozhongapp.listening.activity.myself.PersonalActivity;
import com.syrorex.gaozhongapp.listening.activity.player.ExoMedia;
import com.syrorex.gaozhongapp.listening.activity.player.PassegeArticleActivity;
import com.syrorex.gaozhongapp.listening.activity.player.PassegeListActivity;
import com.syrorex.gaozhongapp.listening.activity.player.PlayAudioActivity;
import com.syrorex.gaozhongapp.listening.activity.player.WordsActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.Datum;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespPersonal;
import com.syrorex.gaozhongapp.listening.base.request.resp.version.RespUpdate;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.MusicList;
import com.syrorex.gaozhongapp.listening.event.PlayEvent;
import com.syrorex.gaozhongapp.listening.event.RedPointDisEvent;
import com.syrorex.gaozhongapp.listening.model.RespMapList;
import com.syrorex.gaozhongapp.listening.model.RespTeachList;
import com.syrorex.gaozhongapp.listening.untils.DeviceUtils;
import com.syrorex.gaozhongapp.listening.untils.OkGoUpdateHttpUtil;
import com.syrorex.gaozhongapp.listening.untils.RxCacheInstance;
import com.syrorex.gaozhongapp.listening.untils.ScreenTools;
import com.syrorex.gaozhongapp.listening.view.BottomPartShadowPopupView;
import com.syrorex.gaozhongapp.listening.view.RuntimeRationale;
import com.cyf.nfcproject.tools.SPTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.socks.library.KLog;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vondear.rxtool.RxSPTool;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zchu.rxcache.data.CacheResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle to the most recently created instance, assigned in onCreate so other classes
     * can reach this activity.
     */
    public static MainActivity activityMain;
    private TextView tv1, tv2, tv3;
    private View underLine1, underLine2, underLine3;
    private ImageView iv_menu;
    /**
     * Play history loaded from the cache when the player bar is tapped; showAllUnit passes it to
     * the bottom popup.
     */
    private ArrayList<MusicList> lists = new ArrayList<>();
    private ImageView iv_play;
    private TextView tv_name;
    private LinearLayout ll_play;
    /**
     * Last successful response for each of the three lists. The item click handlers index into
     * these with the adapter position. The positions match because each response is stored in the
     * same callback that replaces its adapter's data.
     */
    private RespTeachList mData1, mData2, mData3;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;
    private Button btn;
    private TextView tv;
    private Banner banner;
    /**
     * Banner image URLs, filled in the same loop as jumpUrls, so index i in both lists refers to
     * the same slide.
     */
    private List<String> bannerList = new ArrayList<>();
    private BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder> adapter1, adapter2, adapter3;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is 0 until then,
     * so the first press always shows the toast.
     */
    private long firstTime = 0;
    /**
     * Event-bus subscriptions created in initView and released in onDestroy.
     */
    private Disposable playDisposable, redPointDisposable;
    private ImageView iv_red_point;
    /**
     * Target link for each banner slide, read by position in the banner click handler; an empty
     * entry makes that slide do nothing when tapped.
     */
    private ArrayList<String> jumpUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityMain = this;
        // initView runs first because it finds the views, such as the banner and iv_red_point,
        // that the asynchronous callbacks started below write to.
        initView();
        sendNotRegist();
        net_getBanner();
        KLog.e("deviceId==>" + PushServiceFactory.getCloudPushService().getDeviceId());
        // A granted permission is what starts the update check; see getVersionInfoNew.
        initPermission();
        initPersonalInfo();
    }

    /**
     * Fetches the profile for the user ID stored under userIDSp and caches its counts and avatar
     * in preferences. It sends the user back to login when the account state is nonzero, and shows
     * or hides the notice dot. A response other than "OK", or one with empty data, changes
     * nothing, and errors are ignored.
     */
    private void initPersonalInfo() {
        String userId = RxSPTool.getString(this,"userIDSp");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userID", userId);
        NewBaseApiService.getInstance(this).getUserInfo(ApiUtils.getCallApiHeaders(this,map,"",userId),map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<RespPersonal>(this) {
            @Override
            protected void doOnNext(RespPersonal respPersonal) {
                if (TextUtils.equals("OK", respPersonal.getRequestMsg())){
                    List<Datum> data = respPersonal.getData();
                    if (data!=null&&data.size()>0){
                        // Values are stored as strings built by concatenation, so a null getter
                        // result is stored as the text "null".
                        SPTools.INSTANCE.put(MainActivity.this,"learnLength",""+data.get(0).getLearnLength());
                        SPTools.INSTANCE.put(MainActivity.this,"practicecount",""+data.get(0).getPracticecount());
                        // Appending the current time as a query makes the stored avatar URL differ
                        // on every fetch, so anything that caches images by URL loads it again.
                        SPTools.INSTANCE.put(MainActivity.this,"avatar",""+data.get(0).getAvatar()+"?"+System.currentTimeMillis());
                        // Any nonzero newstate is treated as a locked account. A toast says the
                        // account is locked and asks for a new login, LoginActivity opens, and
                        // this activity finishes.
                        if (data.get(0).getNewstate()!=0){
                            Toast.makeText(MainActivity.this, "账号异常已锁定,请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        Long noticecount = data.get(0).getNoticecount();
                        KLog.e(noticecount);
                        // The red dot shows when there is at least one notice; a RedPointDisEvent
                        // can later hide it.
                        if (noticecount>0){
                            iv_red_point.setVisibility(View.VISIBLE);
                        }else{
                            iv_red_point.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }
        });
    }

    /**
     * 动态申请读写权限
     */

    private void initPermission() {
        // Requests the storage permission group at runtime. The update check starts only from the
        // grant callback, since the update package is saved to external storage. If the permission
        // is denied, no update check runs for this launch.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        KLog.e("permission-->granted");
                        getVersionInfoNew();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions);
                    }
                })
                .start();
    }

    /**
     * 上报未登录设备信息
     */
    private void sendNotRegist() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Default channel, kept when the manifest meta-data entry is absent or empty.
        String channel = "myApp";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing meta-data key yields null, which the empty check below turns back into the
            // default.
            channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
            KLog.e(channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: an empty channel string in the manifest is reported as "myApp".
        channel = TextUtils.isEmpty(channel) ? "myApp" : channel;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        // The device is identified by DeviceUtils.getUniqueId; the server's reply to this report
        // is not used.
        map.put("deviceId", DeviceUtils.getUniqueId(this));
        map.put("appVersion", versionName);
        map.put("channel", channel);
        NewBaseApiService.getInstance(this)
                .postInsertnotLoginInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCommonMessage>(this) {
                    @Override
                    protected void doOnNext(RespCommonMessage respCommonMessage) {
                        if (TextUtils.equals("OK", respCommonMessage.getRequestMsg())) {

                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

                    }
                });
    }

    /**
     * Double-press to exit. A back press more than 2000 ms after the recorded one shows a toast
     * and records the time; a press within 2000 ms ends the process with System.exit(0). Example:
     * a press at t=10000 shows the toast and stores 10000. A press at 11500 gives 1500 < 2000 and
     * exits. A press at 12500 instead gives 2500, shows the toast again and stores 12500.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the initial key-down counts; auto-repeat events from holding the key skip
                // this branch and go to the default handling below.
                if (event.getRepeatCount() == 0) {
                    long endTime = System.currentTimeMillis();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: {
                            if (endTime - firstTime < 2000) {
                                System.exit(0);
                            } else {
                                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                firstTime = System.currentTimeMillis();
                            }

                            // Returning true consumes the back press, so the default handler does
                            // not close the activity.
                            return true;
                        }
                    }
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * check Update
     */
    private void getVersionInfoNew() {
        // Checks for a newer release through UpdateAppManager. The library requests the update URL
        // with a GET carrying projectID=3, passes the raw JSON to parseJson, and reads the
        // returned bean's Yes or No flag. Downloaded packages go to the external storage root,
        // which is why this runs only after the storage permission is granted.
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Map<String, String> params = new HashMap<>();
        params.put("projectID", "3");
        UpdateAppManager build = new UpdateAppManager.Builder()
                .setActivity(this)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl("http://apppublic.appmaker.example/api/getdata/GetversionsList")
                .setPost(false)
                .setParams(params)
                //自定义更新弹窗顶部的图片
                .setTopPic(R.mipmap.top_8)

                //更新包保存的位置
                .setTargetPath(targetPath)
                .dismissNotificationProgress()
                .build();
        build.checkNewApp(new UpdateCallback() {
            /**
             * 解析json,自定义协议
             *
             * @param json 服务器返回的json
             * @return UpdateAppBean
             */
            @Override
            protected UpdateAppBean parseJson(String json) {
                // Starts empty and is returned unchanged when the message is not "OK" or the data
                // list is empty, so those cases set no update fields.
                UpdateAppBean updateAppBean = new UpdateAppBean();
                RespUpdate respUpdate = new Gson().fromJson(json, RespUpdate.class);
                KLog.e(respUpdate);
                if (TextUtils.equals("OK", respUpdate.getRequestMsg())) {
                    if (respUpdate.getData() != null && respUpdate.getData().size() > 0) {
                        // Only the first entry of the data list is treated as the latest release.
                        com.syrorex.gaozhongapp.listening.base.request.resp.version.Datum datum = respUpdate.getData().get(0);
                        String localVersion = "";
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            localVersion = packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Compares the installed versionName with the server's version string,
                        // segment by segment, through machCode.
                        boolean isNeedUpdate = machCode(localVersion, datum.getVersions());
                        updateAppBean
                                //（必须）是否更新Yes,No
                                .setUpdate(isNeedUpdate ? "Yes" : "No")
                                //（必须）新版本号，
                                .setNewVersion(datum.getVersions())
                                //（必须）下载地址
                                .setApkFileUrl(datum.getApkfileurl())
                                //（必须）更新内容
                                .setUpdateLog(datum.getUpdateContent())
                                //（必须）文件大小
                                .setTargetSize(datum.getTargetsize())
                                //（必须）是否强制更新，true的话不显示取消按钮
                                .setConstraint(datum.getConstraint());

                    }

                }
                return updateAppBean;

            }

            @Override
            public void onBefore() {
                KLog.e("onBefore");
            }

            @Override
            public void onAfter() {
            }


            @Override
            protected void noNewApp(String error) {
                super.noNewApp(error);
                KLog.d("updateInfo==>" + error);
            }
        });

    }

    /**
     * @param localVersion 本地版本
     * @param forceCode    服务器版本
     * @Description 是否需要更新（匹配更新）
     */
    private boolean machCode(String localVersion, String forceCode) {
        // Returns true only when the server version is strictly newer. Both strings are split on
        // dots and compared as integers from left to right, and the first differing segment
        // decides. Example: local 1.2.9 against server 1.3.0 gives 1 = 1, then 2 < 3, so true.
        // Local 1.10 against server 1.9 gives 10 > 9, so false, where a string comparison would
        // say otherwise. A non-numeric segment makes Integer.parseInt throw NumberFormatException.
        KLog.i(localVersion);
        KLog.i(forceCode);
        boolean Code = false;
        String[] local = localVersion.split("\\.");
        String[] force = forceCode.split("\\.");
        // A missing segment counts as 0, so 1.0 and 1.0.0 are equal and 1.0.1 is newer than 1.0.
        for (int i = 0; i < Math.max(local.length, force.length); i++) {
            int localPart = i < local.length ? Integer.parseInt(local[i]) : 0;
            int forcePart = i < force.length ? Integer.parseInt(force[i]) : 0;

            if (localPart < forcePart) {
                // 高位已较小，后面各位不再比较
                Code = true;
                break;
            } else if (localPart > forcePart) {
                // A higher local segment means the installed build is newer, so later segments do
                // not matter.
                return false;
            }
        }
        KLog.i(Code);
        // Stays false when every compared segment is equal.
        return Code;
    }

    /**
     * Refreshes the lists and syncs the player bar with the stored playback state each time the
     * screen returns to the foreground, since playback may have changed on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the chain that loads types 1, 2 and 3 in turn; see net_getList.
        net_getList("1");
        // An empty currentUrl means nothing is selected for playback. The bar then shows the play
        // icon and the stored title, which defaults to the placeholder "听力".
        if ("".equals(SPTools.INSTANCE.get(this, "currentUrl", ""))) {
            iv_play.setImageResource(R.mipmap.icon_play_write);
            tv_name.setText(SPTools.INSTANCE.get(this, "articleTitle", "听力").toString());
        } else {
            // With a track selected, the icon follows the player's state: the pause icon while
            // playing, the play icon otherwise.
            if (ExoMedia.getMedia(this).isPlaying()) {
                iv_play.setImageResource(R.mipmap.icon_pause_white);
                tv_name.setText(SPTools.INSTANCE.get(this, "articleTitle", "").toString());
            } else {
                iv_play.setImageResource(R.mipmap.icon_play_write);
                tv_name.setText(SPTools.INSTANCE.get(this, "articleTitle", "").toString());
            }
        }

    }


    /**
     * Unregisters both event-bus subscriptions so their handlers stop touching this activity's
     * views once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(playDisposable);
        RxBus.getInstance().unregister(redPointDisposable);
    }


    /**
     * Subscribes to PlayEvent and RedPointDisEvent on the main thread. It then finds and wires the
     * player bar, menu, banner and three lists, and sizes the underlines after layout. The
     * subscriptions are kept so onDestroy can release them.
     */
    private void initView() {
        playDisposable = RxBus.getInstance().register(PlayEvent.class, AndroidSchedulers.mainThread(), new Consumer<PlayEvent>() {
            @Override
            public void accept(PlayEvent event) {
                // Code 201 resets playback to idle: the play icon, the placeholder title, and
                // cleared currentUrl and articleID, which are the keys onResume and the player-bar
                // handlers read.
                if (event.getCode() == 201) {
                    iv_play.setImageResource(R.mipmap.icon_play_write);
                    SPTools.INSTANCE.put(MainActivity.this, "articleTitle", "听力");
                    SPTools.INSTANCE.put(MainActivity.this, "currentUrl", "");
                    SPTools.INSTANCE.put(MainActivity.this, "articleID", 0);
                    tv_name.setText("听力");
                } else if (event.getCode() == 202) {
                    ExoMedia.getMedia(MainActivity.this).startMusicLocal(event.getMsg());
                    iv_play.setImageResource(R.mipmap.icon_pause_white);
                    tv_name.setText(SPTools.INSTANCE.get(MainActivity.this, "articleTitle", "").toString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

        redPointDisposable = RxBus.getInstance().register(RedPointDisEvent.class, AndroidSchedulers.mainThread(), new Consumer<RedPointDisEvent>() {
            @Override
            public void accept(RedPointDisEvent event) {
                // Only a true flag hides the dot; any other event leaves it as it was.
                if (event.isDisRedPoint()) {
                    iv_red_point.setVisibility(View.INVISIBLE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv_name = findViewById(R.id.tv_name);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full player only when both the lyric file and the audio file recorded
                // in preferences still exist on disk.
                if (new File(SPTools.INSTANCE.get(MainActivity.this, "currentLrc", "").toString()).exists() && new File(SPTools.INSTANCE.get(MainActivity.this, "currentUrl", "").toString()).exists()) {
                    Intent intent2 = new Intent(MainActivity.this, PlayAudioActivity.class);
                    intent2.putExtra("lrcPath", SPTools.INSTANCE.get(MainActivity.this, "currentLrc", "").toString());
                    intent2.putExtra("mediaPath", SPTools.INSTANCE.get(MainActivity.this, "currentUrl", "").toString());
                    // articleID is stored as an int, so it is read with an Integer default and
                    // converted through its string form into the Long extra.
                    intent2.putExtra("articleID", Long.valueOf(SPTools.INSTANCE.get(MainActivity.this, "articleID", Integer.valueOf(0)).toString()));
                    intent2.putExtra("name", SPTools.INSTANCE.get(MainActivity.this, "articleTitle", "").toString());
                    startActivity(intent2);
                }else{
                    // The missing-file toast is not shown while the title is still the placeholder
                    // "听力", which marks that nothing has been chosen yet.
                    if (!("听力".equals(tv_name.getText().toString()))){
                        Toast.makeText(MainActivity.this, "文件丢失，请重新下载后继续播放", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ll_play = findViewById(R.id.ll_play);
        iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(MainActivity.this, PersonalActivity.class);
                startActivity(intent1);
            }
        });
        iv_play = findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is selected for playback, so the tap does nothing.
                if ("".equals(SPTools.INSTANCE.get(MainActivity.this, "currentUrl", "").toString())) {
                    return;
                }
                if (new File(SPTools.INSTANCE.get(MainActivity.this, "currentLrc", "").toString()).exists() && new File(SPTools.INSTANCE.get(MainActivity.this, "currentUrl", "").toString()).exists()) {
                    // Toggles playback. If the player is playing, it pauses. Otherwise it resumes
                    // a source the player already holds, or starts the stored file when the player
                    // has none.
                    if (ExoMedia.getMedia(MainActivity.this).isPlaying()) {
                        ExoMedia.getMedia(MainActivity.this).pause();
                        iv_play.setImageResource(R.mipmap.icon_play_write);
                    } else {
                        if (ExoMedia.getMedia(MainActivity.this).isHasUrl()) {
                            ExoMedia.getMedia(MainActivity.this).resume();
                        } else {
                            ExoMedia.getMedia(MainActivity.this).startMusicLocal(SPTools.INSTANCE.get(MainActivity.this, "currentUrl", "").toString());
                        }

                        iv_play.setImageResource(R.mipmap.icon_pause_white);
                    }
                }else{
                    // Reached when either recorded file is gone from disk.
                    Toast.makeText(MainActivity.this, "文件丢失，请重新下载后继续播放", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A view's width is known only after layout, so each underline is sized in a one-shot
        // global layout listener that removes itself on its first call. Example: a 120 px label,
        // with dip2px returning 15 px for 5 dp, gets a 135 px underline.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                underLine1 = findViewById(R.id.under_line1);
                ViewGroup.LayoutParams mLayoutParams = underLine1.getLayoutParams();

                mLayoutParams.width = tv1.getWidth() + ScreenTools.dip2px(MainActivity.this, 5);
                underLine1.setLayoutParams(mLayoutParams);

            }
        });
        ViewTreeObserver viewTreeObserver = tv2.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                underLine2 = findViewById(R.id.under_line2);
                ViewGroup.LayoutParams mLayoutParams = underLine2.getLayoutParams();

                mLayoutParams.width = tv2.getWidth() + ScreenTools.dip2px(MainActivity.this, 5);
                underLine2.setLayoutParams(mLayoutParams);

            }
        });
        tv3.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv3.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                underLine3 = findViewById(R.id.under_line3);
                ViewGroup.LayoutParams mLayoutParams = underLine3.getLayoutParams();

                mLayoutParams.width = tv3.getWidth() + ScreenTools.dip2px(MainActivity.this, 5);
                underLine3.setLayoutParams(mLayoutParams);

            }
        });
        banner = findViewById(R.id.banner);
        // Slides load their images through the Glide-backed inner loader.
        banner.setImageLoader(new GlideImageLoader());

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.i("banner", "position" + position);

                // The click position indexes jumpUrls, which net_getBanner fills in the same order
                // as the images.
                String jumpUrl = jumpUrls.get(position);


                if (!TextUtils.isEmpty(jumpUrl)) {
                    // Links containing this domain open in BannerInfoActivity, with the URL and
                    // flags passed as extras. Other links go to whichever app handles ACTION_VIEW
                    // for the URI.
                    if (jumpUrl.contains("appmaker.example")) {
                        //如果是自家域名，启动H5页面，否则启动浏览器
                        Intent intent = new Intent(MainActivity.this, BannerInfoActivity.class);
                        intent.putExtra("isDiscovery", true);
                        intent.putExtra("param_url", jumpUrl);
                        intent.putExtra("param_mode", 0);
                        intent.putExtra("clickTime", System.currentTimeMillis());
                        // A negative request code means no result is delivered back to this
                        // activity.
                        startActivityForResult(intent,-1);
                    } else {
                        //系统浏览器打开
                        Uri uri = Uri.parse(jumpUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }

            }
        });
        //设置轮播时间
        banner.setDelayTime(5000);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        // Each list gets its own LinearLayoutManager, since one layout manager can be attached to
        // only one RecyclerView.
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(llManager);
        // Binds an item. The first position shows the view_empty spacer and later positions hide
        // it. The cover, texts and click count come from the item, and the card background color
        // comes from floatcolor.
        recyclerView1.setAdapter(adapter1 = new BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder>(R.layout.item_textbook_rc) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RespTeachList.DataBean dataBean) {
                if (baseViewHolder.getLayoutPosition() == 0) {
                    baseViewHolder.getView(R.id.view_empty).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.view_empty).setVisibility(View.GONE);
                }
                Glide.with(MainActivity.this).load(dataBean.getTeachImg()).into((ImageView) baseViewHolder.getView(R.id.iv_book));
                baseViewHolder.setText(R.id.tv_name, dataBean.getFloattext());
                baseViewHolder.setText(R.id.tv_book, dataBean.getTeachName());
                baseViewHolder.setText(R.id.tv_num, dataBean.getClickcount() + "次");
                GradientDrawable background = (GradientDrawable) baseViewHolder.getView(R.id.ll_01).getBackground();
                // The ll_01 background must be a GradientDrawable for this cast to work.
                // floatcolor must be a string Color.parseColor accepts, such as #RRGGBB, or it
                // throws IllegalArgumentException.
                background.setColor(Color.parseColor(dataBean.getFloatcolor()));

            }
        });

        LinearLayoutManager llManager2 = new LinearLayoutManager(this);
        llManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(llManager2);
        // Same binding as the first list.
        recyclerView2.setAdapter(adapter2 = new BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder>(R.layout.item_textbook_rc) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RespTeachList.DataBean dataBean) {
                if (baseViewHolder.getLayoutPosition() == 0) {
                    baseViewHolder.getView(R.id.view_empty).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.view_empty).setVisibility(View.GONE);
                }
                Glide.with(MainActivity.this).load(dataBean.getTeachImg()).into((ImageView) baseViewHolder.getView(R.id.iv_book));
                baseViewHolder.setText(R.id.tv_name, dataBean.getFloattext());
                baseViewHolder.setText(R.id.tv_book, dataBean.getTeachName());
                baseViewHolder.setText(R.id.tv_num, dataBean.getClickcount() + "次");
                GradientDrawable background = (GradientDrawable) baseViewHolder.getView(R.id.ll_01).getBackground();
                background.setColor(Color.parseColor(dataBean.getFloatcolor()));

            }
        });
        LinearLayoutManager llManager3 = new LinearLayoutManager(this);
        llManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(llManager3);
        // Same binding as the first list.
        recyclerView3.setAdapter(adapter3 = new BaseQuickAdapter<RespTeachList.DataBean, BaseViewHolder>(R.layout.item_textbook_rc) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RespTeachList.DataBean dataBean) {
                if (baseViewHolder.getLayoutPosition() == 0) {
                    baseViewHolder.getView(R.id.view_empty).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.view_empty).setVisibility(View.GONE);
                }
                Glide.with(MainActivity.this).load(dataBean.getTeachImg()).into((ImageView) baseViewHolder.getView(R.id.iv_book));
                baseViewHolder.setText(R.id.tv_name, dataBean.getFloattext());
                baseViewHolder.setText(R.id.tv_book, dataBean.getTeachName());
                baseViewHolder.setText(R.id.tv_num, dataBean.getClickcount() + "次");
                GradientDrawable background = (GradientDrawable) baseViewHolder.getView(R.id.ll_01).getBackground();

                background.setColor(Color.parseColor(dataBean.getFloatcolor()));

            }
        });
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the passage list for the tapped item with type "1"; the second list does
                // the same with type "2" and its own title.
                Intent intent = new Intent(MainActivity.this, PassegeListActivity.class);
                intent.putExtra("teachID", mData1.getData().get(position).getId() + "");
                intent.putExtra("type", "1");
                intent.putExtra("coverImage", mData1.getData().get(position).getTeachImg());
                intent.putExtra("title", "教材原声");
                startActivity(intent);
            }
        });
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MainActivity.this, PassegeListActivity.class);
                intent.putExtra("teachID", mData2.getData().get(position).getId() + "");
                intent.putExtra("type", "2");
                intent.putExtra("coverImage", mData2.getData().get(position).getTeachImg());
                intent.putExtra("title", "新闻资讯");
                startActivity(intent);
            }
        });
        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The third list goes to the article screen instead and also passes the item's
                // teachName as unitName.
                Intent intent = new Intent(MainActivity.this, PassegeArticleActivity.class);
                intent.putExtra("teachID", mData3.getData().get(position).getId() + "");
                intent.putExtra("coverImage", mData3.getData().get(position).getTeachImg());
                intent.putExtra("type", "3");
                intent.putExtra("unitName", mData3.getData().get(position).getTeachName());
                intent.putExtra("title", "美文欣赏");
                startActivity(intent);
            }
        });
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Loads the play history cached under "palyRecord". It clears every entry's
                // playing flag, sets it on entries whose audioUri equals currentUrl, and then
                // shows the history popup. Load errors are only logged.
                RxCacheInstance.getInstance().getRxCache().
                        load("palyRecord", new TypeToken<ArrayList<MusicList>>() {
                        }.getType())
                        .map(new CacheResult.MapFunc<ArrayList<MusicList>>())
                        .subscribe(new Consumer<ArrayList<MusicList>>() {
                            @Override
                            public void accept(ArrayList<MusicList> musicLists) throws Exception {
                                // The loaded list replaces lists, so the popup shows the history
                                // as last stored.
                                lists = musicLists;
                                //寻找上次播放的audioUri
                                for (int i=0;i<lists.size();i++){
                                    lists.get(i).setPlay(false);
                                   if ((SPTools.INSTANCE.get(MainActivity.this, "currentUrl", "").toString()).equals(lists.get(i).getAudioUri())){
                                       lists.get(i).setPlay(true);
                                   }
                                }
                                showAllUnit();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KLog.e(throwable);
                            }
                        });

            }
        });
        iv_red_point = findViewById(R.id.iv_red_point);
    }

    /**
     * Prevents a second popup while one is on screen; set when shown and cleared by the popup's
     * dismiss callback.
     */
    private boolean isShowDialog = false;

    /**
     * Shows the play-history popup anchored to the player bar, at most one at a time.
     */
    private void showAllUnit() {
        if (!isShowDialog) {
            isShowDialog = true;
            BottomPartShadowPopupView bottomPartShadowPopupView = new BottomPartShadowPopupView(this, lists);
            bottomPartShadowPopupView.setListen(new BottomPartShadowPopupView.OndismissListen() {
                @Override
                public void onDisMiss() {
                    isShowDialog = false;
                }
            });
            new XPopup.Builder(this)
                    .atView(ll_play)
                    .asCustom(bottomPartShadowPopupView)
                    .show();
        }
    }

    /**
     * Dispatches clicks by view id and ignores ids that do not match. The two exam screens receive
     * different examType values, 2 for practice mode and 1 for the real exam.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_01:
                startActivity(new Intent(this, ListeningMaterialActivity.class));
                break;
            case R.id.ll_02:
                Intent intent1 = new Intent(this, PracticeModeActivity.class);
                intent1.putExtra("examType", 2);
                startActivity(intent1);
                break;
            case R.id.ll_03:
                Intent intent = new Intent(this, RealExamActivity.class);
                intent.putExtra("practiceType", 1);
                intent.putExtra("examType", 1);
                startActivity(intent);
                break;
            case R.id.ll_04:
                startActivity(new Intent(this, WordsActivity.class));
                break;
        }
    }

    /**
     * Fetches one textbook list by type and shows it in the matching adapter. Success for type 1
     * requests type 2, and success for type 2 requests type 3, so one call with "1" fills all
     * three lists in order. A response with null data, or an error, stops the chain there and
     * leaves the later lists as they were.
     */
    private void net_getList(String type) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", type);
        NewBaseApiService.getInstance(this)
                .getTeachList(
                        ApiUtils.getCallApiHeaders(this,objectMap,
                                "GetData/GetteachList?type="+type
                                ,SPTools.INSTANCE.get(this, "userID", 0)+""),
                        objectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespTeachList>(this) {
                    @Override
                    protected void doOnNext(RespTeachList respTeachList) {
                        if (respTeachList != null && respTeachList.getData() != null) {
                            if ("1".equals(type)) {
                                mData1 = respTeachList;
                                // replaceData swaps in the new items, so repeated resumes do not
                                // add duplicate entries.
                                adapter1.replaceData(respTeachList.getData());
                                adapter1.notifyDataSetChanged();
                                net_getList("2");
                            } else if ("2".equals(type)) {
                                mData2 = respTeachList;
                                adapter2.replaceData(respTeachList.getData());
                                adapter2.notifyDataSetChanged();
                                net_getList("3");
                            } else if ("3".equals(type)) {
                                mData3 = respTeachList;
                                adapter3.replaceData(respTeachList.getData());
                                adapter3.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {

                    }
                });
    }

    /**
     * Called from onCreate to load the banner slides. Each entry adds its image URL to bannerList
     * and its link to jumpUrls, then the banner starts cycling. An empty or failed response leaves
     * the banner unstarted.
     */
    private void net_getBanner() {

        NewBaseApiService.getInstance(this)
                .getMapList(
                        ApiUtils.getCallApiHeaders(this,null,
                                "GetData/GetmapList"
                                ,SPTools.INSTANCE.get(this, "userID", 0)+""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespMapList>(this) {
                    @Override
                    protected void doOnNext(RespMapList respMapList) {
                        if (respMapList != null && respMapList.getData() != null && respMapList.getData().size() > 0) {
                            for (int i=0;i<respMapList.getData().size();i++){
                               bannerList.add(respMapList.getData().get(i).getMapimgURL());
                               jumpUrls.add(respMapList.getData().get(i).getURL());
                            }
                            // The images are set before start so the banner has content when it
                            // begins cycling.
                            banner.setImages(bannerList);
                            banner.start();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {

                    }
                });
    }

    /**
     * Banner image loader that hands each path, here a URL string from bannerList, to Glide.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
