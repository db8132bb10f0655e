/*
 * Abstract base for emoji list screens; it adds nothing to TopSignleFragmentActivity.
 */
package com.brasara.emoji.emoji;

import com.brasara.emoji.view.TopSignleFragmentActivity;

public abstract class EmojiListActivity extends TopSignleFragmentActivity {
}
