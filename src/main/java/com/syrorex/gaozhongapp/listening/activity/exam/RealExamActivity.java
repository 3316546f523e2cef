/*
 * Shows the units of one listening category as swipeable tabs, one TestFragment per unit, under a
 * header with the shown unit's paper count and listen count and a button that downloads every
 * paper of that unit. initView reads the exam and practice types from the intent and sets the
 * header text and cover image. initData then fetches the category list and builds tab titles,
 * UnitTitleBeans and fragments in the same order, so index i is the same unit in all three lists
 * and in the tabs. The shown tab is tracked both in currentPage and in the beans' select flags,
 * which the drop-down unit popup reads. Downloads run as a sequential FileDownloader queue that
 * reports on RxBus with DownLoadAllEvent.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.TestFragmentAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.newlisttitle.Datum;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.newlisttitle.RespExamTitleNewTitle;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.DownLoadAllEvent;
import com.syrorex.gaozhongapp.listening.bean.eventbean.RefreshCountBean;
import com.syrorex.gaozhongapp.listening.view.CustomPartShadowPopupView;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.syrorex.gaozhongapp.listening.view.RuntimeRationale;
import com.flyco.tablayout.SlidingTabLayout;
import com.kw.rxbus.RxBus;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.ExamDownLoadBean;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogShapeLoading;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RealExamActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The header line is built as examTopTitle + unit title + topTitle. initView overwrites both
     * strings for practice types 1 to 4; any other type keeps these field defaults.
     */
    String topTitle = "高考真题";
    String examTopTitle = "";
    private RelativeLayout rlTitle;
    private MyTextView tvTitle;
    private ImageView ivDownArrow;
    private ImageView ivCover;
    private MyTextView tvExamCounts;
    private ImageView ivListenIc;
    private MyTextView tvReadTimes;
    private MyTextView tvDownLoadAll;
    private SlidingTabLayout idUcNewsTab;
    private ViewPager idUcNewsContent;
    private int examType;
    private int practiceType;
    private ArrayList<String> titleString;
    private ArrayList<Fragment> mFragments;
    /**
     * Subscription to RefreshCountBean events, created in initView and released in onDestroy.
     */
    private Disposable refreshDisposable;
    private String userID;
    /**
     * Stays true until the first RefreshCountBean for position "0" has filled in the header
     * counts. After that, only page changes update them.
     */
    private boolean isSetData = true;
    /**
     * One bean per tab, in tab order. initData flags only the first one, and onPageSelected keeps
     * exactly one flagged.
     */
    private ArrayList<UnitTitleBean> unitBeans;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_down_arrow:
                showAllUnit();
                break;
            case R.id.tv_down_load_all:
                //判断是否是仅在wifi环境下操作
                boolean isWifiRequire = RxSPTool.getBoolean(this, "isWifiRequire");
                //获取网络状态
                boolean isWifi = NetStateUtils.isWifi(this);
                // Blocks only when the Wi-Fi-only preference is on and the device is not on Wi-Fi.
                // With the preference off, any network goes ahead.
                if (isWifiRequire && !isWifi) {
                    Toast.makeText(this, "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
                } else {
                    final ArrayList<BaseDownloadTask> allTasks = new ArrayList<>();
                    // Tasks come only from the fragment of the page last selected, so one tap
                    // downloads one unit. The cast holds because initData fills mFragments only
                    // with TestFragment instances.
                    allTasks.addAll(((TestFragment) mFragments.get(currentPage)).getAllTasks());

                    // An empty task list does nothing: no message is shown and no permission is
                    // requested.
                    if (allTasks.size() > 0) {
                        // Storage permission is checked on every tap. Only when it is granted does
                        // the queue start, with the task list captured above.
                        AndPermission.with(this)
                                .runtime()
                                .permission(Permission.Group.STORAGE)
                                .rationale(new RuntimeRationale())
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        KLog.e("permission-->granted");
                                        startDownloadAll(allTasks);

                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(@NonNull List<String> permissions) {
                                        AndPermission.hasAlwaysDeniedPermission(RealExamActivity.this, permissions);

                                    }
                                })
                                .start();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Kept up to date by onPageSelected. It starts at 0 to match the first tab, because ViewPager
     * does not call onPageSelected for the page shown at start.
     */
    private int currentPage = 0;

    private void startDownloadAll(ArrayList<BaseDownloadTask> allTasks) {
        // Cancelable loading dialog, closed by whichever of connected, completed or error fires
        // first for any task in the queue.
        final RxDialogShapeLoading rxDialogShapeLoading = new RxDialogShapeLoading(this);
        rxDialogShapeLoading.setCancelable(true);
        rxDialogShapeLoading.show();
        // The tab whose papers these are, whichever tab is shown when a callback fires.
        final int tab = idUcNewsTab.getCurrentTab();
        // A single listener is shared by every task in the queue set, so each callback fires once
        // per file. Each file posts DownLoadAllEvent(tab, false) when it goes pending and (tab,
        // true) when it completes. Later dismiss calls find the dialog already closed.
        FileDownloadListener queueTarget = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---waiting--" +
                        "soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
                DownLoadAllEvent downLoadAllEvent = new DownLoadAllEvent(tab, false);
                RxBus.getInstance().send(downLoadAllEvent);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---connected-" +
                        "soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
                // Dismissing on connect means the dialog covers only the wait for the first file
                // to connect, not the whole download.
                rxDialogShapeLoading.dismiss();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                KLog.e("taskID=" + task.getId() + "---progress--" +
                        "soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---block--" + "complete");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                KLog.e("taskID=" + task.getId() + "---soFarBytes--" + soFarBytes + "--totalBytes--");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId()
                        + "---" + "complete");
                DownLoadAllEvent downLoadAllEvent = new DownLoadAllEvent(tab, true);
                RxBus.getInstance().send(downLoadAllEvent);
                rxDialogShapeLoading.dismiss();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                KLog.e("taskID=" + task.getId() + "---paused--" +
                        "soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed file only closes the dialog and posts no completed event, so its tab
                // gets the pending event without a matching completed one.
                KLog.e("taskID=" + task.getId() + "---error--" + e);
                rxDialogShapeLoading.dismiss();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                KLog.e("taskID=" + task.getId() + "---warn");
            }
        };
        // The queue set applies queueTarget to each task in allTasks. The settings below must be
        // made before start() is called.
        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
        queueSet.disableCallbackProgressTimes(); // 禁止进度回调

        // 所有任务在下载失败的时候都自动重试一次
        queueSet.setAutoRetryTimes(1);
        // 是串行下载队列
        ExamDownLoadBean.reuse(allTasks);
        // This only arranges the files to download one at a time in list order; nothing runs until
        // start().
        queueSet.downloadSequentially(allTasks);
        queueSet.start();
    }

    /**
     * Opens a popup below the title bar that lists unitBeans. When the popup closes, each bean
     * still flagged selected sets the current tab with smooth scrolling, so if several are flagged
     * the last one wins. The page change that follows resets the flags through onPageSelected.
     */
    private void showAllUnit() {
        CustomPartShadowPopupView customPartShadowPopupView = new CustomPartShadowPopupView(this, unitBeans);
        customPartShadowPopupView.setListen(new CustomPartShadowPopupView.OndismissListen() {
            @Override
            public void onDisMiss() {
                for (int i = 0; i < unitBeans.size(); i++) {
                    if (unitBeans.get(i).isSelect()) {
                        idUcNewsTab.setCurrentTab(i, true);
                    }
                }
            }
        });
        new XPopup.Builder(this)
                .atView(rlTitle)
                .popupPosition(PopupPosition.Bottom)
                .asCustom(customPartShadowPopupView)
                .show();
    }


    /**
     * Both retry from the error view and the network-error action rerun initData, which shows
     * loading and requests the category list again.
     */
    @Override
    protected void initStatusLayout() {

        // 实例化
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_real_exam)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        initData();
                    }
                }).onNetworkListener(new OnNetworkListener() {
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
        // Stops RefreshCountBean delivery, so the consumer no longer writes to this activity's
        // text views once it is destroyed.
        RxBus.getInstance().unregister(refreshDisposable);

    }

    @Override
    protected void initView() {

        userID = RxSPTool.getString(this, "userIDSp");
        // Both extras default to 1 when missing. PracticeModeActivity sends examType 2 with
        // practiceType 2, 3 or 4; practiceType 1 gives the real-exam titles.
        examType = getIntent().getIntExtra("examType", 1);
        practiceType = getIntent().getIntExtra("practiceType", 1);

        // FileDownloader.setup runs here, before any download can be started from this screen.
        initDownLoad();
        // initData runs before the views and lists below are set up. Its result is delivered on
        // the main thread, so doOnNext can only run after initView has returned and everything is
        // ready. A result delivered synchronously here would find null lists and views.
        initData();

        ivCover = findViewById(R.id.iv_cover);
        tvTitle = findViewById(R.id.tv_title);
        tvExamCounts = findViewById(R.id.tv_exam_counts);
        ivListenIc = findViewById(R.id.iv_listen_ic);
        tvReadTimes = findViewById(R.id.tv_read_times);
        tvDownLoadAll = findViewById(R.id.tv_down_load_all);
        tvDownLoadAll.setOnClickListener(this);
        rlTitle = findViewById(R.id.rl_title);
        idUcNewsTab = findViewById(R.id.id_uc_news_tab);
        ivDownArrow = findViewById(R.id.iv_down_arrow);
        ivDownArrow.setOnClickListener(this);
        idUcNewsContent = findViewById(R.id.id_uc_news_content);
        // Keeps up to three pages on each side of the shown page alive, so their fragments are not
        // recreated while the user swipes.
        idUcNewsContent.setOffscreenPageLimit(3);


        // For example, practiceType 3 sets the screen title to 长对话练习 and, since topTitle becomes
        // empty, the header reads 长对话 plus the unit title. With practiceType 1, the header reads
        // the unit title plus 高考真题.
        switch (practiceType) {
            case 1:
                topTitle = "高考真题";
                examTopTitle = "";
                setTitleText(topTitle + "练习");
                ivCover.setImageResource(R.drawable.icon_real_exam);
                break;
            case 2:
                topTitle = "";
                examTopTitle = "短对话";
                setTitleText(examTopTitle + "练习");
                ivCover.setImageResource(R.drawable.icon_short_conver);
                break;
            case 3:
                topTitle = "";
                examTopTitle = "长对话";
                setTitleText(examTopTitle + "练习");
                ivCover.setImageResource(R.drawable.icon_long_conver);
                break;
            case 4:
                topTitle = "";
                examTopTitle = "独白";
                setTitleText(examTopTitle + "练习");
                ivCover.setImageResource(R.drawable.icon_self_conver);
                break;

            // Any other practiceType leaves the screen title and cover image unset and keeps the
            // field defaults for the header.
            default:
                break;
        }


        titleString = new ArrayList<>();
        mFragments = new ArrayList<>();
        unitBeans = new ArrayList<>();
        getImageAction().setVisibility(View.INVISIBLE);

        idUcNewsTab.setDividerColor(getResources().getColor(R.color.tab_diver));

        idUcNewsTab.setDividerWidth(1f);
        idUcNewsTab.setDividerPadding(13);
        idUcNewsTab.setTextUnselectColor(getResources().getColor(R.color.tab_indicator_un));
        idUcNewsTab.setTextSelectColor(getResources().getColor(R.color.tab_indicator));

        //indicatorColor
        idUcNewsTab.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        idUcNewsTab.setIndicatorHeight(1.5f);

        idUcNewsTab.setIndicatorWidthEqualTitle(true);

        // Fragment counts may not be ready when the tabs are built. The first tab's counts are
        // filled in once, by the first refresh event from position "0".
        refreshDisposable = RxBus.getInstance()
                .register(RefreshCountBean.class, AndroidSchedulers.mainThread(), new Consumer<RefreshCountBean>() {
                    @Override
                    public void accept(RefreshCountBean bean) {

                        // Only an event with position "0" counts, matching the String.valueOf(0)
                        // given to the first TestFragment. Events for other positions leave the
                        // flag set and change nothing.
                        if (isSetData){
                            if (TextUtils.equals("0", bean.getCurrentPos())) {
                                tvExamCounts.setText("共" + ((TestFragment) mFragments.get(0)).getTotalPage() + "篇");
                                tvReadTimes.setText(((TestFragment) mFragments.get(0)).getTotalCount() + "次");
                                isSetData = false;
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Errors in the event stream are only logged; the header keeps whatever
                        // counts it already shows.
                        KLog.i(e.toString());
                    }
                });

    }


    private void initData() {
        showLoading();
        // LinkedHashMap keeps userID before type in iteration order, and the same map is passed
        // both to the header builder and as the request body.
        final LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("userID", userID);
        body.put("type", examType);

        Observable<RespExamTitleNewTitle> observable = NewBaseApiService.getInstance(this).getcategoryList(
                ApiUtils.getCallApiHeaders(this, body, "", userID), body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespExamTitleNewTitle>(this) {
                    @Override
                    protected void doOnNext(RespExamTitleNewTitle bean) {
                        // Any requestMsg other than "OK" shows the error view, even if data is
                        // present.
                        if (TextUtils.equals("OK", bean.getRequestMsg())) {
                            List<Datum> data = bean.getData();

                            // An empty category list shows the empty-data view and builds no tabs
                            // or fragments.
                            if (data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    String categoryName = data.get(i).getCategoryName();
                                    String unitID = data.get(i).getId() + "";
                                    UnitTitleBean unitTitleBean = null;
                                    // Only the first unit starts out flagged selected, matching
                                    // the first tab shown and currentPage 0.
                                    if (i == 0) {
                                        titleString.add(categoryName);
                                        unitTitleBean = new UnitTitleBean(categoryName, unitID, examType, practiceType, true);
                                        unitBeans.add(unitTitleBean);
                                    } else {
                                        titleString.add(categoryName);
                                        unitTitleBean = new UnitTitleBean(categoryName, unitID, examType, practiceType, false);
                                        unitBeans.add(unitTitleBean);
                                    }

                                    // The fragment gets its position as a string, which the
                                    // RefreshCountBean handler compares with "0".
                                    mFragments.add(TestFragment.newInstance(String.valueOf(i), unitTitleBean, false));

                                }
                                String[] array = new String[titleString.size()];
                                titleString.toArray(array);

                                // The tab strip gets the same titles and fragments in the same
                                // order as the pager, so tab i always shows fragment i.
                                idUcNewsTab.setViewPager(idUcNewsContent, array, RealExamActivity.this, mFragments);

                                final TestFragmentAdapter testFragmentAdapter = new TestFragmentAdapter(mFragments, getSupportFragmentManager());

                                idUcNewsContent.setAdapter(testFragmentAdapter);
                                idUcNewsContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        currentPage = position;
                                        for (int i = 0; i < unitBeans.size(); i++) {
                                            unitBeans.get(i).setSelect(false);
                                        }
                                        unitBeans.get(position).setSelect(true);
                                        tvTitle.setText(examTopTitle + unitBeans.get(position).getTitle() + topTitle);
                                        tvExamCounts.setText("共" + ((TestFragment) mFragments.get(position)).getTotalPage() + "篇");
                                        tvReadTimes.setText(((TestFragment) mFragments.get(position)).getTotalCount() + "次");

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                                // The first unit's header is set directly here because
                                // onPageSelected does not fire for the initial page. Its counts
                                // may not be loaded yet, which is why the RefreshCountBean handler
                                // fills them in once.
                                showContent();
                                if (mFragments.size() > 0) {
                                    tvTitle.setText(examTopTitle + unitBeans.get(0).getTitle() + topTitle);
                                    tvExamCounts.setText("共" + ((TestFragment) mFragments.get(0)).getTotalPage() + "篇");
                                    tvReadTimes.setText(((TestFragment) mFragments.get(0)).getTotalCount() + "次");
                                }
                            } else {
                                showEmptyData();
                            }
                        } else {
                            showError();
                        }

                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        try {
                            showError();
                        } catch (Exception e) {
                            KLog.e(e);
                        }
                    }
                });

    }

    private void initDownLoad() {
        // Prepares FileDownloader with this activity as context before any download queue is
        // built.
        FileDownloader.setup(this);
    }

}
