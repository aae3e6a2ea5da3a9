/*
 * Told when a server stop arrives and when the user confirms it.
 */
package com.meta.android.mpg.common.api;

public interface ServerStatusListener {
    void onReceiveServerStop();

    void onConfirmServerStop();
}
