/*
 * Abstract base for bag list screens, adding nothing to its parent.
 */
package com.brasara.emoji.bag;

import com.brasara.emoji.view.TopSignleFragmentActivity;

public abstract class BagListActivity extends TopSignleFragmentActivity {
}
