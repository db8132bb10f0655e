/*
 * An immutable value that carries the four arguments of one AdapterView item click, so the click
 * can travel as a single object.
 */
package com.elbevia;

import android.view.View;
import android.widget.AdapterView;

/**
 * One item click on an AdapterView: the arguments the click listener received.
 */
public class ItemClickInfo {

    private final AdapterView<?> parent;
    private final View view;
    private final int position;
    private final long id;

    public ItemClickInfo(AdapterView<?> parent, View view, int position, long id) {
        this.parent = parent;
        this.view = view;
        this.position = position;
        this.id = id;
    }

    public View getView() {
        return view;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        // parent and position have no getters, so this is the only place they appear.
        return "ItemClickInfo{parent=" + parent + ", view=" + view + ", position=" + position + ", id=" + id + "}";
    }
}
