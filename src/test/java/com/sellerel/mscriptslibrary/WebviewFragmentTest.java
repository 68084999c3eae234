/*
 * Robolectric tests that drive the activity and its WebView fragment end to end. Each test may
 * serve app config from a local HTTP server and launch the activity. It then either broadcasts a
 * connectivity change or feeds URLs to the WebView client. It checks what the WebView loads, which
 * intents or dialogs appear, and what answer goes back to the page. Helpers idle the main looper
 * so that posted work runs before the assertions, and config replies are polled for with await.
 * Static state in Global and WebviewFragment is reset after each test.
 */
package com.sellerel.mscriptslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import appconfig.AppConfigServer;
import com.google.gson.JsonObject;
import com.sellerel.mscriptslibrary.data.Global;
import com.sellerel.mscriptslibrary.fragment.WebviewFragment;
import com.sellerel.mscriptslibrary.ui.SellerelActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewFragmentTest {

    /**
     * This URL is only compared as a string, because the shadow WebView records loadUrl calls
     * without fetching anything.
     */
    private static final String WEB_APP = "https://app.example.test/";
    private HttpServer server;
    private ActivityController<SellerelActivity> controller;
    private SellerelActivity activity;
    private WebviewFragment fragment;

    @After
    public void tearDown() {
        // The config server binds a fixed port, so it is stopped here to let the next test bind it
        // again.
        if (server != null) {
            server.stop(0);
        }
        // These are static, so without this reset a token or dialog left by one test would leak
        // into the next in the same JVM.
        Global.deviceToken = "";
        WebviewFragment.progressBar = null;
    }

    /**
     * Builds a one-entry table that maps the client name to WEB_APP and the required flag. A
     * client of "sellerel" with required 1 is the case the first test expects to clear the cache.
     */
    private void serve(String client, int required) throws Exception {
        JsonObject config = new JsonObject();
        config.addProperty("ophurl", WEB_APP);
        config.addProperty("required", required);
        JsonObject table = new JsonObject();
        table.add(client, config);
        server = AppConfigServer.start(8090, table);
    }

    private void launch() {
        // setup() runs the activity through creation and resume, so onCreate has already added the
        // fragment before it is looked up.
        controller = Robolectric.buildActivity(SellerelActivity.class).setup();
        activity = controller.get();
        fragment = (WebviewFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private ShadowWebView webView() {
        return shadowOf(fragment.mWebView);
    }

    /**
     * The broadcast reaches the connectivity receiver, and idling the looper lets its handling run
     * before the test continues.
     */
    private void sendConnectivityChange() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Retrofit answers on OkHttp's thread under Robolectric. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, about five seconds in all. It then asserts once
        // more, so a condition that never holds fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Calls the client as the WebView would on navigation; idling then runs anything the handler
     * posted to the main thread.
     */
    private void trigger(String url) {
        webView().getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the same success envelope the activity uses for the camera answer. For example,
     * handler "h" with data "\"buttonIndex\":1" gives
     * javascript:h('{"status":"success","data":{"buttonIndex":1}}').
     */
    private static String reply(String handler, String data) {
        return "javascript:" + handler + "('{\"status\":\"success\",\"data\":{" + data + "}}')";
    }

    @Test
    public void connectedBroadcastLoadsTheConfiguredWebAppAndClearsCache() throws Exception {
        serve("sellerel", 1);
        launch();
        assertTrue(fragment.isAdded());
        // The WebView must refuse mixed HTTP content inside an HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, fragment.mWebView.getSettings().getMixedContentMode());
        // Recreation destroys the old fragment, so the reference is looked up again. The child
        // count then checks that the restored fragment was reused, not joined by a second one.
        activity = controller.recreate().get();
        fragment = (WebviewFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildCount());

        sendConnectivityChange();

        // The config reply arrives off the main thread, so the test waits for the cache clear
        // rather than asserting at once.
        await(() -> webView().wasClearCacheCalled());
        assertEquals(WEB_APP, webView().getLastLoadedUrl());
    }

    @Test
    public void unreachableServerOrUnknownClientLoadsTheDefaultWebUrl() throws Exception {
        // Attempt 0 runs with no server started, attempt 1 with an unknown client that gets an
        // empty ophurl and required 0, and attempt 2 with a server that answers HTTP 500. Every
        // attempt must fall back to app_web_url without clearing the cache.
        for (int attempt = 0; attempt < 3; attempt++) {
            if (attempt == 1) {
                serve("another-client", 1);
            } else if (attempt == 2) {
                // The server from attempt 1 is stopped first so that the failing server can bind
                // the same port.
                server.stop(0);
                server = HttpServer.create(new InetSocketAddress("localhost", 8090), 0);
                server.createContext("/", exchange -> { exchange.sendResponseHeaders(500, -1); exchange.close(); });
                server.start();
            }
            // Each attempt launches a fresh activity, so the last loaded URL starts out null and
            // the await waits for this attempt's load.
            launch();
            sendConnectivityChange();
            await(() -> webView().getLastLoadedUrl() != null);
            assertEquals(activity.getString(R.string.app_web_url), webView().getLastLoadedUrl());
            assertFalse(webView().wasClearCacheCalled());
        }
    }

    @Test
    public void offlineShowsTheErrorViewAndRetryFetchesTheConfig() throws Exception {
        serve("sellerel", 0);
        launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept here so that it can be restored before retrying.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, NetworkConnection.getStatus returns false, which the receiver
        // passes to the fragment.
        shadowOf(manager).setActiveNetworkInfo(null);

        sendConnectivityChange();
        View errorView = activity.findViewById(R.id.lLayoutRequestError);
        assertEquals(View.GONE, fragment.mWebView.getVisibility());
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // While offline, the WebView is hidden, the error view is shown, and nothing is loaded.
        assertNull(webView().getLastLoadedUrl());

        shadowOf(manager).setActiveNetworkInfo(online);
        // With the network restored, pressing retry fetches the config again and loads the served
        // URL.
        activity.findViewById(R.id.btnRetry).performClick();
        await(() -> WEB_APP.equals(webView().getLastLoadedUrl()));
    }

    @Test
    public void languageTriggerAnswersTheDefaultLocale() {
        launch();
        trigger("nativetrigger:language/options={}&handler=h");
        // The answer carries Locale.getDefault() in its toString form, for example en_US.
        assertEquals(reply("h", "\"language\":\"" + Locale.getDefault() + "\""), webView().getLastLoadedUrl());
    }

    @Test
    public void pushTriggerAnswersGlobalTokenElseSavedRegistrationId() {
        launch();
        // The preference is committed synchronously so that the trigger sees the saved id.
        // Global.deviceToken is still empty after tearDown, so the saved id is the one expected.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("registration_id", "saved-id").commit();
        trigger("nativetrigger:pushnotification/options={}&handler=h");
        assertEquals(reply("h", "\"token\":\"saved-id\",\"deviceType\":\"android\""), webView().getLastLoadedUrl());

        // A non-empty global token takes precedence over the saved registration id.
        Global.deviceToken = "global-token";
        trigger("nativetrigger:pushnotification/options={}&handler=h");
        assertEquals(reply("h", "\"token\":\"global-token\",\"deviceType\":\"android\""), webView().getLastLoadedUrl());
    }

    @Test
    public void locationTriggerSendsOneFixOnlyWithPermission() {
        launch();
        // With the permission denied, the trigger requests fine location and answers nothing.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        trigger("nativetrigger:location/options={}&handler=h");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(webView().getLastLoadedUrl());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        // Enabling the network provider makes SimpleLocationProvider choose it, so the simulated
        // network fix reaches its listener.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        trigger("nativetrigger:location/options={}&handler=h");
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(12.5);
        location.setLongitude(-3.25);
        locationManager.simulateLocation(location);
        // The fix is delivered on the main looper, so the looper is idled before the answer is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Latitude and longitude are sent as quoted strings, not as JSON numbers.
        assertEquals(reply("h", "\"latitude\":\"12.5\",\"longitude\":\"-3.25\""), webView().getLastLoadedUrl());
    }

    @Test
    public void cameraTriggerSendsTheScaledJpegAndNothingWhenCancelled() {
        launch();
        // A 200x100 bitmap with maxDimension 50 is scaled by 50/200 = 0.25 to 50x25, and a
        // compressionFactor of 0.5 gives JPEG quality 50.
        trigger("nativetrigger:camera/options={\"compressionFactor\":\"0.5\",\"maxDimension\":\"50\"}&handler=h");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, photo);
        String sent = webView().getLastLoadedUrl();
        String prefix = "javascript:h('{\"status\":\"success\",\"data\":{\"image\":\"";
        assertTrue(sent.startsWith(prefix) && sent.endsWith("\"}}')"));
        // Strips the known prefix and the five-character suffix "}}') to leave just the Base64
        // text.
        byte[] jpeg = Base64.decode(sent.substring(prefix.length(), sent.length() - 5), Base64.NO_WRAP);
        // The decoded bytes must begin with the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(50, decoded.getWidth());
        assertEquals(25, decoded.getHeight());

        // A cancelled capture returns early in onActivityResult, so the last URL is still the
        // first reply and handler "other" is never called.
        trigger("nativetrigger:camera/options={}&handler=other");
        capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(sent, webView().getLastLoadedUrl());
    }

    @Test
    public void promptTriggerShowsButtonsOrListAndAnswersTheClickedIndex() {
        launch();
        // Title, message, two buttons and cancelButtonIndex 1 are given, so the cancel button sits
        // on the negative slot, and clicking it answers index 1.
        trigger("nativetrigger:prompt/options={\"buttonList\":\"Yes,No\",\"title\":\"T\",\"message\":\"M\",\"cancelButtonIndex\":1}&handler=h");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply("h", "\"buttonIndex\":1"), webView().getLastLoadedUrl());

        // Without a cancel index, "Yes" lands on the neutral slot and "No" on the positive slot,
        // so the positive click answers index 1.
        trigger("nativetrigger:prompt/options={\"buttonList\":\"Yes,No\"}&handler=h");
        AlertDialog twoButtons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", twoButtons.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        twoButtons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply("h", "\"buttonIndex\":1"), webView().getLastLoadedUrl());

        // Three buttons are shown as a list, and clicking item 2 answers index 2.
        trigger("nativetrigger:prompt/options={\"buttonList\":\"A,B,C\",\"message\":\"M\"}&handler=h");
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply("h", "\"buttonIndex\":2"), webView().getLastLoadedUrl());

        // Options with no buttonList show no new dialog, so the latest dialog is still the list.
        trigger("nativetrigger:prompt/options={\"title\":\"T\"}&handler=h");
        assertSame(list, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mailAndPhoneLinksStartSendtoAndDial() {
        launch();
        // A mailto link starts ACTION_SENDTO with the same URI, and a tel link starts ACTION_DIAL.
        trigger("mailto:info@example.test");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.test", mail.getDataString());

        trigger("tel:5550100");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // An ordinary page URL returns false, which leaves the WebView to load it itself.
        assertFalse(webView().getWebViewClient().shouldOverrideUrlLoading(fragment.mWebView, WEB_APP + "page"));
    }

    @Test
    public void barcodeTriggerOnlyRecordsTheHandler() {
        launch();
        // The barcode trigger only stores the handler name. It answers nothing and starts no
        // activity.
        trigger("nativetrigger:barcode/options={\"types\":\"PDF_417\"}&handler=scanned");
        assertEquals("scanned", fragment.barcodeHandler);
        assertNull(webView().getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageLoadShowsAndHidesTheProgressDialog() throws Exception {
        launch();
        // No config server runs here, so the fallback URL is the page that loads.
        sendConnectivityChange();
        await(() -> webView().getLastLoadedUrl() != null);
        WebViewClient client = webView().getWebViewClient();

        // The progress dialog is shown when a page starts and hidden when it finishes or fails.
        client.onPageFinished(fragment.mWebView, WEB_APP);
        assertFalse(WebviewFragment.progressBar.isShowing());
        client.onPageStarted(fragment.mWebView, WEB_APP, null);
        assertTrue(WebviewFragment.progressBar.isShowing());
        client.onReceivedError(fragment.mWebView, -2, "offline", WEB_APP);
        assertFalse(WebviewFragment.progressBar.isShowing());
        client.onPageStarted(fragment.mWebView, WEB_APP, null);
        // Destroying the activity while a page is still loading must also dismiss the dialog.
        controller.pause().stop().destroy();
        assertFalse(WebviewFragment.progressBar.isShowing());
    }

    @Test
    public void geolocationPromptIsAnsweredByTheLocationPermission() {
        launch();
        // Each slot records one callback's answer, and slot 1 stays false until its callback is
        // invoked.
        boolean[] allowed = new boolean[2];
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission held, the prompt is answered at once with true.
        webView().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://o", (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission denied, a permission request is started and the callback is kept
        // pending, so slot 1 is not yet true.
        webView().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://o", (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Delivering a granted result for that request invokes the pending callback with true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allowed[1]);
    }
}
