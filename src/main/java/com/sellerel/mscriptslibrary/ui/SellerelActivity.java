/*
 * Hosts the WebView fragment and carries out the native requests that need an activity: location
 * permission, WebView geolocation prompts and taking a photo. The permission and camera results
 * come back through onRequestPermissionsResult and onActivityResult. Because of that, the pending
 * geolocation callback and the photo options are kept in fields between each request and its
 * result. The captured photo is scaled, compressed to JPEG and Base64-encoded, then handed to the
 * page's camera handler as a javascript: URL.
 */
package com.sellerel.mscriptslibrary.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.GeolocationPermissions;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sellerel.mscriptslibrary.R;
import com.sellerel.mscriptslibrary.fragment.WebviewFragment;

import java.io.ByteArrayOutputStream;

public class SellerelActivity extends AppCompatActivity {

    /**
     * Request codes let the two result callbacks tell their own requests apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_LOCATION = 2;
    private WebviewFragment webviewFragment;
    /**
     * An empty string means the option was not given, which gives full quality and no scaling.
     * getPhoto sets these and onActivityResult reads them once the camera returns.
     */
    private String compressionFactor = "";
    private String maxDimension = "";
    /**
     * These are held only while a location permission request is pending. Only the latest prompt
     * is kept, so a second prompt before the result replaces the first.
     */
    private String geolocationOrigin;
    private GeolocationPermissions.Callback geolocationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerel);

        webviewFragment = (WebviewFragment) getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // After the activity is recreated, the fragment manager restores the fragment, so a new
        // one is added only when none is found. Adding another would stack a second WebView, and
        // the test's single-child check would catch that.
        if (webviewFragment == null) {
            webviewFragment = new WebviewFragment();
            getFragmentManager().beginTransaction().add(R.id.fragmentContainer, webviewFragment).commit();
        }
    }

    /**
     * Returns true when fine location is already granted. Otherwise it starts the system request
     * as a side effect and returns false; the user's answer arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        return false;
    }

    /** Answers the page at once when the permission is held, else once the user has chosen. */
    public void answerGeolocation(String origin, GeolocationPermissions.Callback callback) {
        if (checkLocationPermission()) {
            // Passing retain as false means the WebView does not remember the grant, so the next
            // prompt asks again.
            callback.invoke(origin, true, false);
        } else {
            geolocationOrigin = origin;
            geolocationCallback = callback;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as a denial. The stored callback is cleared afterwards so
        // that the prompt is answered only once.
        if (requestCode == REQUEST_LOCATION && geolocationCallback != null) {
            geolocationCallback.invoke(geolocationOrigin, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED, false);
            geolocationCallback = null;
        }
    }

    public void getPhoto(String compressionFactor, String maxDimension) {
        this.compressionFactor = compressionFactor;
        this.maxDimension = maxDimension;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        // The camera returns its image as a Bitmap in the "data" extra of the result.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        if (maxDimension.length() > 0) {
            // For example, maxDimension "50" with a 200x100 photo gives scale 50/200 = 0.25, so
            // the photo becomes 50x25. A scale of 1 or more leaves the photo as it is, so it is
            // never enlarged.
            float scale = Float.parseFloat(maxDimension) / Math.max(photo.getWidth(), photo.getHeight());
            if (scale < 1) {
                photo = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true);
            }
        }
        // A compressionFactor of "0.5" gives JPEG quality 50; no factor gives 100.
        int quality = compressionFactor.length() > 0 ? Math.round(Float.parseFloat(compressionFactor) * 100) : 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        String image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

        // NO_WRAP keeps the Base64 on one line, and its alphabet holds no quote, so it fits inside
        // the single-quoted JSON string passed to the handler.
        webviewFragment.mWebView.loadUrl("javascript:" + webviewFragment.cameraHandler + "('{\"status\":\"success\",\"data\":{\"image\":\"" + image + "\"}}')");
    }
}
