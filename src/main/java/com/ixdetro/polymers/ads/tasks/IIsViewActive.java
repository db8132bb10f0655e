/*
 * Reports whether the view a task works for is still usable.
 */
package com.ixdetro.polymers.ads.tasks;

public interface IIsViewActive {
    boolean isViewActive();
}
