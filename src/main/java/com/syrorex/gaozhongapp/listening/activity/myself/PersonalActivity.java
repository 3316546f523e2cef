/*
 * Profile screen that shows the stored name, avatar and practice figures first, then refreshes
 * them from a user-info request on every resume. The request's answer can fill the header, show or
 * hide the unread-notice dot, or send the user back to login when the account state is not 0. An
 * RxBus subscription reloads the profile after a successful name change, and its disposable is
 * released in onDestroy. A static self reference lets SettingActivity close this screen on logout.
 * Taps on the menu rows open the matching screens.
 */
package com.syrorex.gaozhongapp.listening.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.download.DownLoadActivity;
import com.syrorex.gaozhongapp.listening.activity.login.LoginActivity;
import com.syrorex.gaozhongapp.listening.base.Base2Activity;
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.Datum;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespPersonal;
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver;
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle;
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService;
import com.syrorex.gaozhongapp.listening.bean.eventbean.RefreshNameEvent;
import com.syrorex.gaozhongapp.listening.event.RedPointDisEvent;
import com.cyf.nfcproject.tools.SPTools;
import com.kw.rxbus.RxBus;
import com.socks.library.KLog;
import com.vondear.rxtool.RxSPTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;

public class PersonalActivity extends Base2Activity implements View.OnClickListener{

    /**
     * Set in onCreate and never cleared here. SettingActivity calls finish on it when logging out.
     */
    public static PersonalActivity activityPersonal;
    private ImageView iv_back;
    private LinearLayout ll_change_info;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_num;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private Disposable refreshNameDisposable;
    private ImageView iv_red_point;
    /**
     * Becomes true after the first successful response with at least one user row and is never
     * reset. It stops later resumes from overwriting the header with stored values.
     */
    private boolean loginInfoGet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // Must run before initView and the bus subscription, so the static reference exists as
        // soon as the screen is built.
        activityPersonal = this;
        initView();
        // Delivered on the main thread, so initPersonalInfo and its view updates run on the UI
        // thread. Events whose isUpdateScuss is false are ignored.
        refreshNameDisposable = RxBus.getInstance().register(RefreshNameEvent.class, AndroidSchedulers.mainThread(), new Consumer<RefreshNameEvent>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull RefreshNameEvent refreshNameEvent) {
                if(refreshNameEvent.isUpdateScuss()){
                    initPersonalInfo();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors in the event stream are only logged.
                KLog.i(throwable.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscription so later RefreshNameEvents no longer reach this finished
        // activity.
        RxBus.getInstance().unregister(refreshNameDisposable);
    }


    /**
     * Sends the stored "userIDSp" both in the signed headers and as the request map. It then
     * applies the first user row to the header views.
     */
    private void initPersonalInfo(){
        final String userIDSp = RxSPTool.getString(this,"userIDSp");

        // The same map instance feeds ApiUtils.getCallApiHeaders and the request body, so both
        // carry the same userID.
        LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
        map.put("userID",userIDSp);
        NewBaseApiService.getInstance(this).getUserInfo(ApiUtils.getCallApiHeaders(PersonalActivity.this,map,"", userIDSp),map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RespPersonal>(this) {

                    @Override
                    protected void doOnNext(RespPersonal personal) {
                        if(TextUtils.equals("OK",personal.getRequestMsg())){
                            List<Datum> userInfo = personal.getData();
                            if(userInfo!=null && userInfo.size()>0){
                                // Set before any view is touched, even when the account turns out
                                // to be abnormal below.
                                loginInfoGet = true;
                                Datum data = userInfo.get(0);
                                // A newstate other than 0 takes the branch that shows
                                // "账号异常,请重新登录", opens LoginActivity and finishes this screen.
                                if(data.getNewstate() == 0){
                                    tv_name.setText(data.getUserName());
                                    // The timestamp query makes the URL differ on each load, so
                                    // Glide's URL-keyed cache can't serve an old avatar after it
                                    // changes.
                                    Glide.with(PersonalActivity.this).load(data.getAvatar()+"?"+System.currentTimeMillis()).into(iv_head);
                                    Long practicecount = data.getPracticecount();
                                    // Above 999 the figure is shown divided by 60 with a "小时"
                                    // unit. For example, 1500 shows "25" and 999 shows "999"
                                    // unchanged.
                                    if(practicecount > 999){
                                        tv1.setText(""+(practicecount/60));
                                        tv2.setText("小时");
                                    }else{
                                        tv1.setText(""+practicecount);
                                    }
                                    // Integer division twice: 1500 / 60 = 25, then 25 / 24 = 1, so
                                    // tv3 shows "1". Any value below 1440 gives 0.
                                    long l = (practicecount / 60) / 24;
                                    tv3.setText(""+l);

                                    Long noticecount = data.getNoticecount();
                                    KLog.e(noticecount);
                                    // A positive count shows the red dot. Zero hides it and
                                    // broadcasts RedPointDisEvent(true) so other subscribers can
                                    // hide theirs.
                                    if(noticecount > 0){
                                        iv_red_point.setVisibility(View.VISIBLE);
                                    }else{
                                        iv_red_point.setVisibility(View.INVISIBLE);
                                        RxBus.getInstance().send(new RedPointDisEvent(true));
                                    }
                                }else{
                                    Toast.makeText(PersonalActivity.this,"账号异常,请重新登录",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {

                    }
                });
    }
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        ll_change_info = findViewById(R.id.ll_change_info);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_num = findViewById(R.id.tv_num);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);

        // Seeds the same practice figures from the value stored under "practicecount" before any
        // network answer. It uses the same 999 threshold and divisions as the response path.
        int practicecount = Integer.parseInt((String) SPTools.INSTANCE.get(this,"practicecount",""));
        if(practicecount > 999){
            tv1.setText(""+(practicecount/60));
            tv2.setText("小时");
        }else{
            tv1.setText(""+practicecount);
        }
        long l = (practicecount / 60) / 24;
        tv3.setText(""+l);

        iv_red_point = findViewById(R.id.iv_red_point);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is asynchronous, so the check below sees the previous value. On the first
        // resume it is still false, and the stored name and avatar show until the response
        // replaces them.
        initPersonalInfo();
        if(!loginInfoGet){
            tv_name.setText(""+SPTools.INSTANCE.get(this,"userName",""));
            Glide.with(this).load(SPTools.INSTANCE.get(this,"avatar","")).into(iv_head);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. The first two ids close the screen or open ChangeInfoActivity, and
        // ll_01 to ll_06 open collection, messages, downloads, help, feedback and settings in that
        // order.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_change_info:
                Intent intent = new Intent(this, ChangeInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_01:
                Intent intent01 = new Intent(this, CollectionActivity.class);
                startActivity(intent01);
                break;
            case R.id.ll_02:
                Intent intent02 = new Intent(this, MessageListActivity.class);
                startActivity(intent02);
                break;
            case R.id.ll_03:
                Intent intent03 = new Intent(this, DownLoadActivity.class);
                startActivity(intent03);
                break;
            case R.id.ll_04:
                Intent intent04 = new Intent(this, MineHelpActivity.class);
                startActivity(intent04);
                break;
            case R.id.ll_05:
                Intent intent05 = new Intent(this, FeedBackActivity.class);
                startActivity(intent05);
                break;
            case R.id.ll_06:
                Intent intent06 = new Intent(this, SettingActivity.class);
                startActivity(intent06);
                break;
        }
    }

    private void net_getInfo() {

    }
}
