/*
 * Builds one tab view. NavTabLayoutView.initTabView calls it once per factory, in list order.
 */
package com.brasara.emoji.view.page;

import android.content.Context;
import android.view.View;

public interface TabFactory {
    View createTab(Context context);
}
