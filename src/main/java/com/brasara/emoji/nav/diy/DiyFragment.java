/*
 * DIY tab of the navigation: a pager with three pages (outline, face, text) plus an image button
 * that opens a bottom sheet for making a GIF from photos or from a video. The base PagersFragment
 * drives setup. initView sets the offscreen limit and wires the button. initData subscribes to
 * ChangeTabSelectedEvent on the RxBus so other code can switch the page. initPageFactorys supplies
 * the pages. The subscription is kept in a field so that a repeated initData, or onDestroy, can
 * cancel it.
 */
package com.brasara.emoji.nav.diy;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brasara.emoji.ImageHelper.MultiImageSelector;
import com.brasara.emoji.R;
import com.brasara.emoji.event.ChangeTabSelectedEvent;
import com.brasara.emoji.model.rxjava.BaseSubscriber;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.ugc.asseble.face.EmojiFaceFragment;
import com.brasara.emoji.ugc.asseble.outline.EmojiOutlineFragment;
import com.brasara.emoji.ugc.gif.CustomBottomDialog;
import com.brasara.emoji.ugc.text.EmojiTextFragment;
import com.brasara.emoji.view.PagersFragment;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;

public class DiyFragment extends PagersFragment {

    private Subscription mRxChangeTabSubscription;

    public static DiyFragment newInstance() {

        DiyFragment fragment = new DiyFragment();

        return fragment;
    }

    /**
     * Request codes for the picker results; 0x22 is 34 and 0x33 is 51 in decimal.
     */
    public static final int CHOOSE_PHOTO_REQUEST_CODE = 0x22;

    public static final int CHOOSE_VIDEO_REQUEST_CODE = 0x33;

    public DiyFragment() {
        super();
    }

    @Override
    protected int getTabLayoutBgResId() {
        return R.color.WHITE;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getResLayoutId() {

        return  R.layout.diy_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // There are three pages, so any page has at most two neighbours, and a limit of 3 keeps
        // every page alive while swiping.
        setOffscreenPageLimit(3);
        initFloatActionBar(view);
    }


    FloatingActionButton gifActionBtn;
    SubActionButton photoGifsab;
    SubActionButton videoGifsab;
    private void initFloatActionBar(View view) {
        ImageView gifMakeIv = (ImageView) view.findViewById(R.id.gifmake_iv);
        gifMakeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiyFragment.this.showMakeDialog();
            }
        });
    }

    private void showMakeDialog() {

        MobclickAgent.onEvent(getContext(),"click_diygif");
        // Each tap builds a new dialog. The local is final so the option listeners below can
        // dismiss it.
        final CustomBottomDialog dialog = new CustomBottomDialog(getActivity(), R.style.ActionSheetDialogStyle);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_gif_make, null);
        dialog.setContentView(dialogView);
        dialog.show();

        dialogView.findViewById(R.id.img_gif_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                MobclickAgent.onEvent(getContext(),"click_imgtogif");
                // Allows up to 50 images and shows no camera entry. The literal 34 equals
                // CHOOSE_PHOTO_REQUEST_CODE (0x22), so the result can be matched against that
                // constant.
                MultiImageSelector.create()
                        .showCamera(false)
                        .count(50)
                        .multi()
                        .start(getActivity(), 34);

            }
        });
        dialogView.findViewById(R.id.video_gif_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MobclickAgent.onEvent(getContext(),"click_vediotogif");
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picker is started from the activity rather than the fragment, so the chosen
                // video comes back to the activity's onActivityResult under
                // CHOOSE_VIDEO_REQUEST_CODE.
                getActivity().startActivityForResult(intent, CHOOSE_VIDEO_REQUEST_CODE);
            }
        });

        dialogView.findViewById(R.id.dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();

        // Dropping any live subscription first stops repeated initData calls from leaving two
        // listeners that both move the pager.
        if (mRxChangeTabSubscription != null && !mRxChangeTabSubscription.isUnsubscribed()) {
            mRxChangeTabSubscription.unsubscribe();
        }
        mRxChangeTabSubscription = RxBus.getDefault().
                toObserverable(ChangeTabSelectedEvent.class)
                .subscribe(new BaseSubscriber<ChangeTabSelectedEvent>() {
                    @Override
                    public void onNext(ChangeTabSelectedEvent changeTabSelectedEvent) {
                        // The event's index goes straight to setCurrentItem, with no range check
                        // against the three pages.
                        if (changeTabSelectedEvent != null) {
                            setCurrentItem(changeTabSelectedEvent.getIndex());
                        }
                    }
                });
    }


    @Override
    protected void initPageFactorys() {
        // Clearing first stops a repeated call from appending a second set of pages. The order of
        // the add calls sets the tab order: outline at 0, face at 1, text at 2.
        clearPageFactory();
        addPageFactory(EmojiOutlineFragment.getFactory(R.string.diy_outline_text, R.drawable.selector_tab_yellow_item_bg, 7));
        addPageFactory(EmojiFaceFragment.getFactory(R.string.diy_face_text, R.drawable.selector_tab_yellow_item_bg, 7));
        addPageFactory(EmojiTextFragment.getFactory(R.string.diy_text_text, R.drawable.selector_tab_yellow_item_bg, 7));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus events from reaching a destroyed
        // fragment.
        if (mRxChangeTabSubscription != null && !mRxChangeTabSubscription.isUnsubscribed()) {
            mRxChangeTabSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
