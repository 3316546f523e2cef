/*
 * A fragment that lists the listening exercises of one category and downloads each exercise's
 * files to app storage before opening it. newInstance packs the category into arguments; initView,
 * initData and then initList run in that order. Together they read the arguments, subscribe to
 * DownLoadAllEvent, request the item list, and turn each item into an ExamDownLoadBean holding
 * unstarted download tasks plus local paths. A tap on a row opens the practice or real-exam screen
 * if the bean reports all files present. Otherwise it first downloads the bean's tasks one after
 * another behind a loading dialog. The downLoadBeans list is shared with the adapter, and opening
 * an item also posts a click record to the server.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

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
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examlist.Information;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examlist.RespExamList;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.DownLoadAllEvent;
import com.syrorex.gaozhongapp.listening.bean.eventbean.RefreshCountBean;
import com.syrorex.gaozhongapp.listening.untils.FileSizeUtil;
import com.syrorex.gaozhongapp.listening.view.CircleProgressBar;
import com.kw.rxbus.RxBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogShapeLoading;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 试题列表页：按分类加载试题并下载相关音频与歌词文件
 */
public class TestFragment extends BaseFragment implements RecyclerViewAdapter.OnItemClickListener {
    /**
     * Bundle keys written by newInstance and read back in initData; the value stored under KEY is
     * also compared, as text, with the position carried by DownLoadAllEvent.
     */
    private static final String KEY = "key";
    private static final String EXAM_ID = "examId";
    private static final String TITEL = "title";
    private static String EXAM_TYPE = "exam_type";
    private static final String PRATICE_TYPE = "practice";
    private static final String REFRESH_SUPPORT = "refresh_support";
    /**
     * Set by the RxBus registration in initData and released in onDestroy.
     */
    private Disposable downLoadAllDisposable;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private String examType;
    /**
     * Filled from the list response in initList and exposed through the getters and setters below;
     * nothing else in this class reads it.
     */
    private Long totalCount = 0L;

    /**
     * Returns the field itself, which initList replaces with a new list on each call, so a caller
     * holding an earlier reference keeps the old tasks.
     */
    public ArrayList<BaseDownloadTask> getAllTasks() {
        return allTasks;
    }

    /**
     * Every audio and lyric task built by the latest initList call, in item order.
     */
    private ArrayList<BaseDownloadTask> allTasks;

    private Long totalPage = 0L;
    private String userId;
    private String practiceType;
    private String examID;
    /**
     * Read from the "isWifiRequire" preference at the start of each initList and applied to every
     * task that call creates.
     */
    private boolean isWifiRequired;


    /**
     * The exam and practice types are turned into Strings by concatenation, so a practice type of
     * 1 reaches initData as "1", the text that onItemClick, jumpDetail and insertItemReadTime
     * compare against.
     */
    public static TestFragment newInstance(String key, UnitTitleBean titleBean, boolean isRefreshSupport) {
        Bundle args = new Bundle();
        args.putString(KEY, key);
        args.putString(EXAM_ID, titleBean.getId());
        args.putString(TITEL, titleBean.getTitle());
        args.putString(EXAM_TYPE, "" + titleBean.getExamType());
        args.putString(PRATICE_TYPE, "" + titleBean.getPracticeType());
        args.putBoolean(REFRESH_SUPPORT, isRefreshSupport);
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String title;

    @Override
    protected void initStatusLayout() {
        // Both the retry and the network listener simply run initList again, so a failed or
        // offline load is repeated with the same arguments; the content view is shown first.
        statusLayoutManager = StateLayoutManager.newBuilder(getActivity())
                .contentView(R.layout.fragment_test)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        initList();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        initList();
                    }
                })
                .build();
        showContent();
    }

    public Long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Long totalPage) {
        this.totalPage = totalPage;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * Ends the DownLoadAllEvent subscription so the bus no longer calls into this fragment once it
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(downLoadAllDisposable);
    }


    String pageTag = "examList";

    /**
     * Page statistics start here and end in onPause under the same pageTag, so each visible period
     * is counted once.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTag); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag); //统计页面
    }


    @Override
    protected void initView(ViewGroup rootView) {
        mRecyclerView = rootView.findViewById(R.id.test_recycler);
        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is on only when the caller asked for it; setRefreshEnable can change
        // this later.
        mSwipeRefreshLayout.setEnabled(getArguments().getBoolean(REFRESH_SUPPORT));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The gesture only clears the spinner after 2000 ms; no request is made and the list is
        // not reloaded here.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // refresh complete
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Must run after the recycler view has been found and given its layout manager, because
        // initData attaches the adapter to mRecyclerView and starts the request.
        initData();
    }

    /**
     * The null check covers calls made before initView has created the view.
     */
    public void setRefreshEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * The adapter is built on this same list object, so beans appended in initList appear once
     * notifyDataSetChanged is called.
     */
    RecyclerViewAdapter recyclerViewAdapter;
    ArrayList<ExamDownLoadBean> downLoadBeans;
    private String currentPos;

    private void initData() {
        // key and currentPos hold the same argument; key is a final local so the bus consumer
        // below can read it.
        final String key = getArguments().getString(KEY, "default");
        currentPos = getArguments().getString(KEY, "default");
        examID = getArguments().getString(EXAM_ID, "");
        title = getArguments().getString(TITEL, "");
        examType = getArguments().getString(EXAM_TYPE, "");
        practiceType = getArguments().getString(PRATICE_TYPE, "");
        // Events arrive on the main thread. Only an event whose position, written as text, equals
        // this fragment's key redraws the rows; for example, key "2" reacts to position 2 and
        // ignores all others. Bus errors are only logged.
        downLoadAllDisposable = RxBus.getInstance().register(DownLoadAllEvent.class,
                AndroidSchedulers.mainThread(), new Consumer<DownLoadAllEvent>() {
                    @Override
                    public void accept(DownLoadAllEvent downLoadAllEvent) {
                        int currentPoition = downLoadAllEvent.getCurrentPosition();
                        String currentFrag = "" + currentPoition;
                        if (TextUtils.equals(key, currentFrag)) {
                            KLog.e("currentPosition" + currentPoition);
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.i(throwable.toString());
                    }
                });
        // Created before initList so that its response handler has a list to append to.
        downLoadBeans = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(downLoadBeans, getActivity());
        recyclerViewAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(recyclerViewAdapter);
        initList();
    }

    private void initList() {
        // allTasks starts empty on each call. The user ID from preferences goes both into the
        // query and into the header builder.
        isWifiRequired = RxSPTool.getBoolean(getActivity(), "isWifiRequire");
        allTasks = new ArrayList<>();
        final Context mContext = getActivity();
        userId = RxSPTool.getString(mContext, "userIDSp");
        // A LinkedHashMap keeps the insertion order categoryID, userID, type; the same map is
        // passed to the header builder and to the request.
        LinkedHashMap<String, Object> queryMap = new LinkedHashMap<>();
        queryMap.put("categoryID", examID);
        queryMap.put("userID", userId);
        queryMap.put("type", practiceType);
        // The request runs on an IO thread and its callbacks on the main thread, which lets them
        // touch views and the adapter.
        NewBaseApiService.getInstance(mContext)
                .getinformationList(ApiUtils.getCallApiHeaders(mContext, queryMap, "", userId), queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespExamList>(mContext) {
                    @Override
                    protected void doOnNext(RespExamList examList) {
                        // Only a requestMsg of exactly "OK" counts as success; any other message
                        // shows the error view and adds nothing.
                        if (TextUtils.equals("OK", examList.getRequestMsg())) {
                            showContent();
                            totalPage = examList.getData().getTotalpages();
                            totalCount = examList.getData().getTotalcount();
                            // Only the fragment whose key is "0" posts RefreshCountBean, once per
                            // successful load.
                            if (TextUtils.equals(currentPos,"0")){
                                RxBus.getInstance().send(new RefreshCountBean(currentPos));
                            }

                            final List<Information> informationList = examList.getData().getInformation();
                            // An empty list shows the empty-data view, and the adapter is still
                            // notified below.
                            if (informationList.size() > 0) {

                                for (int j = 0; j < informationList.size(); j++) {
                                    Information information = informationList.get(j);
                                    String url = information.getInforURL();
                                    // inforURL may hold several addresses joined by commas. The
                                    // index i keeps downLoadUrls (URLs) and storeUri (local paths)
                                    // parallel and in the same order.
                                    String[] split = url.split(",");
                                    ArrayList<BaseDownloadTask> downLoadTasks = new ArrayList<BaseDownloadTask>();
                                    ArrayList<String> storeUri = new ArrayList<String>();
                                    ArrayList<String> downLoadUrls = new ArrayList<String>();
                                    String accFilePathTemp = mContext.getFilesDir().getAbsolutePath();
                                    // One local file per URL, numbered by its index. For example,
                                    // with practiceType "2", item ID 37 and update increment 3,
                                    // entry 0 is stored under the files directory as
                                    // deibianlisten/examFile/2listenE37/id_37_ver3ver_0_00.m4a, so
                                    // a new increment leads to a new file name.
                                    for (int i = 0; i < split.length; i++) {
                                        String accPathString = accFilePathTemp + File.separator +
                                                "deibianlisten" + File.separator + "examFile" +
                                                File.separator + practiceType + "listenE" + information.getInformationID()
                                                + File.separator + "id_" + information.getInformationID()
                                                + "_ver" + information.getUpdateincrement() + "ver_" + i + "_00.m4a";
                                        String urlString = split[i];

                                        KLog.e(urlString);
                                        KLog.e(accPathString);


                                        // These tasks get a path and the Wi-Fi rule but no
                                        // listener, and they are not started here; they are only
                                        // kept with the bean.
                                        downLoadTasks.add(FileDownloader.getImpl().create(urlString).setPath(accPathString).setWifiRequired(isWifiRequired));
                                        storeUri.add(accPathString);
                                        downLoadUrls.add(urlString);
                                    }

                                    // heartime is truncated to whole seconds and shown as minutes
                                    // and two-digit seconds; for example, 125 gives 125 / 60 = 2
                                    // and 125 % 60 = 5, which is below 10, so a "0" is added and
                                    // the result is "2:05".
                                    int m = (int) information.getHeartime().doubleValue();
                                    String temp = m % 60 < 10 ? "0" : "";
                                    String heartTime = m / 60 + ":" +
                                            temp + m % 60;
                                    // hearsize is truncated to a long before formatting, the click
                                    // count gets the suffix 次, and the URL and path lists are
                                    // passed in the same index order.
                                    ExamDownLoadBean examDownLoadBean =
                                            new ExamDownLoadBean(information.getInformationID(),
                                                    information.getCategoryID(),
                                                    downLoadUrls,
                                                    storeUri,
                                                    heartTime,
                                                    FileSizeUtil.formatFileSize((long) information.getHearsize().doubleValue(), false),
                                                    information.getClickCount() + "次",
                                                    information.getDataImg(),
                                                    information.getTitle(),
                                                    downLoadTasks,
                                                    information.getUpdateincrement(),
                                                    false, information.getInforLrc());

                                    // 有歌词时追加歌词下载任务
                                    if (!TextUtils.isEmpty(information.getInforLrc())) {
                                        // This path puts the digit 1 before listenE regardless of
                                        // practiceType and joins the increment with "_" instead of
                                        // a ver marker; for ID 37 and increment 3 it ends in
                                        // 1listenE37/id_37_3_00.lrc. The real-exam branches pass
                                        // it on as lrcStoreUri.
                                        String lrcStoreUri = mContext.getFilesDir().getAbsolutePath() + File.separator +
                                                "deibianlisten" + File.separator + "examFile" +
                                                File.separator + 1 + "listenE" + information.getInformationID()
                                                + File.separator + "id_" + information.getInformationID()
                                                + "_" + information.getUpdateincrement() + "_00.lrc";

                                        examDownLoadBean.setLrcStoreUri(lrcStoreUri);

                                        BaseDownloadTask task =
                                                FileDownloader.getImpl().create(information.getInforLrc())
                                                        .setPath(lrcStoreUri)
                                                        .setWifiRequired(isWifiRequired);

                                        // The lyric task goes after the audio tasks in the list
                                        // returned by getDownLoadTask.
                                        examDownLoadBean.getDownLoadTask().add(task);
                                    }


                                    // Taken after the optional lyric task is added, so allTasks
                                    // also includes lyric downloads.
                                    allTasks.addAll(examDownLoadBean.getDownLoadTask());
                                    downLoadBeans.add(examDownLoadBean);
                                }
                            } else {
                                showEmptyData();
                            }

                            // A single notify after the loop redraws every row appended in this
                            // pass.
                            recyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            showError();
                        }


                    }

                    // Any exception thrown by showError itself is caught and logged so it does not
                    // leave the observer.
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            showError();
                        } catch (Exception exception) {
                            KLog.e(exception);
                        }


                    }


                });

    }


    /**
     * Downloads one file to the given path and drives the progress widget. It sets state 2 with a
     * percentage during progress, 3 when complete and 1 when paused, and shows a toast on error;
     * the position argument is not read.
     */
    private void startDownLoad(final CircleProgressBar statue, final int position, final String accPathString, final String urlString) {
        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---waiting--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            //已连接，isContinue为true时表示断点续传
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---connected-soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            //下载进度--soFarBytes已下载的文件大小--totalBytes--文件总大小
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---progress--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
                NumberFormat numberFormat = NumberFormat.getInstance();
                // 不保留小数
                numberFormat.setMaximumFractionDigits(0);
                // The percentage is rounded to a whole number before parsing; for example, 512 of
                // 2048 bytes gives 25.0, formatted as "25" and passed as 25.
                String result = numberFormat.format((float) soFarBytes / (float) totalBytes * 100);
                statue.setStatue(2);
                KLog.e("percent" + result);
                statue.setProgress(Integer.parseInt(result));

            }

            //整个文件块下载完成的回调
            @Override
            protected void blockComplete(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---block--complete");
            }

            //重试--ex--异常--retryingTimes--重试次数--soFarBytes--已下载文件大小
            @Override
            protected void retry(final BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                KLog.e("taskID=" + task.getId() + "---soFarBytes--" + soFarBytes + "--totalBytes--");
            }

            //已完成整个文件的回调
            @Override
            protected void completed(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---complete");
                statue.setStatue(3);
            }

            //已暂停，当前已下载文件大小
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---paused--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
                statue.setStatue(1);
            }

            //下载出错的回调--task出错的任务--e--异常
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                KLog.e("taskID=" + task.getId() + "---error--" + e);
                Toast.makeText(getContext(), "下载失败,稍后重试", Toast.LENGTH_SHORT).show();
            }

            //在FileDownloadList开启任务的时候，如果有相同的任务则丢给这个方法
            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };
        FileDownloader.getImpl().create(urlString)//通过url创建任务
                .setPath(accPathString)//下载路径
                .setListener(queueTarget).start();

    }


    /**
     * A bean whose files are all present opens straight away and has its click recorded; otherwise
     * its files are downloaded first, subject to the Wi-Fi setting.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (downLoadBeans.get(position).isAllDownLoad()) {
            String informationIdString;
            // Practice type "1" opens the real-exam screen, which also receives the lyric path;
            // every other type opens the practice screen without it.
            if (TextUtils.equals("1", practiceType)) {
                Intent intent = new Intent(getActivity(), RealExamPaperActivity.class);
                intent.putExtra("CategoryID", examID);
                intent.putExtra("practiceType", practiceType);
                Long information = downLoadBeans.get(position).getInformationID();
                informationIdString = information + "";
                intent.putExtra("InformationID", information);
                intent.putExtra("lrcStoreUri", downLoadBeans.get(position).getLrcStoreUri());
                intent.putStringArrayListExtra("storeUri", downLoadBeans.get(position).getStoreUri());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PracticeActivity.class);
                intent.putExtra("CategoryID", examID);
                intent.putExtra("practiceType", practiceType);
                Long information = downLoadBeans.get(position).getInformationID();
                informationIdString = information + "";
                intent.putExtra("InformationID", information);
                intent.putStringArrayListExtra("storeUri", downLoadBeans.get(position).getStoreUri());
                startActivity(intent);
            }

            insertItemReadTime(informationIdString, practiceType);

        } else {
            // The preference is read again at tap time, so a change made after the list loaded is
            // respected; download is blocked only when Wi-Fi is required and the current network
            // is not Wi-Fi.
            boolean isWifiRequired = RxSPTool.getBoolean(getActivity(), "isWifiRequire");
            boolean isWifiNet = NetStateUtils.isWifi(getActivity());

            if (isWifiRequired && !isWifiNet) {
                Toast.makeText(getActivity(), "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
            } else {
                startDownLoadBeanTask(downLoadBeans.get(position));
            }
        }
    }

    /**
     * Shows a cancelable loading dialog, then downloads the bean's tasks one at a time and opens
     * the item when every task has reported. Completions and errors share one counter, so the
     * dialog closes when the count reaches the task total.
     */
    private void startDownLoadBeanTask(final ExamDownLoadBean bean) {
        // Single-element arrays let the anonymous listeners below change these flags and counters.
        final boolean[] cancelLoading = {false};

        final RxDialogShapeLoading rxDialogShapeLoading = new RxDialogShapeLoading(getActivity());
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
                // Cancelling only sets this flag; the downloads keep running, and the flag later
                // stops the jump to the detail screen.
                cancelLoading[0] = true;
            }
        });


        rxDialogShapeLoading.show();
        ArrayList<BaseDownloadTask> baseDownloadTasks = bean.getDownLoadTasks();
        // Counted once here; each task adds one to completeSize through either completed or error.
        final int totalSize = baseDownloadTasks.size();
        final int[] completeSize = {0};
        final boolean[] failed = {false};


        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---waiting--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            //已连接，isContinue为true时表示断点续传
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---connected-soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            //下载进度--soFarBytes已下载的文件大小--totalBytes--文件总大小
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---progress--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            //整个文件块下载完成的回调
            @Override
            protected void blockComplete(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---block--complete");
            }

            //重试--ex--异常--retryingTimes--重试次数--soFarBytes--已下载文件大小
            @Override
            protected void retry(final BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                KLog.e("taskID=" + task.getId() + "---soFarBytes--" + soFarBytes + "--totalBytes--");
            }

            //已完成整个文件的回调
            @Override
            protected void completed(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---complete");
                // With three tasks the counter goes 1, 2, 3, and whichever callback brings it to 3
                // closes the dialog.
                completeSize[0] = completeSize[0] + 1;
                // Nothing is shown or opened once the page has been left.
                if (totalSize == completeSize[0] && getActivity() != null) {
                    recyclerViewAdapter.notifyDataSetChanged();
                    // If an earlier task failed and this completion is the last, the failure toast
                    // is shown instead of opening the item.
                    rxDialogShapeLoading.dismiss();
                    // The list is refreshed and the dialog dismissed even when the user cancelled,
                    // so the row still shows its finished state. A failed task keeps the item closed.
                    if (failed[0]) {
                        dnotJumpDetail();
                    } else if (!cancelLoading[0]) {
                        jumpDetail(bean);
                    }
                }
            }

            //已暂停，当前已下载文件大小
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---paused--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            //下载出错的回调--task出错的任务--e--异常
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                KLog.e("taskID=" + task.getId() + "---error--" + e);
                // Errors advance the same counter as completions, so the dialog always closes once
                // every task has reported once. Any failure shows the failure toast.
                completeSize[0] = completeSize[0] + 1;
                failed[0] = true;
                if (totalSize == completeSize[0] && getActivity() != null) {
                    rxDialogShapeLoading.dismiss();
                    dnotJumpDetail();
                }


            }

            //在FileDownloadList开启任务的时候，如果有相同的任务则丢给这个方法
            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };

        // All tasks share the one listener. Progress callbacks are off, each task is retried once
        // on failure, and downloadSequentially makes them run one after another in list order.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
        queueSet.disableCallbackProgressTimes(); // 不回调progress
        queueSet.setAutoRetryTimes(1);// 失败重试1次

        ExamDownLoadBean.reuse(baseDownloadTasks);
        queueSet.downloadSequentially(baseDownloadTasks);
        queueSet.start();
    }

    /**
     * Shown whenever any task of the bean failed, whether the last report was a completion or an
     * error.
     */
    private void dnotJumpDetail() {
        KLog.e("do not");
        Toast.makeText(getActivity(), "资源加载失败,请先手动下载试题", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the same screens with the same extras as the downloaded branch of onItemClick, then
     * records the click.
     */
    private void jumpDetail(ExamDownLoadBean bean) {
        KLog.e("jumpDetail");
        String idString;
        if (TextUtils.equals("1", practiceType)) {
            Intent intent = new Intent(getActivity(), RealExamPaperActivity.class);
            intent.putExtra("CategoryID", examID);
            intent.putExtra("practiceType", practiceType);
            idString = "" + bean.getInformationID();
            intent.putExtra("InformationID", bean.getInformationID());
            intent.putExtra("lrcStoreUri", bean.getLrcStoreUri());
            intent.putStringArrayListExtra("storeUri", bean.getStoreUri());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PracticeActivity.class);
            intent.putExtra("CategoryID", examID);
            intent.putExtra("practiceType", practiceType);
            idString = "" + bean.getInformationID();
            intent.putExtra("InformationID", bean.getInformationID());
            intent.putStringArrayListExtra("storeUri", bean.getStoreUri());
            startActivity(intent);
        }
        insertItemReadTime(idString, practiceType);

    }

    /**
     * Maps the practice type to the click type sent to the server: "1"→"4", "2"→"5", "3"→"6",
     * "4"→"7"; any other value keeps the default "4".
     */
    private void insertItemReadTime(String id, String type) {
        String clickType = "4";
        switch (type) {
            case "1":
                clickType = "4";
                break;
            case "2":
                clickType = "5";
                break;
            case "3":
                clickType = "6";
                break;
            case "4":
                clickType = "7";
                break;
        }
        LinkedHashMap<String, Object> queryMap = new LinkedHashMap<>();
        queryMap.put("type", clickType);
        queryMap.put("dataID", id);
        // Both subscription and callbacks stay on IO threads because nothing here touches views;
        // the response is not used for anything visible and errors are ignored.
        NewBaseApiService.getInstance(getActivity())
                .postInsertclickInfo(ApiUtils.getCallApiHeaders(getActivity(), queryMap, "", userId), queryMap)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<RespCommonMessage>(getActivity()) {
                    @Override
                    protected void doOnNext(RespCommonMessage respCommonMessage) {
                        TextUtils.equals("OK", respCommonMessage.getRequestMsg());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                    }
                });
    }

}
