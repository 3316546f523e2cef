/*
 * Declares the app's HTTP endpoints for Retrofit, each returning an RxJava Observable of the
 * response model that Retrofit parses from the body. Paths are relative and resolve against the
 * base URL of the Retrofit instance that creates this interface, and a request is sent only when
 * the returned Observable is subscribed. Form POSTs send their map as url-encoded fields, GETs
 * send theirs as query parameters, and multipart calls send each RequestBody as a named part. Most
 * calls also take a header map, applied to that single request.
 */
package com.syrorex.gaozhongapp.listening.base.request;

import com.syrorex.gaozhongapp.listening.activity.login.RespLoginDetails;
import com.syrorex.gaozhongapp.listening.activity.login.RespSmsAuthCode;
import com.syrorex.gaozhongapp.listening.activity.player.model.RespWordInfo;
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
import com.syrorex.gaozhongapp.listening.model.RespCollectList;
import com.syrorex.gaozhongapp.listening.model.RespMapList;
import com.syrorex.gaozhongapp.listening.model.RespTeachList;
import com.syrorex.gaozhongapp.listening.model.RespTeachNumberList;
import com.syrorex.gaozhongapp.listening.model.RespTeachcatalogList;
import com.syrorex.gaozhongapp.listening.model.RespWordList;
import com.syrorex.gaozhongapp.listening.model.UpdateCollectionInfo;
import com.syrorex.gaozhongapp.listening.model.UpdateUserInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Retrofit throws IllegalArgumentException when it builds a request from a null map, or from a map
 * holding a null value, in a field, query or header map; other values are sent as their toString
 * text. Paths keep their letter case as written, so postdata/ and PostData/ stay distinct.
 * getVersionsList is the only call with no parameters.
 */
public interface NewBaseApi {

    /**
     * Unlike most calls here, login and the SMS-code request take no header map; all their data
     * travels as form fields.
     */
    @FormUrlEncoded
    @POST("PostData/PostLogindetails")
    Observable<RespLoginDetails> loginDetails(@FieldMap() Map<String, Object> map);

    @FormUrlEncoded
    @POST("PostData/PostSendSmSAuthCode")
    Observable<RespSmsAuthCode> sendSmsAuthCode(@FieldMap() Map<String, Object> map);

    /**
     * Query map entries are appended to the URL, so a map holding the single entry a→1 sends
     * GetData/GetUserInfo?a=1.
     */
    @GET("GetData/GetUserInfo")
    Observable<RespPersonal> getUserInfo(@HeaderMap() Map<String, Object> headerMap,@QueryMap() Map<String, Object> map);

    /**
     * This and updateUserHead share the same path: this one sends plain form fields, the other a
     * multipart body that can carry file parts.
     */
    @FormUrlEncoded
    @POST("PostData/PostUpdateUserInfoDetails")
    Observable<UpdateUserInfo> updateUserInfo(@HeaderMap() Map<String, Object> headerMap, @FieldMap() Map<String, Object> map);

    /**
     * Each map key becomes a part name, and its RequestBody supplies that part's content and media
     * type; the caller builds the bodies.
     */
    @Multipart
    @POST("PostData/PostUpdateUserInfoDetails")
    Observable<UpdateUserInfo> updateUserHead(@HeaderMap() Map<String, Object> headerMap, @PartMap() Map<String, RequestBody> map);

    //上传反馈信息
    @Multipart
    @POST("PostData/PostInsertFeedbackInfo")
    Observable<RespCommonMessage> postInsertFeedbackInfo(@HeaderMap() Map<String, Object> headerMap, @PartMap() Map<String, RequestBody> map);


    //未登录记录
    @FormUrlEncoded
    @POST("PostData/PostInsertnotLoginInfo")
    Observable<RespCommonMessage>postInsertnotLoginInfo(@FieldMap() Map<String, Object> map);

      @FormUrlEncoded
      @POST("PostData/PostInsertloginlognInfo")
      Observable<RespCommonMessage>postInsertloginlognInfo(@HeaderMap() Map<String, Object> headerMap, @FieldMap() Map<String, Object> map);


    //目录清单表
    @GET("GetData/GetmapList")
    Observable<RespMapList>getMapList(@HeaderMap() Map<String, Object> headerMap);


    //目录表
    @GET("GetData/GetteachcatalogList")
    Observable<RespTeachcatalogList>getTeachcatalogList(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);

    //间隔号书籍部分
    @GET("GetData/GetteachNumberList")
    Observable<RespTeachNumberList>getTeachNumberList(@HeaderMap() Map<String, Object> headerMap,@QueryMap() Map<String, Object> map);

    /**
     * Like getTeachcatalogList and getTeachNumberList, this takes headers plus query parameters;
     * the three differ only in path and response type.
     */
    @GET("GetData/GetteachList")
    Observable<RespTeachList>getTeachList(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);


    /**
     * Sends headers and form fields, and like most of the posts here its reply is parsed into the
     * shared RespCommonMessage model.
     */
    @FormUrlEncoded
    @POST("PostData/PostInsertselectoptionInfo")
    Observable<RespCommonMessage>postInsertselectoptionInfo(@HeaderMap() Map<String, Object> headerMap, @FieldMap() Map<String, Object> map);

    //使用技巧
    @GET("GetData/GetproblemList")
    Observable<RespSkills>getProblemList(@HeaderMap() Map<String, Object> headerMap);

    //题集表
    @GET("GetData/GetcategoryList")
    Observable<RespExamTitleNewTitle>getcategoryList(@HeaderMap() Map<String, Object> headerMap,@QueryMap() Map<String, Object> map);


    //听力素材
    @GET("GetData/GetinformationList")
    Observable<RespExamList>getinformationList(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);


    //听力素材详情
    @GET("GetData/GetquestionInfo")
    Observable<RespExamDetail>getquestionInfo(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);


    //最近一次登录
    @FormUrlEncoded
    @POST("PostData/PostInsertlastLoginInfo")
    Observable<RespCommonMessage>postInsertlastLoginInfo(@HeaderMap() Map<String, Object> headerMap,@FieldMap() Map<String, Object> map);

    //间隔号单词表
    @GET("GetData/GetwordList")
    Observable<RespWordList> getWordList(@HeaderMap() Map<String, Object> headerMap,@QueryMap() Map<String, Object> map);

    //卡片提示语闪动
    @GET("GetData/GetwordInfo")
    Observable<RespWordInfo> getWordInfo(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);

    @GET("GetData/GetNoticeListByKeys")
    Observable<RespMessageItem> getNoticeListByKeys(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);

    //已阅后的防止再次出现
    @FormUrlEncoded
    @POST("PostData/PostUpdateNoticeInfo")
    Observable<RespCommonMessage>postUpdateNoticeInfo(@HeaderMap() Map<String, Object> headerMap,@FieldMap() Map<String, Object> map);

    /**
     * Has the same header and form-field shape as postUpdateNoticeInfo and
     * postUpdateAllNoticeInfo; only the path differs.
     */
    @FormUrlEncoded
    @POST("PostData/PostDeleteNotice")
    Observable<RespCommonMessage>postDeleteNotice(@HeaderMap() Map<String, Object> headerMap, @FieldMap() Map<String, Object> map);

    //已阅后的防止再次出现
    @FormUrlEncoded
    @POST("PostData/PostUpdateAllNoticeInfo")
    Observable<RespCommonMessage>postUpdateAllNoticeInfo(@HeaderMap() Map<String, Object> headerMap,@FieldMap() Map<String, Object> map);

    //修改收藏接口
    @FormUrlEncoded
    @POST("PostData/PostUpdatecollectInfo")
    Observable<UpdateCollectionInfo> postUpdatecollectInfo(@HeaderMap() Map<String, Object> headerMap,@FieldMap() Map<String, Object> map);

    //增加收藏接口
    @FormUrlEncoded
    @POST("PostData/PostInsertcollectInfo")
    Observable<UpdateCollectionInfo> postInsertcollectInfo(@HeaderMap() Map<String, Object> headerMap,@FieldMap() Map<String, Object> map);

    //获得收藏列表
    @GET("GetData/GetcollectList")
    Observable<RespCollectList> getCollectList(@HeaderMap() Map<String, Object> headerMap,@QueryMap() Map<String, Object> map);


    //注销账号获取注销原因
    @GET("GetData/GethelpList")
    Observable<RespHelpList>gethelpList(@HeaderMap() Map<String, Object> headerMap);

    //用户进行注销
    @FormUrlEncoded
    @POST("postdata/PostDeleteUserInfo")
    Observable<RespCancel>postDeleteUserInfo(@HeaderMap() Map<String, Object> headerMap, @FieldMap() Map<String, Object> map);

    //用户注销原因
    @FormUrlEncoded
    @POST("postdata/PostInsertuserlogoutInInfo")
    Observable<RespCancelReason>postInsertuserlogoutInInfo(@HeaderMap() Map<String, Object> headerMap,@FieldMap() Map<String, Object> map);

    //app更新接口
    @GET("GetData/GetversionsList")
    Observable<RespUpdate>getVersionsList();

    //获取用户的模考分数
    @GET("GetData/GetuserquestionInfo")
    Observable<RespUserPercent>getUserQuestionInfo(@HeaderMap() Map<String, Object> headerMap, @QueryMap() Map<String, Object> map);

    //应用使用点击率统计
    @FormUrlEncoded
    @POST("PostData/PostInsertclickInfo")
    Observable<RespCommonMessage>PostInsertclickInfo(@HeaderMap() Map<String, Object> headerMap, @FieldMap() Map<String, Object> map);
}
