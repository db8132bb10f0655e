/*
 * Declares one callback, onFinish, which passes a current and a next state integer.
 */
package com.ixdetro.polymers.common.listener;

public interface OnUpdateListener {
    void onFinish(int curState, int nextState);
}
