/*
 * Shows one GIF frame in a GPUImageView, with a StickerView of text stickers and an optional
 * watermark on top, and builds the output GIF. initObserver ties RxBus events to these views:
 * scrolling picks the shown frame and which stickers are visible, filter events restyle the
 * preview, and text-sticker events either create a sticker or edit curSticker, as isAdd decides.
 * capture swaps a plain ImageView in for the GPU view and saves the sticker layer for a frame
 * index. makeGif returns a cold Observable that decodes, scales, filters and watermarks each frame
 * file, then encodes them off the main thread. Subscriptions made in initObserver stay live until
 * unSubscribe is called.
 */
package com.brasara.emoji.ugc.gif;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.tordavia.basekit.utils.DisplayUtils;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BitmapBean;
import com.brasara.emoji.event.AddStickerClickEvent;
import com.brasara.emoji.event.BitmapScrolledEvent;
import com.brasara.emoji.event.FilterChangeEvent;
import com.brasara.emoji.event.FilterStopAdjustEvent;
import com.brasara.emoji.event.StickerClickEvent;
import com.brasara.emoji.event.StickerDoubleTapEvent;
import com.brasara.emoji.event.StickerViewClickedEvent;
import com.brasara.emoji.event.TextStickerAddedEvent;
import com.brasara.emoji.event.UpdateToVipEvent;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.purchase.PurchaseActivity;
import com.brasara.emoji.util.BitmapUtils;
import com.brasara.emoji.view.ItemRelativeLayoutView;
import com.lchad.gifflen.Gifflen;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GifImageView extends ItemRelativeLayoutView<BitmapBean> {
    /**
     * Decoded once in initData and drawn onto every exported frame when the watermark is visible;
     * its width and height also set where it is placed.
     */
    Bitmap waterMarkBmp;

    /**
     * The sticker that text edits and setStickerDuration apply to. It is set when a sticker is
     * added, clicked or double-tapped.
     */
    TextSticker curSticker;
    @Bind(R.id.gif_gpuIv)
    GPUImageView gpuImageView;
    @Bind(R.id.filter_value_tv)
    TextView filterValTv;
    @Bind(R.id.watermark_delete_iv)
    ImageView waterMarkDelIv;
    @Bind(R.id.watermark_iv)
    ImageView waterMarkIv;
    @Bind(R.id.sticker_view)
    StickerView stickerView;
    @Bind(R.id.gif_iv)
    ImageView gifIv;

    /**
     * When true, the next TextStickerAddedEvent builds a new sticker; when false, it restyles
     * curSticker. AddStickerClickEvent sets it true; adding, clicking or double-tapping a sticker
     * sets it false.
     */
    private boolean isAdd = true;
    /**
     * Frame count. A new sticker spans frames 0 to imgSize-1 (with 4 frames, 0..3), so this must
     * be set before a sticker is added.
     */
    private int imgSize = 0;
    /**
     * Holds every bus subscription from initObserver so that unSubscribe can cancel them together.
     */
    private List<Subscription> subscriptionList = new ArrayList<>();

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateUi() {
        // With no item bound, the preview keeps what it shows. Otherwise the old GPUImage bitmap
        // is dropped before the new one is set.
        if (mItem != null) {
            gpuImageView.getGPUImage().deleteImage();
            gpuImageView.setImage(mItem.getBitmap());
        }
    }

    /**
     * Sizes the GPU view to the bitmap's pixel size. The sticker view's params are changed in
     * place without setLayoutParams, so they only apply at the next layout pass.
     */
    public void setBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams lp = gpuImageView.getLayoutParams();
        lp.width = bitmap.getWidth();
        lp.height = bitmap.getHeight();

        gpuImageView.setLayoutParams(lp);
        gpuImageView.invalidate();
        gpuImageView.getGPUImage().deleteImage();
        gpuImageView.setImage(bitmap);
        stickerView.getLayoutParams().width = bitmap.getWidth();
        stickerView.getLayoutParams().height = bitmap.getHeight();
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Does nothing when no sticker has been added or selected yet.
     */
    public void setStickerDuration(int start, int end) {
        if (curSticker != null) {
            Log.i("setSticker", start + "" + end);
            curSticker.setDuration(start, end);
        }
    }

    public static GifImageView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    /**
     * Inflates with no parent, so the layout's root params are not applied. The cast needs the
     * root element of gif_view to be a GifImageView.
     */
    public static GifImageView getInstance(LayoutInflater inflater) {
        return (GifImageView) inflater.inflate(R.layout.gif_view, null);
    }

    @Override
    protected void initData() {
        super.initData();
        waterMarkBmp = BitmapFactory.decodeResource(getResources(), R.drawable.mark);
    }

    /**
     * Each call adds six more subscriptions. Calling it twice without unSubscribe in between makes
     * every handler run twice.
     */
    public void initObserver() {
        Subscription subscription1 = RxBus.getDefault().toObserverable(BitmapScrolledEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BitmapScrolledEvent>() {
                    @Override
                    public void call(BitmapScrolledEvent bitmapScrolledEvent) {
                        setItem(bitmapScrolledEvent.getBitmapBean());
                        // An index of -1 changes the shown item only and leaves sticker visibility
                        // as it was.
                        if (bitmapScrolledEvent.getIndex() != -1)
                            stickerView.updateSticksVisibleState(bitmapScrolledEvent.getIndex());
                    }
                });
        Subscription subscription2 = RxBus.getDefault().toObserverable(FilterStopAdjustEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FilterStopAdjustEvent>() {
                    @Override
                    public void call(FilterStopAdjustEvent filterStopAdjustEvent) {
                        filterValTv.setVisibility(View.INVISIBLE);
                    }
                });
        Subscription subscription3 = RxBus.getDefault().toObserverable(FilterChangeEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FilterChangeEvent>() {
                    @Override
                    public void call(FilterChangeEvent filterChangeEvent) {
                        filterValTv.setVisibility(View.VISIBLE);
                        // The filter is applied to the live preview, and makeGif later reads it
                        // back from gpuImageView.
                        gpuImageView.setFilter(filterChangeEvent.getFilter());
                        filterValTv.setText("" + filterChangeEvent.getFilterValue());
                    }
                });

        Subscription subscription4 = RxBus.getDefault().toObserverable(TextStickerAddedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TextStickerAddedEvent>() {
                    @Override
                    public void call(TextStickerAddedEvent textStickerAddedEvent) {
                        StrokeTextView strokeTextView = textStickerAddedEvent.getStrokeTextView();
                        // Depending on isAdd, this styles either a fresh sticker or the selected
                        // one in place. Every style below is copied from the StrokeTextView in the
                        // event.
                        TextSticker sticker = isAdd ? new TextSticker(getContext()) : curSticker;
                        sticker.setText(strokeTextView.getText().toString());
                        sticker.setTextColor(strokeTextView.getCurrentTextColor());
                        sticker.setShadowLayer(strokeTextView.getShadowRadius(), strokeTextView.getShadowDx(), strokeTextView.getShadowDy(),
                                strokeTextView.getShadowColor());
                        sticker.setStrokeWidth(strokeTextView.getmStrokeWidth());
                        sticker.setStrokeColor(strokeTextView.getmStrokeColor());
                        sticker.setTypeface(strokeTextView.getTypeface());

                        sticker.resizeText();
                        Log.i("addSticker", sticker.getText());
                        // Only a new sticker gets the full frame range and is added to the view.
                        // An edited sticker keeps its range and position.
                        if (isAdd) {
                            curSticker = sticker;
                            sticker.setDuration(0, imgSize - 1);
                            stickerView.addSticker(sticker);
                        }
                        stickerView.showIcons(true);
                        stickerView.invalidate();

                        // After any add or edit, later text events edit this same sticker until
                        // AddStickerClickEvent sets isAdd back to true.
                        isAdd = false;
                    }
                });

        // This has no observeOn, so it runs on the thread that posts the event; the VIP handler
        // below does the same.
        Subscription addStickerClickSubscribe = RxBus.getDefault().toObserverable(AddStickerClickEvent.class)
                .subscribe(new Action1<AddStickerClickEvent>() {
                    @Override
                    public void call(AddStickerClickEvent addStickerClickEvent) {
                        isAdd = true;
                    }
                });

        Subscription mRxUpdateVipSubscription = RxBus.getDefault().toObserverable(UpdateToVipEvent.class).subscribe(new
                Action1<UpdateToVipEvent>() {
                    @Override
                    public void call(UpdateToVipEvent updateToVipEvent) {
                        // Guards against the event arriving after the ViewBinder's unbind has set
                        // the view fields to null.
                        if (waterMarkDelIv == null) return;
                        setMarkVisible(false);
                    }
                });


        subscriptionList.add(subscription1);
        subscriptionList.add(subscription2);
        subscriptionList.add(subscription3);
        subscriptionList.add(subscription4);
        subscriptionList.add(addStickerClickSubscribe);
        subscriptionList.add(mRxUpdateVipSubscription);
    }

    @Override
    protected void initView() {
        super.initView();
        setListener();
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    }

    /**
     * Renders the sticker layer for frame index into the file at path. The sticker view shows only
     * that frame's stickers and is locked, so the stickers cannot be moved while saving.
     */
    public void capture(int index, Bitmap bitmap, String path) {
        // Only the first frame swaps the GPU view for gifIv. Later calls just change the bitmap,
        // and hideSimpleImageView swaps them back.
        if (index == 0) {
            gifIv.setVisibility(View.VISIBLE);
            gifIv.setLayoutParams(gpuImageView.getLayoutParams());
            filterValTv.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
        }

        gifIv.setImageBitmap(bitmap);
        stickerView.updateSticksVisibleState(index);
        stickerView.setLocked(true);
        stickerView.save(new File(path));
    }

    public void hideSimpleImageView() {
        gpuImageView.setVisibility(View.VISIBLE);
        gifIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns null if the output file cannot be created. Otherwise nothing is encoded until the
     * returned Observable is subscribed. duration is passed to the encoder as the delay for each
     * frame.
     */
    public Observable<String> makeGif(File file, List<String> imgPaths, int duration, final boolean addFilter) {
        gpuImageView.setVisibility(View.INVISIBLE);
        gifIv.setVisibility(View.VISIBLE);
        gifIv.setLayoutParams(gpuImageView.getLayoutParams());
        gifIv.setImageBitmap(mItem.getBitmap());
        //分辨率长边不能超过960
        final int width = gpuImageView.getWidth();
        final int height = gpuImageView.getHeight();
        float zoom = 1;
        if (width > 960 || height > 960) {
            int maxWH = width < height ? height : width;
            zoom = 960f / (float) maxWH;
        }
        final int resultWidth = (int) (width * zoom);
        final int resultHeight = (int) (height * zoom);

        gpuImageView.setImage(mItem.getBitmap());
        // The preview's current filter is captured here. Later filter changes do not affect an
        // export already started.
        final GPUImageFilter filter = gpuImageView.getFilter();
        gpuImageView.requestRender();


        // Read once at call time. Hiding the mark afterwards does not remove it from this export.
        final boolean addWaterMark = waterMarkIv.getVisibility() == View.VISIBLE;


        try {
            file.createNewFile();

            // The cast fails unless this view was inflated with an Activity context.
            final GPUImage mGpuImage = new GPUImage((Activity) getContext());

            // This renders the first frame once with the filter on the calling thread and discards
            // the result, before any frame is processed inside the Observable.
            if (addFilter) {
                mGpuImage.setFilter(filter);
                Bitmap tempBitmap = MyBitmapFactory.decodeFile(imgPaths.get(0));
                mGpuImage.setImage(tempBitmap);
                mGpuImage.requestRender();
                mGpuImage.getBitmapWithFilterApplied().recycle();
            }


            // Each subscription reruns the whole export on the io scheduler. Progress strings,
            // completion and errors are delivered on the main thread.
            final Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> e) throws Exception {
                    Gifflen gifflen = null;
                    try {
                        Bitmap bitmap;
                        for (int i = 0; i < imgPaths.size(); i++) {
                            bitmap = MyBitmapFactory.decodeFile(imgPaths.get(i));
                            bitmap = BitmapUtils.scaleBitmap(bitmap, resultHeight, resultWidth, true);
                            // The encoder is built lazily from the first scaled frame's size, with
                            // a 256-colour palette. The file is initialised before the first frame
                            // is added.
                            if (gifflen == null) {
                                gifflen = new Gifflen.Builder().width(bitmap.getWidth()).height(bitmap.getHeight()).delay(duration).color
                                        (256).build();
                                gifflen.initGif(file.getAbsolutePath());
                            }
                            // One GPUImage is reused for every frame. Each frame's image is
                            // replaced, rendered and read back with the captured filter.
                            if (addFilter) {
                                mGpuImage.deleteImage();
                                mGpuImage.setImage(bitmap);
                                mGpuImage.requestRender();
                                bitmap = mGpuImage.getBitmapWithFilterApplied();
                            }

                            if (addWaterMark) {
                                // The offsets are the frame size minus the mark's size minus 5dp,
                                // measured from the right and bottom edges of the scaled frame.
                                bitmap = BitmapUtils.createWaterMaskBitmap(bitmap, waterMarkBmp, resultWidth - waterMarkBmp.getWidth()
                                        - DisplayUtils.dp2px(5), resultHeight - waterMarkBmp.getHeight() - DisplayUtils.dp2px(5), resultWidth,
                                        resultHeight);
                            }

                            gifflen.addBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
                            // The percentage counts frames done before this one: with 4 frames it
                            // reports 0, 25, 50 and 75.
                            e.onNext("GIF生成中,已完成" + i * 100 / imgPaths.size() + "%");
                        }
                        // Encoding starts only after every frame has been added. Any exception in
                        // the loop or here goes to onError instead of onComplete.
                        gifflen.startEncode();
                        e.onComplete();
                    } catch (Exception e1) {
                        e.onError(e1);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            return observable;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void removeStickers() {
        stickerView.removeAllStickers();
    }

    private void setListener() {
        // Tapping empty space hides the sticker controls and tells listeners that no sticker is
        // being handled.
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.showIcons(false);
                RxBus.getDefault().post(new StickerViewClickedEvent());

            }
        });

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // This cast, like those below, assumes every sticker in the view is a TextSticker.
                curSticker = (TextSticker) sticker;
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Selecting a sticker switches to edit mode. Its frame range, text and colour are
                // then posted so the editing controls can show them.
                isAdd = false;
                stickerView.showIcons(true);
                curSticker = (TextSticker) sticker;
                StickerClickEvent event = new StickerClickEvent(curSticker.getStartFrame(), curSticker.getEndFrame());
                event.setText(curSticker.getText());
                event.setTextColor(curSticker.getTextColor());
                RxBus.getDefault().post(event);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }


            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // for double click ,then  can edit the message again
                isAdd = false;
                stickerView.showIcons(true);
                curSticker = (TextSticker) sticker;
                RxBus.getDefault().post(new StickerDoubleTapEvent((TextSticker) sticker));
            }

            @Override
            public void onStickerConfirmed(@NonNull Sticker sticker) {

            }
        });

        // The delete icon only opens the purchase screen. The watermark is hidden when
        // UpdateToVipEvent arrives.
        waterMarkDelIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.launch(getContext());
            }
        });
    }

    public boolean isStickerEmpty() {
        return stickerView.getStickers().isEmpty();
    }

    public void setMarkVisible(boolean isVisible) {
        if (isVisible) {
            waterMarkDelIv.setVisibility(View.VISIBLE);
            waterMarkIv.setVisibility(View.VISIBLE);
        } else {
            waterMarkIv.setVisibility(View.INVISIBLE);
            waterMarkDelIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skips null or already cancelled subscriptions, then empties the list, so initObserver can be
     * called again without doubling handlers.
     */
    public void unSubscribe() {
        Iterator<Subscription> iterator = subscriptionList.iterator();
        while (iterator.hasNext()) {
            Subscription s = iterator.next();
            if (s != null && !s.isUnsubscribed()) {
                s.unsubscribe();
            }
        }
        subscriptionList.clear();
    }

    /**
     * Edits both views' params in place instead of replacing them; the posted layout request below
     * applies them.
     */
    public void setWH(int width, int height) {
        gpuImageView.getLayoutParams().height = height;
        gpuImageView.getLayoutParams().width = width;
        stickerView.getLayoutParams().width = width;
        stickerView.getLayoutParams().height = height;
        // The new sizes apply at the next layout, asked for on the main thread (a loader thread
        // also calls this).
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void setFilter(GPUImageFilter filter) {
        // A render is requested before the new filter is set on the preview.
        gpuImageView.requestRender();
        gpuImageView.setFilter(filter);
    }

    public int getImgSize() {
        return imgSize;
    }

    /**
     * Only stickers added after this call get the new frame range; existing stickers keep theirs.
     */
    public void setImgSize(int imgSize) {
        this.imgSize = imgSize;
    }

}
