/*
 * Turns a list of images or a video into a sequence of JPEG frames in the prestore directory and
 * plays them back as a looping preview before they are encoded into a GIF. onCreate binds the
 * views, initView wires the filter list, frame strip and speed slider, initData loads frames on an
 * io thread and appends their paths to imgPathList on the main thread, and initObserver listens
 * for VIP upgrades. When loading completes, shufflingFrames starts a timer that decodes one frame
 * per tick and broadcasts it as a BitmapScrolledEvent. imgPathList, duration and the pause flag
 * are shared by the loaders, the timer, the click handlers and save, which passes the current list
 * and delay to makeGif.
 */
package com.brasara.emoji.ugc.gif.preview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdetro.util.FileUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tordavia.basekit.mmrc.MediaMetadataRetrieverCompat;
import com.tordavia.basekit.utils.DisplayUtils;
import com.tordavia.basekit.utils.ImageUtils;
import com.tordavia.basekit.utils.ProgressDialogUtil;
import com.tordavia.basekit.utils.ToastUtils;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BitmapBean;
import com.brasara.emoji.event.BitmapScrolledEvent;
import com.brasara.emoji.event.FilterChangeEvent;
import com.brasara.emoji.event.FilterStopAdjustEvent;
import com.brasara.emoji.event.UpdateToVipEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.purchase.PurchaseActivity;
import com.brasara.emoji.ugc.gif.GifImageView;
import com.brasara.emoji.ugc.gif.MyBitmapFactory;
import com.brasara.emoji.ugc.gif.adapter.FilterAdapter;
import com.brasara.emoji.ugc.gif.adapter.GifFrameAdapter;
import com.brasara.emoji.ugc.gif.cut.CutActivity;
import com.brasara.emoji.ugc.gif.filter.GPUImageFilterTools;
import com.brasara.emoji.ugc.gif.predel.PredelActivity;
import com.brasara.emoji.ugc.gif.result.ResultActivity;
import com.brasara.emoji.ugc.gif.sticker.StickerActivity;
import com.brasara.emoji.util.BitmapUtils;
import com.brasara.emoji.util.SPUtils;
import com.brasara.emoji.util.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.umeng.analytics.MobclickAgent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import rx.Subscription;
import rx.functions.Action1;

public class GifPreviewActivity extends AppCompatActivity {


    @Bind(R.id.seekbar)
    IndicatorSeekBar seekbar;
    @Bind(R.id.tv_duration)
    TextView tvDuration;
    @Bind(R.id.seek_layout)
    LinearLayout seekLayout;
    @Bind(R.id.gif_shuffling_rv)
    RecyclerView gifShufflingRv;
    @Bind(R.id.gif_shuffling_root)
    RelativeLayout gifShufflingRoot;
    @Bind(R.id.filter_seekbar)
    RangeSeekBar filterSeekbar;
    @Bind(R.id.filter_rv)
    RecyclerView filterRv;
    @Bind(R.id.filter_root)
    RelativeLayout filterRoot;
    @Bind(R.id.btn_play_pause)
    ImageView btnPlayPause;
    @Bind(R.id.btn_reverse)
    ImageView btnReverse;
    @Bind(R.id.btn_filter)
    ImageView btnFilter;
    @Bind(R.id.btn_text)
    ImageView btnText;
    @Bind(R.id.title_tv)
    TextView titleTv;

    /**
     * Item 0 is the no-filter entry and items 0 and 1 are free; positions above 1 need VIP.
     */
    private FilterAdapter filterAdapter;
    private GifFrameAdapter gifFrameAdapter;

    /**
     * Ordered paths of the playable frames. The frame strip adapter is built from this list and
     * notified after changes; the timer indexes into it; reversing, editor results and save all
     * work on this same list.
     */
    private List<String> imgPathList = new ArrayList<>();

    Disposable disposable;
    Disposable videoTransDisposable;
    Subscription mRxUpdateVipSubscription;
    /**
     * Upper bound of the per-frame delay in ms, read from preferences as a string with default
     * "500"; the stored value must parse as an integer or the activity cannot be constructed.
     */
    int maxDuration = Integer.valueOf(SPUtils.getString("frame_duration", "500"));
    /**
     * Starts at half of maxDuration, e.g. 500 * 50 / 100 = 250 ms. It is both the timer period and
     * the frame delay handed to makeGif.
     */
    int duration = maxDuration * 50 / 100;
    /**
     * Bitmap of the first frame, also given to the filter adapter. While it is null, the image
     * loader is still sizing its first frame.
     */
    Bitmap bmp;
    /**
     * Set in onPause and by the play/pause button. When true, timer ticks and loader callbacks
     * skip their UI updates, but the timer and loaders keep running.
     */
    boolean pause = false;
    @Bind(R.id.gif_iv_root)
    GifImageView gifImageView;
    /**
     * Slot of the next frame the timer shows. It survives timer restarts, so changing the speed
     * resumes from the same slot.
     */
    int scrollIndex = 0;

    /**
     * Order matters: ButterKnife.bind must follow setContentView, initView touches the bound
     * views, and initData uses the adapters that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_preview);
        MobclickAgent.onEvent(this, "show_edit");
        ButterKnife.bind(this);
        initView();
        initData();
        initObserver();
    }

    /**
     * The subscription is kept in a field so onDestroy can end it. Each upgrade event unlocks the
     * filters, redraws the list and hides the mark on the preview.
     */
    private void initObserver() {
        mRxUpdateVipSubscription = RxBus.getDefault().toObserverable(UpdateToVipEvent.class)
                .subscribe(new Action1<UpdateToVipEvent>() {
                    @Override
                    public void call(UpdateToVipEvent event) {
                        if (filterAdapter != null) {
                            filterAdapter.setUnLock(true);
                            filterAdapter.notifyDataSetChanged();
                            gifImageView.setMarkVisible(false);
                        }
                    }
                });
    }

    private void initView() {
        filterAdapter = new FilterAdapter(R.layout.item_filter_type, GPUImageFilterTools.filters);
        // Users who are already VIP start unlocked; everyone else sees the mark until an
        // UpdateToVipEvent arrives.
        if (UserLoginManager.isLogin() && UserLoginManager.getUser().isVip()) {
            filterAdapter.setUnLock(true);
            gifImageView.setMarkVisible(false);
        }
        filterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, tapping position 2 without VIP opens the purchase screen and leaves
                // the current selection and filter unchanged.
                if (position > 1 && (!UserLoginManager.isLogin() || !UserLoginManager.getUser().isVip())) {
                    PurchaseActivity.launch(GifPreviewActivity.this);
                } else {
                    filterAdapter.setSelectPosition(position);
                    // A fresh filter instance is made on each tap. The slider listener below is
                    // replaced on every tap, so it always adjusts the newest instance.
                    final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(GifPreviewActivity.this, GPUImageFilterTools.filters.get(position).getFilterType());
                    gifImageView.setFilter(filter);
                    if (position != 0) {
                        filterSeekbar.setVisibility(View.VISIBLE);
                        filterSeekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
                            @Override
                            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                                // A new adjuster wraps the same filter on each change. leftValue
                                // is truncated, e.g. 37.8 becomes 37, then applied and broadcast
                                // in a FilterChangeEvent.
                                GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                                adjuster.adjust((int) leftValue);
                                RxBus.getDefault().post(new FilterChangeEvent(filter, (int) leftValue));
                            }

                            @Override
                            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                                filterSeekbar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                                // Posted once per drag, when it ends, separately from the
                                // per-change events above.
                                RxBus.getDefault().post(new FilterStopAdjustEvent());
                            }
                        });
                    } else {
                        // INVISIBLE keeps the slider's space in the layout, so hiding it for
                        // position 0 does not shift the views around it.
                        filterSeekbar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        filterAdapter.bindToRecyclerView(filterRv);

        gifFrameAdapter = new GifFrameAdapter(R.layout.item_gif_frame, imgPathList);
        gifShufflingRv.setAdapter(gifFrameAdapter);
        // Horizontal frame strip; setDelItem marks the frame currently on screen and
        // scrollToPosition keeps it visible.
        gifShufflingRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        filterRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRv.setAdapter(filterAdapter);

        seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // progress is progressFloat doubled, then scaled against maxDuration with integer
                // math. For example, 25 gives progress 50 and 500 * 50 / 100 = 250 ms, shown as
                // "0.25" seconds.
                int progress = (int) (seekParams.progressFloat * 2);
                duration = maxDuration * progress / 100;
                tvDuration.setText(duration / 1000.0f + "");
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Releasing the slider resumes playback and restarts the timer, because an
                // interval's period is fixed when it is created. Only the reverse button's look is
                // reset; imgPathList keeps its current order.
                pause = false;
                btnReverse.setSelected(false);
                shufflingFrames();
            }
        });
    }

    /**
     * A progress dialog stays up until a loader completes. Clearing the prestore directory first
     * means it holds only this session's img<index>.jpg files, which both loaders write.
     */
    @SuppressLint("CheckResult")
    private void initData() {
        ProgressDialogUtil.showProgress(this, "图片加载中");
        FileUtil.deleteAllFilesIn(new File(Const.Dir.DIY_GIF_PRESTORE_PATH));
        // launch stores "img" with a JSON path list; any other item_type is treated as a video
        // path.
        if (getIntent().getStringExtra("item_type").equals("img")) {
            final List<String> imgPaths = new Gson().fromJson(getIntent().getStringExtra("item_key"), new TypeToken<List<String>>() {
            }.getType());

            // Loading waits for the first layout pass, because gifImageView's measured height
            // serves as the height bound and is not known before layout.
            gifImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int maxSize = gifImageView.getMeasuredHeight();
                    final int screenWidth = DisplayUtils.getScreenWidth(GifPreviewActivity.this);
                    Observable.create(new ObservableOnSubscribe<Pair<Integer, Bitmap>>() {
                        @Override
                        public void subscribe(ObservableEmitter<Pair<Integer, Bitmap>> e) throws Exception {
                            // inJustDecodeBounds reads only the first image's dimensions without
                            // allocating pixels. The bounds are then capped to the view height and
                            // screen width, e.g. 4000x3000 with a 1200-tall view on a 1080-wide
                            // screen becomes 1080x1200.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            MyBitmapFactory.decodeFile(imgPaths.get(0), options);
                            int maxW = options.outWidth;
                            int maxH = options.outHeight;
                            int resultW = 0, resultH = 0;
                            if (maxH > maxSize) {
                                maxH = maxSize;
                            }
                            if (maxW > screenWidth) {
                                maxW = screenWidth;
                            }

                            int loadIndex = 0;
                            for (int i = 0; i < imgPaths.size(); i++) {
                                Bitmap scaledBmp;
                                // The first image that scales successfully fixes resultW/resultH
                                // and the view size. Later images are scaled to exactly that size
                                // with the last argument false, so all frames share one size.
                                if (bmp == null) {
                                    scaledBmp = BitmapUtils.scaleBitmap(imgPaths.get(i), maxW, maxH, true);
                                    if (scaledBmp == null) {
                                        continue;
                                    }
                                    resultW = scaledBmp.getWidth();
                                    resultH = scaledBmp.getHeight();
                                    gifImageView.setWH(resultW, resultH);
                                } else {
                                    scaledBmp = BitmapUtils.scaleBitmap(imgPaths.get(i), resultW, resultH, false);
                                }

                                // The path is rewritten even when scaling failed. Only
                                // successfully scaled frames reach imgPathList (on the main
                                // thread, which the frame adapter reads it on), so failed inputs
                                // drop out and the indexes of the remaining frames keep their
                                // source positions.
                                imgPaths.set(i, Const.Dir.DIY_GIF_PRESTORE_PATH + "img" + i + ".jpg");
                                if (scaledBmp != null) {
                                    e.onNext(new Pair<Integer, Bitmap>(i, scaledBmp));
                                    loadIndex++;
                                    // Only frame 0 is passed through compress with 32000 before
                                    // saving; the others are saved as scaled.
                                    if (i == 0) {
                                        Bitmap compressBmp = BitmapUtils.compress(scaledBmp, 32000);
                                        ImageUtils.save(compressBmp, imgPaths.get(i), Bitmap.CompressFormat.JPEG, false);
                                    } else {
                                        ImageUtils.save(scaledBmp, imgPaths.get(i), Bitmap.CompressFormat.JPEG, false);
                                    }
                                    // bmp is decoded back from the saved JPEG. Once it is set, the
                                    // branch above switches to fixed-size scaling for every
                                    // remaining image.
                                    if (bmp == null) {
                                        bmp = MyBitmapFactory.decodeFile(imgPaths.get(i));
                                        filterAdapter.setBmp(bmp);
                                    }
                                }
                            }
                            e.onComplete();
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Pair<Integer, Bitmap>>() {
                                           @Override
                                           public void accept(Pair<Integer, Bitmap> integerBitmapPair) throws Exception {
                                               // The emitted source index selects the rewritten
                                               // path, so the list order follows emission order.
                                               imgPathList.add(imgPaths.get(integerBitmapPair.first));
                                               // The size is applied again here, on the main
                                               // thread, for frame 0.
                                               if (integerBitmapPair.first == 0) {
                                                   gifImageView.setWH(integerBitmapPair.second.getWidth(), integerBitmapPair.second.getHeight());
                                               }
                                               // Percent is index * 100 / total, e.g. frame 3 of 10
                                               // shows 30%. Indexes start at 0, so the last of 10
                                               // shows 90% before onComplete dismisses the dialog.
                                               ProgressDialogUtil.showProgress(GifPreviewActivity.this, "图片加载中，已完成" + (integerBitmapPair.first * 100) / imgPaths.size() + "%");
                                               gifFrameAdapter.notifyDataSetChanged();
                                               // While paused, the path is still added, but the
                                               // strip is not scrolled and no frame is posted.
                                               if (!pause) {
                                                   gifFrameAdapter.setDelItem(integerBitmapPair.first);
                                                   gifShufflingRv.scrollToPosition(integerBitmapPair.first);
                                                   // Reuses the shared BitmapBean instance, whereas the
                                                   // timer posts a new BitmapBean on each tick.
                                                   BitmapBean bitmapBean = BitmapBean.getInstance();
                                                   bitmapBean.setBitmap(integerBitmapPair.second);
                                                   RxBus.getDefault().post(new BitmapScrolledEvent(bitmapBean));
                                               }
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    }
                                    ,

                                    new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            // Playback starts only here, after every image has
                                            // been processed.
                                            ProgressDialogUtil.dismiss();
                                            shufflingFrames();
                                        }
                                    }

                            );
                    // The listener removes itself so that later layout passes do not start a
                    // second load.
                    gifImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            transVideo(getIntent().getStringExtra("item_key"));
        }
    }

    /**
     * Back asks for confirmation instead of finishing right away.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void shufflingFrames() {
        titleTv.setText(imgPathList.size() + "帧");
        // Disposing the earlier timer keeps a single one running. This method runs on load
        // completion, on slider release and after a successful save.
        if (disposable != null) {
            disposable.dispose();
        }
        // The first tick fires at once, then one fires every duration ms. The consumer picks its
        // frame from scrollIndex rather than from the tick value.
        disposable = Flowable.interval(0, duration, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .take(Long.MAX_VALUE)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return (int) (aLong % imgPathList.size());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        if (!pause) {
                            // Wraps when the list has shrunk since the last tick, e.g. after an
                            // editor returned fewer frames.
                            if (scrollIndex >= imgPathList.size()) {
                                scrollIndex = 0;
                            }
                            Bitmap bitmap = MyBitmapFactory.decodeFile(imgPathList.get(scrollIndex));
                            // An undecodable frame is dropped and scrollIndex stays put, so the
                            // next tick shows the frame that slid into that slot.
                            if (bitmap == null) {
                                imgPathList.remove(scrollIndex);
                            } else {
                                RxBus.getDefault().post(new BitmapScrolledEvent(new BitmapBean(bitmap)));
                                gifFrameAdapter.setDelItem(scrollIndex);
                                gifShufflingRv.scrollToPosition(scrollIndex);
                                // Advances and wraps: with 3 frames, slot 2 becomes 3 % 3 = 0.
                                scrollIndex = ++scrollIndex % imgPathList.size();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result leaves the frames untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // The result carries a replacement ordered path list under item_key. It replaces
                // the contents in place, bmp is reloaded from the new first frame, and the running
                // timer picks up the new list on its next tick.
                case 221:
                    imgPathList.clear();
                    imgPathList.addAll(data.getStringArrayListExtra("item_key"));
                    bmp = MyBitmapFactory.decodeFile(imgPathList.get(0));
                    gifFrameAdapter.notifyDataSetChanged();
                    titleTv.setText(imgPathList.size() + "帧");
                    break;
                // The path list stays as it is; only the first frame is reloaded from its file
                // into bmp and the preview.
                case 204:
                    bmp = MyBitmapFactory.decodeFile(imgPathList.get(0));
                    gifImageView.setBitmap(bmp);
                    break;
            }
        }
    }

    private void transVideo(String videoPath) {
        final MediaMetadataRetrieverCompat mmrc = new MediaMetadataRetrieverCompat(0);
        // If the source cannot be opened, a toast is shown, the activity finishes and nothing else
        // runs.
        try {
            mmrc.setMediaDataSource(videoPath);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShort("视频转换出错");
            finish();
            return;
        }


        final int width = Integer.valueOf(mmrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        final int height = Integer.valueOf(mmrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        final int duration = Integer.valueOf(mmrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        final float rotation = Float.valueOf(mmrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        // mSecond is how many frames are sampled per second (default 1), pSecond is the gap
        // between samples in ms, and count is how many samples fit. For example, 4500 ms at
        // mSecond 2 gives pSecond 500 and count 9.
        final int mSecond = SPUtils.getInt("frame_second", 1);
        final float maxSize = DisplayUtils.getScreenWidth(this);
        final float pSecond = 1000.0f / mSecond;
        final int count = (int) (duration / pSecond);
        // Videos yielding fewer than two samples are rejected: the retriever is released, a toast
        // is shown and the activity finishes.
        if (count < 2) {
            mmrc.release();
            ToastUtils.showShort(getString(R.string.toast_pic_count));
            finish();
            return;
        }
        // Makes the preview area square at screen width.
        gifImageView.getLayoutParams().height = DisplayUtils.getScreenWidth(this);
        float scale;
        // The scale fits the longer side to the screen width, e.g. 1920x1080 on a 1080-wide screen
        // gives 0.5625 and a 1080x607 view.
        if (width > height) {
            scale = maxSize / width;
        } else {
            scale = maxSize / height;
        }
        // Frames are rotated after extraction, so for 90 or 270 degrees the view gets width and
        // height swapped.
        if (rotation == 90 || rotation == 270) {
            gifImageView.setWH((int) (height * scale), (int) (width * scale));
        } else {
            gifImageView.setWH((int) (width * scale), (int) (height * scale));
        }
        Observable.create(new ObservableOnSubscribe<Pair<Integer, Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, Bitmap>> e) throws Exception {
                Log.i("subscirbe", "video trans");
                float scale;
                if (width > height) {
                    scale = maxSize / width;
                } else {
                    scale = maxSize / height;
                }
                for (int frameIndex = 0; frameIndex < count; frameIndex++) {
                    // Caps output at 50 frames. The break still reaches release below; the second
                    // onComplete there is ignored because the emitter is already completed.
                    if (frameIndex >= 50) {
                        e.onComplete();
                        break;
                    }
                    // Sample time is in microseconds: index * 1000 * pSecond, e.g. frame 3 with
                    // pSecond 500 is 1,500,000. Each frame is extracted at the scaled size, then
                    // recompressed at quality 20.
                    Bitmap bitmap = ImageUtils.compressByQuality(mmrc.getScaledFrameAtTime(Long.parseLong("" + (int) (frameIndex * 1000 * pSecond)), MediaMetadataRetriever.OPTION_CLOSEST, (int) (width * scale), (int) (height * scale)), 20, false);
                    bitmap = ImageUtils.rotate(bitmap, (int) rotation, 0, 0);
                    // Files are named by index, the same scheme onNext uses to rebuild each path.
                    String path = Const.Dir.DIY_GIF_PRESTORE_PATH + "img" + frameIndex + ".jpg";
                    ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG, false);
                    e.onNext(new Pair<Integer, Bitmap>(frameIndex, bitmap));
                }
                mmrc.release();
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, Bitmap>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        videoTransDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Integer, Bitmap> integerBitmapPair) {
                        // The path is rebuilt from the index rather than passed along, so it must
                        // match the name written in the worker.
                        imgPathList.add(Const.Dir.DIY_GIF_PRESTORE_PATH + "img" + integerBitmapPair.first + ".jpg");
                        // The first emitted frame becomes bmp and the filter adapter's bitmap.
                        if (bmp == null) {
                            bmp = integerBitmapPair.second;
                            filterAdapter.setBmp(bmp);
                        }
                        // While paused, the list still grows, but no frame is posted and the
                        // dialog and strip are not updated.
                        if (!pause) {
                            RxBus.getDefault().post(new BitmapScrolledEvent(new BitmapBean(integerBitmapPair.second)));
                            // Percent is measured against the capped total, e.g. count 120 gives
                            // sum 50, so frame 10 shows 20%.
                            int sum = count;
                            if (count > 50) {
                                sum = 50;
                            }
                            ProgressDialogUtil.showProgress(GifPreviewActivity.this, "图片加载中，已完成" + (integerBitmapPair.first * 100) / sum + "%");
                            gifFrameAdapter.notifyDataSetChanged();
                            gifFrameAdapter.setDelItem(integerBitmapPair.first);
                            gifShufflingRv.scrollToPosition(integerBitmapPair.first);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // As with images, playback starts only once extraction completes.
                        ProgressDialogUtil.dismiss();
                        shufflingFrames();
                    }
                });
    }

    public void showExitDialog() {

        // The negative button has no listener and only closes the dialog; the positive one
        // finishes the activity.
        Dialog dialog = new AlertDialog.Builder(this).setTitle("确认退出吗 ?").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create();
        dialog.show();
    }

    /**
     * The list travels as JSON under item_key, which initData parses back with a Gson TypeToken.
     */
    public static void launch(Context context, List<String> imgPaths) {
        Intent intent = new Intent(context, GifPreviewActivity.class);
        intent.putExtra("item_type", "img");
        intent.putExtra("item_key", new Gson().toJson(imgPaths));
        context.startActivity(intent);
    }

    /**
     * The raw path travels under "video", and initData sends it to transVideo through its else
     * branch.
     */
    public static void launch(Context context, String videoPath) {
        Intent intent = new Intent(context, GifPreviewActivity.class);
        intent.putExtra("item_type", "video");
        intent.putExtra("item_key", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The timer, the VIP subscription and the extraction are all stopped before
        // ButterKnife.unbind nulls the fields their callbacks use.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mRxUpdateVipSubscription != null && !mRxUpdateVipSubscription.isUnsubscribed()) {
            mRxUpdateVipSubscription.unsubscribe();
        }
        if (videoTransDisposable != null && !videoTransDisposable.isDisposed()) {
            videoTransDisposable.dispose();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // initObserver here pairs with unSubscribe in onPause, so the preview view subscribes only
        // while the screen is in the foreground.
        gifImageView.hideSimpleImageView();
        gifImageView.initObserver();
        // While the filter panel is open, the selected filter is recreated from the adapter's
        // selection and reapplied.
        if (btnFilter != null && btnFilter.isSelected()) {
            GPUImageFilterTools.FilterItem filterItem = filterAdapter.getData().get(filterAdapter.getSelectPosition());
            gifImageView.setFilter(GPUImageFilterTools.createFilterForType(GifPreviewActivity.this, filterItem.getFilterType()));
        }
        // Playback resumes on every return to the foreground.
        pause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        gifImageView.unSubscribe();
        // Ticks and loader callbacks check this flag and skip their UI work while the screen is in
        // the background.
        pause = true;
    }

    @OnClick({R.id.btn_play_pause, R.id.btn_reverse, R.id.btn_filter, R.id.btn_text, R.id.btn_cut, R.id.done_tv, R.id.choose_frame_iv, R.id.back_iv})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.btn_play_pause:
                // The button's selected state mirrors pause, so its look shows the current mode.
                pause = !pause;
                view.setSelected(pause);
                break;
            case R.id.btn_reverse:
                MobclickAgent.onEvent(this, "edit_clickorder");
                view.setSelected(!view.isSelected());
                // The list is reversed in place. scrollIndex keeps its numeric value, so playback
                // continues from the same slot in the new order.
                Collections.reverse(imgPathList);
                gifFrameAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_filter:
                MobclickAgent.onEvent(this, "edit_clickfilter");
                view.setSelected(!view.isSelected());
                // The filter panel and the frame strip swap places, so only one of them is shown
                // at a time.
                if (view.isSelected()) {
                    filterRoot.setVisibility(View.VISIBLE);
                    gifShufflingRoot.setVisibility(View.GONE);
                } else {
                    filterRoot.setVisibility(View.GONE);
                    gifShufflingRoot.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_text:
                MobclickAgent.onEvent(this, "edit_clicktext");
                // Stickers on the preview are cleared before the sticker screen is opened with the
                // current frames.
                gifImageView.removeStickers();
                StickerActivity.launch(GifPreviewActivity.this, imgPathList);
                break;
            case R.id.btn_cut:
                MobclickAgent.onEvent(this, "edit_clickcut");
                CutActivity.launch(GifPreviewActivity.this, imgPathList);
                break;
            case R.id.choose_frame_iv:
                PredelActivity.launch(this, imgPathList);
                break;
            case R.id.done_tv:
                // Stops the timer before encoding; save's onComplete restarts it.
                disposable.dispose();
                MobclickAgent.onEvent(this, "edit_next");
                save();
                break;
            case R.id.back_iv:
                showExitDialog();
                break;
        }
    }

    private void save() {
        boolean addFilter = false;
        // Position 0 means no filter, so the filter flag is set only when another entry is
        // selected.
        if (filterAdapter.getSelectPosition() != 0) {
            addFilter = true;
        }
        // The file is named after the current time in ms, and its parent directory is created if
        // absent.
        final File file = new File(Const.Dir.EMOJI_DOWNLOAD_DIY, System.currentTimeMillis() + ".gif");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // makeGif gets the current frame order and delay. Each onNext is a progress message shown
        // in the dialog.
        gifImageView.makeGif(file, imgPathList, duration, addFilter).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                ProgressDialogUtil.showProgress(GifPreviewActivity.this, s);
            }

            @Override
            public void onError(Throwable t) {
                ProgressDialogUtil.dismiss();
                ToastUtils.showShort("非常抱歉， GIF制作失败了");
            }

            @Override
            public void onComplete() {
                // On success, the file is registered with the gallery, the preview restarts and
                // the result screen opens with the file's path.
                Tool.notifySystemGallery(GifPreviewActivity.this, file);
                shufflingFrames();
                ProgressDialogUtil.dismiss();
                ToastUtils.showShort("GIF制作成功");
                ResultActivity.launch(GifPreviewActivity.this, file.getAbsolutePath());
            }
        });
    }
}
