/*
 * Empty subclass of the support FileProvider, adding no behavior.
 */
package com.tordavia.basekit;

import android.support.v4.content.FileProvider;

public class BaseKitFileProvider extends FileProvider {
}
