/*
 * A Dialog that loads a picture from imageUrl with Glide and either opens WebActivity for nextLink
 * or just closes. Both fields must be set before the first show, because Dialog runs onCreate then
 * and reads them only once. Showing writes two flags into the SP_DIALOG_NAME preferences, one of
 * them under the key RedPacketTool gives for today.
 */
package com.quarivik.ad.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The red packet picture over the page; a tap on it opens the red packet page (WebActivity with
 * the next link). Showing it marks the red packet as shown, today included.
 */
public class RedPacketDialog extends Dialog implements Const {

    private String imageUrl;
    private String nextLink;

    public RedPacketDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RedPacketDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public RedPacketDialog setNextLink(String nextLink) {
        this.nextLink = nextLink;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpacket_dialog);
        ImageView image = (ImageView) findViewById(R.id.iv_redpacket);
        // imageUrl is read only here, so calling setImageUrl after the dialog is created does not
        // change its picture.
        Glide.with(getContext()).load(imageUrl).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                // WebActivity reads this as "link"; no "color" extra is sent, so its bar keeps the
                // layout's colour.
                intent.putExtra("link", nextLink);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.ib_redpacket_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The flags are written after super.show() with apply, so they change in memory at once
        // and reach disk in the background.
        getContext().getSharedPreferences(SP_DIALOG_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(REDPACKET_SHOW, true)
                .putBoolean(RedPacketTool.getTodayKey(), true)
                .apply();
    }
}
