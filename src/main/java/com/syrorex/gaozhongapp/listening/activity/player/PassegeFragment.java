/*
 * A fragment that shows one unit's listening articles, readies their audio and lyric files for
 * download, and opens the player for an article once its files are there. It runs in a fixed
 * order: initView sets up the views and calls initData, which reads the arguments, subscribes to
 * RxBus and attaches the adapter, then initList fetches the article list. initList turns each
 * article into an ExamDownLoadBean holding FileDownloader tasks and appends it to the list that
 * backs the adapter. A tap on an item that reports isAllDownLoad opens PlayAudioActivity straight
 * away; any other tap first downloads that item's tasks one after another behind a loading dialog.
 * Each time the player opens, a click record is posted.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.RecyclerViewAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.ExamDownLoadBean;
import com.syrorex.gaozhongapp.listening.base.BaseFragment;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.DownLoadAllEvent;
import com.syrorex.gaozhongapp.listening.bean.eventbean.RefreshCountBean;
import com.syrorex.gaozhongapp.listening.model.RespTeachNumberList;
import com.syrorex.gaozhongapp.listening.untils.FileSizeUtil;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the adapter's item-click listener, so taps arrive in onItemClick with the adapter
 * position of the bean tapped in downLoadBeans.
 */
public class PassegeFragment extends BaseFragment implements RecyclerViewAdapter.OnItemClickListener {
    /**
     * Bundle keys; newInstance writes them and initData reads them back.
     */
    private static final String KEY = "key";
    private static final String DATA_ID = "dataID";
    private static final String TITEL = "title";
    private static String TEACH_ID = "teacnID";
    private static final String REFRESH_SUPPORT = "refresh_support";
    private static final String TYPE = "type";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    //章节内容数据集合
    ArrayList<ExamDownLoadBean> downLoadBeans;
    RecyclerViewAdapter recyclerViewAdapter;
    private Disposable downLoadAllDisposable;
    /**
     * A fresh list on every initList call, holding each bean's download tasks; getAllTasks hands
     * it out to callers.
     */
    private ArrayList<BaseDownloadTask> allTasks;
    private String dataID;
    //类型
    private String type;
    private String teachID;
    private String userId;
    private String title;
    /**
     * Read from preferences again on each initList call and applied to every task it creates, so a
     * change in the setting reaches only lists built after it.
     */
    private boolean isWifiRequired;
    /**
     * Holds the same KEY argument as the local key in initData; a value of "0" makes initList send
     * RefreshCountBean.
     */
    private String currentPos;

    public ArrayList<BaseDownloadTask> getAllTasks() {
        return allTasks;
    }

    /**
     * The key marks this page and is matched against DownLoadAllEvent positions; the numeric exam
     * and practice types are stored as strings via + "", so an exam type of 2 becomes "2".
     */
    public static PassegeFragment newInstance(String key, UnitTitleBean unitTitleBeanList, boolean refresh) {
        Bundle args = new Bundle();
        args.putString(KEY, key);
        args.putString(DATA_ID, unitTitleBeanList.getId());
        args.putString(TITEL, unitTitleBeanList.getTitle());
        args.putString(TEACH_ID, unitTitleBeanList.getExamType() + "");
        args.putString(TYPE, unitTitleBeanList.getPracticeType() + "");
        args.putBoolean(REFRESH_SUPPORT, refresh);
        PassegeFragment fragment = new PassegeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public Long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Long totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Both totals stay 0 until a successful list response overwrites them.
     */
    private Long totalPage = 0L;
    private Long totalCount = 0L;

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the DownLoadAllEvent subscription made in initData, so the bus stops calling back
        // into this fragment's adapter after it is destroyed.
        RxBus.getInstance().unregister(downLoadAllDisposable);
    }

    @Override
    protected void initStatusLayout() {
        // Both retry callbacks call initList again with the dataID stored by initData, so a retry
        // repeats the first request exactly.
        statusLayoutManager = StateLayoutManager.newBuilder(getActivity())
                .contentView(R.layout.fragment_test)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {//点击错误重试监听
                    @Override
                    public void onRetry() {
                        initList(dataID);
                    }
                })
                .onNetworkListener(new OnNetworkListener() {//点击断网重试监听
                    @Override
                    public void onNetwork() {
                        initList(dataID);
                    }
                })
                .build();
        // Starts on the content view; initList switches it to empty or error according to the
        // response.
        showContent();
    }

    @Override
    public void initView(ViewGroup inflate) {
        mRecyclerView = inflate.findViewById(R.id.test_recycler);
        mSwipeRefreshLayout = inflate.findViewById(R.id.refresh_layout);
        // Whether pull-to-refresh is available comes from the refresh flag given to newInstance;
        // setRefreshEnable can change it later.
        mSwipeRefreshLayout.setEnabled(getArguments().getBoolean(REFRESH_SUPPORT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads nothing; it only hides the spinner again after 2000
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // Must run after mRecyclerView is assigned, because initData attaches the adapter to it.
        initData();
    }

    public void setRefreshEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    private void initData() {
        // Kept in a local so the RxBus consumer below can compare event positions with it.
        String key = getArguments().getString(KEY, "default");
        currentPos = getArguments().getString(KEY, "default");
        dataID = getArguments().getString(DATA_ID, "");
        title = getArguments().getString(TITEL, "");
        teachID = getArguments().getString(TEACH_ID, "");
        type = getArguments().getString(TYPE, "");
        downLoadAllDisposable = RxBus.getInstance().register(DownLoadAllEvent.class, AndroidSchedulers.mainThread(), new Consumer<DownLoadAllEvent>() {
            @Override
            public void accept(DownLoadAllEvent downLoadAllEvent) throws Exception {
                int currentPosition = downLoadAllEvent.getCurrentPosition();
                // The event's int position is compared as text, so position 1 matches key "1";
                // only the matching page redraws its list.
                if (TextUtils.equals(key, "" + currentPosition)) {
                    KLog.e("currentPosition" + currentPosition);
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.i(throwable.toString());
            }
        });

        downLoadBeans = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(downLoadBeans, getActivity());
        recyclerViewAdapter.setOnItemClickListener(this);
        // The adapter is attached before the request starts, so the response only needs to fill
        // downLoadBeans and notify.
        mRecyclerView.setAdapter(recyclerViewAdapter);

        //获取课后习题列表
        initList(dataID);
    }

    private void initList(String dataID) {
        // The Wi-Fi setting and the user id come from preferences, and the id goes into the API
        // headers.
        isWifiRequired = RxSPTool.getBoolean(getActivity(), "isWifiRequire");
        allTasks = new ArrayList<>();
        /*userid*/
        Context mContext = getActivity();
        userId = RxSPTool.getString(mContext, "userIDSp");
        //获取题目列表
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("teachID", teachID);
        params.put("dataID", dataID);
        NewBaseApiService.getInstance(mContext)
                .getTeachNumberList(ApiUtils.getCallApiHeaders(mContext, params, "", userId), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespTeachNumberList>(mContext) {
                    @Override
                    protected void doOnNext(RespTeachNumberList baseBean) {
                        // Only the request message "OK" counts as success; any other message shows
                        // the error layout and leaves the list as it is.
                        if (TextUtils.equals("OK", baseBean.getRequestMsg())) {
                            showContent();
                            totalPage = (long) baseBean.getData().getTotalpages();
                            totalCount = (long) baseBean.getData().getTotalcount();
                            // Only the page with key "0" sends this, after the totals are stored,
                            // so a reader of getTotalPage or getTotalCount sees this response's
                            // values.
                            if (TextUtils.equals("0", currentPos)) {
                                RxBus.getInstance().send(new RefreshCountBean(currentPos));
                            }
                            List<RespTeachNumberList.DataBean.ListenarticleBean> listenbean = baseBean.getData().getListenarticle();
                            if (listenbean.size() > 0) {
                                for (int i = 0; i < listenbean.size(); i++) {
                                    RespTeachNumberList.DataBean.ListenarticleBean question = listenbean.get(i);
                                    String urlList = question.getListenURL();
                                    // ListenURL may carry several comma-separated URLs; each piece
                                    // gets its own task and store path, and a value with no comma
                                    // gives one task.
                                    String[] split = urlList.split(",");

                                    String storePath = "";
                                    String url = "";
                                    ArrayList<BaseDownloadTask> downLoadTasks = new ArrayList<>();
                                    ArrayList<String> storeList = new ArrayList<>();
                                    ArrayList<String> urlPathList = new ArrayList<>();
                                    String filesPath = mContext.getFilesDir().getAbsolutePath();
                                    for (int j = 0; j < split.length; j++) {
                                        // The part index j keeps each file apart; for article 42
                                        // at update 3, part 0 goes to
                                        // filesDir/deibianlisten/articleFile/1article42/id_42_ver3ver_0_00.m4a,
                                        // so a new update number points to new files.
                                        storePath = filesPath + File.separator + "deibianlisten" + File.separator + "articleFile" + File.separator + "1article" + question.getArticleID() + File.separator + "id_" + question.getArticleID() + "_ver" + question.getUpdateincrement() + "ver_" + j + "_00.m4a";
                                        url = split[j];
                                        KLog.e(url);
                                        KLog.e(storePath);
                                        downLoadTasks.add(FileDownloader.getImpl().create(url)
                                                .setPath(storePath).setWifiRequired(isWifiRequired));
                                        storeList.add(storePath);
                                        urlPathList.add(url);
                                    }
                                    // Hear time in seconds becomes m:ss, with a 0 added below ten
                                    // seconds: 125 gives 2:05, 59 gives 0:59, 600 gives 10:00.
                                    int seconds = (int) question.getHeartime();
                                    int sec = seconds % 60;
                                    String s = sec < 10 ? "0" : "";
                                    ExamDownLoadBean examDownLoadBean = new ExamDownLoadBean(
                                            (long) question.getArticleID(),
                                            (long) question.getDataID(), urlPathList, storeList,
                                            seconds / 60 + ":" + s + sec, FileSizeUtil.formatFileSize((long) question.getHearsize(), false),
                                            question.getClickCount() + "次", question.getDataImg(), question.getTitle(), downLoadTasks,
                                            (long) question.getUpdateincrement(), false, question.getListenarticle());
                                    // A lyric file is planned only when the article has a lyric
                                    // URL; for article 42 at update 3 its path ends in
                                    // 1article42/id_42_3_00.lrc, and its task is appended to the
                                    // bean's own task list.
                                    if (!TextUtils.isEmpty(question.getListenarticle())) {

                                        String lrcStorePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "deibianlisten" + File.separator + "articleFile" + File.separator + "1article" + +question.getArticleID() + File.separator + "id_" + question.getArticleID() + "_"
                                                + question.getUpdateincrement() + "_00.lrc";
                                        examDownLoadBean.setLrcStoreUri(lrcStorePath);
                                        BaseDownloadTask specificDownLoadTask = FileDownloader.getImpl().create(question.getListenarticle())
                                                .setPath(lrcStorePath).setWifiRequired(isWifiRequired);
                                        examDownLoadBean.getDownLoadTask().add(specificDownLoadTask);
                                    }


                                    // Collected after the optional lyric task is added, so
                                    // allTasks includes lyric downloads as well as audio.
                                    allTasks.addAll(examDownLoadBean.getDownLoadTask());
                                    downLoadBeans.add(examDownLoadBean);
                                }

                            } else {
                                // An empty article list shows the empty-data layout, but the
                                // adapter is still notified below.
                                showEmptyData();
                            }

                            recyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            // Wrapped so that an exception while switching the status layout is
                            // only logged.
                            showError();
                        } catch (Exception exception) {
                            KLog.e(exception);
                        }
                    }

                });
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Downloaded items open the player at once with the first stored audio path; others need
        // downloading first, and that is subject to the Wi-Fi-only setting.
        if (downLoadBeans.get(pos).isAllDownLoad()) {
            Intent intent = new Intent(getActivity(), PlayAudioActivity.class);
            intent.putExtra("lrcPath", downLoadBeans.get(pos).getLrcStoreUri());
            intent.putExtra("mediaPath", downLoadBeans.get(pos).getStoreUri().get(0));
            intent.putExtra("time", downLoadBeans.get(pos).getAudioLength());
            intent.putExtra("size", downLoadBeans.get(pos).getAudioSize());
            intent.putExtra("name", downLoadBeans.get(pos).getExamTitle());
            intent.putExtra("articleID", downLoadBeans.get(pos).getInformationID());
            startActivity(intent);
            insertItemReadTime(downLoadBeans.get(pos).getInformationID() + "");
        } else {
            boolean isWifi = RxSPTool.getBoolean(getActivity(), "isWifiRequire");
            boolean ishasWifi = NetStateUtils.isWifi(getActivity());
            // Download goes ahead if the Wi-Fi-only setting is off or the device is on Wi-Fi; with
            // the setting on and no Wi-Fi, only the toast appears.
            if (!isWifi || ishasWifi) {
                startDownLoadBeanTask(downLoadBeans.get(pos));
            } else {
                Toast.makeText(getActivity(), "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startDownLoadBeanTask(ExamDownLoadBean examDownLoadBean) {
        // Single-element arrays let the anonymous listeners change these flags, since captured
        // locals must be effectively final.
        boolean[] cancelJump = {false};
        RxDialogShapeLoading rxDialogShapeLoading = new RxDialogShapeLoading(getContext());
        // Cancelling the dialog does not stop the downloads; it only sets cancelJump, so the
        // player will not open when they end.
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
                cancelJump[0] = true;
            }
        });
        rxDialogShapeLoading.show();

        ArrayList<BaseDownloadTask> downLoadTasks = examDownLoadBean.getDownLoadTasks();
        //监听所有下载任务

        final int taskSize = downLoadTasks.size();
        final int[] finishSize = {0};
        final boolean[] failed = {false};
        FileDownloadListener fileDownloadListener = new FileDownloadListener() {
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
                // With three tasks, the third callback ends the wait whether it reports completion
                // or error.
                finishSize[0]++;
                // If any task failed, the player does not open, whichever task reported last.
                // Nothing is shown or opened once the page has been left.
                if (taskSize == finishSize[0] && getActivity() != null) {
                    recyclerViewAdapter.notifyDataSetChanged();
                    rxDialogShapeLoading.dismiss();
                    if (failed[0]) {
                        dnotJumpDetail();
                    } else if (!cancelJump[0]) {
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
                // An error that ends the wait shows only the failure toast; it does not notify the
                // adapter, unlike the completed path.
                finishSize[0]++;
                failed[0] = true;
                if (taskSize == finishSize[0] && getActivity() != null) {
                    rxDialogShapeLoading.dismiss();
                    dnotJumpDetail();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };
        FileDownloadQueueSet fileDownloadQueueSet = new FileDownloadQueueSet(fileDownloadListener);
        // Turns off FileDownloader progress callbacks for this queue; each task is retried once by
        // the library before it reports an error.
        fileDownloadQueueSet.disableCallbackProgressTimes();
        fileDownloadQueueSet.setAutoRetryTimes(1);
        // The tasks are passed to ExamDownLoadBean.reuse before the queue takes them, so the same
        // task objects can start again on a later tap.
        ExamDownLoadBean.reuse(downLoadTasks);
        // Tasks run one after another in list order instead of in parallel.
        fileDownloadQueueSet.downloadSequentially(downLoadTasks);
        fileDownloadQueueSet.start();
    }

    /**
     * Sends the same extras as the direct path in onItemClick, so the player gets the same data
     * whether the files were already stored or were just downloaded.
     */
    private void jumpDetail(ExamDownLoadBean examDownLoadBean) {
        //开始跳转
        Intent intent = new Intent(getActivity(), PlayAudioActivity.class);
        intent.putExtra("lrcPath", examDownLoadBean.getLrcStoreUri());
        intent.putExtra("mediaPath", examDownLoadBean.getStoreUri().get(0));
        intent.putExtra("time", examDownLoadBean.getAudioLength());
        intent.putExtra("size", examDownLoadBean.getAudioSize());
        intent.putExtra("name", examDownLoadBean.getExamTitle());
        intent.putExtra("articleID", examDownLoadBean.getInformationID());
        startActivity(intent);
        insertItemReadTime(examDownLoadBean.getInformationID() + "");
    }

    /**
     * Shown whenever any task of the item failed, including when a later task finished well.
     */
    private void dnotJumpDetail() {
        KLog.e("do not");
        Toast.makeText(getActivity(), "资源加载失败,请先手动下载试题", Toast.LENGTH_SHORT).show();
    }

    /*增加浏览次数*/

    private void insertItemReadTime(String itemId) {
        // Sends the fragment's practice type with the article id; the request runs on an IO thread
        // and both its result and any error are ignored.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("dataID", itemId);
        NewBaseApiService.getInstance(getActivity())
                .postInsertclickInfo(ApiUtils.getCallApiHeaders(getActivity(), params, "", userId), params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<RespCommonMessage>(getActivity()) {
                    @Override
                    protected void doOnNext(RespCommonMessage baseBean) {
                        if (TextUtils.equals("OK", baseBean.getRequestMsg())) {

                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }


}
