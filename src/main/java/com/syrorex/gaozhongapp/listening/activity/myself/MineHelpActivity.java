/*
 * Shows a numbered list of help questions and opens a bottom popup for the tapped one. The boolean
 * intent extra "isSkills" picks which of two header-signed requests to send, both from initView
 * and from the error view's retry. Responses arrive on the main thread, and only initData puts
 * items into the shared datas list behind the EasyAdapter. Any request failure switches the state
 * layout to its error view.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.base.BaseActivity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.skills.RespSkills;
import com.syrorex.gaozhongapp.listening.base.request.resp.helplist.Datum;
import com.syrorex.gaozhongapp.listening.base.request.resp.helplist.RespHelpList;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.view.PagerBottomPopup;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.XPopup;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class MineHelpActivity extends BaseActivity {

    private RecyclerView rcvQuestion;
    /**
     * Backing list shared by reference with the adapter and with each PagerBottomPopup. It is
     * filled only by appending in initData's success path.
     */
    private ArrayList<Datum> datas;
    private EasyAdapter<Datum> commonAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void initStatusLayout() {
        // Registers the content, empty, error, loading and network-error views. Retry goes back to
        // content and asks for the list again, and the network callback shows the loading view.
        // The screen starts on content and only fills the list when a response arrives.
        statusLayoutManager = StateLayoutManager.newBuilder(this)
                .contentView(R.layout.activity_mine_help)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        showContent();
                        // Reads the same extra as initView, so a retry repeats whichever request
                        // first failed.
                        if (getIntent().getBooleanExtra("isSkills", false)) {
                            initSkillsData();
                        } else {
                            initData();
                        }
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
        setTitleText("使用帮助");
        getImageAction().setVisibility(View.INVISIBLE);
        rcvQuestion = findViewById(R.id.rcv_question);

        datas = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // Binds each Datum to item_mine_question; the list is handed over at construction, so
        // later changes to datas show up only after a notify call.
        commonAdapter = new EasyAdapter<Datum>(datas,R.layout.item_mine_question) {
            @Override
            protected void bind(@NotNull ViewHolder holder, Datum datum, int position) {
                // Row numbers are one-based: position 0 shows "1" and position 4 shows "5".
                holder.setText(R.id.tv_order_num,""+(position+1));
                holder.setText(R.id.tv_question,datum.getHelpName());
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull View view, @NotNull RecyclerView.ViewHolder viewHolder, int i) {
                // The popup gets the whole list plus the tapped index i, not the single item, so
                // it can start on that question and page through the rest.
                new XPopup.Builder(MineHelpActivity.this)
                        .moveUpToKeyboard(false)
                        .asCustom(new PagerBottomPopup(MineHelpActivity.this,datas,i))
                        .show();
            }

            @Override
            public boolean onItemLongClick(@NotNull View view, @NotNull RecyclerView.ViewHolder viewHolder, int i) {
                // Returning false leaves the long press unhandled.
                return false;
            }
        });
        rcvQuestion.setLayoutManager(linearLayoutManager);
        rcvQuestion.setAdapter(commonAdapter);

        // Defaults to false when the extra is absent, so a plain launch (as from PersonalActivity)
        // takes the initData path.
        boolean isSkills = getIntent().getBooleanExtra("isSkills",false);
        if(isSkills){
            initSkillsData();
        }else{
            initData();
        }
    }

    private void initSkillsData(){
        // Uses the same header arguments as initData ("GetData/GethelpList", "10001") but a
        // different service method and response type.
        NewBaseApiService.getInstance(this).getProblemList(ApiUtils.getCallApiHeaders(this,null,"GetData/GethelpList","10001")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespSkills>(this) {

                    @Override
                    protected void doOnNext(RespSkills respData) {
                        // A result counts as success only when requestMsg equals "OK" exactly and
                        // the data list is non-null.
                        if(TextUtils.equals("OK",respData.getRequestMsg())
                                &&respData.getData()!=null ){
                            respData.getData().size();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // Shows the error view, whose retry button calls this method again.
                        showError();
                    }
                });
    }

    private void initData() {
        // Requests the help list on the io scheduler and delivers the response on the main thread,
        // so the adapter is touched only from the UI thread.
        NewBaseApiService.getInstance(this).gethelpList(ApiUtils.getCallApiHeaders(this, null,"GetData/GethelpList","10001")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespHelpList>(this) {

                    @Override
                    protected void doOnNext(RespHelpList respData) {
                        // "OK" with a null or empty list changes nothing, so the screen keeps its
                        // current rows and state.
                        if(TextUtils.equals("OK",respData.getRequestMsg())
                                &&respData.getData()!=null && respData.getData().size()>0){
                            // Appends rather than replaces, then notifies, so the RecyclerView
                            // redraws after datas already holds the new items.
                            datas.addAll(respData.getData());
                            commonAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // Any request error replaces the content with the error view.
                        showError();
                    }
                });
    }
}
