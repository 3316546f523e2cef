/*
 * Fetches help content from a remote service and shows its first entry as a title and body inside
 * a state layout that switches among loading, content, empty, error and no-network views.
 * initStatusLayout builds that layout and starts in loading, initView binds the two text views and
 * sends the request, and the response handler picks which view replaces loading.
 */
package com.syrorex.gaozhongapp.listening.activity.exam;

import android.text.TextUtils;
import android.view.View;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.skills.RespSkills;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.view.MyTextView;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SkillsInfoActivity extends BaseActivity {
    private MyTextView tvTltle;
    private MyTextView tvContent;

    @Override
    protected void initStatusLayout() {
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_skills_info)//内容布局id
                .emptyDataView(R.layout.activity_emptydata)//如果需要空的页面可以添加
                .errorView(R.layout.activity_error)//如果需要错误的页面可以添加
                .loadingView(R.layout.activity_loading)//如果需要加载中的页面可以添加
                .netWorkErrorView(R.layout.activity_networkerror)//如果需要没网络的页面可以添加
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Loading is shown before the request reruns because only the response
                        // handlers move the screen out of it.
                        showLoading();
                        initSkillsData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        // This callback sends no request, so the screen stays in loading until
                        // something else calls initSkillsData.
                        showLoading();
                    }
                })
                .build();
        // The screen starts in loading and stays there until initSkillsData's callbacks pick
        // another state.
        showLoading();
    }

    @Override
    protected void initView() {
        getImageAction().setVisibility(View.INVISIBLE);
        setTitleText("答题技巧");
        // Both fields must be bound before initSkillsData runs, since its success path writes into
        // them.
        tvTltle = findViewById(R.id.tv_tltle);
        tvContent = findViewById(R.id.tv_content);
        initSkillsData();

    }

    private void initSkillsData() {
        // The request runs on an IO thread and results arrive on the main thread, so the handlers
        // may update views directly.
        NewBaseApiService.getInstance(this)
                .getProblemList(ApiUtils.getCallApiHeaders(this, null,
                        "GetData/GethelpList","10001"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespSkills>(this) {
                    @Override
                    protected void doOnNext(RespSkills respSkills) {
                        // Only a message equal to "OK" counts as success; any other value,
                        // including null, shows the error view.
                        if(TextUtils.equals("OK",respSkills.getRequestMsg())){
                            if(respSkills.getData()!=null && respSkills.getData().size()>0){

                                // Only entry 0 is displayed; with three entries returned, the
                                // other two are ignored.
                                tvTltle.setText(respSkills.getData().get(0).getTitle());
                                tvContent.setText(respSkills.getData().get(0).getProblem());
                                //去掉网络加载等待提示页面
                                showContent();
                            }else{
                                // A successful reply whose data is null or empty shows the empty
                                // view instead of content.
                                showEmptyData();
                            }

                        }else{
                            showError();
                        }

                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                        // Any exception thrown while switching to the error view is logged, not
                        // propagated.
                        try{
                            showError();
                        }catch(Exception ex){
                            KLog.e(ex);
                        }
                    }
                });
    }



}
