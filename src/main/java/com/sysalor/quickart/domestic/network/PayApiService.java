package com.sysalor.quickart.domestic.network;

import com.sysalor.quickart.domestic.InfoBean;
import com.sysalor.quickart.domestic.alipay.AliAuthBean;
import com.sysalor.quickart.domestic.alipay.AliReq;
import com.sysalor.quickart.domestic.weichat.WxAuthBean;
import com.sysalor.quickart.domestic.weichat.WxReq;

import java.util.Map;

import k.a.m_2;
import k.a.t_2;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Paths have no leading slash, so they resolve under the base URL's path; Retrofit requires that
 * base URL to end in "/".
 */
public interface PayApiService {
    /**
     * 根据用户输入的手机号去服务器查询此手机号是否购买过会员
     *
     * @param options 参数
     */
    @FormUrlEncoded
    @POST("appPayQaMentApi/v1.0.0/phoneNumVip")
    m_2<InfoBean> queryByPhoneNumber(@FieldMap Map<String, String> options);

    /**
     * The wx methods use v1.0.0; the Alipay methods below use v1.0.1 with the same endpoint names.
     */
    @GET("appPayQaMentApi/v1.0.0/openIdVip")
    m_2<InfoBean> wxQueryOrderByOpenId(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.0/prepayIdVip")
    m_2<InfoBean> wxQqueryOrderByPrepayId(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.0/accessToken")
    m_2<WxAuthBean> getWxAuthQuery(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.0/payMent")
    m_2<WxReq> getWxOrder(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("appPayQaMentApi/v1.0.0/findVipByActiveCode")
    t_2<InfoBean> verifyActivateMember(@FieldMap Map<String, String> option);


    // 支付宝

    @GET("appPayQaMentApi/v1.0.1/payMent")
    m_2<AliReq> getAliOrder(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.1/accessToken")
    m_2<AliAuthBean> getAliAuthQuery(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.1/openIdVip")
    m_2<InfoBean> aliQueryOrderByOpenId(@QueryMap Map<String, String> params);

    @GET("appPayQaMentApi/v1.0.1/prepayIdVip")
    m_2<InfoBean> aliQqueryOrderByPrepayId(@QueryMap Map<String, String> params);
}
