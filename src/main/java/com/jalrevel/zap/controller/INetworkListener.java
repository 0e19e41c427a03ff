/*
 * Called on the main thread by GetContentAsyncTask, only when the task has no
 * NetworkLoadingListener.
 */
package com.jalrevel.zap.controller;

import com.jalrevel.model.Request;

/**
 * Hears the end of a GetContentAsyncTask: the same Request that was executed, and the parsed
 * result, or null when the load or the parse failed.
 */
public interface INetworkListener {

	void onSuccess(Request request, Object result);

}
