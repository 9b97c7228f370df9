/*
 * Declares the payment backend's HTTP endpoints for Retrofit: membership lookup by phone number or
 * activation code, and order lookup by openId or prepayId, plus auth token and order requests.
 * WeChat calls use the v1.0.0 path prefix and Alipay calls use v1.0.1, with matching endpoint
 * names. Form-encoded POSTs send their map as body fields, and GETs send map entries as query
 * parameters. Most calls return an RxJava Observable, while the activation-code check returns a
 * Single that yields one result or an error.
 */
package com.sysalor.quickart.domestic.network;

import com.sysalor.quickart.domestic.InfoBean;
import com.sysalor.quickart.domestic.alipay.AliAuthBean;
import com.sysalor.quickart.domestic.alipay.AliReq;
import com.sysalor.quickart.domestic.weichat.WxAuthBean;
import com.sysalor.quickart.domestic.weichat.WxReq;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PayApiService {
    /**
     * 根据用户输入的手机号去服务器查询此手机号是否购买过会员
     *
     * @param options 参数
     */
    @FormUrlEncoded
    @POST("appPayQaMentApi/v1.0.0/phoneNumVip")
    Observable<InfoBean> queryByPhoneNumber(@FieldMap Map<String, String> options);

    /**
     * Each map entry becomes a query parameter on the URL.
     */
    @GET("appPayQaMentApi/v1.0.0/openIdVip")
    Observable<InfoBean> wxQueryOrderByOpenId(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.0/prepayIdVip")
    Observable<InfoBean> wxQqueryOrderByPrepayId(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.0/accessToken")
    Observable<WxAuthBean> getWxAuthQuery(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.0/payMent")
    Observable<WxReq> getWxOrder(@QueryMap Map<String, String> params);

    /**
     * The activation code and related fields go in the form body, and the result arrives as one
     * Single emission.
     */
    @FormUrlEncoded
    @POST("appPayQaMentApi/v1.0.0/findVipByActiveCode")
    Single<InfoBean> verifyActivateMember(@FieldMap Map<String, String> option);


    // 支付宝

    @GET("appPayQaMentApi/v1.0.1/payMent")
    Observable<AliReq> getAliOrder(@QueryMap Map<String, String> params);

    /**
     * Same endpoint names as the WeChat calls but under the v1.0.1 prefix, returning
     * Alipay-specific beans.
     */
    @GET("appPayQaMentApi/v1.0.1/accessToken")
    Observable<AliAuthBean> getAliAuthQuery(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.1/openIdVip")
    Observable<InfoBean> aliQueryOrderByOpenId(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.1/prepayIdVip")
    Observable<InfoBean> aliQqueryOrderByPrepayId(@QueryMap Map<String, String> params);
}
