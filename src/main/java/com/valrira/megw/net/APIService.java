/*
 * Declares the Retrofit endpoints of the course API: video detail, comments, likes and play
 * reports, course evaluation, cart, orders and payment, free courses, and the personal and home
 * pages. Every call returns a Call of BaseResponse, typed with a bean when the answer carries
 * data. The form-encoded POSTs send their arguments as form fields. Calls that take a token
 * parameter set that header themselves; RetrofitBuilder's interceptor adds the stored token only
 * when no "token" header is present, so a non-null passed token takes its place.
 */
package com.valrira.megw.net;

import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.bean.HomeDataBean;
import com.valrira.megw.bean.LastVideoSeeData;
import com.valrira.megw.bean.MobileHomeBean;
import com.valrira.megw.bean.PersonalBean;
import com.valrira.megw.bean.ShopCarAddData;
import com.valrira.megw.bean.SubmitOrderBean;
import com.valrira.megw.bean.VideoCommentBeanNew;
import com.valrira.megw.bean.VideoDetailBean;
import com.valrira.megw.bean.ZeroPriceCourseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The course API. The login token goes in the "token" header (added by RetrofitBuilder).
 */
public interface APIService {
    /**
     * Default base URL. RetrofitBuilder.baseUrl uses the megw.api.url system property instead
     * whenever that is set and non-empty.
     */
    String BASE_URL = "https://api.courses.example/";

    @GET("video/detail")
    Call<BaseResponse<VideoDetailBean>> getVideoDeatailData(@Query("cid") String cid, @Query("vid") String vid);

    /** type 1: hot comments, 0: normal comments. */
    @GET("video/comments")
    Call<BaseResponse<VideoCommentBeanNew>> getVideoCommentData(@Query("vid") int vid, @Query("type") int type,
                                                                @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * vid is an int here and in the comment list. The like and play-end calls send vid as a
     * String.
     */
    @FormUrlEncoded
    @POST("video/comment")
    Call<BaseResponse> submitVideoComment(@Field("vid") int vid, @Field("content") String content);

    @FormUrlEncoded
    @POST("course/evaluate")
    Call<BaseResponse> commitCourseEvaluation(@Field("cid") int cid, @Field("star") int star);

    @FormUrlEncoded
    @POST("cart/add")
    Call<BaseResponse<ShopCarAddData>> postAddShopCar(@Field("cid") String cid, @Field("type") int type);

    @FormUrlEncoded
    @POST("order/submit")
    Call<BaseResponse<SubmitOrderBean>> postSubmitOrder(@Field("cid") String cid, @Field("sid") String sid,
                                                        @Field("coupon") String coupon, @Field("app_id") int appId);

    @FormUrlEncoded
    @POST("order/pay")
    Call<BaseResponse> postPayOrderQuickly(@Field("order_id") String orderId, @Field("pay_type") int payType,
                                           @Field("coupon") String coupon);

    /** Claims the free course (asks for its code). */
    @FormUrlEncoded
    @POST("course/order")
    Call<BaseResponse> postCourseOrder(@Field("cid") int cid);

    /**
     * The token passed here is sent as given. The interceptor does not replace it, since it only
     * fills in a missing header.
     */
    @FormUrlEncoded
    @POST("course/verify")
    Call<BaseResponse> postCourseVerify(@Field("cid") int cid, @Header("token") String token, @Field("code") String code);

    /** position: seconds reached; start_time: unix seconds the play started; seconds: time played. */
    @FormUrlEncoded
    @POST("video/play_end")
    Call<BaseResponse> postPlayEnd(@Field("vid") String vid, @Field("position") String position,
                                   @Field("start_time") String startTime, @Field("seconds") int seconds);

    @FormUrlEncoded
    @POST("video/like")
    Call<BaseResponse> postVideoLike(@Field("vid") String vid);

    /**
     * Unlike the other data calls, the payload is a list of course entries rather than one bean.
     */
    @GET("course/zero_price")
    Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> getFreeChapter();

    @GET("user/personal")
    Call<BaseResponse<PersonalBean>> getPersonal();

    @GET("video/last")
    Call<BaseResponse<LastVideoSeeData>> getLastVideoSee();

    @GET("home/new")
    Call<BaseResponse<HomeDataBean>> getNewHostDataInfo(@Query("app_id") int appId);

    /**
     * The caller supplies both the token and csrf-token headers; TokenStore can read both values.
     */
    @GET("home/mobile")
    Call<BaseResponse<MobileHomeBean>> getMobileHomeAndToken(@Query("hash_id") String hashId, @Header("token") String token,
                                                             @Header("csrf-token") String csrfToken);

    /**
     * Same path as the call above, with an extra index query parameter.
     */
    @GET("home/mobile")
    Call<BaseResponse<MobileHomeBean>> getMobileHomeWithIndexAndToken(@Query("hash_id") String hashId, @Query("index") String index,
                                                                      @Header("token") String token,
                                                                      @Header("csrf-token") String csrfToken);
}
