/*
 * A top bar built on BackTopRight2View that puts a "more" icon in the first right slot and a
 * download icon in the second. It exposes the clicks on those two slots as Observables, and
 * setIsDownload switches the second slot's selected state. The static factories inflate
 * own_detail_top_view with no parent.
 */
package com.brasara.emoji.view.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brasara.emoji.R;

import rx.Observable;

public class OwnDetailTopView extends BackTopRight2View{
    public static OwnDetailTopView getInstance(LayoutInflater inflater) {
        // The cast holds only if the root element of own_detail_top_view is an OwnDetailTopView.
        // Because the parent is null, the XML root's layout params apply only once a caller adds
        // the view somewhere.
        return (OwnDetailTopView) inflater.inflate(R.layout.own_detail_top_view, null);
    }
    public static OwnDetailTopView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public OwnDetailTopView(Context context) {
        super(context);
    }

    public OwnDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OwnDetailTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initView() {
        // The parent's setup runs first, so the two icons set next replace any it applied.
        super.initView();
        setIcon1(R.drawable.detail_top_more_icon);
        setIcon2(R.drawable.download_mixin_bg);
    }

    public Observable<View> getOnMoreClick() {
        return  getOnRightView1Click();
    }

    public Observable<Void> getOnDownloadClick() {
        return getOnRightView2Click();
    }
    /**
     * Drives the selected state of the second right icon, which is the download icon set in
     * initView.
     */
    public void setIsDownload(boolean selected){
        setIcon2Selected(selected);
    }
}
