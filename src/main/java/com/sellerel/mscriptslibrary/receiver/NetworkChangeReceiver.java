/*
 * Turns each broadcast it receives into the current connection status and passes that to the
 * single listener. The listener must be set through setOnReceiveListener before any broadcast
 * arrives.
 */
package com.sellerel.mscriptslibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellerel.mscriptslibrary.utils.NetworkConnection;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private OnReceiveListener mListener;

    public interface OnReceiveListener {
        void onReceive(Boolean status);
    }

    public void setOnReceiveListener(OnReceiveListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onReceive(NetworkConnection.getStatus(context));
    }
}
