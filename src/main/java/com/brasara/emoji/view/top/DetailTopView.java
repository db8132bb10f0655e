/*
 * A top bar built on BackTopRight2View that gives its two right-hand slots fixed meanings: slot
 * one is "more" and slot two is "collection". It adds a separate download view. It sets both icons
 * in initView and exposes their clicks and selected states under those names. Collection and
 * download state live only as view selected flags.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;

import com.brasara.emoji.R;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class DetailTopView extends BackTopRight2View {
    @Bind(R.id.download_view)
    View mDownloadView;

    public static DetailTopView getInstance(LayoutInflater inflater) {
        return (DetailTopView) inflater.inflate(R.layout.detail_top_view, null);
    }

    public static DetailTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public DetailTopView(Context context) {
        super(context);
    }

    public DetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs the base setup first, then sets the two icons. setIcon1 and setIcon2 do nothing if the
     * icon fields are still null at this point, and the icons then keep whatever the layout gave
     * them.
     */
    @Override
    protected void initView() {
        super.initView();
        setIcon1(R.drawable.detail_top_more_icon);
        setIcon2(R.drawable.selector_collection_bag_bg);
    }

    public Observable<View> getOnMoreClick() {
        return getOnRightView1Click();
    }

    public Observable<Void> getOnCollectionClick() {
        return getOnRightView2Click();
    }

    public Observable<Void> getOnDownloadClick() {
        return RxView.clicks(mDownloadView);
    }

    /**
     * Collection state is the selected flag of icon 2. isCollection reads the same flag back, so
     * it returns false while that icon is unbound.
     */
    public void setCollection(boolean isCollect) {
        setIcon2Selected(isCollect);
    }

    public boolean isCollection() {
        return isIcon2Selected();
    }

    /**
     * Records download state only through the view's selected flag; nothing in this class reads it
     * back.
     */
    public void setIsDownload(boolean downloaded) {
        if (mDownloadView != null) {
            mDownloadView.setSelected(downloaded);
        }
    }
}
