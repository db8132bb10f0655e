/*
 * Lets the user place text stickers on a sequence of image frames, pick the frame range each
 * sticker spans, and pass every frame to gifIvRoot.capture. launch sends the frame paths in an
 * intent extra. onCreate reads them, sizes the views from the first frame, starts a repeating
 * timer that cycles through the frames and posts each decoded frame on the RxBus, and subscribes
 * to sticker events that show or hide the range bar. The pause flag stops frame cycling while text
 * is edited, a thumb is dragged, the activity is hidden or a save runs. It is shared by the timer,
 * the range bar callbacks, the lifecycle methods and the buttons. save decodes every frame off the
 * main thread and finishes when all are captured.
 */
package com.brasara.emoji.ugc.gif.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tordavia.basekit.utils.ProgressDialogUtil;
import com.tordavia.basekit.utils.ToastUtils;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.BitmapBean;
import com.brasara.emoji.event.BitmapScrolledEvent;
import com.brasara.emoji.event.StickerClickEvent;
import com.brasara.emoji.event.StickerDoubleTapEvent;
import com.brasara.emoji.event.StickerViewClickedEvent;
import com.brasara.emoji.event.TextStickerEditDoneEvent;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.ugc.gif.GifImageView;
import com.brasara.emoji.ugc.gif.MyBitmapFactory;
import com.brasara.emoji.ugc.gif.StickerEditView;
import com.brasara.emoji.ugc.gif.adapter.GifFrameAdapter;
import com.glidebitmappool.GlideBitmapFactory;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.SeekBar;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class StickerActivity extends AppCompatActivity {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.sticker_title_tv)
    TextView stickerTitleTv;
    @Bind(R.id.btn_done)
    TextView btnDone;

    @Bind(R.id.gif_iv_root)
    GifImageView gifIvRoot;
    @Bind(R.id.seek_layout)
    LinearLayout seekLayout;

    //辅助播放
    @Bind(R.id.gif_shuffling_rv)
    RecyclerView gifShufflingRv;
    @Bind(R.id.gif_shuffling_root)
    RelativeLayout gifShufflingRoot;

    @Bind(R.id.sticker_edit_root)
    StickerEditView stickerEditView;

    GifFrameAdapter gifFrameAdapter;

    /**
     * Frame file paths in playback order, filled once in initData. The timer removes entries whose
     * file fails to decode, so the size can shrink while the activity runs.
     */
    List<String> imgPaths = new ArrayList<>();

    @Bind(R.id.range_seekbar)
    RangeSeekBar rangeSeekBar;

    /**
     * RxBus subscriptions made in initObserver; onDestroy unsubscribes each one still active.
     */
    List<Subscription> subscriptionList = new ArrayList<>();
    /**
     * Decoded frames at the current start and end of the range, shown as indicator images on the
     * two range bar thumbs.
     */
    Bitmap leftBmp;
    Bitmap rightBmp;

    /**
     * While true, timer ticks still arrive but show no frame.
     */
    boolean pause = false;

    //遍历索引
    int scrollIndex = 0;
    //遍历间隔 单位毫秒
    int duration = 1000;

    /**
     * Handle to the frame timer; shufflingFrames disposes any earlier one so that only one timer
     * runs.
     */
    Disposable disposable;

    /**
     * First frame, decoded in initData and used in initView for gifIvRoot's size.
     */
    Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        ButterKnife.bind(this);
        // Order matters: initView reads bmp and imgPaths filled by initData, and both need the
        // views bound just above.
        initData();
        initView();
        initObserver();
    }

    /**
     * Registers four RxBus handlers that show or hide the done button and the range bar as the
     * user edits text and taps stickers, and keeps each subscription for onDestroy.
     */
    private void initObserver() {
        //文字为空时隐藏完成按钮
        Subscription subscription0 = RxBus.getDefault().toObserverable(TextViewTextChangeEvent.class)
                .subscribe(new Action1<TextViewTextChangeEvent>() {
                    @Override
                    public void call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        // INVISIBLE rather than GONE keeps the done button's space in the title
                        // bar while it is hidden.
                        if (textViewTextChangeEvent.text().length() == 0) {
                            btnDone.setVisibility(View.INVISIBLE);
                        } else {
                            btnDone.setVisibility(View.VISIBLE);
                        }
                    }
                });
        subscriptionList.add(subscription0);

        //点击贴纸
        Subscription subscription1 = RxBus.getDefault().toObserverable(StickerClickEvent.class)
                .subscribe(new Action1<StickerClickEvent>() {
                    @Override
                    public void call(StickerClickEvent stickerClickEvent) {
                        //设置编辑文字
                        stickerEditView.setText(stickerClickEvent.getText());
                        stickerEditView.setTextColor(stickerClickEvent.getTextColor());
                        //单张图片不设置
                        if (imgPaths.size() != 1) {
                            Log.i("seekbarSet", stickerClickEvent.getStickerStart() + "" + stickerClickEvent.getStickerEnd());
                            rangeSeekBar.setVisibility(View.VISIBLE);
                            // The sticker's start and end are indexes into imgPaths and must lie
                            // within its current size.
                            leftBmp = MyBitmapFactory.decodeFile(imgPaths.get(stickerClickEvent.getStickerStart()));
                            rightBmp = MyBitmapFactory.decodeFile(imgPaths.get(stickerClickEvent.getStickerEnd()));

                            // Values are frame indexes, matching the 0 to size-1 range set in
                            // initRangeSeekBar.
                            rangeSeekBar.setValue(stickerClickEvent.getStickerStart(), stickerClickEvent.getStickerEnd());
                        }
                    }
                });
        subscriptionList.add(subscription1);

        //双击gif贴纸
        Subscription subscription2 = RxBus.getDefault().toObserverable(StickerDoubleTapEvent.class)
                .subscribe(new Action1<StickerDoubleTapEvent>() {
                    @Override
                    public void call(StickerDoubleTapEvent stickerDoubleTapEvent) {
                        // Works like a sticker click, but reads the range from the sticker itself
                        // and also puts the two frame images on the thumbs.
                        if (imgPaths.size() != 1) {
                            rangeSeekBar.setVisibility(View.VISIBLE);
                            leftBmp = MyBitmapFactory.decodeFile(imgPaths.get(
                                    stickerDoubleTapEvent.getmTextSticker().getStartFrame()));
                            rightBmp = MyBitmapFactory.decodeFile(imgPaths.get(
                                    stickerDoubleTapEvent.getmTextSticker().getEndFrame()));
                            rangeSeekBar.getLeftSeekBar().setIndicatorBitmap(leftBmp);
                            rangeSeekBar.getRightSeekBar().setIndicatorBitmap(rightBmp);
                            rangeSeekBar.setValue(stickerDoubleTapEvent.getmTextSticker().getStartFrame(),
                                    stickerDoubleTapEvent.getmTextSticker().getEndFrame());
                        }
                    }
                });
        subscriptionList.add(subscription2);

        Subscription subscription3 = RxBus.getDefault().toObserverable(StickerViewClickedEvent.class)
                .subscribe(new Action1<StickerViewClickedEvent>() {
                    @Override
                    public void call(StickerViewClickedEvent stickerViewClickedEvent) {
                        // A click on the sticker view hides the range bar until a sticker is
                        // chosen or editing is confirmed.
                        rangeSeekBar.setVisibility(View.INVISIBLE);
                    }
                });
        subscriptionList.add(subscription3);
    }

    private void initView() {
        if (imgPaths.size() == 1) {
            rangeSeekBar.setVisibility(View.INVISIBLE);
        }
        //设置宽度
        gifIvRoot.setMarkVisible(false);
        // The first frame's pixel width and height set gifIvRoot's size and its layout height.
        gifIvRoot.setWH(bmp.getWidth(), bmp.getHeight());
        gifIvRoot.getLayoutParams().height = bmp.getHeight();
        gifIvRoot.setImgSize(imgPaths.size());
        gifIvRoot.removeStickers();
        stickerEditView.setBg(imgPaths.get(0));
        //gif帧辅助播放
        gifFrameAdapter = new GifFrameAdapter(R.layout.item_gif_frame, imgPaths);
        gifFrameAdapter.setSetIndicatorBgWhite(true);
        gifShufflingRv.setAdapter(gifFrameAdapter);
        seekLayout.setVisibility(View.GONE);
        gifShufflingRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The timer starts paused, and onResume, which runs after onCreate, clears the flag, so
        // frames begin cycling once the activity is visible.
        pause = true;
        shufflingFrames();
        initRangeSeekBar();
    }

    /**
     * 初始化进度条
     */
    private void initRangeSeekBar() {
        // The default indicators are the first and last frames, decoded here and put on the thumbs
        // by resetRange.
        leftBmp = BitmapFactory.decodeFile(imgPaths.get(0));
        rightBmp = BitmapFactory.decodeFile(imgPaths.get(imgPaths.size() - 1));

        // The range is in frame units: with 5 frames it runs from 0 to 4, so thumb values map
        // straight to imgPaths positions.
        rangeSeekBar.setRange(0f, imgPaths.size() - 1);
        final SeekBar leftSeekBar = rangeSeekBar.getLeftSeekBar();
        final SeekBar rightSeekBar = rangeSeekBar.getRightSeekBar();
        // Thumbs start at both ends. A percent p maps to frame p*(size-1), so 0.5 with 5 frames is
        // frame 2.
        leftSeekBar.setCurPercent(0f);
        rightSeekBar.setCurPercent(1f);
        leftSeekBar.setIndicatorShowMode(3);
        rightSeekBar.setIndicatorShowMode(3);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {

            // Left and right values at the start of the current drag, in frame units.
            // onStartTrackingTouch refreshes them, and before any drag they cover the full range.
            float startLeft = 0;
            float startRight = imgPaths.size() - 1;

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Bar values are floats and the cast truncates, so 2.7 selects frame 2.
                leftBmp = MyBitmapFactory.decodeFile(imgPaths.get((int) leftValue));
                rightBmp = MyBitmapFactory.decodeFile(imgPaths.get((int) rightValue));
                leftSeekBar.setIndicatorBitmap(leftBmp);
                rightSeekBar.setIndicatorBitmap(rightBmp);
                //左边未动时预览右边的帧
                if (leftValue == startLeft) {
                    gifIvRoot.setBitmap(rightBmp);
                } else {
                    gifIvRoot.setBitmap(leftBmp);
                }
                // The sticker's frame span is recomputed from the thumb percents: 0.25 and 1.0
                // with 5 frames give frames 1 to 4.
                gifIvRoot.setStickerDuration(
                        (int) (leftSeekBar.getCurrPercent() * (imgPaths.size() - 1)),
                        (int) (rightSeekBar.getCurrPercent() * (imgPaths.size() - 1)));
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                startLeft = rangeSeekBar.getLeftSeekBar().getCurrPercent() * (imgPaths.size() - 1);
                startRight = rangeSeekBar.getRightSeekBar().getCurrPercent() * (imgPaths.size() - 1);
                // Pausing keeps timer ticks from replacing the previewed frame while a thumb is
                // dragged.
                pause = true;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                pause = false;
            }
        });
        rangeSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause = false;
            }
        });
        // resetRange relies on leftBmp and rightBmp decoded above and on the range set above, so
        // that setValue(0, size-1) falls inside it.
        resetRange();
        rangeSeekBar.invalidate();
    }

    /**
     * 重置进度条播放范围
     */
    private void resetRange() {
        // Puts both thumbs at the full span and restores the indicator images. The done button
        // also calls it when gifIvRoot reports isAdd.
        rangeSeekBar.setValue(0f, imgPaths.size() - 1);

        rangeSeekBar.getLeftSeekBar().setIndicatorBitmap(leftBmp);
        rangeSeekBar.getRightSeekBar().setIndicatorBitmap(rightBmp);
    }


    private void initData() {
        // The list comes from launch under "item_key". At least one path is required, since index
        // 0 is read right away and again in initView.
        imgPaths.addAll(getIntent().getStringArrayListExtra("item_key"));
        bmp = GlideBitmapFactory.decodeFile(imgPaths.get(0));
    }

    /**
     * Starts the frame timer. Every duration milliseconds, with the first tick at once, it decodes
     * the frame at scrollIndex on the main thread and posts it as a BitmapScrolledEvent. It then
     * highlights and scrolls to that frame in the strip and advances scrollIndex, wrapping to 0.
     */
    private void shufflingFrames() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Flowable.interval(0, duration, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .take(Long.MAX_VALUE)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        // The empty check avoids a modulo by zero once every path has been
                        // dropped.
                        return imgPaths.isEmpty() ? 0 : (int) (aLong % imgPaths.size());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        // Paused ticks do nothing and are not queued, so playback resumes from the
                        // saved scrollIndex.
                        if (!pause && !imgPaths.isEmpty()) {
                            // A removal can leave scrollIndex equal to the new size, for example
                            // when the last frame is dropped, so it goes back to the first frame.
                            if (scrollIndex >= imgPaths.size()) {
                                scrollIndex = 0;
                            }
                            Bitmap bitmap = MyBitmapFactory.decodeFile(imgPaths.get(scrollIndex));
                            if (bitmap == null) {
                                // An undecodable frame is dropped, and the same index is tried on
                                // the next tick. If the last path is removed, the list becomes
                                // empty and no further frame is shown.
                                imgPaths.remove(scrollIndex);
                                gifFrameAdapter.notifyDataSetChanged();
                                if (imgPaths.size() > 1) {
                                    rangeSeekBar.setRange(0f, imgPaths.size() - 1);
                                }
                            } else {
                                BitmapScrolledEvent bitmapScrolledEvent =
                                        new BitmapScrolledEvent(new BitmapBean(bitmap));
                                bitmapScrolledEvent.setIndex(scrollIndex);
                                RxBus.getDefault().post(bitmapScrolledEvent);
                                gifFrameAdapter.setDelItem(scrollIndex);
                                gifShufflingRv.scrollToPosition(scrollIndex);
                                // Increment, then modulo: with 4 frames, index 3 becomes 4 % 4 = 0
                                // and wraps to the first frame.
                                scrollIndex = ++scrollIndex % imgPaths.size();
                            }
                        }
                    }
                });
    }

    public static void launch(Context context, List<String> paths) {
        Intent intent = new Intent(context, StickerActivity.class);
        // The list is cast to ArrayList for putExtra, so callers must pass an ArrayList or the
        // cast throws ClassCastException.
        intent.putExtra("item_key", (ArrayList<String>) paths);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        gifIvRoot.initObserver();
        // Resumes frame cycling, including the first time after onCreate started paused.
        pause = false;
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        // Stops showing frames while the activity is hidden; the timer itself runs until
        // onDestroy.
        pause = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While a sticker's text is being edited, back leaves edit mode and returns to the frame
        // view instead of closing the activity.
        if (stickerEditView.isEdit() && !gifIvRoot.isStickerEmpty()) {
            //如果正在编辑文字要转回原始布局
            stickerEditView.setEditLayoutVisible(false);
            stickerEditView.setEdit(false);
            gifIvRoot.setAdd(false);
            btnDone.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the frame timer first, then releases the view and RxBus subscriptions so that no
        // handler updates views after destruction.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        gifIvRoot.unSubscribe();
        for (int i = 0; i < subscriptionList.size(); i++) {
            if (subscriptionList.get(i) != null && !subscriptionList.get(i).isUnsubscribed()) {
                subscriptionList.get(i).unsubscribe();
            }
        }
        stickerEditView.unSubscribe();
        super.onDestroy();
    }

    @OnClick({R.id.btn_back, R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back during editing leaves edit mode, sets the edit view's top margin to 0 and
                // resumes playback; otherwise it closes the activity.
                if (stickerEditView.isEdit() && !gifIvRoot.isStickerEmpty()) {
                    gifIvRoot.setAdd(false);
                    stickerEditView.setEdit(false);
                    stickerEditView.setEditLayoutVisible(false);

                    RelativeLayout.LayoutParams lp =
                            (RelativeLayout.LayoutParams) stickerEditView.getLayoutParams();
                    lp.topMargin = 0;
                    stickerEditView.setLayoutParams(lp);
                    pause = false;
                } else {
                    finish();
                }
                break;
            case R.id.btn_done:
                // Done during editing confirms the text through TextStickerEditDoneEvent and shows
                // the range bar again when there are several frames; outside editing it saves.
                if (stickerEditView.isEdit()) {
                    stickerEditView.setEdit(false);
                    Log.i("clickDone", "sfdsfd");
                    RxBus.getDefault().post(new TextStickerEditDoneEvent());
                    RelativeLayout.LayoutParams lp =
                            (RelativeLayout.LayoutParams) stickerEditView.getLayoutParams();
                    lp.topMargin = 0;
                    stickerEditView.setLayoutParams(lp);
                    pause = false;
                    if (imgPaths.size() != 1) {
                        rangeSeekBar.setVisibility(View.VISIBLE);
                    }
                    // When gifIvRoot reports isAdd, the range goes back to the full frame span.
                    if (gifIvRoot.isAdd()) {
                        resetRange();
                    }
                } else {
                    save();
                }
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void save() {
        // With no sticker there is nothing to capture, so the activity closes with a toast
        // instead.
        if (gifIvRoot.isStickerEmpty()) {
            ToastUtils.showShort("未添加文本");
            finish();
            return;
        }
        // Playback stays paused for the whole save, since the activity finishes at the end.
        pause = true;
        ProgressDialogUtil.showProgress(this, "图片保存中...");
        Observable.create(new ObservableOnSubscribe<Pair<Integer, Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, Bitmap>> e) throws Exception {
                // Decoding runs on an io thread and emits (index, bitmap) pairs in order; each is
                // then passed to capture on the main thread.
                for (int i = 0; i < imgPaths.size(); i++) {
                    e.onNext(new Pair<>(i, MyBitmapFactory.decodeFile(imgPaths.get(i))));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Integer, Bitmap>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Integer, Bitmap> integerBitmapPair) {
                        gifIvRoot.capture(integerBitmapPair.first, integerBitmapPair.second, imgPaths.get(integerBitmapPair.first));
                        // The percent is index*100/size with integer division, so frame 2 of 4
                        // shows 50%.
                        ProgressDialogUtil.showProgress(StickerActivity.this,
                                "图片保存中,已完成" + (integerBitmapPair.first * 100) / imgPaths.size() + "%");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs only after every frame has passed through onNext.
                        ProgressDialogUtil.dismiss();
                        ToastUtils.showShort("保存成功");
                        finish();
                    }
                });

    }
}
