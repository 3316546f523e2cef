/*
 * Shows one textbook's catalog as swipeable tabs, with one passage fragment per catalog unit, and
 * lets the user download every passage on the current tab. initView reads the intent extras and
 * sets the header prefix or suffix by type, then initData requests the catalog. The response fills
 * the parallel lists titleString, unitBeans and mFragments, which share one index with the tab
 * strip and the ViewPager. Page changes, the unit popup and the download button all rely on that
 * shared index, and on currentPage to find the active fragment. Download progress goes out on
 * RxBus as DownLoadAllEvent, and count refreshes come back in as RefreshCountBean.
 */
package com.syrorex.gaozhongapp.listening.activity.player;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.TestFragmentAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.ret.NetStateUtils;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.DownLoadAllEvent;
import com.syrorex.gaozhongapp.listening.bean.eventbean.RefreshCountBean;
import com.syrorex.gaozhongapp.listening.model.RespTeachcatalogList;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PassegeListActivity extends BaseActivity implements View.OnClickListener {
  private ImageView ivCover;
  private MyTextView tvTitle;
  private MyTextView tvExamCounts;
  private ImageView ivListenIc;
  private MyTextView tvReadTimes;
  private MyTextView tvDownLoadAll;
  private RelativeLayout rlTitle;
  private SlidingTabLayout idUcNewsTab;
  private ImageView ivDownArrow;
  private ViewPager idUcNewsContent;
  /**
   * The header text is examTopTitle + unit title + topTitle. For type "1" and a unit named "Unit
   * 1" this gives "Unit 1教材原声", and for type "2" it gives "新闻资讯Unit 1". Any other type leaves the
   * default suffix "高考真题".
   */
  String topTitle = "高考真题";
  String examTopTitle = "";
  private String type;
  private String teachID;
  private ArrayList<String> titleString;
  private ArrayList<Fragment> mFragments;
  private ArrayList<UnitTitleBean> unitBeans;
  private String userID;
  /**
   * Holds the RxBus subscription made in initView so that onDestroy can unregister it.
   */
  private Disposable refreshDisposable;
  /**
   * Makes the RefreshCountBean handler act on the first event only. The handler clears it even
   * when that event is not for position "0", so later events change nothing.
   */
  private boolean isSetData = true;
  /**
   * Index of the selected page, updated in onPageSelected and starting at 0. The download button
   * uses it to choose which fragment's tasks to queue.
   */
  private int currentPage = 0;

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Ends the RefreshCountBean subscription, so bus events no longer reach this activity's views
    // after it is destroyed.
    RxBus.getInstance().unregister(refreshDisposable);
  }

  @Override
  protected void initView() {
    String title = getIntent().getStringExtra("title");
    setTitleText(title);
    ImageView ivBack = findViewById(R.id.iv_back);
    ivBack.setVisibility(View.GONE);
    // The saved user ID goes into the request headers built in initData.
    userID = RxSPTool.getString(this, "userIDSp");
    if (getIntent().hasExtra("type")) {
      type = getIntent().getStringExtra("type");
    }
    if (getIntent().hasExtra("teachID")) {
      teachID = getIntent().getStringExtra("teachID");
    }
    // Sets up the download library before any queue is built in startDownloadAll.
    initDownLoad();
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
    // The switch picks the header wording and a default cover by type. A coverImage extra loaded
    // below replaces that cover when it is present and not empty.
    switch (type) {
      case "1":
        topTitle = "教材原声";
        examTopTitle = "";
        ivCover.setImageResource(R.drawable.icon_real_exam);
        break;
      case "2":
        topTitle = "";
        examTopTitle = "新闻资讯";
        ivCover.setImageResource(R.drawable.icon_short_conver);
        break;
      case "3":
        topTitle = "";
        examTopTitle = "美文欣赏";
        ivCover.setImageResource(R.drawable.icon_long_conver);
        break;
    }
    titleString = new ArrayList<>();
    mFragments = new ArrayList<>();
    unitBeans = new ArrayList<>();
    if (getIntent().hasExtra("coverImage")) {
      String coverImage = getIntent().getStringExtra("coverImage");
      if (!TextUtils.isEmpty(coverImage)) {
        Glide.with(this).load(coverImage).into(ivCover);
      }
    }


    idUcNewsTab.setDividerColor(this.getResources().getColor(R.color.tab_diver));
    idUcNewsTab.setDividerWidth(1);
    idUcNewsTab.setDividerPadding(13);
    idUcNewsTab.setTextUnselectColor(this.getResources().getColor(R.color.tab_indicator_un));
    idUcNewsTab.setTextSelectColor(this.getResources().getColor(R.color.tab_indicator));
    //设置Tab Indicator的颜色
    idUcNewsTab.setIndicatorColor(this.getResources().getColor(R.color.tab_indicator));
    idUcNewsTab.setIndicatorHeight(1.5f);
    //指示器宽度与标题相同
    idUcNewsTab.setIndicatorWidthEqualTitle(true);


    // Fills the header from the first fragment's counts once that fragment reports them, and does
    // so on the main thread because it touches views. For example, a getTotalPage of 12 shows
    // "共12篇".
    refreshDisposable = RxBus.getInstance().register(RefreshCountBean.class, AndroidSchedulers.mainThread(), new Consumer<RefreshCountBean>() {
      @Override
      public void accept(RefreshCountBean refreshCountBean) {
        if (isSetData) {
          // Only an event whose current position is "0" writes the header, because the first tab
          // is the one shown at start.
          if (TextUtils.equals("0", refreshCountBean.getCurrentPos())) {
            tvExamCounts.setText("共" + ((PassegeFragment) mFragments.get(0)).getTotalPage() + "篇");
            tvReadTimes.setText(((PassegeFragment) mFragments.get(0)).getTotalCount() + "次");
          }

          isSetData = false;
        }

      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        KLog.i(throwable.toString());
      }
    });

  }

  /**
   * 初始化页面数据
   */
  private void initData() {
    // Shows the loading state, which a later branch replaces with content, empty or error.
    showLoading();
    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    // teachID and type go both into the signed headers and into the request body, and the same map
    // is passed to both.
    params.put("teachID", teachID);
    params.put("type", type);
    NewBaseApiService.getInstance(PassegeListActivity.this)
        .getTeachcatalogList(ApiUtils.getCallApiHeaders(PassegeListActivity.this, params, "", userID), params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<RespTeachcatalogList>(PassegeListActivity.this) {
          @Override
          protected void doOnNext(RespTeachcatalogList bean) {
            // Any requestMsg other than "OK" shows the error view, even if data came back.
            if (TextUtils.equals("OK", bean.getRequestMsg())) {
              List<RespTeachcatalogList.DataBean> beanList = bean.getData();
              // An empty catalog shows the empty-data view, and the tabs and pager stay unset.
              if (beanList.size() > 0) {
                for (int i = 0; i < beanList.size(); i++) {
                  String name = beanList.get(i).getCatalogName();
                  String id = beanList.get(i).getID() + "";
                  // Only the first unit is created with its select flag set to true, which matches
                  // the tab shown at start. Every unit gets a fragment tagged with its index as a
                  // string.
                  if (i == 0) {

                    titleString.add(name);
                    // Integer.valueOf throws NumberFormatException if teachID or type is not
                    // numeric.
                    UnitTitleBean unitTitleBean = new UnitTitleBean(name, id, Integer.valueOf(teachID), Integer.valueOf(type), true);
                    unitBeans.add(unitTitleBean);
                    mFragments.add(PassegeFragment.newInstance(String.valueOf(i), unitTitleBean, false));
                  } else {
                    titleString.add(name);
                    UnitTitleBean unitTitleBean = new UnitTitleBean(name, id, Integer.valueOf(teachID), Integer.valueOf(type), false);
                    unitBeans.add(unitTitleBean);
                    mFragments.add(PassegeFragment.newInstance(String.valueOf(i), unitTitleBean, false));
                  }

                }
                // The tab strip takes a String array, so the title list is copied into one of the
                // same length. Its order matches mFragments, so tab i shows fragment i.
                String[] title = new String[titleString.size()];
                titleString.toArray(title);
                idUcNewsTab.setViewPager(idUcNewsContent, title, PassegeListActivity.this, mFragments);
                idUcNewsContent.setAdapter(new TestFragmentAdapter(mFragments, getSupportFragmentManager()));
                idUcNewsContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                  @Override
                  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                  }

                  @Override
                  public void onPageSelected(int position) {
                    // Saves the index for the download button, then clears every select flag
                    // before setting the new one. This keeps exactly one unit marked, which the
                    // unit popup reads and showAllUnit relies on to switch tabs.
                    currentPage = position;
                    for (int i = 0; i < unitBeans.size(); i++) {
                      unitBeans.get(i).setSelect(false);
                    }
                    unitBeans.get(position).setSelect(true);
                    // Reads the header counts from the newly selected fragment. If that fragment
                    // has not loaded yet, the values it reports at that moment are shown.
                    tvTitle.setText(examTopTitle + unitBeans.get(position).getTitle() + topTitle);
                    tvExamCounts.setText("共" + ((PassegeFragment) mFragments.get(position)).getTotalPage() + "篇");
                    tvReadTimes.setText(((PassegeFragment) mFragments.get(position)).getTotalCount() + "次");
                  }

                  @Override
                  public void onPageScrollStateChanged(int state) {
                  }
                });
                showContent();
                if (mFragments.size() > 0) {
                  // Fills the header for the first tab at once, because onPageSelected does not
                  // fire for the page shown first.
                  tvTitle.setText(examTopTitle + unitBeans.get(0).getTitle() + topTitle);
                  tvExamCounts.setText("共" + ((PassegeFragment) mFragments.get(0)).getTotalPage() + "篇");
                  tvReadTimes.setText(((PassegeFragment) mFragments.get(0)).getTotalCount() + "次");
                }

              } else {
                showEmptyData();
              }
            } else {
              showError();
            }
          }

          @Override
          public void onError(ExceptionHandle.ResponeThrowable e) {
            try {
              // showError is wrapped so that a failure while switching the error view is only
              // logged.
              showError();
            } catch (Exception throwable) {
              KLog.e(throwable);
            }
          }
        });
  }

  private void initDownLoad() {
    FileDownloader.setup(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_down_arrow:
        showAllUnit();
        break;
      case R.id.tv_down_load_all:
        // If the "isWifiRequire" preference is on and the device is not on Wi-Fi, the download is
        // refused with a toast. With the preference off, any network is allowed.
        boolean isWifi = RxSPTool.getBoolean(PassegeListActivity.this, "isWifiRequire");
        boolean isWifiOpen = NetStateUtils.isWifi(PassegeListActivity.this);

        if (isWifi && !isWifiOpen) {
          Toast.makeText(PassegeListActivity.this, "已设置仅在WIFI环境播放下载", Toast.LENGTH_SHORT).show();
        } else {
          ArrayList<BaseDownloadTask> tasks = new ArrayList<BaseDownloadTask>();
          // Takes only the tasks of the fragment at currentPage, so a bulk download covers one tab
          // at a time.
          tasks.addAll(((PassegeFragment) mFragments.get(currentPage)).getAllTasks());
          // With no tasks, no permission is asked and nothing happens.
          if (tasks.size() > 0) {
            // Storage permission is asked at runtime, and the queue starts only from the granted
            // callback, so nothing downloads before access is given.
            AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                  @Override
                  public void onAction(List<String> permissions) {
                    KLog.e("permission-->granted");
                    startDownloadAll(tasks);
                  }
                })
                .onDenied(new Action<List<String>>() {
                  @Override
                  public void onAction(@NonNull List<String> permissions) {
                    AndPermission.hasAlwaysDeniedPermission(PassegeListActivity.this, permissions);
                  }
                }).start();

          }
        }

        break;

    }
  }

  /**
   * 开启文件下载
   *
   * @param list 待下载的任务
   */
  private void startDownloadAll(ArrayList<BaseDownloadTask> list) {
    // The loading dialog can be cancelled and is shared by the listener callbacks. The first
    // connected, error or completed callback dismisses it, so it covers only the wait before the
    // first task connects or ends.
    final RxDialogShapeLoading rxDialogShapeLoading = new RxDialogShapeLoading(this);
    rxDialogShapeLoading.setCancelable(true);
    rxDialogShapeLoading.show();
    // The tab whose passages these are, whichever tab is shown when a callback fires.
    final int tab = idUcNewsTab.getCurrentTab();
    FileDownloadListener queueTarget = new FileDownloadListener() {
      @Override
      protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        KLog.e("taskID=" + task.getId() + "---waiting--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
        // Each waiting task sends a not-finished event for the tab index captured above.
        DownLoadAllEvent allEvent = new DownLoadAllEvent(tab, false);
        RxBus.getInstance().send(allEvent);
      }

      @Override
      protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        KLog.e("taskID=" + task.getId() + "---progress--soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
      }

      @Override
      protected void completed(BaseDownloadTask task) {
        KLog.e("taskID=" + task.getId() + "---complete");
        // A finished event is sent once for each completed task, not once for the whole queue.
        DownLoadAllEvent allEvent = new DownLoadAllEvent(tab, true);
        RxBus.getInstance().send(allEvent);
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

      @Override
      protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        KLog.e("taskID=" + task.getId() + "---connected-soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes);
        rxDialogShapeLoading.dismiss();
      }

      @Override
      protected void blockComplete(BaseDownloadTask task) {
        KLog.e("taskID=" + task.getId() + "---block-" + "-complete");
      }

      @Override
      protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
        KLog.e("taskID=" + task.getId() + "---soFarBytes--" + soFarBytes + "--totalBytes--");
      }
    };

    // One listener serves every task in the queue, so each callback gets the task it concerns.
    FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
    queueSet.disableCallbackProgressTimes(); // 由于是队列任务, 这里是我们假设了现在不需要每个任务都回调`FileDownloadListener#progress`, 我们只关系每个任务是否完成下载了.
    queueSet.setAutoRetryTimes(1); // 所有任务在下载失败的时候都自动重试一次
    // ExamDownLoadBean.reuse is called on the task list before it is handed to the queue.
    ExamDownLoadBean.reuse(list);
    // Tasks run one after another in list order, and start begins that run.
    queueSet.downloadSequentially(list);

    queueSet.start();
  }


  /**
   * 展示所有单元
   */
  private void showAllUnit() {
    // The popup gets the same unitBeans list, so any change it makes to the select flags is seen
    // here after it closes.
    CustomPartShadowPopupView customPartShadowPopupView = new CustomPartShadowPopupView(this, unitBeans);
    customPartShadowPopupView.setListen(new CustomPartShadowPopupView.OndismissListen() {
      @Override
      public void onDisMiss() {
        // When the popup closes, the tab strip switches to the unit whose flag is set. Because
        // onPageSelected keeps only one flag true, this is normally a single tab. The scroll flag
        // also brings the selected page's onPageSelected update.
        for (int i = 0; i < unitBeans.size(); i++) {
          if (unitBeans.get(i).isSelect()) {
            idUcNewsTab.setCurrentTab(i, true);
          }
        }
      }
    });
    // The popup is anchored to the title bar and opens below it.
    new XPopup.Builder(this).atView(rlTitle)
        .popupPosition(PopupPosition.Bottom) //手动指定位置
        .asCustom(customPartShadowPopupView).show();
  }

  @Override
  protected void initStatusLayout() {
    // Sets up the content, empty, error, loading and network-error views that showContent,
    // showEmptyData, showError and showLoading switch between.
    statusLayoutManager = StateLayoutManager.newBuilder(this)
        .contentView(R.layout.activity_real_exam)
        .emptyDataView(R.layout.activity_emptydata)
        .errorView(R.layout.activity_error)
        .loadingView(R.layout.activity_loading)
        .netWorkErrorView(R.layout.activity_networkerror)
        .onRetryListener(new OnRetryListener() {
          @Override
          public void onRetry() {
            // Retry and network recovery both call initData again. It appends to the existing
            // title, unit and fragment lists without clearing them.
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
    // Starts on the content view so initView can find its widgets. initData then switches to
    // loading.
    showContent();
  }

}
