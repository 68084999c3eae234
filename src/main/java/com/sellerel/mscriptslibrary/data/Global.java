/*
 * Static values shared process-wide; the WebView fragment reads deviceToken and treats an empty
 * value as unset.
 */
package com.sellerel.mscriptslibrary.data;

public class Global {


    public static boolean isExternalLink = true;
    public static String deviceToken = "";

    public Global() {

    }
}
