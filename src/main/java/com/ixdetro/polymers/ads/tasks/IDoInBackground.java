/*
 * Computes a task's result from its params, reporting progress through the publisher.
 */
package com.ixdetro.polymers.ads.tasks;

public interface IDoInBackground<Params, Progress, Result> {
    Result doInBackground(IPublishProgress<Progress> publisher, Params... params);
}
