/*
 * Retrofit service that posts a prebuilt request body to the base URL itself ("./") and returns
 * the raw response.
 */
package com.sellerel.mscriptslibrary.data;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppConfigDataProviderInterface {

	@POST("./")
	Call<ResponseBody> appConfig(@Body RequestBody object);

}
