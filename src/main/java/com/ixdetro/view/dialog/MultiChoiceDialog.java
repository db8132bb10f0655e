/*
 * Puts a ListView in multiple-choice mode into the content frame and copies each tap into a
 * boolean array, which getIsCheckeds hands out.
 */
package com.ixdetro.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of items each of which can be checked.
 */
public class MultiChoiceDialog extends GeneralDialog
{
    private boolean[] isCheckeds;

    public MultiChoiceDialog(Context context)
    {
        super(context);
    }

    /**
     * checkedItems (may be null) gives the starting states and is updated as items are tapped;
     * height is the list's height in pixels, -1 for the height of its items.
     */
    public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, int height)
    {
        // The caller's array is kept, not copied, and must be at least as long as items, because a
        // tap writes at the tapped row's position.
        isCheckeds = checkedItems != null ? checkedItems : new boolean[items.length];
        final ListView listView = new ListView(mContext);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<CharSequence>(mContext,
                android.R.layout.simple_list_item_multiple_choice, items));
        for (int i = 0; i < isCheckeds.length; i++)
            listView.setItemChecked(i, isCheckeds[i]);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The ListView has already toggled the row when this runs, so its new state is
                // copied as it is.
                isCheckeds[position] = listView.isItemChecked(position);
            }
        });
        // -1 is mapped to WRAP_CONTENT because -1 is the value of MATCH_PARENT; a height of 300
        // stays 300 px.
        setContent(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
    }

    public boolean[] getIsCheckeds()
    {
        // This is null until setMultiChoiceItems has run.
        return isCheckeds;
    }
}
