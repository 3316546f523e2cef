/*
 * Holds one NewBaseApi client built by HttpsServiceNewGenerator and forwards each account, course,
 * collection, help, message, exam and reporting request to it. Each method returns the client's
 * RxJava Observable without subscribing, transforming or handling errors; that is left to whoever
 * subscribes. A caller first gets the shared instance from getInstance, then passes a first map of
 * header values and, for most calls, a second map of query, form or multipart values. The instance
 * lives in a static field separate from LockerBaseApiService's, so the two classes keep
 * independent clients even though both use the NewBaseApi type.
 */
package com.syrorex.gaozhongapp.listening.base.request.service;

import android.content.Context;

import com.syrorex.gaozhongapp.listening.activity.login.RespLoginDetails;
import com.syrorex.gaozhongapp.listening.activity.login.RespSmsAuthCode;
import com.syrorex.gaozhongapp.listening.base.request.NewBaseApi;
import com.syrorex.gaozhongapp.listening.base.request.resp.RespCommonMessage;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examdetail.RespExamDetail;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.examlist.RespExamList;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.newlisttitle.RespExamTitleNewTitle;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.percent.RespUserPercent;
import com.syrorex.gaozhongapp.listening.base.request.resp.exam.skills.RespSkills;
import com.syrorex.gaozhongapp.listening.base.request.resp.helplist.RespHelpList;
import com.syrorex.gaozhongapp.listening.base.request.resp.message.RespMessageItem;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespCancel;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespCancelReason;
import com.syrorex.gaozhongapp.listening.base.request.resp.personal.RespPersonal;
import com.syrorex.gaozhongapp.listening.base.request.resp.version.RespUpdate;
import com.syrorex.gaozhongapp.listening.base.request.ret.HttpsServiceNewGenerator;
import com.syrorex.gaozhongapp.listening.model.RespCollectList;
import com.syrorex.gaozhongapp.listening.model.RespMapList;
import com.syrorex.gaozhongapp.listening.model.RespTeachList;
import com.syrorex.gaozhongapp.listening.model.RespTeachNumberList;
import com.syrorex.gaozhongapp.listening.model.RespTeachcatalogList;
import com.syrorex.gaozhongapp.listening.model.UpdateCollectionInfo;
import com.syrorex.gaozhongapp.listening.model.UpdateUserInfo;

import io.reactivex.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.HeaderMap;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public class NewBaseApiService {
    /**
     * Set once in a constructor and never reassigned, so every forwarding method shares the same
     * client and its timeout settings.
     */
    private NewBaseApi mBalanceService;

    /**
     * The three timeouts are handed unchanged to HttpsServiceNewGenerator.createService.
     */
    private NewBaseApiService(Context context, int connectTime, int readTime, int writeTime) {
        mBalanceService = HttpsServiceNewGenerator.createService(NewBaseApi.class, connectTime, readTime, writeTime);
    }

    /**
     * Uses the generator's no-argument createService, so the client gets whatever timeouts that
     * overload applies.
     */
    private NewBaseApiService(Context context) {
        mBalanceService = HttpsServiceNewGenerator.createService(NewBaseApi.class);
    }

    /**
     * Static and shared by both getInstance overloads: the first call builds the instance and
     * every later call returns it. For example, getInstance(ctx, 30, 30, 30) after
     * getInstance(ctx) returns the client built without explicit timeouts.
     */
    private static NewBaseApiService balanceModel;

    public static NewBaseApiService getInstance(Context context, int connectTime, int readTime, int writeTime) {
        if (balanceModel == null) {
            balanceModel = new NewBaseApiService(context, connectTime, readTime, writeTime);
        }
        return balanceModel;
    }

    public static NewBaseApiService getInstance(Context context) {
        if (balanceModel == null) {
            balanceModel = new NewBaseApiService(context);
        }
        return balanceModel;
    }


    //发送验证码
    public Observable<RespSmsAuthCode> sendSmsAuthCode(Map<String, Object> options) {
        return mBalanceService.sendSmsAuthCode(options);
    }

    //登陆
    public Observable<RespLoginDetails> loginDetails(Map<String, Object> options) {
        return mBalanceService.loginDetails(options);
    }

    public Observable<RespTeachList> getTeachList(@HeaderMap Map<String, Object> options, @QueryMap Map<String, Object> param) {
        return mBalanceService.getTeachList(options, param);
    }

    public Observable<RespMapList> getMapList(@HeaderMap Map<String, Object> options) {
        return mBalanceService.getMapList(options);
    }

    public Observable<UpdateUserInfo> updateUserInfo(@HeaderMap Map<String, Object> options, @QueryMap Map<String, Object> param) {
        return mBalanceService.updateUserInfo(options, param);
    }

    /**
     * Takes a LinkedHashMap of RequestBody parts, so the parts keep the order in which the caller
     * inserted them when handed on.
     */
    public Observable<UpdateUserInfo> updateUserHead(@HeaderMap Map<String, Object> options, @PartMap LinkedHashMap<String, RequestBody> param) {
        return mBalanceService.updateUserHead(options, param);
    }

    //收藏列表
    public Observable<RespCollectList> getCollectList(@HeaderMap Map<String, Object> options, @QueryMap Map<String, Object> param) {
        return mBalanceService.getCollectList(options, param);
    }

    public Observable<RespTeachcatalogList> getTeachcatalogList(@HeaderMap Map<String, Object> options, @QueryMap Map<String, Object> param) {
        return mBalanceService.getTeachcatalogList(options, param);
    }

    //教程
    public Observable<RespTeachNumberList> getTeachNumberList(@HeaderMap Map<String, Object> options, @QueryMap Map<String, Object> param) {
        return mBalanceService.getTeachNumberList(options, param);
    }

    //    高中文章列表
    public Observable<RespExamList> getinformationList(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.getinformationList(options, param);
    }

    //收藏
    public Observable<UpdateCollectionInfo> postInsertcollectInfo(@HeaderMap Map<String, Object> options, @FieldMap Map<String, Object> param) {
        // Both collection calls take the same header and form-map shape and return
        // UpdateCollectionInfo; they differ only in which NewBaseApi method they call.
        return mBalanceService.postInsertcollectInfo(options, param);
    }

    //收藏
    public Observable<UpdateCollectionInfo> postUpdatecollectInfo(@HeaderMap Map<String, Object> options, @FieldMap Map<String, Object> param) {
        return mBalanceService.postUpdatecollectInfo(options, param);
    }

    //    获取帮助列表
    public Observable<RespHelpList> gethelpList(Map<String, Object> options) {
        return mBalanceService.gethelpList(options);
    }

    //    反馈建议
    public Observable<RespCommonMessage> postInsertFeedbackInfo(Map<String, Object> options, Map<String, RequestBody> param) {
        // Unlike the other param maps, this one holds RequestBody values, so the caller must build
        // each value as a request part first.
        return mBalanceService.postInsertFeedbackInfo(options, param);
    }

    //    系统消息
    public Observable<RespMessageItem> getNoticeListByKeys(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.getNoticeListByKeys(options, param);
    }

    //    系统消息
    public Observable<RespCommonMessage> postUpdateNoticeInfo(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.postUpdateNoticeInfo(options, param);
    }

    //全部已读
    public Observable<RespCommonMessage> postUpdateAllNoticeInfo(Map<String, Object> options, Map<String, Object> param) {
        // The notice updates and the deletion share RespCommonMessage as their result type, so one
        // handler type can serve all of them.
        return mBalanceService.postUpdateAllNoticeInfo(options, param);
    }

    //    删除
    public Observable<RespCommonMessage> postDeleteNotice(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.postDeleteNotice(options, param);
    }

    //    获取题目
    public Observable<RespExamTitleNewTitle> getcategoryList(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.getcategoryList(options, param);
    }

    //    获取题目详情
    public Observable<RespExamDetail> getquestionInfo(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.getquestionInfo(options, param);
    }

    //    获取我的错题
    public Observable<RespUserPercent> getUserQuestionInfo(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.getUserQuestionInfo(options, param);
    }

    //    错题技巧
    public Observable<RespSkills> getProblemList(Map<String, Object> options) {
        // Passes only the header map to the client; no second map exists for this call.
        return mBalanceService.getProblemList(options);
    }

    //错题上传
    public Observable<RespCommonMessage> postInsertselectoptionInfo(Map<String, Object> options,
                                                                    Map<String, Object> param) {
        return mBalanceService.postInsertselectoptionInfo(options, param);
    }

    //    版本检测
    @Deprecated
    public Observable<RespUpdate> getVersionsList() {
        // The only call that takes no maps at all, so no header values reach the client from here.
        return mBalanceService.getVersionsList();
    }

    //    未登录状态上报
    public Observable<RespCommonMessage> postInsertnotLoginInfo(Map<String, Object> options) {
        // Like gethelpList and getProblemList, this passes only the header map.
        return mBalanceService.postInsertnotLoginInfo(options);
    }

    //    点击数上报
    public Observable<RespCommonMessage> postInsertclickInfo(Map<String, Object> options,
                                                             Map<String, Object> param) {
        // Delegates to the client method named PostInsertclickInfo, with a capital P, so a search
        // for postInsertclickInfo alone finds only this wrapper.
        return mBalanceService.PostInsertclickInfo(options, param);
    }

    //    个人中心
    public Observable<RespPersonal> getUserInfo(Map<String, Object> options, Map<String, Object> param) {
        return mBalanceService.getUserInfo(options, param);
    }

    //    登录账号上报
    public Observable<RespCommonMessage> postInsertlastLoginInfo(Map<String, Object> options,
                                                                 Map<String, Object> param) {
        return mBalanceService.postInsertlastLoginInfo(options, param);
    }

    //    登录状态上报
    public Observable<RespCommonMessage> postInsertloginlognInfo(@HeaderMap Map<String, Object> options,
                                                                 @FieldMap Map<String, Object> param) {
        // This call and the two account calls below mark their param map as form fields, matching
        // the collection calls above.
        return mBalanceService.postInsertloginlognInfo(options, param);
    }

    //    注销上报原因
    public Observable<RespCancelReason> postInsertuserlogoutInInfo(@HeaderMap Map<String, Object> options,
                                                                   @FieldMap Map<String, Object> param) {
        return mBalanceService.postInsertuserlogoutInInfo(options, param);
    }

    //    用户注销
    public Observable<RespCancel> postDeleteUserInfo(@HeaderMap Map<String, Object> options,
                                                     @FieldMap Map<String, Object> param) {
        // Returns RespCancel, a different type from the RespCancelReason of the preceding reason
        // report, so callers handle two distinct result types.
        return mBalanceService.postDeleteUserInfo(options, param);
    }

}
