/*
 * Hosts one WebView for the web app and bridges page requests to native features. Navigations to
 * nativetrigger: URLs are parsed into barcode, camera, location, language, push-token or prompt
 * actions. Replies go back by loading a javascript: URL that calls the handler name the page
 * supplied. The start URL comes from the app-config service: checkNetwork, driven by the
 * connectivity receiver registered in onResume and removed in onPause, or the retry button calls
 * callAppConfig until an http URL is known. onResponse or onFailure then loads that URL or the
 * app_web_url resource. The host must be a SellerelActivity whose layout holds
 * lLayoutRequestError.
 */
package com.sellerel.mscriptslibrary.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.sellerel.mscriptslibrary.R;
import com.sellerel.mscriptslibrary.data.AppConfigDataProvider;
import com.sellerel.mscriptslibrary.data.Global;
import com.sellerel.mscriptslibrary.data.ServiceCallbackListener;
import com.sellerel.mscriptslibrary.receiver.NetworkChangeReceiver;
import com.sellerel.mscriptslibrary.ui.SellerelActivity;
import com.sellerel.mscriptslibrary.utils.CustomWebChromeClient;
import com.sellerel.mscriptslibrary.utils.NetworkConnection;
import com.sellerel.mscriptslibrary.utils.SimpleLocationProvider;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebviewFragment extends Fragment implements ServiceCallbackListener, View.OnClickListener, NetworkChangeReceiver.OnReceiveListener {

    private static final String TAG = "WebViewFragment";
    /**
     * Static, so one dialog reference is shared by every instance; the page-load callbacks call
     * isShowing on it, so callAppConfig must have created it before the first page starts loading.
     */
    public static ProgressDialog progressBar;
    /**
     * Each handler field holds the JavaScript function name from the latest trigger of its kind; a
     * newer trigger overwrites it, so a pending asynchronous reply, such as a location fix, goes
     * to the newest name.
     */
    public String barcodeHandler;
    public String cameraHandler;
    public String languageHandler;
    public String locationHandler;
    public String pushNotificationHandler;
    public Context mContext;
    public WebView mWebView;
    /**
     * Error layout found in the host activity, not in this fragment's view; it is shown instead of
     * the WebView while offline.
     */
    View netwokErrorView;
    /**
     * Stays empty until a config response arrives; whether it contains "http" decides between
     * reloading and asking the config service again.
     */
    String webUrl = "";
    private NetworkChangeReceiver mReceiver;

    @Override
    public void onDestroy() {
        Log.d(TAG, "gForeground = false;");
        // Dismissing here keeps the dialog from outliving its activity window, which Android
        // reports as a leaked window.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume; a new receiver is created on each resume, so
        // the one removed here is the one registered last.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new NetworkChangeReceiver();
        mReceiver.setOnReceiveListener(this);
        // Its callback, through onReceive and checkNetwork, and the retry button are this class's
        // only paths to callAppConfig, which starts the first page load.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application context, used for resources, preferences, network status and location; the
        // WebView itself is built with the activity.
        mContext = getActivity().getApplicationContext();

        Log.d(TAG, "WEBVIEW FRAGMENT ONCREATEVIEW");

        // createWebView must run first: it builds mWebView and also wires the activity's retry
        // button, so the activity's layout must already be set.
        createWebView();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Converts 100dp to pixels, rounded to nearest: at density 2.0, 100*2.0+0.5 = 200.5, which
        // casts to 200.
        layoutParams.setMargins(0, 0, 0, (int) (100 * dm.density + 0.5f));

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.addView(mWebView);

        frameLayout.setAccessibilityDelegate(new View.AccessibilityDelegate());
        // Polite live regions let accessibility services announce content changes without
        // interrupting current speech.
        frameLayout.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        mWebView.setAccessibilityDelegate(new View.AccessibilityDelegate());
        mWebView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        //set focus on current screen
        frameLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        return frameLayout;
    }

    public void createWebView() {
        Log.d(TAG, "createWebView");

        mWebView = new WebView(getActivity());
        //To set target screen as active Window
        mWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mWebView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setJavaScriptEnabled(true);
        // With no cache, each load fetches from the network; onResponse may also clear stored
        // files when the config asks.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page may not load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String userAgent = settings.getUserAgentString();

        // Every request from this WebView carries the " appinapp" suffix in its User-Agent header,
        // which lets the server detect this container.
        settings.setUserAgentString(userAgent + " appinapp");

        // The cast requires the host to be a SellerelActivity, which also supplies getPhoto and
        // checkLocationPermission below.
        mWebView.setWebChromeClient(new CustomWebChromeClient((SellerelActivity) getActivity()));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Percent-decoding first means the options JSON in a trigger arrives with its
                // braces, quotes and spaces restored before parsing.
                url = Uri.decode(url);

                // Mail and phone links are handed to the system mail composer and dialer; the
                // return at the end then keeps them out of the WebView.
                if (url.startsWith("mailto:")) {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(mailIntent);
                } else if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                }

                if (url.startsWith("nativetrigger:")) {
                    // Splitting only at the first colon keeps colons inside the JSON intact; the
                    // rest is split on "|" and placed after the scheme. For example,
                    // "nativetrigger:language/options={}&handler=setLang|x" gives
                    // ["nativetrigger", "language/options={}&handler=setLang", "x"], and only
                    // element 1 is used.
                    String[] tempUrl = url.split(":", 2);
                    String[] splittedString = Arrays.copyOf(new String[]{tempUrl[0]}, 1 + tempUrl[1].split("\\|").length);
                    System.arraycopy(tempUrl[1].split("\\|"), 0, splittedString, 1, tempUrl[1].split("\\|").length);

                    Log.d(TAG, "Split nativetrigger URL: " + splittedString.toString());
                    // splitted[0] = nativetrigger:    splitted[1] = camera/options={"allowEdit":false,"quality":50}&handler=onphotosuccess
                    // splitted[0] = nativetrigger:    splitted[1] = camera/options={"allowEdit":true,"quality":100}&handler=onphotosuccess
                    String trigger = splittedString[1];

                    Object typesValue = null;
                    JSONObject optionsJSON = null;
                    try {
                        // Takes the text between "options=" (8 characters) and "&handler". With
                        // options={"quality":50}, optionsJSON is set, then getString("types")
                        // throws into the catch and typesValue stays null. If "&handler" is
                        // missing, the end index is -1, substring throws, and optionsJSON stays
                        // null.
                        String options = trigger.substring(trigger.indexOf("options=") + 8, trigger.indexOf("&handler"));
                        optionsJSON = new JSONObject(options);
                        JSONTokener tokener = new JSONTokener(optionsJSON.getString("types"));
                        // getString returns a JSON array's text, so re-tokenizing yields a
                        // JSONArray for ["QR_CODE","EAN_13"] and a String for "PDF_417"; the
                        // barcode branch tests which one it got.
                        typesValue = tokener.nextValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Branches are tried in this order, and each test searches the whole trigger,
                    // options and handler name included, so the first keyword found anywhere wins.
                    if (trigger.contains("barcode")) {
                        // options={"disableAutoScan":false,"saveHistory":true,"prompt":"","resultDisplayDuration":0,"orientation":"portrait","disableSuccessBeep":false,"formats":"PDF_417","showFlipCameraButton":true,"showTorchButton":true,"torchOn":false,"resultDisplay":{"label":"test_label","labelField":"comment","imageField":"avatar"}}&handler=barcodescansuccess
                        barcodeHandler = trigger.substring(trigger.indexOf("&handler=") + 9);

                        JSONArray formats = new JSONArray();

                        // options.types can be a JSONArray or a string
                        try {
                            // Either way formats ends up as an array: a types array is used as is,
                            // and a single string is wrapped. A missing types value or missing
                            // options throws into the catch, leaving the array empty.
                            if (typesValue instanceof JSONArray) {
                                formats = optionsJSON.optJSONArray("types");
                            } else {
                                formats.put(optionsJSON.getString("types"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (trigger.contains("camera")) {
                        // options={"allowEdit":false,"quality":50,"destinationType":0,"sourceType":1,"encodingType":0,"targetWidth":-1,"targetHeight":-1}&handler=onphotosuccess
                        cameraHandler = trigger.substring(trigger.indexOf("&handler=") + 9);

                        // open camera
                        String compressionFactor = "";
                        String maxDimension = "";
                        // getString turns numbers into text, so {"compressionFactor":0.5} gives
                        // "0.5"; absent keys stay empty strings, and getPhoto receives both values
                        // as strings.
                        if (optionsJSON != null) {
                            try {
                                if (optionsJSON.has("compressionFactor")) {
                                    compressionFactor = optionsJSON.getString("compressionFactor");
                                }
                                if (optionsJSON.has("maxDimension")) {
                                    maxDimension = optionsJSON.getString("maxDimension");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        }
                        ((SellerelActivity) getActivity()).getPhoto(compressionFactor,maxDimension);
                    } else if (trigger.contains("location")) {

                        // Location, language, push and prompt take the name after "handler=" (8
                        // characters) rather than "&handler=", which gives the same name for
                        // triggers shaped like the examples above.
                        locationHandler = trigger.substring(trigger.indexOf("handler=") + 8);

                        // Without permission, nothing is sent back to the page from here.
                        boolean permission = ((SellerelActivity) getActivity()).checkLocationPermission();
                        if (permission) {
                            SimpleLocationProvider locationProvider = new SimpleLocationProvider();
                            locationProvider.requestSingleUpdate(mContext, getActivity(), new SimpleLocationProvider.LocationCallback() {
                                @Override
                                public void onNewLocationAvailable(Location location) {
                                    // For handler gotLoc at 12.5, -3.25 this loads
                                    // javascript:gotLoc('{"status":"success","data":{"latitude":"12.5","longitude":"-3.25"}}'),
                                    // so the page receives a JSON string with the coordinates as
                                    // strings.
                                    mWebView.loadUrl("javascript:" + locationHandler + "('{\"status\":\"success\",\"data\":{\"latitude\":\"" + location.getLatitude() + "\",\"longitude\":\"" + location.getLongitude() + "\"}}')");
                                }
                            });
                        }
                    } else if (trigger.contains("language")) {

                        languageHandler = trigger.substring(trigger.indexOf("handler=") + 8);
                        // Locale.toString uses underscore form, e.g. "en_US".
                        mWebView.loadUrl("javascript:" + languageHandler + "('{\"status\":\"success\",\"data\":{\"language\":\"" + Locale.getDefault().toString() + "\"}}')");

                    } else if (trigger.contains("pushnotification")) {

                        pushNotificationHandler = trigger.substring(trigger.indexOf("handler=") + 8);

                        String deviceToken = Global.deviceToken;
                        // An empty in-memory token falls back to the registration_id preference;
                        // if that is also absent, the reply carries the text null as the token.
                        if (deviceToken.length() == 0) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                            deviceToken = preferences.getString("registration_id", null);
                        }
                        Log.d("", "device token_______" + deviceToken);

                        // deviceType comes from the platform string resource.
                        mWebView.loadUrl("javascript:" + pushNotificationHandler + "('{\"status\":\"success\",\"data\":{\"token\":\"" + deviceToken + "\",\"deviceType\":\"" + getActivity().getString(R.string.platform) + "\"}}')");

                    } else if (trigger.contains("prompt")) {

                        final String handler = trigger.substring(trigger.indexOf("handler=") + 8);

                        // buttonList=Yes,No&title=My Title&message=This is a test&cancelButtonIndex=0&destructiveButtonIndex=&handler=promptsuccess
                        String buttonList[];
                        try {
                            // buttonList is required: without it, or without any options, the
                            // catch returns and no dialog is shown. "Yes,No" splits into two
                            // buttons.
                            buttonList = optionsJSON.getString("buttonList").split(",");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return true;
                        }
                        String title = ""; // optional
                        String message = ""; // optional
                        int cancelIndex = -1; // optional
                        int destructiveIndex = -1; // optional
                        if (optionsJSON != null) {
                            try {
                                if (optionsJSON.has("title")) {
                                    title = optionsJSON.getString("title");
                                }
                                if (optionsJSON.has("message")) {
                                    message = optionsJSON.getString("message");
                                }
                                if (optionsJSON.has("cancelButtonIndex")) {
                                    // getInt accepts numbers or numeric strings; any other value,
                                    // such as an empty string, throws and the prompt is dropped.
                                    cancelIndex = optionsJSON.getInt("cancelButtonIndex");
                                }
                                if (optionsJSON.has("destructiveButtonIndex")) {
                                    destructiveIndex = optionsJSON.getInt("destructiveButtonIndex");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        }

                        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        // More than two buttons become a tappable list titled with the message,
                        // and the title option is not shown; which is the 0-based position tapped.
                        if (buttonList.length > 2) {
                            builder.setTitle(message);
                            builder.setItems(buttonList, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mWebView.loadUrl("javascript:" + handler + "('{\"status\":\"success\",\"data\":{\"buttonIndex\":" + which + "}}')");
                                }
                            });
                        } else {
                            builder.setTitle(title);
                            builder.setMessage(message);

                            for (int i = 0; i < buttonList.length; i++) {
                                final int indexButton = i;
                                // Trace for "Yes,No": with no indexes, Yes goes neutral and No
                                // positive; with cancelButtonIndex 0, Yes goes negative and No,
                                // being unflagged, goes neutral.
                                if (i == 1 && (destructiveIndex == 0 || cancelIndex == 0) == (destructiveIndex == 1 || cancelIndex == 1)) {
                                    // the first button holds the same slot, and a slot keeps one button
                                    builder.setPositiveButton(buttonList[i], new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The captured indexButton is sent because which here
                                            // is a DialogInterface.BUTTON_ constant, not the
                                            // position in buttonList.
                                            mWebView.loadUrl("javascript:" + handler + "('{\"status\":\"success\",\"data\":{\"buttonIndex\":" + indexButton + "}}')");
                                        }
                                    });
                                } else if (i == destructiveIndex || i == cancelIndex) {
                                    builder.setNegativeButton(buttonList[i], new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mWebView.loadUrl("javascript:" + handler + "('{\"status\":\"success\",\"data\":{\"buttonIndex\":" + indexButton + "}}')");
                                        }
                                    });
                                } else {
                                    builder.setNeutralButton(buttonList[i], new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mWebView.loadUrl("javascript:" + handler + "('{\"status\":\"success\",\"data\":{\"buttonIndex\":" + indexButton + "}}')");
                                        }
                                    });
                                }
                            }
                        }

                        builder.create();
                        // The handler runs only on a tap; a dialog dismissed by back or by an
                        // outside touch sends nothing to the page.
                        builder.show();
                    }
                }

                // Returning true keeps the WebView from loading the URL itself, which covers
                // nativetrigger:, mailto:, tel: and any other non-http scheme; http and https
                // pages load normally.
                return !url.startsWith("http");
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: " + url);
                // The static dialog is reassigned only when none is showing, so overlapping loads
                // reuse one dialog.
                if (!progressBar.isShowing()) {
                    progressBar = ProgressDialog.show(getActivity(), getActivity().getString(R.string.app_name), "Loading.. Please wait.");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished: " + url);
                // Revealing the WebView here also undoes a GONE set by checkNetwork once a page
                // completes.
                mWebView.setVisibility(View.VISIBLE);
                Log.d("", "Finished loading URL: " + url);
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError:" + description + "; " + failingUrl);
                // Only the dialog is cleared; the failed page stays as the WebView shows it, with
                // no switch to the error layout.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                Log.d(TAG, "onReceivedLoginRequest");
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                Log.d(TAG, "onScaleChanged");
            }
        });

        // Looked up in the activity's layout: lLayoutRequestError with btnRetry inside must exist
        // there, or the next line throws NullPointerException.
        netwokErrorView = getActivity().findViewById(R.id.lLayoutRequestError);
        Button btnRetry = netwokErrorView.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
    }

    /**
     * Applies a connectivity report. Offline swaps the WebView for the error layout. Online
     * restores the WebView and either requests the config while no http URL is known yet, or
     * reloads only when the current page is the app_web_url fallback.
     */
    private void checkNetwork(Boolean status) {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        if (!status) {
            mWebView.setVisibility(View.GONE);
            netwokErrorView.setVisibility(View.VISIBLE);
        } else {

            mWebView.setVisibility(View.VISIBLE);
            netwokErrorView.setVisibility(View.GONE);
            if (webUrl.contains("http")) {
                String str = mWebView.getUrl();
                // Any current page other than the fallback is left untouched.
                if (str.equals(getActivity().getString(R.string.app_web_url))) {
                    mWebView.reload();
                }
            } else {
                callAppConfig();
            }
        }
    }

    /**
     * Each call shows the shared dialog and builds a new provider, which reads resources and posts
     * the request; this fragment then receives onResponse or onFailure on the main thread.
     */
    private void callAppConfig() {
        progressBar = ProgressDialog.show(getActivity(), getActivity().getString(R.string.app_name), "Loading.. Please wait.");

        AppConfigDataProvider provider = new AppConfigDataProvider(getActivity());
        provider.appConfig(this);
    }

    @Override
    public void onFailure(String message) {
        // Loads the bundled fallback URL but leaves webUrl unchanged, so the next online report or
        // retry asks the config service again.
        mWebView.loadUrl(getActivity().getString(R.string.app_web_url));
    }

    @Override
    public void onResponse(String result) {

        try {
            JSONObject jObj = new JSONObject(result);
            // Expects {"getappjconfig":{"ophurl":...,"required":...}}. Any value containing "http"
            // counts as a URL and is loaded, while an empty ophurl falls back to app_web_url; in
            // both cases webUrl keeps what was read.
            webUrl = jObj.getJSONObject("getappjconfig").getString("ophurl");
            if (webUrl.contains("http")) {
                mWebView.loadUrl(webUrl);
            } else {
                mWebView.loadUrl(getActivity().getString(R.string.app_web_url));
            }

            // A required value of 1 also deletes the WebView's disk cache. A missing or
            // non-numeric value throws into the catch, which loads app_web_url while webUrl keeps
            // the value just read.
            int isClear = jObj.getJSONObject("getappjconfig").getInt("required");
            if (isClear == 1) {
                mWebView.clearCache(true);
            }
        } catch (JSONException e) {
            mWebView.loadUrl(getActivity().getString(R.string.app_web_url));
        }

        // Runs whether or not parsing succeeded, so the error layout is hidden after any config
        // response.
        mWebView.setVisibility(View.VISIBLE);
        netwokErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Offline taps do nothing; online taps load the known config URL or request it again,
        // leaving view visibility to onResponse and onPageFinished.
        boolean status = NetworkConnection.getStatus(mContext);
        if (status) {
            if (webUrl.contains("http")) {
                mWebView.loadUrl(webUrl);
            } else {
                callAppConfig();
            }
        }
    }

    @Override
    public void onReceive(Boolean status) {
        checkNetwork(status);
    }
}
