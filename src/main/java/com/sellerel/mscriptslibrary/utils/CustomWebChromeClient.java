/*
 * Routes the WebView's geolocation prompts to the hosting activity, which answers each one at once
 * or after its location permission request.
 */
package com.sellerel.mscriptslibrary.utils;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.sellerel.mscriptslibrary.ui.SellerelActivity;

public class CustomWebChromeClient extends WebChromeClient {

    private SellerelActivity mActivity;

    public CustomWebChromeClient(SellerelActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        mActivity.answerGeolocation(origin, callback);
    }
}
