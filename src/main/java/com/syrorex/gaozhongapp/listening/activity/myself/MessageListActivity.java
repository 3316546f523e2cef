/*
 * Shows a paged list of the current user's notices and lets the user read, mark and delete them.
 * initView reads userId from shared preferences, sets up the list and calls getNoticeList for the
 * first page. Pull-to-refresh, the retry views and every successful change on the server go back
 * to page 1 through refreshData. Scrolling near the end calls loadMoreData, which uses
 * mNextRequestPage to choose the next record range. Swipe-menu actions and row taps look rows up
 * by position in mDataList, and the swipe menu's items depend on each row's status.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.RealExamActivity;
import com.syrorex.gaozhongapp.listening.activity.listening_material.ListeningMaterialActivity;
import com.syrorex.gaozhongapp.listening.activity.myself.adapter.MainAdapter;
import com.syrorex.gaozhongapp.listening.activity.myself.adapter.MessageAdapter;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.Datum;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.RespMessageItem;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.untils.ToAppStoreUtils;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own row-tap listener; initView registers it on the recycler, and onItemClick
 * does the routing.
 */
public class MessageListActivity extends BaseActivity implements OnItemClickListener
{

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SwipeRecyclerView        recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Rows that taps and swipe actions look up by position. It starts as the list given to the
     * adapter, and setData re-points it after each refresh.
     */
    private List<Datum> mDataList;
    private MessageAdapter mAdapter;
    String scheme;
    /**
     * Builds the swipe menu: unread messages get delete and mark-as-read items, read ones only delete.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Each menu item has the same fixed width taken from the dp_70 dimension, and
                // fills the row's height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

                // viewType is used here as an index into the adapter data. If it is not below the
                // data size, type stays -1 and no menu items are added.
                int type = -1;
            KLog.e("position=="+viewType+"|dataSize==="+mAdapter.getData().size());
            if (viewType < mAdapter.getData().size()) {
                type = mAdapter.getData().get(viewType).getStatus()?0:1;
            }
                // Type 1 is a row whose status is false. Delete must be added first (menu index 0)
                // and mark-read second (index 1), because mMenuItemClickListener maps actions by
                // these indexes.
                if (type == 1) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(MessageListActivity.this).setBackground(R.drawable.selector_red)
                            .setImage(R.drawable.ic_action_delete).setText("删除")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(deleteItem);
                    SwipeMenuItem addItem = new SwipeMenuItem(MessageListActivity.this).setBackground(R.drawable.selector_green)
                            .setText("已读")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(addItem);
                }else if(type==0){
                    // A read row gets only the delete item, so index 0 means delete for both kinds
                    // of row.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(MessageListActivity.this).setBackground(R.drawable.selector_red)
                            .setImage(R.drawable.ic_action_delete).setText("删除")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(deleteItem);
                }

        }
    };
    /**
     * Zero-based number of the next page for loadMoreData. The first page (records 1 to 20) is
     * fetched separately, so this starts at 1 and every reload resets it to 1.
     */
    private int mNextRequestPage =1 ;
    /**
     * Records per request, and also the test setData uses: a reply with fewer rows than this means
     * there are no further pages.
     */
    private int pageSize=20;
    /**
     * Filled in initView from shared preferences and sent as userID in the list and mark-all
     * requests, as well as to the header builder.
     */
    private String userId;
    /**
     * Turns a right-menu item index into an action for row position, using the item order that
     * swipeMenuCreator builds.
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // Left or right.
            int index = menuBridge.getPosition(); // Position of the menu item.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                switch (index){
                    case 0:
                        deleteMessageItem(position);
                        break;
                    case 1:
                        // The status is checked again, so a row that is already read sends no
                        // request.
                        if(!mDataList.get(position).getStatus()){
                            //设置为已读
                            setMessageReaded(position);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Posts the row's notice ID to the update endpoint. Only an OK reply changes the row's status
     * locally, which also gives the row the read-style swipe menu. Errors are ignored and the row
     * stays unread.
     */
    private void setMessageReaded(final int position) {
        KLog.e(position+"--readed");

        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("noticeID", mDataList.get(position).getID());

        Map<String, Object> headerParams = ApiUtils.getCallApiHeaders(this, bodyParams, "", userId);
        NewBaseApiService.getInstance(this)
                .postUpdateNoticeInfo(headerParams,bodyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCommonMessage>(this) {
                    @Override
                    protected void doOnNext(RespCommonMessage value) {

                        if (TextUtils.equals("OK",value.getRequestMsg())) {
                            // The row is updated in place in the adapter's data rather than by
                            // reloading, so pages already loaded are kept.
                            mAdapter.getData().get(position).setStatus(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }

    /**
     * Reloads from the first page. It is used after server-side changes that affect rows and the
     * paging.
     */
    private void notifyDataChanged() {
        mNextRequestPage = 1;
        refreshData();
    }

    /**
     * Asks the server to mark every notice of userId as read. On an OK reply it reloads the whole
     * list instead of updating rows one by one. Failures show nothing.
     */
    private void setAllMessageRead() {
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("userID", userId);

        Map<String, Object> headerParams = ApiUtils.getCallApiHeaders(this, bodyParams, "", userId);
        NewBaseApiService.getInstance(this)
                .postUpdateAllNoticeInfo(headerParams,bodyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCommonMessage>(this) {
                    @Override
                    protected void doOnNext(RespCommonMessage value) {

                        if (TextUtils.equals("OK",value.getRequestMsg())) {
                            notifyDataChanged();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }

    /**
     * Deletes by notice ID. On OK it reloads from page 1 so that the rows and the page counter
     * match the server again. The row is never removed locally.
     */
    private void deleteMessageItem(final int position) {

        KLog.e(position+"--delete");
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("noticeID", mDataList.get(position).getID());

        Map<String, Object> headerParams = ApiUtils.getCallApiHeaders(this, bodyParams, "", userId);
        NewBaseApiService.getInstance(this)
                .postDeleteNotice(headerParams,bodyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespCommonMessage>(this) {
                    @Override
                    protected void doOnNext(RespCommonMessage value) {

                        if (TextUtils.equals("OK",value.getRequestMsg())) {
                            notifyDataChanged();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }


    /**
     * Both the retry action on the error view and the network-error action show the loading view
     * and reload from page 1. The content view is shown at the end of setup.
     */
    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_message_list)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showLoading();
                        mNextRequestPage =1 ;
                        refreshData();
                    }
                }).onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        showLoading();
                        mNextRequestPage = 1;
                        refreshData();
                    }
                })
                .build();
        showContent();
    }

    /**
     * Order matters here: mAdapter must exist before swipeMenuCreator runs, because it reads the
     * adapter's data. userId must also be read before getNoticeList builds its request body.
     */
    @Override
    protected void initView() {

        setTitleText("消息");
        getImageAction().setVisibility(View.INVISIBLE);
        TextView comfirmButton = getComfirmButton();
        comfirmButton.setText("一键已读");
        comfirmButton.setVisibility(View.VISIBLE);
        getImageAction().setVisibility(View.GONE);
        // The confirm button in the title bar marks every notice as read on the server.
        comfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllMessageRead();
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // The spinner starts at once; getNoticeList stops it on the success path and on failure.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh throws away the loaded pages and starts again from the first.
                mNextRequestPage = 1;
                refreshData();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);

        mLayoutManager = this.createLayoutManager();
        mItemDecoration = this.createItemDecoration();
        mDataList = this.createDataList();
        mAdapter = new MessageAdapter(this, mDataList);

        // Load-more is asked for when the list scrolls to within 10 rows of its end, before the
        // footer is reached.
        mAdapter.setPreLoadNumber(10);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                KLog.e("mNextRequestPage-->"+mNextRequestPage);
                // Requests the page held in mNextRequestPage, which moves on only when that page
                // comes back with rows.
                loadMoreData(mNextRequestPage);

            }
        },recyclerView);


        // Set layout manager。
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(mItemDecoration);

        recyclerView.setOnItemClickListener(this);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);

        recyclerView.setAdapter(mAdapter);

        // Read before the first request, because getNoticeList puts it in both the body and the
        // headers.
        userId = RxSPTool.getString(this,"userIDSp");
        getNoticeList();
    }

    /**
     * With isReflashData the adapter gets data as its new content; otherwise non-empty data is
     * appended. A null data list counts as size 0.
     */
    private void setData(final boolean isReflashData, List<Datum> data) {
        int size = data == null ? 0 : data.size();
        if (isReflashData) {
            mAdapter.setNewData(data);
            // Taps and swipes index mDataList, so it must be the list the adapter now shows.
            mDataList = mAdapter.getData();
        } else {
            if (size > 0) {
                mAdapter.addData(data);
                mAdapter.notifyDataSetChanged();
            }
        }
        // With pageSize 20: a refresh that returns 12 rows calls loadMoreEnd(true) and hides the
        // end footer. A load-more that returns 5 calls loadMoreEnd(false), which shows it. Exactly
        // 20 rows calls loadMoreComplete, so another page can still be requested.
        if (size < pageSize) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isReflashData);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * First load: asks for records 1 to pageSize and appends them to mDataList. Empty data shows
     * the empty view, and a reply that is not OK shows the error view.
     */
    private void getNoticeList() {
        showLoading();
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("userID", userId);
        bodyParams.put("StartRecordIndex", 1);
        bodyParams.put("EndRecordIndex",pageSize );


        Map<String, Object> headerParams = ApiUtils.getCallApiHeaders(this, bodyParams, "", userId);
        NewBaseApiService.getInstance(this)
                .getNoticeListByKeys(headerParams,bodyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespMessageItem>(this) {
                    @Override
                    protected void doOnNext(RespMessageItem value) {

                        if (TextUtils.equals("OK",value.getRequestMsg())) {
                            List<Datum> data = value.getData();
                            if (data != null && data.size() > 0) {
                                mDataList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                showContent();
                            } else {
                                showEmptyData();
                            }

                        } else {
                            showError();
                        }

                        // Load-more is switched on only after this first reply, whether it was OK
                        // or not.
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // Any exception from the spinner or the state views is logged here instead
                        // of escaping the observer.
                        try {
                            mSwipeRefreshLayout.setRefreshing(false);
                            showError();
                        } catch (Exception ee) {
                            KLog.e(ee);
                        }
                    }
                });

    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(final int page) {
        // Record indexes are 1-based and inclusive. Page 1 asks for 21 to 40 and page 2 for 41 to
        // 60, following the first page's 1 to 20.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("userID", userId);
        map.put("StartRecordIndex", page*pageSize+1);
        map.put("EndRecordIndex",page*pageSize + pageSize );

        Map<String, Object> headerParams = ApiUtils.getCallApiHeaders(this, map, "", userId);
        NewBaseApiService.getInstance(this)
                .getNoticeListByKeys(headerParams,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespMessageItem>(this) {
                    @Override
                    protected void doOnNext(RespMessageItem value) {

                        if (TextUtils.equals("OK",value.getRequestMsg())) {
                            List<Datum> data = value.getData();
                            if (data != null && data.size() > 0) {
                                // The counter moves on only for a non-empty page, so an empty or
                                // failed reply leaves the same range to be asked for again.
                                mNextRequestPage++;
                                setData(false, data);
                            } else {
                                // No rows and a reply that is not OK are handled the same way:
                                // load-more ends with the footer hidden and a no-more toast.
                                mAdapter.setEnableLoadMore(true);
                                mSwipeRefreshLayout.setRefreshing(false);
                                mAdapter.loadMoreEnd(true);
                                Toast.makeText(MessageListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mAdapter.setEnableLoadMore(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            mAdapter.loadMoreEnd(true);
                            Toast.makeText(MessageListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            // The footer is marked as failed rather than ended, so loading more is
                            // not closed off.
                            mAdapter.loadMoreFail();
                            Toast.makeText(MessageListActivity.this, "加载失败", Toast.LENGTH_LONG).show();
                        } catch (Exception ee) {
                            KLog.e(ee);
                        }
                    }
                });
    }


    /**
     * 刷新数据
     */
    private void refreshData() {
        // The counter is reset here as well, so every caller reloads from the first page.
        mNextRequestPage = 1;
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // The old rows are cleared and the empty list is shown before the request returns.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();


        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("userID", userId);
        bodyParams.put("StartRecordIndex", 1);
        bodyParams.put("EndRecordIndex",pageSize );


        Map<String, Object> headerParams = ApiUtils.getCallApiHeaders(this, bodyParams, "", userId);
        NewBaseApiService.getInstance(this)
                .getNoticeListByKeys(headerParams,bodyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespMessageItem>(this) {
                    @Override
                    protected void doOnNext(RespMessageItem value) {

                        // On OK the rows go into mDataList, and setData(true) then makes them the
                        // adapter's data and sets the load-more state from their count.
                        if (TextUtils.equals("OK",value.getRequestMsg())) {
                            List<Datum> data = value.getData();
                            if (data != null && data.size() > 0) {
                                mDataList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                showContent();
                            } else {
                                showEmptyData();
                            }

                            setData(true, data);
                            mAdapter.setEnableLoadMore(true);
                        } else {
                            showError();
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        try {
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Load-more was switched off when the refresh started, so it has to be
                            // switched back on here as well.
                            mAdapter.setEnableLoadMore(true);
                            showError();
                        } catch (Exception ee) {
                            KLog.e(ee);
                        }
                    }
                });
    }




    /**
     * Factory hooks called from initView. Being protected, they can be overridden to change the
     * layout or divider.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * The default divider。
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The divider colour comes from the divider_color resource.
        return new DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color));
    }

    protected List<Datum> createDataList() {
        return new ArrayList<>();
    }

    protected MainAdapter createAdapter() {
        return new MainAdapter(this);
    }


    /**
     * Tapping an unread row sends the mark-read request and navigates straight away, without
     * waiting for the reply.
     */
    @Override
    public void onItemClick(View view, final int position) {
        //此处进行已读未读逻辑处理
        if(!mDataList.get(position).getStatus()){
            //设置为已读
            setMessageReaded(position);
        }

        String jumplink = mDataList.get(position).getJumplink();
        int noticeType = mDataList.get(position).getNoticeType();
        // Types 1 and 3 route by the row's jump link. Types 2, 4 and 5 open MessageDetailActivity
        // with the row's Datum as the messageBean extra. Any other type does nothing.
        switch (noticeType){
            case 1:
                jumpConUrls(position, jumplink);
                break;
            case 2:
                //传递数据跳转到消息详情
                Intent messageIntent = new Intent(this,MessageDetailActivity.class);
                messageIntent.putExtra("messageBean",mDataList.get(position));
                startActivity(messageIntent);
                break;
            case 3:
                jumpConUrls(position, jumplink);
                break;
            case 4:
                //传递数据跳转到消息详情
                Intent messageIntent1 = new Intent(this,MessageDetailActivity.class);
                messageIntent1.putExtra("messageBean",mDataList.get(position));
                startActivity(messageIntent1);
                break;
            case 5:
                //传递数据跳转到消息详情
                Intent messageIntent2 = new Intent(this,MessageDetailActivity.class);
                messageIntent2.putExtra("messageBean",mDataList.get(position));
                startActivity(messageIntent2);
                break;
        }

    }

    /**
     * Tests conUrls by substring in the order below, and the first match wins. conUrls must be
     * non-null, because contains is called on it directly. For example, a link containing
     * listen/practice/long opens RealExamActivity with examType 2 and practiceType 3.
     */
    private void jumpConUrls(int position, String conUrls) {
        if(conUrls.contains("listen/article")){//听力原材料

            startActivity(new Intent(this,ListeningMaterialActivity.class));
        }else if(conUrls.contains("listen/exam")){//模拟考试
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("practiceType",1);
            intent.putExtra("examType",1);
            startActivity(intent);
        }else if(conUrls.contains("listen/practice/short")){//短对话
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("examType",2);
            intent.putExtra("practiceType",2);
            startActivity(intent);
        }else if(conUrls.contains("listen/practice/long")){//长对话
            Intent longPractice = new Intent(this,RealExamActivity.class);
            longPractice.putExtra("examType",2);
            longPractice.putExtra("practiceType",3);
            startActivity(longPractice);
        }else if(conUrls.contains("listen/practice/monologue")){//独白
            Intent intent = new Intent(this, RealExamActivity.class);
            intent.putExtra("examType",2);
            intent.putExtra("practiceType",4);
            startActivity(intent);
        }else if(conUrls.contains("listen/message/detail")){//消息详情
            Intent messageIntent2 = new Intent(this,MessageDetailActivity.class);
            messageIntent2.putExtra("messageBean",mDataList.get(position));
            startActivity(messageIntent2);
        }else if (conUrls.contains("listen/update")){//APP更新

            // The market is opened only if something on the device handles ToAppStoreUtils'
            // intent; otherwise a toast says no app market was found.
            boolean isMarketInstalled= ToAppStoreUtils.judge(this,ToAppStoreUtils.getIntent(this));
            if (isMarketInstalled){
                ToAppStoreUtils.start(this);
            } else {
                Toast.makeText(this, "您的手机中无应用市场啦", Toast.LENGTH_SHORT).show();
            }
        }
        else{//详情
            //传递数据跳转到消息详情
            Intent messageIntent2 = new Intent(this,MessageDetailActivity.class);
            // Links that match none of the patterns open the detail screen for the row.
            messageIntent2.putExtra("messageBean",mDataList.get(position));
            startActivity(messageIntent2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so all menu selections count as handled, but only home closes
        // the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
