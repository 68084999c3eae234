/*
 * Exposes configuration, customer, order and login entry points that take maps of options. Every
 * method here, the constructor included, has an empty body: calls accept their arguments, store
 * nothing, return nothing and have no effect, so callers can invoke them in any order without
 * prior setup.
 */
package com.sellerel.mscriptslibrary.delivery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

public class FlybuyPlugin {

    public FlybuyPlugin(Activity mActivity) {
    }

    public void configureFlyBuy(Context context, String key1, String key2, WebView mWebView) {

    }

    public void createCustomer(HashMap<String, Object> options) {

    }

    public void createOrder(Application application, HashMap<String, Object> options) {

    }

    public void updateOrderState(Context context, HashMap<String, Object> options) {

    }

    public void updateCustomer(HashMap<String, Object> options) {

    }

    public void updateCustomerState(Context context, HashMap<String, Object> options) {

    }

    public void loginWithToken(String token) {
    }

}
