/*
 * Passed to background work so it can report progress values.
 */
package com.ixdetro.polymers.ads.tasks;

public interface IPublishProgress<Progress> {
    void showProgress(Progress... progress);
}
