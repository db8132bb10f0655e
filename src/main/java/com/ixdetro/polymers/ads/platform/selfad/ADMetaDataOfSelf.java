/*
 * Wraps a SelfDataRef as ADMetaData. The getters read its public fields directly, so later changes
 * to the ref show through. Showing reports nothing, and a click that has a link starts a view
 * intent for it.
 */
package com.ixdetro.polymers.ads.platform.selfad;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.polymers.ads.data.ADMetaData;

/**
 * A self-served ad; a click opens its link.
 */
public class ADMetaDataOfSelf extends ADMetaData {

    private final SelfDataRef mRef;
    private final int mStyle;

    public ADMetaDataOfSelf(@NonNull SelfDataRef ref, @SelfADStyle int style) {
        mRef = ref;
        mStyle = style;
    }

    @Override
    public String getTitle() {
        return mRef.title;
    }

    @Override
    public String getSubTitle() {
        return mRef.desc;
    }

    @Override
    public String getImgUrl() {
        return mRef.imgUrl;
    }

    @Override
    public String getLogoUrl() {
        return mRef.iconUrl;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return "self";
    }

    @Override
    public void handleView(@NonNull View view) {
    }

    @Override
    public void handleClick(@NonNull View view) {
        // A null or empty link makes the click do nothing.
        if (!TextUtils.isEmpty(mRef.link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRef.link));
            // Starting an activity from a context that is not an Activity requires NEW_TASK, and
            // the view's context may be any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }
}
