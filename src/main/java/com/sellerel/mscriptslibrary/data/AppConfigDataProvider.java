/*
 * Builds the app-config request once from string resources and posts it on demand through
 * Retrofit. The constructor runs createAPI, which picks the endpoint, assembles a body shaped
 * {"data":{"getappjconfig":{phoneplatform, appversion, clientname, featurecode}}} and creates the
 * service. appConfig then posts that stored body and hands the listener either the raw response
 * text or "failure".
 */
package com.sellerel.mscriptslibrary.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sellerel.mscriptslibrary.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppConfigDataProvider {

	private Activity mActivity;
	private AppConfigDataProviderInterface appConfigDataProviderInterface;
	private JsonObject requestData;

	public AppConfigDataProvider(Activity context) {
		mActivity = context;
		createAPI();
	}

	@SuppressLint("DefaultLocale")
	public void createAPI() {
		// getIdentifier returns 0 when no resource matches, so this tries app_config_url_prod
		// first and falls back to the plain app_config_url string.
		int stringId = mActivity.getResources().getIdentifier("app_config_url_" + "prod".toLowerCase(), "string", mActivity.getPackageName());
		if (stringId <= 0) {
			stringId = mActivity.getResources().getIdentifier("app_config_url", "string", mActivity.getPackageName());
		}

		// Retrofit requires the base URL to end with a slash, and the service posts to that URL
		// itself.
		Retrofit retrofit = new Retrofit.Builder().baseUrl(mActivity.getString(stringId)).addConverterFactory(GsonConverterFactory.create()).build();

		requestData = new JsonObject();
		JsonObject data = new JsonObject();
		JsonObject appConfig = new JsonObject();

		appConfig.addProperty("phoneplatform", mActivity.getString(R.string.phoneplatform));

		// Removing "Flybuy" from "prod" leaves "prod", so the lookups below use appversion_prod
		// and a string resource named prod.
		String clientNameOnly = "prod".replace("Flybuy", "");
		stringId = mActivity.getResources().getIdentifier("appversion_"+clientNameOnly, "string", mActivity.getPackageName());
		if (stringId != 0){
			appConfig.addProperty("appversion", mActivity.getString(stringId));
		}else {
			appConfig.addProperty("appversion", mActivity.getString(R.string.appversion));
		}

		stringId = mActivity.getResources().getIdentifier(clientNameOnly, "string", mActivity.getPackageName());
		// This lookup requires a string resource named prod: with an id of 0, getString throws
		// Resources.NotFoundException out of the constructor.
		String clientName = mActivity.getResources().getString(stringId);
		appConfig.addProperty("clientname", clientName);
		Log.v("", "client name_______" + clientName);

		appConfig.addProperty("featurecode", mActivity.getString(R.string.featurecode));

		data.add("getappjconfig", appConfig);
		requestData.add("data", data);
		Log.v("", "--Request--" + appConfig.toString());
		appConfigDataProviderInterface = retrofit.create(AppConfigDataProviderInterface.class);
	}

	public void appConfig(final ServiceCallbackListener listener) {
		try {
			RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
			Call<ResponseBody> call = appConfigDataProviderInterface.appConfig(body);
			call.enqueue(new Callback<ResponseBody>() {

				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						// Retrofit leaves body() null for non-2xx responses, so these are reported
						// the same way as network errors; on Android both callbacks run on the
						// main thread.
						if (response.body() == null) {
							listener.onFailure("failure");
							return;
						}
						String result = response.body().string();
						listener.onResponse(result);
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					listener.onFailure("failure");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
