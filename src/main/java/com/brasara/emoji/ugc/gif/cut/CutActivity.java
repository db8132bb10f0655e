/*
 * Shows the first frame in a CropFrameView. On done, it crops every passed frame path to that one
 * rectangle on an IO thread and overwrites each file as JPEG. Progress is reported per frame on
 * the main thread, and completion sets RESULT_OK without data and finishes. Back finishes without
 * setting a result.
 */
package com.brasara.emoji.ugc.gif.cut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brasara.emoji.R;
import com.brasara.emoji.ugc.gif.MyBitmapFactory;
import com.tordavia.basekit.utils.ImageUtils;
import com.tordavia.basekit.utils.ProgressDialogUtil;
import com.tordavia.basekit.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Cut: the first frame with a crop box; done crops every frame to that box and writes each back to its
 * own file, so the frame list stays the same (request 204, after which the preview reloads frame 0).
 */
public class CutActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 204;

    private final List<String> imgPaths = new ArrayList<>();
    private CropFrameView cropView;

    public static void launch(Activity activity, List<String> imgPaths) {
        Intent intent = new Intent(activity, CutActivity.class);
        // A copy of the list goes into the item_key extra, which onCreate reads back.
        intent.putStringArrayListExtra("item_key", new ArrayList<>(imgPaths));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        imgPaths.addAll(getIntent().getStringArrayListExtra("item_key"));
        cropView = (CropFrameView) findViewById(R.id.crop_view);
        // With no paths nothing is shown, and cut then finishes at once because getCropRect
        // returns null.
        if (!imgPaths.isEmpty()) {
            cropView.setBitmap(MyBitmapFactory.decodeFile(imgPaths.get(0)));
        }
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cut();
            }
        });
    }

    private void cut() {
        final Rect rect = cropView.getCropRect();
        // Without a bitmap or with an empty box, the files are left untouched and the screen
        // closes without RESULT_OK.
        if (rect == null || rect.isEmpty()) {
            finish();
            return;
        }
        ProgressDialogUtil.showProgress(this, "图片裁剪中...");
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                for (int i = 0; i < imgPaths.size(); i++) {
                    Bitmap bitmap = MyBitmapFactory.decodeFile(imgPaths.get(i));
                    if (bitmap != null) {
                        // The box is measured on frame 0. Each frame gets its own copy clipped to
                        // its size, so a smaller frame is cut only where it overlaps the box.
                        Rect r = new Rect(rect);
                        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        Bitmap cut = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
                        // Writing to the same path keeps the caller's list of paths valid.
                        ImageUtils.save(cut, imgPaths.get(i), Bitmap.CompressFormat.JPEG, false);
                    }
                    // Emitted even for a frame that failed to decode, so progress still advances.
                    e.onNext(i);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer index) {
                        // The index is reported after that frame is done, so with 4 frames the
                        // dialog shows 0, 25, 50 and 75 percent before completion closes it.
                        ProgressDialogUtil.showProgress(CutActivity.this, "图片裁剪中,已完成" + index * 100 / imgPaths.size() + "%");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception while decoding or saving ends the stream here. The screen
                        // stays open, and frames already written keep their cut.
                        ProgressDialogUtil.dismiss();
                        ToastUtils.showShort("裁剪失败");
                    }

                    @Override
                    public void onComplete() {
                        ProgressDialogUtil.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
