/*
 * Callback pair reporting whether the release metadata fetch succeeded.
 */
package com.j2.updatemanagement.event;

public interface ApiCallUpdateListener {
    void onSuccess();

    void onFailure();
}
