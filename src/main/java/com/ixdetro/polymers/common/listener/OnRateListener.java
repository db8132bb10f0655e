/*
 * Declares a single no-argument callback, rateDismiss, for implementers to receive.
 */
package com.ixdetro.polymers.common.listener;

public interface OnRateListener {
    void rateDismiss();
}
