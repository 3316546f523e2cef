/*
 * Lists the listening articles for one teaching item, downloads their audio and lyric files, and
 * opens the audio player once a row's files are on the device. initView reads the intent extras
 * and the stored user id, sets up the download library and calls initData, which fetches the
 * article list. Each article in the response becomes an ExamDownLoadBean holding one download task
 * per audio URL, plus a lyric task when a lyric URL is given, and every task is also collected in
 * allTasks. Tapping a downloaded row opens PlayAudioActivity at once; tapping any other row runs
 * that row's tasks one after another behind a loading dialog. The download-all button runs
 * allTasks the same way after a storage permission request, both download paths first check a
 * stored Wi-Fi-only preference, and each player launch posts a click record to the server.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.RecyclerViewAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.ExamDownLoadBean;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.model.RespTeachNumberList;
import com.syrorex.gaozhongapp.listening.untils.FileSizeUtil;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.syrorex.gaozhongapp.listening.view.RuntimeRationale;
import com.kw.rxbus.RxBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogShapeLoading;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PassegeArticleActivity extends BaseActivity implements View.OnClickListener {
    RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backs the adapter; initList rebuilds it on every load, so positions from onItemClick index
     * the current response.
     */
    ArrayList<ExamDownLoadBean> downLoadBeans;
    private Disposable disposable;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    String topTitle = "高考真题";
    String examTopTitle = "";
    private ArrayList<UnitTitleBean> unitBeans;
    private ArrayList<String> titleString;
    private boolean isSetData = true;
    private int currentPage = 0;
    private Long totalPage = 0L;
    private String userID;
    private Long totalCount = 0L;
    private MyTextView tvDownLoadAll;
    /**
     * Read once per list load and stamped on every task built in that load, so a later change to
     * the preference only affects tasks created after the next reload.
     */
    private boolean isWifiRequired;
    /**
     * Every task of every article in the last response, audio and lyric alike, in response order;
     * the download-all button queues exactly this list.
     */
    private ArrayList<BaseDownloadTask> allTasks;
    /**
     * Taken from the intent and sent as both teachID and dataID in the list request; stays null if
     * the extra is absent.
     */
    private String teachID;
    private MyTextView tvExamCounts;
    private MyTextView tvReadTimes;
    private ImageView ivCover;
    private MyTextView tvTitle;
    private ImageView ivListenIc;
    private RelativeLayout rlTitle;
    private String unitName;
    private String userId;
    /**
     * Sent with each click record in insertItemReadTime; null when the intent has no type extra.
     */
    private String type;
    private ImageView ivDownArrow;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_down_load_all:
                // The Wi-Fi-only preference is read again on every click, whereas the tasks
                // themselves carry the value read when the list was loaded.
                boolean isWifiRequire = RxSPTool.getBoolean(PassegeArticleActivity.this, "isWifiRequire");
                boolean wifi = NetStateUtils.isWifi(PassegeArticleActivity.this);
                if (isWifiRequire && !wifi) {
                    Toast.makeText(PassegeArticleActivity.this, "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
                } else {
                    // With an empty allTasks, for example before the first response or after an
                    // empty one, the click does nothing.
                    if (allTasks.size() > 0) {

                        AndPermission.with(this)
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .rationale(new RuntimeRationale())
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        // Storage permission are allowed.
                                        KLog.e("permission-->granted");
                                        // Downloads start only from the granted callback, so no
                                        // file is written before storage access is granted.
                                        startDownloadAll(allTasks);
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(@NonNull List<String> permissions) {
                                        // Denial only runs this check and discards its result; no
                                        // download starts.
                                        AndPermission.hasAlwaysDeniedPermission(PassegeArticleActivity.this, permissions);
                                    }
                                })
                                .start();
                    }
                }
                break;
        }
    }

    private void startDownloadAll(ArrayList<BaseDownloadTask> allTasks) {
        // The dialog is shared by all task callbacks below and is closed by the first connected,
        // completed or error callback, whichever comes first.
        final RxDialogShapeLoading rxDialogShapeLoading = new RxDialogShapeLoading(PassegeArticleActivity.this);
        rxDialogShapeLoading.setCancelable(true);
        rxDialogShapeLoading.show();
        FileDownloadListener taskDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---waiting--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
                // Refreshes every row while a task waits so that their download state can be
                // redrawn.
                recyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---connected-soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
                rxDialogShapeLoading.dismiss();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---progress--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---block--complete");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                KLog.e("taskID=" + task.getId() + "---soFarBytes--" + soFarBytes + "--totalBytes--");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---complete");
                rxDialogShapeLoading.dismiss();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---paused--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                KLog.e("taskID=" + task.getId() + "---error--" + e);
                rxDialogShapeLoading.dismiss();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(taskDownloadListener);
        // Progress callbacks are turned off for the queue, so per-byte progress is not relied on
        // for the UI here.
        queueSet.disableCallbackProgressTimes();
        // Each failing task is retried once before error fires for it.
        queueSet.setAutoRetryTimes(1);
        // Called on the same list right before queuing, as startDownLoadBeanTask does with its own
        // list.
        ExamDownLoadBean.reuse(allTasks);
        // Sequential mode runs the tasks one at a time in list order, so files download article by
        // article.
        queueSet.downloadSequentially(allTasks);
        queueSet.start();
    }

    @Override
    protected void initStatusLayout() {
        // The retry and network views both call initData, which repeats the whole list request and
        // rebuilds the adapter.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_real_article)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        initData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        initData();
                    }
                })
                .build();
        showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the RxBus registration held in the disposable field when the screen goes away.
        RxBus.getInstance().unregister(disposable);
    }

    @Override
    protected void initView() {
        // The title bar text comes from the title extra; the list header below uses unitName
        // instead.
        setTitleText(this.getIntent().getStringExtra("title"));
        // The title bar's action image is hidden.
        ImageView titleImage = findViewById(R.id.image_action);
        titleImage.setVisibility(View.GONE);
        // Read before initData so that initList can pass it into the request headers.
        userID = RxSPTool.getString(PassegeArticleActivity.this, "userIDSp");
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("teachID")) {
            teachID = getIntent().getStringExtra("teachID");
        }
        if (getIntent().hasExtra("unitName")) {
            unitName = getIntent().getStringExtra("unitName");
        }
        // FileDownloader has to be set up before initList creates tasks through
        // FileDownloader.getImpl(), so this must stay ahead of initData.
        initDownLoad();
        // The request is started before the header views below are looked up; its result is
        // observed on the main thread and arrives after this method returns, so those views are
        // set by then.
        initData();

        ivCover = findViewById(R.id.iv_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvExamCounts = findViewById(R.id.tv_exam_counts);
        ivListenIc = findViewById(R.id.iv_listen_ic);
        tvReadTimes = findViewById(R.id.tv_read_times);
        tvDownLoadAll = findViewById(R.id.tv_down_load_all);
        tvDownLoadAll.setOnClickListener(this);
        rlTitle = findViewById(R.id.rl_title);
        topTitle = "";
        examTopTitle = "美文欣赏";
        ivCover.setImageResource(R.drawable.icon_long_conver);
        titleString = new ArrayList<>();
        unitBeans = new ArrayList<>();
        tvTitle.setText(unitName);
        String coverImageUrl = this.getIntent().getStringExtra("coverImage");
        // Without a cover URL the built-in cover drawable set above stays in place.
        if (!TextUtils.isEmpty(coverImageUrl)) {
            Glide.with(this).load(coverImageUrl).into(ivCover);
        }
    }

    private void initData() {
        // The loading view stays until doOnNext or onError swaps it for content, empty data or
        // error.
        showLoading();
        initList(userID);
    }

    private void initList(String userId) {
        mRecyclerView = findViewById(R.id.test_recycler);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull to refresh is disabled, so the listener below, which only hides the spinner after
        // 2000 ms, does not trigger a reload.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 2000);
                    }
                }
        );
        downLoadBeans = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(downLoadBeans, this);
        recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row whose files are all present opens the player with the same extras that
                // jumpDetail builds; other rows go through the download path.
                if (downLoadBeans.get(position).isAllDownLoad()) {
                    Intent intent = new Intent(PassegeArticleActivity.this, PlayAudioActivity.class);
                    intent.putExtra("lrcPath", downLoadBeans.get(position).getLrcStoreUri());
                    // The player always gets the first audio file, even when an article lists
                    // several audio URLs.
                    intent.putExtra("mediaPath", downLoadBeans.get(position).getStoreUri().get(0));
                    intent.putExtra("time", downLoadBeans.get(position).getAudioLength());
                    intent.putExtra("size", downLoadBeans.get(position).getAudioSize());
                    intent.putExtra("name", downLoadBeans.get(position).getExamTitle());
                    intent.putExtra("articleID", downLoadBeans.get(position).getInformationID());
                    startActivity(intent);
                    //插入点击数目
                    insertItemReadTime(downLoadBeans.get(position).getInformationID() + "");
                } else {
                    boolean isWifiRequire = RxSPTool.getBoolean(PassegeArticleActivity.this, "isWifiRequire");
                    boolean wifi = NetStateUtils.isWifi(PassegeArticleActivity.this);
                    // Blocks a row download while the Wi-Fi-only preference is on and the device
                    // is not on Wi-Fi.
                    if (isWifiRequire && !wifi) {
                        Toast.makeText(PassegeArticleActivity.this, "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
                    } else {
                        startDownLoadBeanTask(downLoadBeans.get(position));
                    }
                }
            }
        });
        mRecyclerView.setAdapter(recyclerViewAdapter);
        isWifiRequired = RxSPTool.getBoolean(PassegeArticleActivity.this, "isWifiRequire");
        // Reset on each load, so a reload does not stack tasks from an earlier response.
        allTasks = new ArrayList();
        //获取数据
        this.userId = RxSPTool.getString(PassegeArticleActivity.this, "userIDSp");
        // The same map is passed to the header builder and used as the request body.
        LinkedHashMap<String, Object> stringObjectHashMap = new LinkedHashMap<>();
        stringObjectHashMap.put("teachID", teachID);
        stringObjectHashMap.put("dataID", teachID);
        NewBaseApiService.getInstance(PassegeArticleActivity.this)
                .getTeachNumberList(ApiUtils.getCallApiHeaders(this, stringObjectHashMap, "", userId), stringObjectHashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespTeachNumberList>(this) {
                    @Override
                    protected void doOnNext(RespTeachNumberList respCommonMessage) {
                        // Any requestMsg other than OK shows the error view and leaves the list
                        // empty.
                        if (TextUtils.equals("OK", respCommonMessage.getRequestMsg())) {
                            showContent();
                            totalPage = ((long) respCommonMessage.getData().getTotalpages());
                            totalCount = ((long) respCommonMessage.getData().getTotalcount());
                            // The article count label shows the totalpages value, and the read
                            // count label shows totalcount.
                            tvExamCounts.setText("共" + String.valueOf(totalPage) + "篇");
                            tvReadTimes.setText(String.valueOf(totalCount) + "次");
                            List<RespTeachNumberList.DataBean.ListenarticleBean> listenarticle =
                                    respCommonMessage.getData().getListenarticle();
                            if (listenarticle.size() > 0) {
                                for (int i = 0; i < listenarticle.size(); i++) {//一共有多小材料
                                    RespTeachNumberList.DataBean.ListenarticleBean listenarticleBean = listenarticle.get(i);
                                    String listenURL = listenarticleBean.getListenURL();
                                    // listenURL holds comma-separated audio URLs; for example
                                    // "u1,u2" gives two audio tasks whose files differ only in the
                                    // index i1 (0 and 1).
                                    String[] split = listenURL.split(",");
                                    ArrayList<BaseDownloadTask> downLoadTasks = new ArrayList();
                                    ArrayList<String> storeUrl = new ArrayList();
                                    ArrayList<String> netWorkUrl = new ArrayList();
                                    //真实存储路径
                                    String absolutePath = getFilesDir().getAbsolutePath();
                                    for (int i1 = 0; i1 < split.length; i1++) {
                                        // For articleID 42, updateincrement 3 and index 0 this
                                        // gives
                                        // filesDir/deibianlisten/articleFile/1article42/id_42_ver3ver_0_00.m4a,
                                        // so a new update increment yields a new file name.
                                        String path = absolutePath + File.separator + "deibianlisten" + File.separator +
                                                "articleFile" + File.separator + "1article" + listenarticleBean.getArticleID() + File.separator + "id_" +
                                                listenarticleBean.getArticleID() + "_ver" + listenarticleBean.getUpdateincrement() +
                                                "ver_" + i1 + "_00.m4a";
                                        //网络获取路径
                                        String netWork = split[i1];
                                        KLog.e(netWork);
                                        KLog.e(path);
                                        BaseDownloadTask task = FileDownloader.getImpl()
                                                .create(netWork)
                                                .setPath(path)
                                                .setWifiRequired(isWifiRequired);
                                        downLoadTasks.add(task);
                                        storeUrl.add(path);
                                        netWorkUrl.add(netWork);
                                    }
                                    // Duration is shown as minutes and seconds without zero
                                    // padding; 125 seconds becomes "2:5".
                                    int seconds = (int) listenarticleBean.getHeartime();
                                    ExamDownLoadBean item = new ExamDownLoadBean((long) listenarticleBean.getArticleID(),
                                            (long) listenarticleBean.getDataID(), netWorkUrl, storeUrl, (seconds / 60) + ":" + seconds % 60,
                                            FileSizeUtil.formatFileSize((long) listenarticleBean.getHearsize(), false),
                                            listenarticleBean.getClickCount() + "次", listenarticleBean.getDataImg(), listenarticleBean.getTitle(),
                                            downLoadTasks, (long) listenarticleBean.getUpdateincrement(), false, listenarticleBean.getListenarticle());

                                    // The lyric task is added only when a lyric URL is present,
                                    // and after the audio tasks, so in sequential mode it
                                    // downloads last.
                                    if (!TextUtils.isEmpty(listenarticleBean.getListenarticle())) {
                                        String absolutePathLrc = getFilesDir().getAbsolutePath();
                                        // For articleID 42 and updateincrement 3 the lyric file is
                                        // filesDir/deibianlisten/articleFile/1article42/id_42_3_00.lrc,
                                        // in the same folder as the audio files.
                                        String lrcPath = absolutePathLrc + File.separator + "deibianlisten" + File.separator + "articleFile" + File.separator + "1article" + listenarticleBean.getArticleID()
                                                + File.separator + "id_" + listenarticleBean.getArticleID() + "_" + listenarticleBean.getUpdateincrement() + "_00.lrc";
                                        item.setLrcStoreUri(lrcPath);
                                        BaseDownloadTask lrcTask = FileDownloader.getImpl()
                                                .create(listenarticleBean.getListenarticle())
                                                .setPath(lrcPath)
                                                .setWifiRequired(isWifiRequired);
                                        item.getDownLoadTask().add(lrcTask);
                                    }
                                    allTasks.addAll(item.getDownLoadTask());
                                    downLoadBeans.add(item);
                                }
                            } else {
                                // An empty list shows the empty view, but the adapter is still
                                // notified below.
                                showEmptyData();
                            }
                            recyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        try {
                            // Any exception thrown while showing the error view is logged instead
                            // of propagating out of the observer.
                            showError();
                        } catch (Exception e) {
                            KLog.e(e);
                        }
                    }
                });
    }

    private void initDownLoad() {
        FileDownloader.setup(this);
    }

    private void insertItemReadTime(String dataID) {
        LinkedHashMap<String, Object> clickInfoObject = new LinkedHashMap<>();
        // Reports a single view of an article; the server gets the intent's type and the article's
        // information id.
        clickInfoObject.put("type", type);
        clickInfoObject.put("dataID", dataID);
        NewBaseApiService.getInstance(PassegeArticleActivity.this)
                .postInsertclickInfo(ApiUtils.getCallApiHeaders(this, clickInfoObject, "", userId), clickInfoObject)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<RespCommonMessage>(this) {
                    @Override
                    protected void doOnNext(RespCommonMessage respCommonMessage) {
                        TextUtils.equals("OK", respCommonMessage.getRequestMsg());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                    }
                });
    }

    private void startDownLoadBeanTask(ExamDownLoadBean examDownLoadBean) {
        // One-element arrays let the anonymous listeners below update these flags and counters,
        // since captured locals must be effectively final.
        final boolean[] isDisMiss = {false};
        final RxDialogShapeLoading rxDialogShapeLoading = new RxDialogShapeLoading(PassegeArticleActivity.this);
        rxDialogShapeLoading.setCancelable(true);
        rxDialogShapeLoading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KLog.e("onDismiss");
            }
        });
        rxDialogShapeLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KLog.e("onCancel");
                // Set only when the user cancels the dialog, not when the code calls dismiss(), so
                // a finished download opens the player only if the user did not back out.
                isDisMiss[0] = true;
            }
        });
        rxDialogShapeLoading.show();
        ArrayList<BaseDownloadTask> downLoadTasks = examDownLoadBean.getDownLoadTasks();
        // Fixed before the queue starts; each completed or error callback counts once toward it,
        // so the last task to end closes the dialog.
        int taskSize = downLoadTasks.size();
        final int[] num = {0};
        final boolean[] failed = {false};
        FileDownloadListener taskDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---waiting--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---connected-soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---progress--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---block--complete");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                KLog.e("taskID=" + task.getId() + "---soFarBytes--" + soFarBytes + "--totalBytes--");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---complete");
                num[0]++;
                // If any task failed, the player is not opened, whichever task finished last.
                if (taskSize == num[0]) {
                    // Redraws the rows so that the downloaded state shows.
                    recyclerViewAdapter.notifyDataSetChanged();
                    rxDialogShapeLoading.dismiss();
                    if (failed[0]) {
                        dnotJumpDetail();
                    } else if (!isDisMiss[0]) {
                        jumpDetail(examDownLoadBean);
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---paused--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                KLog.e("taskID=" + task.getId() + "---error--" + e);
                num[0]++;
                failed[0] = true;
                // When the failing task is the last to end, this branch closes the dialog and
                // shows the failure toast; otherwise completed handles it on the final count.
                if (taskSize == num[0]) {
                    rxDialogShapeLoading.dismiss();
                    dnotJumpDetail();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(taskDownloadListener);
        queueSet.disableCallbackProgressTimes();
        // One automatic retry per task happens before error is reported, so a task that recovers
        // on retry does not count as failed.
        queueSet.setAutoRetryTimes(1);
        ExamDownLoadBean.reuse(downLoadTasks);
        // Tasks run one at a time in list order, so the lyric task, when present, runs after the
        // audio files.
        queueSet.downloadSequentially(downLoadTasks);
        queueSet.start();
    }

    private void jumpDetail(ExamDownLoadBean examDownLoadBean) {
        Intent intent = new Intent(PassegeArticleActivity.this, PlayAudioActivity.class);
        intent.putExtra("lrcPath", examDownLoadBean.getLrcStoreUri());
        // Only the first stored audio path is passed to the player.
        intent.putExtra("mediaPath", examDownLoadBean.getStoreUri().get(0));
        intent.putExtra("time", examDownLoadBean.getAudioLength());
        intent.putExtra("size", examDownLoadBean.getAudioSize());
        intent.putExtra("name", examDownLoadBean.getExamTitle());
        intent.putExtra("articleID", examDownLoadBean.getInformationID());
        startActivity(intent);
        //插入点击数目
        insertItemReadTime(examDownLoadBean.getInformationID() + "");
    }

    private void dnotJumpDetail() {
        KLog.e("do not");
        // Shown whenever any task in the row's queue failed after its retry, even if some files
        // did download.
        Toast.makeText(PassegeArticleActivity.this, "资源加载失败,请先手动下载试题", Toast.LENGTH_SHORT).show();
    }
}
