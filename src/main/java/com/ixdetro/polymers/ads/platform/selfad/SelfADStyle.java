/*
 * Int constants for the self ad styles. With SOURCE retention the annotation is dropped at compile
 * time.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SelfADStyle {
    int INFO_LIST = 0;
    int INTER_RECOMMEND = 1;
    int SPLASH = 2;
}
