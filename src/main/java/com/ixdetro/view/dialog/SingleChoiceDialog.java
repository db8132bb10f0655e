/*
 * Puts a ListView in single-choice mode into the content frame. The checked row is read straight
 * from that list, so no copy of the choice is kept.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of items of which one can be checked.
 */
public class SingleChoiceDialog extends GeneralDialog
{
    private ListView listView;

    public SingleChoiceDialog(Context context)
    {
        super(context);
    }

    /**
     * The list takes the height of its items.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem)
    {
        setSingleChoiceItems(items, checkedItem, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * height is the list's height in pixels; a checkedItem below 0 checks nothing.
     */
    public void setSingleChoiceItems(CharSequence[] items, int checkedItem, int height)
    {
        // Each call builds a new list, so getFlag follows the latest one; before any call, getFlag
        // has no list to read.
        listView = new ListView(mContext);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<CharSequence>(mContext,
                android.R.layout.simple_list_item_single_choice, items));
        if (checkedItem >= 0)
            listView.setItemChecked(checkedItem, true);
        setContent(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * The index of the checked item, or -1 when none is checked.
     */
    public int getFlag()
    {
        return listView.getCheckedItemPosition();
    }
}
