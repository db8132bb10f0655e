/*
 * Wraps one Bitmap as a list item shown in a GifImageView. A shared static instance, made with no
 * bitmap, is handed out by getInstance. Setting its bitmap changes it for every caller that holds
 * that instance.
 */
package com.brasara.emoji.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brasara.emoji.ugc.gif.GifImageView;

public class BitmapBean extends ItemBean<BitmapBean> {
    static BitmapBean bitmapBean = new BitmapBean();
    Bitmap bitmap;
    @Override
    public View createView(Context context) {
        return GifImageView.getInstance(context);
    }

    /**
     * The parameter hides the static field of the same name, so the argument is bound, not the
     * shared instance. Non-GifImageView views are ignored.
     */
    @Override
    public void updateView(View view, int position, BitmapBean bitmapBean) {
        if (view instanceof GifImageView) {
            ((GifImageView) view).setItem(bitmapBean);
        }
    }

    public BitmapBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public  BitmapBean(){}

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The instance is created when the class loads, so the lock only guards the return and always
     * yields the same object.
     */
    public synchronized static BitmapBean getInstance(){
        return bitmapBean;
    }
}
