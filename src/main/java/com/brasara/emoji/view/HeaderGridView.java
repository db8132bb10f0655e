/*
 * Wraps whatever adapter is set in an inner adapter that lays out header rows, then data cells
 * padded to whole rows, then footer rows. Adding or removing a header or footer, and any change
 * the wrapped adapter reports, surfaces as a change of the wrapper, which is the adapter the grid
 * observes. Headers and footers are returned inside a holder that widens them to the grid's inner
 * width, and the empty cells beside them copy the holder's height.
 */
package com.brasara.emoji.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header and footer views, each shown across the whole width: a header or footer
 * takes one row, its first cell holding the view and the other cells of the row left empty.
 * Positions seen by item listeners count these cells, as in a ListView with headers.
 */
public class HeaderGridView extends GridView {

    /**
     * Both lists are kept in display order; entry i is the i-th header row from the top, and
     * footers likewise follow the data.
     */
    private final List<FixedView> mHeaders = new ArrayList<>();
    private final List<FixedView> mFooters = new ArrayList<>();
    /**
     * This is the only adapter the grid ever sees; setAdapter swaps only what it wraps, so the
     * header and footer lists survive a new adapter.
     */
    private final WrapperAdapter mWrapper = new WrapperAdapter();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        mHeaders.add(new FixedView(v, data, isSelectable));
        mWrapper.notifyDataSetChanged();
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        mFooters.add(new FixedView(v, data, isSelectable));
        mWrapper.notifyDataSetChanged();
    }

    public boolean removeHeaderView(View v) {
        return remove(mHeaders, v);
    }

    public boolean removeFooterView(View v) {
        return remove(mFooters, v);
    }

    private boolean remove(List<FixedView> views, View v) {
        for (FixedView fixedView : views) {
            // Views are compared by identity, not equals, and only the first match is removed; the
            // method returns right away, so the iteration never continues over the changed list.
            if (fixedView.view == v) {
                views.remove(fixedView);
                mWrapper.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mWrapper.setAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    private int columns() {
        // A non-positive column count is treated as 1, so the divisions and modulo below never
        // divide by zero.
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    private static class FixedView {
        final View view;
        final Object data;
        final boolean selectable;

        FixedView(View view, Object data, boolean selectable) {
            this.view = view;
            this.data = data;
            this.selectable = selectable;
        }
    }

    /**
     * Holds a header or footer view and measures it against the grid's full width.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: a 1080 px grid with 20 px left and right padding gives an exact width of
            // 1040 px. Before the grid is measured the width is not positive, so the cell's own
            // spec is kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private ListAdapter mAdapter;
        /**
         * The wrapped adapter's change and invalidation signals are relayed as the wrapper's own,
         * because the grid is registered only on the wrapper.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        void setAdapter(ListAdapter adapter) {
            // Unregistering from the old adapter first stops its later changes from reaching this
            // grid.
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mObserver);
            }
            notifyDataSetChanged();
        }

        private int itemCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        /** Data cells, with the last row filled up so footers start on a row of their own. */
        private int itemCells() {
            int columns = columns();
            // Rounds the item count up to whole rows. Example: 7 items in 3 columns give (7 + 2) /
            // 3 * 3 = 9 cells; 0 items give 0.
            return (itemCount() + columns - 1) / columns * columns;
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            // Example: 1 header, 7 items and 1 footer in 3 columns count 3 + 9 + 3 = 15 positions.
            return headerCells() + itemCells() + mFooters.size() * columns();
        }

        /** The header or footer shown at this position, or null for a data or empty cell. */
        private FixedView fixedViewAt(int position) {
            int columns = columns();
            if (position < headerCells()) {
                // Only the first cell of a header row holds the header. Example with 3 columns:
                // positions 0 and 3 give headers 0 and 1, while positions 1 and 2 give null.
                return position % columns == 0 ? mHeaders.get(position / columns) : null;
            }
            // Continuing the example with 1 header and 9 item cells, position 12 gives footer
            // position 0, which is footer 0; positions 13 and 14 give null.
            int footerPosition = position - headerCells() - itemCells();
            if (footerPosition >= 0) {
                return footerPosition % columns == 0 ? mFooters.get(footerPosition / columns) : null;
            }
            return null;
        }

        private int itemIndex(int position) {
            int index = position - headerCells();
            // Padding cells fall past the last item and give -1. Example: with 1 header, 3 columns
            // and 7 items, position 3 maps to item 0, and position 10 maps to 7, which is out of
            // range.
            return index >= 0 && index < itemCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            FixedView fixedView = fixedViewAt(position);
            if (fixedView != null) {
                return fixedView.data;
            }
            int index = itemIndex(position);
            return index >= 0 ? mAdapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            return index >= 0 ? mAdapter.getItemId(index) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each position, so padding cells are
            // never clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedView fixedView = fixedViewAt(position);
            if (fixedView != null) {
                return fixedView.selectable;
            }
            int index = itemIndex(position);
            return index >= 0 && mAdapter.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            // data rows use the wrapped adapter's types; headers, footers and empty cells one more
            return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            // IGNORE_ITEM_VIEW_TYPE stops the grid from recycling these views, so a header holder
            // is never handed back as convertView for a data cell.
            return index >= 0 ? mAdapter.getItemViewType(index) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = itemIndex(position);
            if (index >= 0) {
                return mAdapter.getView(index, convertView, parent);
            }
            FixedView fixedView = fixedViewAt(position);
            if (fixedView == null) {
                // an empty cell beside a header, footer or the last data row
                View empty = new View(parent.getContext());
                empty.setVisibility(INVISIBLE);
                // The row's first cell decides the height. For a header or footer row, the empty
                // cell copies the holder's current height. Beside the last data row the first cell
                // is data, so no minimum is set.
                FixedView rowView = fixedViewAt(position - position % columns());
                if (rowView != null && rowView.view.getParent() instanceof View) {
                    empty.setMinimumHeight(((View) rowView.view.getParent()).getHeight());
                }
                return empty;
            }
            FullWidthLayout holder = new FullWidthLayout(parent.getContext());
            // A view can have only one parent, so it is taken out of any earlier holder before
            // going into the new one; addView would throw otherwise.
            if (fixedView.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixedView.view.getParent()).removeView(fixedView.view);
            }
            holder.addView(fixedView.view);
            return holder;
        }
    }
}
