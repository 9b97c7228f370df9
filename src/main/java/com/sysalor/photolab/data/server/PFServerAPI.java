package com.sysalor.photolab.data.server;

import i0.r.g;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Paths are relative to the base URL set in ServerAccessor, whose interceptor adds access_key and
 * lang to each call.
 */
public interface PFServerAPI {

	@GET("/categories")
	g loadCategories();

	@GET("/effects")
	g loadEffects();

	@GET("/effects/{key}")
	g loadEffectInfo(@Path("key") String effectKey);

	/**
	 * Progress is reported while this body is being written.
	 */
	@POST("/effects/{key}")
	g uploadRequest(@Path("key") String effectKey, @Body CountingTypedOutput uploadInfo);

	@GET("/dictionary")
	g loadTranslation(@Query("lang") String language);

	@FormUrlEncoded
	@POST("/device")
	g pushSubscribe(@Field("token") String token);

	@DELETE("/device")
	g deleteSubscribe(@Query("token") String token);

}
