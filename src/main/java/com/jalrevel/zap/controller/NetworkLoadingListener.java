/*
 * Checked first by onPostExecute, so a task that has one never casts its activity to
 * INetworkListener.
 */
package com.jalrevel.zap.controller;

import com.jalrevel.model.Request;

/**
 * Set on one GetContentAsyncTask with setOnSuccessListener; it then hears the result instead of
 * the activity.
 */
public interface NetworkLoadingListener {

	void onSuccess(Request request, Object result);

}
