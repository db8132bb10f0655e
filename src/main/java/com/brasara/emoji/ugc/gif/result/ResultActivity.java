/*
 * Reads the GIF path from the item_key extra, plays it from the file with Glide and shows the path
 * through the gif_saved_to string. One click listener dispatches on view id to back or to one of
 * three share helpers.
 */
package com.brasara.emoji.ugc.gif.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.share.OtherShareUtil;
import com.brasara.emoji.share.QQShareUtil;
import com.brasara.emoji.share.WXShareUtil;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The finished GIF: shown playing, with where it was saved (the maker already put it in the DIY folder
 * and told the gallery), and sent to WeChat, QQ or the system share sheet.
 */
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate; every share button sends this same file.
     */
    private String gifPath;

    public static void launch(Context context, String gifPath) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("item_key", gifPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_result);
        gifPath = getIntent().getStringExtra("item_key");
        ImageView gifIv = (ImageView) findViewById(R.id.result_gif_iv);
        // asGif makes Glide decode the file as an animated GIF, so it plays rather than showing a
        // single frame.
        Glide.with(this).asGif().load(new File(gifPath)).into(gifIv);
        ((TextView) findViewById(R.id.result_path_tv)).setText(getString(R.string.gif_saved_to, gifPath));
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.share_wx_tv).setOnClickListener(this);
        findViewById(R.id.share_qq_tv).setOnClickListener(this);
        findViewById(R.id.share_more_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.share_wx_tv:
                WXShareUtil.sendEmojiToWx(this, gifPath, R.drawable.ic_launcher);
                break;
            case R.id.share_qq_tv:
                QQShareUtil.shareImageToQQ(this, getString(R.string.app_name), gifPath);
                break;
            case R.id.share_more_tv:
                // The title and app name come from string resources, and the file path is the last
                // argument.
                OtherShareUtil.shareMsg(this, getString(R.string.gif_share_title), getString(R.string.app_name), "", gifPath);
                break;
        }
    }
}
