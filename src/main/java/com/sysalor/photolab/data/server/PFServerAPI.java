/*
 * Retrofit interface for the effects server: reads categories, effects, single effect info and
 * translations, posts effect uploads, and adds or removes a device push token. Each call blocks
 * and returns the raw Response, which the caller parses.
 */
package com.sysalor.photolab.data.server;

import retrofit.client.Response;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PFServerAPI {

	@GET("/categories")
	Response loadCategories();

	@GET("/effects")
	Response loadEffects();

	@GET("/effects/{key}")
	Response loadEffectInfo(@Path("key") String effectKey);

	/**
	 * The body is the counting wrapper, so upload progress is reported while Retrofit writes the
	 * request.
	 */
	@POST("/effects/{key}")
	Response uploadRequest(@Path("key") String effectKey, @Body CountingTypedOutput uploadInfo);

	@GET("/dictionary")
	Response loadTranslation(@Query("lang") String language);

	/**
	 * Subscribing sends the token as a form field, while unsubscribing below sends it as a query
	 * parameter.
	 */
	@FormUrlEncoded
	@POST("/device")
	Response pushSubscribe(@Field("token") String token);

	@DELETE("/device")
	Response deleteSubscribe(@Query("token") String token);

}
