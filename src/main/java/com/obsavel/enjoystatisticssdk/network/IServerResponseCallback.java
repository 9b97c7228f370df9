package com.obsavel.enjoystatisticssdk.network;

/** The answer of one statistics request; called on NetExecutor's worker thread. */
public interface IServerResponseCallback {
    void onSuccess(String response);

    void onError(int code, String message);
}
