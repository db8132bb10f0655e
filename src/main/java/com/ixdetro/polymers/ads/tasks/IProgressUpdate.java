/*
 * Callback that receives zero or more progress values of type Progress.
 */
package com.ixdetro.polymers.ads.tasks;

public interface IProgressUpdate<Progress> {
    void onProgressUpdate(Progress... progress);
}
