/*
 * Callback for a cached download: the request id with its local path, or a failure.
 */
package com.android.client;

public interface UrlListener {

    void onSuccess(int id, String path);

    void onFailure(int id);
}
