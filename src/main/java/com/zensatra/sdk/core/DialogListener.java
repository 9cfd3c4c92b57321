/*
 * Receives a centre dialog's outcome as success, failure or cancel, each with the page's data as
 * text.
 */
package com.zensatra.sdk.core;

public interface DialogListener {
    void onSuccess(String msg);

    void onFail(String msg);

    void onCancel(String msg);
}
