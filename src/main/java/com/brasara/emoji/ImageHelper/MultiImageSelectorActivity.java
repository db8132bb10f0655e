/*
 * Shows a grid of the device's images, taken from every folder LocalImageDirObservable reports,
 * flattened and passed through its sort, with an optional camera cell in front. Taps add or remove
 * file paths in mSelected up to mMaxCount. The done button, or in single mode the first change,
 * returns that list under EXTRA_RESULT. The inner ImageAdapter reads mImages, mSelected and
 * mShowCamera directly, so every change to them is followed by notifyDataSetChanged. Thumbnails
 * decode on an io thread into an in-memory LRU cache keyed by path. A camera capture is saved to a
 * file, put first in the list and toggled like a tapped image.
 */
package com.brasara.emoji.ImageHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.bean.LocalEmojiBean;
import com.brasara.emoji.bean.LocalImageDirBean;
import com.brasara.emoji.emoji.local.LocalImageDirObservable;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.view.BaseActivity;
import com.ixdetro.util.ImgUtil;
import com.ixdetro.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * In-app picker over the device's images (the folders LocalImageDirObservable finds), newest
 * first. Taps choose images up to the given count; "done" returns their file paths.
 */
public class MultiImageSelectorActivity extends BaseActivity {

    /**
     * Keys for the launching Intent's extras, read in onCreate; EXTRA_RESULT names the string list
     * put on the result Intent.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";

    /**
     * Values for EXTRA_SELECT_MODE. Only MODE_SINGLE is tested in toggle, so any other value
     * behaves as multi.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Matched in onActivityResult to pick out the capture's reply.
     */
    private static final int REQUEST_CAMERA = 100;

    private GridView mGridView;
    private TextView mDoneTv;
    private TextView mEmptyTv;

    /**
     * With mShowCamera set, adapter positions shift by one: position 0 is the camera cell and
     * image i sits at position i + 1.
     */
    private boolean mShowCamera;
    private int mMaxCount;
    private int mMode;

    private final List<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_image_selector_activity);
        // Defaults when an extra is absent: camera cell shown, up to 9 picks, multi mode.
        mShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);

        mGridView = (GridView) findViewById(R.id.mis_grid);
        mDoneTv = (TextView) findViewById(R.id.mis_done);
        mEmptyTv = (TextView) findViewById(R.id.mis_empty);
        findViewById(R.id.mis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mDoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with nothing chosen do nothing; updateDone also disables the button then.
                if (!mSelected.isEmpty()) {
                    finishWithResult();
                }
            }
        });

        mAdapter = new ImageAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Other positions map to a path through getItem, which removes the camera offset.
                if (mShowCamera && position == 0) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    toggle(mAdapter.getItem(position));
                }
            }
        });
        // Sets the count label and the disabled state before any image arrives.
        updateDone();
        loadImages();
    }

    /**
     * Only the delivery is moved to the main thread. onNext rebuilds mImages from every folder,
     * skipping folders whose image list is null, then refreshes the grid.
     */
    private void loadImages() {
        LocalImageDirObservable.getLocalImageDir(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<LocalImageDirBean>>() {
                    @Override
                    public void onNext(List<LocalImageDirBean> dirBeans) {
                        List<LocalEmojiBean> all = new ArrayList<>();
                        for (LocalImageDirBean dirBean : dirBeans) {
                            if (dirBean.getLocalImageBeens() != null) {
                                all.addAll(dirBean.getLocalImageBeens());
                            }
                        }
                        // Cleared right before the refill, so a second emission replaces the list
                        // rather than appending to it.
                        mImages.clear();
                        for (LocalEmojiBean bean : LocalImageDirObservable.sortLocalImageBeans(all)) {
                            mImages.add(bean.getUrl().substring("file://".length()));
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty label shows when no folder yields an image, and on error.
                        mEmptyTv.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseSubscriber's own handling runs first. The toast is skipped when the
                        // exception has no message.
                        super.onError(e);
                        mEmptyTv.setVisibility(View.VISIBLE);
                        if (e.getMessage() != null) {
                            ToastUtil.showToast(MultiImageSelectorActivity.this, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Removing always succeeds. Adding is refused with a toast once the size reaches mMaxCount:
     * with max 9 and 9 chosen, a tenth tap only shows the toast. In single mode any change that
     * passes that check ends the activity at once, so the first tap returns that one path.
     */
    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            ToastUtil.showToast(this, getString(R.string.mis_select_max, mMaxCount));
            return;
        } else {
            mSelected.add(path);
        }
        if (mMode == MODE_SINGLE) {
            finishWithResult();
            return;
        }
        // Redraws the grid so each check mark follows mSelected, then the count label.
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDoneTv.setText(getString(R.string.mis_done, mSelected.size(), mMaxCount));
        mDoneTv.setEnabled(!mSelected.isEmpty());
    }

    private void finishWithResult() {
        // The result carries mSelected itself, in tap order.
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Used only when the capture succeeded and its extras carry a Bitmap under "data".
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null
                && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // 相机只回传缩略图：存成文件后当作选中的图片
            File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "camera_" + System.currentTimeMillis() + ".jpg");
            // JPEG at quality 95. If saving fails, nothing is added or selected.
            if (ImgUtil.saveBitmap((Bitmap) data.getExtras().get("data"), file, Bitmap.CompressFormat.JPEG, 95)) {
                // Put in front, so it becomes the first image right after the camera cell. toggle
                // then selects it, or returns it at once in single mode, or only shows the limit
                // toast while the file stays in the grid.
                mImages.add(0, file.getAbsolutePath());
                toggle(file.getAbsolutePath());
            }
        }
    }

    /**
     * Grid adapter over the activity's lists, with one extra leading cell when mShowCamera is set.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context mContext;

        // sized in bytes: an eighth of the heap, whatever the thumbnails' size
        private final LruCache<String, Bitmap> mThumbs = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // E.g. 5 images with the camera cell shown give 6 cells.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Not to be called for position 0 while the camera cell is shown, because that maps to
            // index -1.
            return mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so each branch below resets the tag, picture and check state an
            // old cell may still carry.
            View view = convertView != null ? convertView
                    : View.inflate(mContext, R.layout.multi_image_selector_item, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.mis_image);
            View checkView = view.findViewById(R.id.mis_check);
            if (mShowCamera && position == 0) {
                // With no tag, a late thumbnail meant for this cell's former path cannot land on
                // the camera cell.
                imageView.setTag(null);
                imageView.setImageResource(R.drawable.mis_camera);
                checkView.setVisibility(View.GONE);
                return view;
            }
            final String path = getItem(position);
            checkView.setVisibility(View.VISIBLE);
            checkView.setSelected(mSelected.contains(path));
            // The tag records which path the cell shows now; the async callback compares against
            // it before setting its bitmap.
            imageView.setTag(path);
            Bitmap thumb = mThumbs.get(path);
            // A null here clears a recycled cell's old picture until the decode finishes.
            imageView.setImageBitmap(thumb);
            if (thumb == null) {
                // The target edge is the grid width over the column count, e.g. 1080 px over 3
                // columns gives 360. It falls back to 200 before layout, while the width or column
                // count is still zero.
                final int size = parent.getWidth() > 0 && mGridView.getNumColumns() > 0
                        ? parent.getWidth() / mGridView.getNumColumns() : 200;
                Observable.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        return decodeThumb(path, size);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                // A null decode is neither cached nor shown.
                                if (bitmap != null) {
                                    mThumbs.put(path, bitmap);
                                    // The cell may have been rebound to another path during the
                                    // decode. The bitmap is cached either way, but only shown on a
                                    // tag match, so no cell shows another path's picture.
                                    if (path.equals(imageView.getTag())) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
            return view;
        }
    }

    /**
     * The first pass reads only the dimensions. The sample doubles while one more halving still
     * leaves both sides at least size. E.g. 4000x3000 with size 360: 2000x1500 and 1000x750 and
     * 500x375 pass, 250x187 fails, so the sample is 8 and the thumbnail is about 500x375.
     */
    private static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        int sample = 1;
        while (op.outWidth / (sample * 2) >= size && op.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        op.inJustDecodeBounds = false;
        op.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, op);
    }
}
