/*
 * Gives the SplashWrapper base the value 5 from getDisplayMaxMills.
 */
package com.ixdetro.polymers.ads.impl;

import com.ixdetro.polymers.ads.wrapper.SplashWrapper;

public class SplashWrapperImpl extends SplashWrapper {
    @Override
    protected int getDisplayMaxMills() {
        return 5;
    }
}
