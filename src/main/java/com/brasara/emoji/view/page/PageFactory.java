/*
 * Builds the fragment shown as one page from a Context.
 */
package com.brasara.emoji.view.page;

import android.content.Context;

import com.brasara.emoji.view.BaseFragment;

public interface PageFactory {
    BaseFragment createPage(Context context);
}
