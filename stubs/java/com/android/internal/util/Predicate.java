// Stand-in for the platform's old hidden interface com.android.internal.util.Predicate, which
// Fresco 1.0.1 (the version the app's FrescoUtil is written against) still uses and which newer
// Android versions, like the SDK 35 this app runs on under Robolectric, no longer ship.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
