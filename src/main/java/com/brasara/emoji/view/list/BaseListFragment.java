/*
 * Runs a paged list screen, from wiring the views to filling the adapter and showing load state.
 * onCreateView sets up the status view, headers and footers, the adapter, the pull-to-refresh
 * handler and the request parameters, in that order, and then may start the first request.
 * Subclasses fetch in requestData and report back through onRequestSuccess or onRequestFailed.
 * Those two calls switch the full-screen and footer status views and move the "skip" parameter to
 * the number of items already held. Adapter load-more events, pull-to-refresh and retry clicks all
 * re-enter startRequest or refreshItems, and list scrolls are forwarded and turned into up/down
 * callbacks.
 */
package com.brasara.emoji.view.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.util.NetUtil;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.ItemBean;
import com.brasara.emoji.model.adapter.BaseAdapter;
import com.brasara.emoji.util.http.DefaultRequestParams;
import com.brasara.emoji.util.http.RequestParams;
import com.brasara.emoji.view.BaseFragment;
import com.brasara.emoji.view.staus.FooterStatusView;
import com.brasara.emoji.view.staus.LoadingStatusView;
import com.elbevia.RxView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseListFragment<T extends ItemBean> extends BaseFragment {

    /**
     * Null when the layout lacks the frame; every use below checks for null first.
     */
    @Nullable
    @Bind(R.id.rotate_header_list_view_frame)
    protected PtrClassicFrameLayout ptrLayout;

    /**
     * Bound as optional, but initLoadingStatusView throws when it is null, so the layout must in
     * practice contain it.
     */
    @Nullable
    @Bind(R.id.loading_status_view)
    protected LoadingStatusView mLoadingStatusView;

    /**
     * Built in code rather than bound, and handed to the list through
     * addFooterView(FooterStatusView).
     */
    protected FooterStatusView mFooterStatusView;

    private OnDetectScrollListener onDetectScrollListener;

    private AbsListView.OnScrollListener onScrollListener;

    protected BaseAdapter<T> mAdapter;

    /**
     * Set true only by refreshItems and cleared by either request outcome, so requestData can tell
     * a pull refresh apart from a page load.
     */
    protected boolean isRefresh;

    /**
     * Created lazily. "skip" is rewritten after each load and "limit" is read back as the page
     * size.
     */
    protected RequestParams mRequestParams;
    //loadmore 统计
    private int mLoadMoreCount = 0;

    @Override
    protected int getResLayoutId() {
        return R.layout.lists_fragment;
    }

    /**
     * Creates the default page parameters on first access, so callers never see null.
     */
    public RequestParams getRequestParams() {

        if (mRequestParams == null) {
            initRequestParams();
        }

        return mRequestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.mRequestParams = requestParams;
    }

    /**
     * Handed to the adapter through setLoadMoreLastIndex; subclasses override it to change that
     * value.
     */
    protected int getLoadMoreLastIndex() {
        return Const.Params.DEFAULT_LOAD_MORE_INDEX;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The steps below use the inflated view and the bound fields, so they must run after this
        // call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initLoadingStatusView();
        // Headers and footers go in before setListAdapter, because on older Android versions a
        // ListView rejects them once an adapter is set.
        addHeaderView();
        addFooterView();
        initFooterStatusView();

        initAdapter();
        setListAdapter();
        setPtrHandler();

        // Replaces any parameters given earlier through setRequestParams, each time the view is
        // created.
        initRequestParams();

        if (autoRequest()) {
            startRequest();
        }

        return view;
    }

    private void initRequestParams() {
        mRequestParams = DefaultRequestParams.getPageParams();
    }

    @Override
    protected void initView(View view) {

        super.initView(view);

        // The base getListView returns null, so only subclasses that return a list get this
        // listener.
        if (getListView() != null) {
            // This listener wraps the delegates. setOnScrollListener only swaps the delegate;
            // setting a listener straight on the list would drop both forwarding and direction
            // detection.
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                private int oldTop;
                private int oldFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    if (onScrollListener != null) {
                        onScrollListener.onScrollStateChanged(view, scrollState);
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }

                    if (onDetectScrollListener != null) {
                        onDetectedListScroll(view, firstVisibleItem);
                    }
                }

                // When the first visible item is unchanged, the direction comes from its top
                // offset; otherwise it comes from the item index. Example: item 3 moving from top
                // -20 to -10 gives onUpScrolling, and a jump from item 3 to item 5 gives
                // onDownScrolling. The same item with the same top gives no callback.
                private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
                    View view = absListView.getChildAt(0);

                    // An empty list has no child, so its top counts as 0.
                    int top = (view == null) ? 0 : view.getTop();

                    if (firstVisibleItem == oldFirstVisibleItem) {
                        if (top > oldTop) {
                            onDetectScrollListener.onUpScrolling();
                        } else if (top < oldTop) {
                            onDetectScrollListener.onDownScrolling();
                        }
                    } else {
                        if (firstVisibleItem < oldFirstVisibleItem) {
                            onDetectScrollListener.onUpScrolling();
                        } else {
                            onDetectScrollListener.onDownScrolling();
                        }
                    }

                    // Saved for the next event. Both start at 0, so the first event is compared
                    // against item 0 at top 0.
                    oldTop = top;
                    oldFirstVisibleItem = firstVisibleItem;
                }
            });

        }
    }

    protected AbsListView getListView() {
        return null;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }


    /**
     * Each load-more event the adapter emits leads to loadMore, which fetches the next page using
     * the current "skip".
     */
    protected void initAdapter() {
        mAdapter = getInitAdapter();

        if (mAdapter != null) {
            mAdapter.setLoadMoreLastIndex(getLoadMoreLastIndex());
        }

        // Switched to the main thread because loadMore changes the status views.
        RxView.loadMore(mAdapter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        loadMore();
                    }
                });
    }

    /**
     * Without the frame, pull-to-refresh is simply not available.
     */
    protected void setPtrHandler() {
        if (ptrLayout != null) {
            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                    return supportPullRefresh(ptrFrameLayout, view, view1);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    refreshItems();
                }
            });
        }
    }


    /**
     * By default a pull may start only when the content can't scroll further up, so pulling
     * mid-list scrolls instead of refreshing.
     */
    protected boolean supportPullRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    /**
     * Subclasses may return a specialised adapter, as ListsFragment does for ads.
     */
    protected BaseAdapter<T> getInitAdapter() {
        return new BaseAdapter<T>(getContext());
    }


    /**
     * Hooks each concrete list type fills in; onCreateView calls the adder hooks in a fixed order
     * before the adapter is attached.
     */
    protected abstract void setListAdapter();

    protected abstract void addFooterView();

    protected abstract void addFooterView(FooterStatusView view);

    protected abstract void removeFooterView(View view);

    protected abstract View getFooterView();

    protected abstract void addHeaderView();

    protected abstract void removeHeaderView(View view);

    protected abstract View getHeaderView();

    /**
     * Returns null when there is no adapter.
     */
    protected T getItem(int position) {
        return mAdapter == null ? null : mAdapter.getItem(position);
    }

    protected List<T> getItems() {
        return mAdapter == null ? null : mAdapter.getItems();
    }

    protected void addItem(T item) {
        if (mAdapter != null) {
            mAdapter.addItem(item);
        }
    }

    protected void addItem(int pos, T item) {
        if (mAdapter != null) {
            mAdapter.addItem(pos, item);
        }
    }

    protected void addItems(List<T> items) {
        if (mAdapter != null) {
            mAdapter.addItems(items);
        }
    }

    protected void addItems(int pos, List<T> items) {
        if (mAdapter != null) {
            mAdapter.addItems(pos, items);
        }
    }

    protected void removeItem(T item) {
        if (mAdapter != null) {
            mAdapter.remove(item);
        }
    }

    protected void removeAt(int pos) {
        if (mAdapter != null) {
            mAdapter.removeAt(pos);
        }
    }

    protected void reset(List<T> items) {
        if (mAdapter != null) {
            mAdapter.reset(items);
        }
    }

    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The parameters already hold the "skip" from the last successful page, so this only counts
     * the call and fetches.
     */
    protected void loadMore() {
        mLoadMoreCount++;
        startRequest();
    }

    /**
     * Rows held by the adapter that didn't come from the server; they are subtracted from "skip".
     */
    protected int defaultItemCount() {
        return 0;
    }

    /**
     * Sets skip to the content count minus defaultItemCount. Example: 20 items with the default 0
     * gives "20", and a cleared adapter gives "0".
     */
    private void resetRequestParams() {
        if (mRequestParams == null) {
            initRequestParams();
        }

        mRequestParams.put("skip", "" + (getItemContentSize() - defaultItemCount()));
    }

    /**
     * Assumes an adapter exists; ListsFragment overrides this to count content rows only.
     */
    protected int getItemContentSize() {
        return mAdapter.getItems().size();
    }

    protected abstract void requestData();

    /**
     * If rows are already shown, it hides the full-screen view and shows a loading footer;
     * otherwise it shows the full-screen loading state. It leaves "skip" unchanged.
     */
    protected void startRequest() {

        if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
            setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
            setFooterStatus(FooterStatusView.LoadingStatus.LOADING);
        } else {
            setLoadingStatus(LoadingStatusView.LoadingStatus.LOADING);
        }

        requestData();
    }


    /**
     * Clearing first drops "skip" back to its base, and startRequest then shows full-screen
     * loading because the list is empty.
     */
    protected void restartRequest() {
        mAdapter.clear();
        resetRequestParams();
        startRequest();
    }

    /**
     * Goes straight to requestData, bypassing startRequest, so only the pull header shows
     * progress. The list is cleared before the new data arrives.
     */
    protected void refreshItems() {
        isRefresh = true;
        mAdapter.clear();
        resetRequestParams();
        requestData();
    }


    /**
     * The network and server branches differ only in the full-screen state for an empty list:
     * NETERROR when offline, FAIL otherwise. With rows present, only the footer reports the
     * failure, and only if showFooterBadStatus allows it.
     */
    protected void onRequestFailed() {
        isRefresh = false;

        if (ptrLayout != null) {
            // Closes the pull header whether or not a refresh was in progress.
            ptrLayout.refreshComplete();
        }

        if (!NetUtil.isNetworkAvailable(getContext())) {
            if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
                setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
                if (showFooterBadStatus()) {
                    setFooterStatus(FooterStatusView.LoadingStatus.FAIL);
                }
            } else {
                setLoadingStatus(LoadingStatusView.LoadingStatus.NETERROR);
            }
        } else {
            if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
                setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
                if (showFooterBadStatus()) {
                    setFooterStatus(FooterStatusView.LoadingStatus.FAIL);
                }
            } else {
                setLoadingStatus(LoadingStatusView.LoadingStatus.FAIL);
            }
        }

    }

    /**
     * A non-empty page hides both indicators, appends the rows and moves "skip" on. An empty page
     * ends paging, shows EMPTY full-screen only when nothing is held, and shows the "no more"
     * footer only after enough load-mores.
     */
    protected void onRequestSuccess(List<T> items) {
        isRefresh = false;
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }


        if (items != null && !items.isEmpty()) {

            setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
            setFooterStatus(FooterStatusView.LoadingStatus.GONE);

            // Whether more pages exist is judged from this page alone, before it is appended.
            mAdapter.setHasMore(judgeHasMore(items));

            if (mAdapter != null) {
                adapterAddItems(items);
                // Recomputed after the append so the next loadMore starts right after these rows.
                resetRequestParams();
            }

        } else {
            mAdapter.setHasMore(false);

            if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
                setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
            } else {
                setLoadingStatus(LoadingStatusView.LoadingStatus.EMPTY);
            }

            // With getShowNoMoreCount 1, an empty first page (count 0) hides the footer, while an
            // empty page after one load-more shows EMPTY.
            if (showFooterBadStatus() && mLoadMoreCount >= getShowNoMoreCount()) {
                setFooterStatus(FooterStatusView.LoadingStatus.EMPTY);
            } else {
                setFooterStatus(FooterStatusView.LoadingStatus.GONE);
            }


        }
    }

    /**
     * Override point for changing rows before they reach the adapter.
     */
    protected void adapterAddItems(List<T> items) {

        mAdapter.addItems(items);
    }

    // a page counts as full when at least 5/6 of the page size came back
    protected boolean judgeHasMore(List<T> items) {
        // Example: limit 20 gives ceil(16.67) = 17, so 17 rows keep paging and 16 stop it.
        return items.size() >= Math.ceil(getPageSize() * 5.0 / 6.0);
    }

    /**
     * Counts a missing adapter as empty.
     */
    protected boolean isEmpty() {
        return mAdapter == null || mAdapter.getItems().size() == 0;
    }

    /**
     * Number of loadMore calls needed before an empty page shows the "no more" footer.
     */
    protected int getShowNoMoreCount() {
        return 1;
    }

    /**
     * Returning false suppresses both the FAIL and the EMPTY footer.
     */
    protected boolean showFooterBadStatus() {
        return true;
    }

    protected boolean autoRequest() {
        return true;
    }

    protected boolean includeLoading() {
        return true;
    }

    /**
     * "limit" is trimmed and parsed, so a value that isn't numeric throws NumberFormatException.
     */
    protected int getPageSize() {
        if (mRequestParams == null) {
            initRequestParams();
        }
        return Integer.parseInt(mRequestParams.get("limit").trim());
    }

    /**
     * Both retry clicks re-run startRequest, which picks its indicator from whether rows are
     * already held.
     */
    private void initLoadingStatusView() {
        if (null == mLoadingStatusView) {
            throw new RuntimeException("mLoadingStatusView is null");
        }

        mLoadingStatusView.getOnFailClick()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startRequest();
                    }
                });

        mLoadingStatusView.getOnNetErrorClick()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startRequest();
                    }
                });

        // Starts hidden; startRequest shows loading when a request begins.
        setLoadingStatus(LoadingStatusView.LoadingStatus.GONE);
    }

    protected void setLoadingStatus(LoadingStatusView.LoadingStatus loadingStatus) {
        if (mLoadingStatusView != null) {
            mLoadingStatusView.setStatus(loadingStatus);
        }
    }

    /**
     * A footer retry re-runs startRequest, which shows the footer loading again because rows
     * exist.
     */
    private void initFooterStatusView() {
        mFooterStatusView = FooterStatusView.getInstance(getContext());
        mFooterStatusView.getOnFailClick()
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startRequest();
                    }
                });
        addFooterView(mFooterStatusView);

        setFooterStatus(FooterStatusView.LoadingStatus.GONE);
    }

    protected void setFooterStatus(FooterStatusView.LoadingStatus loadingStatus) {
        if (mFooterStatusView != null) {
            mFooterStatusView.setStatus(loadingStatus);
        }
    }


    /**
     * Unbinding nulls the bound fields, so the null checks above cover callbacks that arrive after
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Fired from the scroll listener in initView, with the direction worked out there.
     */
    public interface OnDetectScrollListener {
        void onUpScrolling();

        void onDownScrolling();
    }
}
