/*
 * Receives the outcome of an asynchronous request: either the raw response text or a failure
 * message.
 */
package com.sellerel.mscriptslibrary.data;

public interface ServiceCallbackListener {

	public void onResponse(String result);

	public void onFailure(String message);
}
