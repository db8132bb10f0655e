/*
 * Shows the passed frame paths in a four-column grid and tracks frames to leave out as a set of
 * positions. A tap toggles its position, redraws that cell's mark and refreshes the title count.
 * Done walks the paths in index order, so the set's own order never matters. Back finishes without
 * a result.
 */
package com.brasara.emoji.ugc.gif.predel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tordavia.basekit.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Frame choice: every frame of the GIF in a grid; a tap marks a frame to leave out (a second tap keeps
 * it again). Done hands the kept frames back in order (request 221, "item_key"); a GIF keeps at least
 * two frames.
 */
public class PredelActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 221;

    private final List<String> imgPaths = new ArrayList<>();
    /**
     * Positions index imgPaths directly, which holds because the list is not changed after
     * onCreate fills it.
     */
    private final Set<Integer> delPositions = new HashSet<>();
    private TextView titleTv;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    public static void launch(Activity activity, List<String> imgPaths) {
        Intent intent = new Intent(activity, PredelActivity.class);
        intent.putStringArrayListExtra("item_key", new ArrayList<>(imgPaths));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predel);
        imgPaths.addAll(getIntent().getStringArrayListExtra("item_key"));
        titleTv = (TextView) findViewById(R.id.title_tv);
        RecyclerView frameRv = (RecyclerView) findViewById(R.id.predel_rv);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_predel_frame, imgPaths) {
            @Override
            protected void convert(BaseViewHolder helper, String path) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, so a 400x400 frame is decoded at 200x200, a
                // quarter of the pixels.
                options.inSampleSize = 2;
                ((ImageView) helper.getView(R.id.frame_iv)).setImageBitmap(BitmapFactory.decodeFile(path, options));
                helper.getView(R.id.del_mark_iv).setVisibility(
                        delPositions.contains(helper.getAdapterPosition()) ? View.VISIBLE : View.GONE);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // remove returns false when the position was not marked, so one call both unmarks
                // and detects the case that needs add.
                if (!delPositions.remove(position)) {
                    delPositions.add(position);
                }
                adapter.notifyItemChanged(position);
                updateTitle();
            }
        });
        frameRv.setLayoutManager(new GridLayoutManager(this, 4));
        frameRv.setAdapter(adapter);
        // Called once here so the count shows before any tap; 12 frames show 12.
        updateTitle();

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void updateTitle() {
        // With 10 frames and 3 marked, this shows 7.
        titleTv.setText((imgPaths.size() - delPositions.size()) + "帧");
    }

    private void done() {
        ArrayList<String> kept = new ArrayList<>();
        for (int i = 0; i < imgPaths.size(); i++) {
            if (!delPositions.contains(i)) {
                kept.add(imgPaths.get(i));
            }
        }
        // Fewer than two kept frames shows a toast and keeps the screen open: 3 frames with 2
        // marked keeps 1 and is refused.
        if (kept.size() < 2) {
            ToastUtils.showShort(getString(R.string.toast_pic_count));
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("item_key", kept);
        setResult(RESULT_OK, data);
        finish();
    }
}
