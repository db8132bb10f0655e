/*
 * Callback that receives the result a task's background work produced.
 */
package com.ixdetro.polymers.ads.tasks;

public interface IPostExecute<Result> {
    void onPostExecute(Result result);
}
