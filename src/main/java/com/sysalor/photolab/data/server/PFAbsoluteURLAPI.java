package com.sysalor.photolab.data.server;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

/** Loads any file given by its whole address, the scheme being the endpoint. */
public interface PFAbsoluteURLAPI {
	@GET("/{path}")
	Response loadData(@Path(value = "path", encode = false) String path);
}
