/*
 * Callback with no arguments, run as a task's setup step.
 */
package com.ixdetro.polymers.ads.tasks;

public interface IPreExecute {
    void onPreExecute();
}
