package com.valvarel.util.network;

/**
 * What ApiClient calls back on the main thread: the parsed model (or the error message), the
 * request's HostSet code and the status (1 success, 0 failure).
 */
public interface ApiCallback {
    void updateUI(Object model, int code, int status);
}
