/*
 * Runs the text-sticker editor: typed text goes into a preview text view, and the toolbar, color
 * tabs, stroke and blur sliders and typeface grid restyle that preview directly. initView wires
 * the parts in a fixed order. Afterwards the view reacts to toolbar clicks routed to
 * onViewClicked, to a window layout listener that infers the soft keyboard from the visible frame
 * and floats a toolbar copy above it, and to RxBus events that open, cancel or finish an edit.
 * isEdit and the add button's enabled state track an edit in progress, and finishing posts the
 * preview view itself on the bus.
 */
package com.brasara.emoji.ugc.gif;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tordavia.basekit.utils.DisplayUtils;
import com.tordavia.basekit.utils.ProgressDialogUtil;
import com.tordavia.basekit.utils.ToastUtils;
import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.event.AddStickerClickEvent;
import com.brasara.emoji.event.StickerAddedEvent;
import com.brasara.emoji.event.StickerDoubleTapEvent;
import com.brasara.emoji.event.StickerEditCancelEvent;
import com.brasara.emoji.event.TextStickerAddedEvent;
import com.brasara.emoji.event.TextStickerEditDoneEvent;
import com.brasara.emoji.event.UpdateToVipEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.DownloadObserver;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.purchase.PurchaseActivity;
import com.brasara.emoji.ugc.gif.adapter.ColorAdapter;
import com.brasara.emoji.ugc.gif.adapter.StickerTypefaceAdapter;
import com.brasara.emoji.ugc.gif.sticker.StickerColor;
import com.brasara.emoji.ugc.gif.sticker.StickerTypeface;
import com.brasara.emoji.util.Tool;
import com.brasara.emoji.view.BaseLinearLayoutView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * getInstance casts the inflated layout root to this class, so the sticker_edit_view layout must
 * use it as its root element.
 */
public class StickerEditView extends BaseLinearLayoutView {


    /**
     * Filled by the generated binder. Each field is null before binding runs and again after
     * unbind.
     */
    @Bind(R.id.btn_up_add_sticker)
    ImageView btnUpAddSticker;
    @Bind(R.id.btn_up_keyboard)
    FrameLayout btnUpKeyboard;
    @Bind(R.id.btn_up_color)
    ImageView btnUpColor;
    @Bind(R.id.btn_up_typeface)
    ImageView btnUpTypeface;
    @Bind(android.R.id.tabs)
    TabWidget tabs;

    @Bind(R.id.rv_sticker_color)
    RecyclerView rvStickerColor;
    @Bind(R.id.stroke_tv)
    TextView strokeTv;
    @Bind(R.id.stroke_seek)
    IndicatorSeekBar strokeSeek;
    @Bind(R.id.stroke_value_tv)
    TextView strokeValueTv;
    @Bind(R.id.blur_tv)
    TextView blurTv;
    @Bind(R.id.blur_seek)
    IndicatorSeekBar blurSeek;
    @Bind(R.id.text_stroke_layout)
    RelativeLayout textStrokeLayout;
    @Bind(android.R.id.tabcontent)
    FrameLayout tabcontent;
    @Bind(android.R.id.tabhost)
    TabHost tabhost;
    @Bind(R.id.rv_sticker_typeface)
    RecyclerView rvStickerTypeface;
    /**
     * Used only to reach the window's root view, which anchors the keyboard popup.
     */
    @Bind(R.id.sticker_edit_root)
    StickerEditView stickerEditRoot;
    @Bind(R.id.edit_bg_iv)
    ImageView editBgIv;
    /**
     * The live preview. Every color, stroke, shadow and typeface choice is applied to it, and the
     * finished-edit handler hands this view on.
     */
    @Bind(R.id.edit_sticker)
    StrokeTextView editSticker;
    @Bind(R.id.edit_layout)
    RelativeLayout editLayout;
    @Bind(R.id.blur_val_tv)
    TextView blurValueTv;
    @Bind(R.id.bottom_ll)
    LinearLayout bottomLl;
    @Bind(R.id.sticker_edit_tools)
    LinearLayout stickerEditTools;
    @Bind(R.id.arrow_down_iv)
    ImageView arrowDownIv;

    /**
     * Kept from the constructor and cast to Activity in several places, so the view must be built
     * with an Activity context.
     */
    private Context mContext;
    /**
     * Created in controlKeyBoardLayout. The hide path of setEditLayoutVisible and the layout
     * listener both dismiss it, so neither may run before it exists.
     */
    private PopupWindow softKeyboardPopWindow;
    /**
     * Inflated from the tools layout. The layout listener reaches its arrow through the popup's
     * content view rather than through this field.
     */
    private View popView;


    public StickerEditView(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * Null until initAdapter runs. initObserver subscribes before that, hence the null check in
     * the VIP handler.
     */
    private StickerTypefaceAdapter typefaceAdapter;

    public StickerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * True while a text sticker is being composed, and the add button only acts when it is false.
     * The cancel and added events clear it; toolbar actions, double taps and new stickers set it
     * again.
     */
    boolean isEdit = true;

    /**
     * The cast fails unless the layout root is a StickerEditView. Because the parent is null, the
     * returned view has no layout params until it is added to a parent.
     */
    public static StickerEditView getInstance(Context context) {
        return (StickerEditView) LayoutInflater.from(context).inflate(R.layout.sticker_edit_view, null);
    }

    /**
     * Gray entry that is put back at index 2 when the text color tab is shown again.
     */
    private String colorGray = "#999999";
    /**
     * These are indexes into the color list as currently ordered, not colors. They pick which
     * entry is highlighted after a tab change.
     */
    private int curStickerColorPos = 0;
    private int curStrokeColorPos = 0;


    /**
     * Shared with colorAdapter by reference, so filling or reordering this list changes what the
     * adapter shows once it is notified.
     */
    private List<StickerColor> stickerColors = new ArrayList<>();

    private ColorAdapter colorAdapter = new ColorAdapter(R.layout.item_sticker_color, stickerColors);


    /**
     * Order matters. Showing the edit layout first is fine because only the hide branch touches
     * the popup. initAdapter must fill the color list before the tab listener from initColorTabs
     * reads it. controlKeyBoardLayout creates the popup that later handlers dismiss.
     */
    @Override
    protected void initView() {
        super.initView();
        setEditLayoutVisible(true);
        initObserver();
        initAdapter();
        initColorTabs();
        initSeekBar();
        initListener();
        controlKeyBoardLayout();
        editLayout.requestFocus();
    }

    /**
     * Tapping the preview closes both the color tabs and the typeface grid and marks both toolbar
     * buttons inactive, which returns the panel to plain text entry.
     */
    private void initListener() {
        editSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabhost.setVisibility(GONE);
                rvStickerTypeface.setVisibility(GONE);
                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
            }
        });
    }

    /**
     * The keyboard state as last seen by the layout listener. It is compared with the new reading
     * so that the hide work runs once per shown-to-hidden transition.
     */
    boolean mIsSoftKeyBoardShowing = false;
    private boolean isShow = false;

    /**
     * Asks for the keyboard after a delay, builds a popup copy of the toolbar whose buttons drive
     * the main toolbar's state, and starts listening to window layout changes.
     */
    private void controlKeyBoardLayout() {
        // The keyboard request runs once, 500 ms later, on the Timer's own background thread
        // rather than the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editSticker.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editSticker, 0);
            }
        }, 500);
        popView = LayoutInflater.from(mContext).inflate(R.layout.sticker_edit_tools, null);
        // Full width and content height. It is not focusable and ignores outside touches, so the
        // preview keeps focus and the keyboard while the popup is up.
        softKeyboardPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        softKeyboardPopWindow.setTouchable(true);
        softKeyboardPopWindow.setOutsideTouchable(false);
        softKeyboardPopWindow.setFocusable(false);
        softKeyboardPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The popup's copy of the add button is dimmed to the same 0.32 alpha used on the main bar
        // and disabled, so a new sticker cannot be started from it.
        ImageView popAddSticker = (ImageView) popView.findViewById(R.id.btn_up_add_sticker);
        popAddSticker.setAlpha(0.32f);
        popAddSticker.setEnabled(false);
        ImageView popBtnUpColor = (ImageView) popView.findViewById(R.id.btn_up_color);
        ImageView popBtnUpTypeface = (ImageView) popView.findViewById(R.id.btn_up_typeface);
        final ImageView arrowDownIv = (ImageView) popView.findViewById(R.id.arrow_down_iv);
        arrowDownIv.setVisibility(VISIBLE);
        // The popup buttons change the main toolbar's button backgrounds, not the popup's own,
        // then dismiss the popup and hide the keyboard. This one opens the color tabs and closes
        // the font grid.
        popBtnUpColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_active));
                softKeyboardPopWindow.dismiss();
                stickerEditTools.setVisibility(VISIBLE);
                rvStickerTypeface.setVisibility(GONE);
                tabhost.setVisibility(VISIBLE);
                Tool.inputHide((Activity) mContext);
            }
        });

        // Leaves both panels as they are, marks both main buttons inactive and hides the popup
        // arrow.
        popView.findViewById(R.id.btn_up_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                softKeyboardPopWindow.dismiss();
                stickerEditTools.setVisibility(VISIBLE);
                Tool.inputHide((Activity) mContext);
                arrowDownIv.setVisibility(View.GONE);
            }
        });

        // Opens the font grid and closes the color tabs, the mirror image of the color button.
        popView.findViewById(R.id.btn_up_typeface).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_active));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                softKeyboardPopWindow.dismiss();
                stickerEditTools.setVisibility(VISIBLE);
                rvStickerTypeface.setVisibility(VISIBLE);
                tabhost.setVisibility(GONE);
                Tool.inputHide((Activity) mContext);

            }
        });

        ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());
    }


    /**
     * @param x 弹出框在x轴位置
     * @param y 弹出框在y轴位置
     */
    private void showKeyboardTopPopupWindow(int x, int y) {
        // With Gravity.BOTTOM, y is measured up from the bottom of the window, so passing the
        // keyboard height places the popup right on top of the keyboard.
        softKeyboardPopWindow.showAtLocation(stickerEditRoot.getRootView(), Gravity.BOTTOM, x, y);
    }


    /**
     * Infers keyboard visibility on every global layout pass and resizes the bottom spacer and the
     * popup to match.
     */
    class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {


        /**
         * Read once, when the listener is created.
         */
        private int screenHeight;
        private int screenWidth;

        public KeyboardOnGlobalChangeListener() {
            screenHeight = DisplayUtils.getScreenHeight(mContext);
            screenWidth = DisplayUtils.getScreenWidth(mContext);
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // Example: with a screen height of 2000 px and a visible frame bottom of 1200,
            // keyHeight is 800. That is above 2000 / 5 = 400, so the keyboard counts as shown. A
            // bottom of 1950 gives 50 and takes the else path.
            int keyHeight = screenHeight - rect.bottom;
            boolean preShowing = mIsSoftKeyBoardShowing;
            // the keyboard counts as shown once it covers more than a fifth of the screen
            if (Math.abs(keyHeight) > screenHeight / 5) {
                mIsSoftKeyBoardShowing = true;
                showKeyboardTopPopupWindow(screenWidth / 2, keyHeight);
                Tool.inputIsShowing = true;
                isShow = true;
                ViewGroup.LayoutParams layoutParams = bottomLl.getLayoutParams();
                // Grows the bottom spacer to 40 dp plus the keyboard height, so the tools end
                // above the keyboard. For example, with keyHeight 800 and 40 dp being 120 px, the
                // height becomes 920 px.
                layoutParams.height = DisplayUtils.dp2px(40) + keyHeight;
                bottomLl.setLayoutParams(layoutParams);
                if (null != softKeyboardPopWindow) {
                    softKeyboardPopWindow.getContentView().findViewById(R.id.arrow_down_iv).setVisibility(VISIBLE);
                }
                arrowDownIv.setVisibility(VISIBLE);
            } else {
                // Only a shown-to-hidden transition restores the layout. Layout passes while the
                // keyboard is already down change nothing.
                if (preShowing) {
                    mIsSoftKeyBoardShowing = false;
                    Tool.inputIsShowing = false;
                    softKeyboardPopWindow.dismiss();
                    ViewGroup.LayoutParams layoutParams = bottomLl.getLayoutParams();
                    // WRAP_CONTENT undoes the keyboard-sized height set while the keyboard was up.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomLl.setLayoutParams(layoutParams);
                    isShow = false;
                    if (null != softKeyboardPopWindow) {
                        softKeyboardPopWindow.getContentView().findViewById(R.id.arrow_down_iv).setVisibility(GONE);
                    }
                    stickerEditTools.setVisibility(VISIBLE);
                    arrowDownIv.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    /**
     * Applies straight to the preview. The highlighted entry in the color grid is left unchanged.
     */
    public void setTextColor(int color) {
        editSticker.setTextColor(color);
    }


    public void setText(String text) {
        editSticker.setText(text);
    }

    private void initSeekBar() {
        strokeSeek.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // map the thumb position to a stroke width
                String value = "";
                // Example: positions 1 to 4 give widths 4, 6, 10 and 15. Position 0 or any higher
                // position falls through to the default and uses the number itself, so 0 gives 0
                // and 5 gives 5.
                switch (seekParams.thumbPosition) {
                    case 1:
                        value = "4";
                        break;
                    case 2:
                        value = "6";
                        break;
                    case 3:
                        value = "10";
                        break;
                    case 4:
                        value = "15";
                        break;
                    default:
                        value = seekParams.thumbPosition + "";
                        break;
                }
                strokeValueTv.setText(value);
                // The label string is parsed back to an int, so every branch above must yield a
                // plain integer string.
                editSticker.setmStrokeWidth(Integer.parseInt(value));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // A stroke color of zero is what the stroke color tab's none entry carries. In
                // that case a short toast appears, and the drag still goes on changing the width.
                if (editSticker.getmStrokeColor() == 0) {
                    ToastUtils.showShort("请选择描边颜色");
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        blurSeek.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The radius is ten times the thumb position; for example, position 3 gives radius
                // 30 and the label 30. The shadow is offset 5 px right and down in the current
                // stroke color, so with a stroke color of 0 it is fully transparent.
                blurValueTv.setText((seekParams.thumbPosition * 10) + "");
                editSticker.setShadowLayer(seekParams.thumbPosition * 10, 5, 5, editSticker.getmStrokeColor());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

    }

    private void initAdapter() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry in this array must be a valid color.
        for (String clorStr : mContext.getResources().getStringArray(R.array.sticker_color_array)) {
            stickerColors.add(new StickerColor(Color.parseColor(clorStr)));
        }

        // The adapter already holds this list, so a notification is enough to show the new
        // entries.
        colorAdapter.notifyDataSetChanged();
        colorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every entry is unmarked before the tapped one is marked.
                for (StickerColor color : stickerColors) {
                    color.setClicked(false);
                }
                stickerColors.get(position).setClicked(true);
                colorAdapter.setSelectPos(position);
                colorAdapter.notifyDataSetChanged();

                // Tab 0 sets the text color. Any other tab sets the stroke color. The stored
                // position is an index into the list in its current order.
                if (tabhost.getCurrentTab() == 0) {

                    editSticker.setTextColor(stickerColors.get(position).getColor());
                    curStickerColorPos = position;
                } else {
                    curStrokeColorPos = position;

                    editSticker.setmStrokeColor(stickerColors.get(position).getColor());
                }

            }
        });

        rvStickerColor.setAdapter(colorAdapter);
        // Six colors per row.
        rvStickerColor.setLayoutManager(new GridLayoutManager(mContext, 6));

        final List<StickerTypeface> stickerTypefaceList = new ArrayList<>();
        // VIP status is read once here to preload fonts and unlock the grid. The click handler
        // checks it again on every tap.
        boolean isVip = UserLoginManager.isLogin() && UserLoginManager.getUser().isVip();
        // Builds 20 entries. List position p holds typeface number p + 1, which is the numbering
        // the click handler and the download also use.
        for (int i = 1; i < 21; i++) {
            // getIdentifier returns 0 when no drawable has that name.
            int idBgInactive = mContext.getResources().getIdentifier("typeface_normal_" + i, "drawable", mContext.getPackageName());
            StickerTypeface stickerTypeface = new StickerTypeface();
            stickerTypeface.setBgInActiveResId(idBgInactive);

            // the first three typefaces ship with the app, the rest are downloaded for VIP users
            if (i <= 3) {
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/typeface_" + i + ".ttf");
                stickerTypeface.setTypeface(typeface);
            } else if (isVip) {
                // Same path as the click handler and the download.
                String typefacePath = Const.Dir.FONT_DIR + "typeface_" + i + ".ttf";
                File file = new File(typefacePath);
                // A missing file leaves the typeface null, which the click handler later treats as
                // needing a load or a download.
                if (file.exists()) {
                    Typeface typeface = Typeface.createFromFile(file);
                    stickerTypeface.setTypeface(typeface);
                }
            }

            stickerTypefaceList.add(stickerTypeface);

        }

        typefaceAdapter = new StickerTypefaceAdapter(R.layout.item_sticker_typeface, stickerTypefaceList);

        if (isVip) {
            typefaceAdapter.setUnLock(true);
        }

        typefaceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // There are three cases. From position 3 up, a user who is not VIP goes to
                // purchase. A VIP tapping an entry whose typeface is still null gets it loaded
                // from disk or downloaded. Anything else, including positions 0 to 2, applies the
                // typeface and makes that entry the only active one. Example: position 5 maps to
                // typeface_6.ttf.
                if (position >= 3 && (!UserLoginManager.isLogin() || !UserLoginManager.getUser().isVip())) {
                    PurchaseActivity.launch(getContext());
                } else if (position >= 3 && stickerTypefaceList.get(position).getTypeface() == null
                        && UserLoginManager.isLogin() && UserLoginManager.getUser().isVip()) {

                    String url = Const.Dir.FONT_DIR + "typeface_" + (position + 1) + ".ttf";
                    File file = new File(url);
                    if (file.exists()) {
                        Typeface typeface = Typeface.createFromFile(file);
                        stickerTypefaceList.get(position).setTypeface(typeface);
                        // Loading from disk fills the entry but neither applies it nor marks it
                        // active. A second tap then takes the apply branch.
                        typefaceAdapter.notifyDataSetChanged();
                    } else {
                        // A successful download applies the font to the preview, fills the list
                        // entry and marks it active.
                        downloadTypeFace("typeface_" + (position + 1) + ".ttf");
                    }

                } else {
                    editSticker.setTypeface(stickerTypefaceList.get(position).getTypeface());

                    for (StickerTypeface item : stickerTypefaceList) {

                        item.setActive(false);
                    }
                    stickerTypefaceList.get(position).setActive(true);
                    typefaceAdapter.notifyDataSetChanged();
                }


            }
        });
        rvStickerTypeface.setAdapter(typefaceAdapter);
        // Two typefaces per row.
        rvStickerTypeface.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    /**
     * Creates three tabs. Text color and stroke color share the one color grid as content, and
     * stroke size shows the stroke and blur sliders.
     */
    private void initColorTabs() {

        // setup must run before addTab when the TabHost is not hosted by a TabActivity. It is the
        // step that finds the tabs and tabcontent children.
        tabhost.setup();
        String textColor = mContext.getString(R.string.tab_text_color);
        String strokeColor = mContext.getString(R.string.tab_stroke_color);
        String strokeSize = mContext.getString(R.string.tab_stroke_size);

        View indicatorTextColor = getTabTv(textColor);
        TabHost.TabSpec textColorTab = tabhost.newTabSpec(textColor).setContent(R.id.rv_sticker_color).setIndicator(indicatorTextColor);
        View indicatorStroleColor = getTabTv(strokeColor);
        TabHost.TabSpec strokleColorTab = tabhost.newTabSpec(strokeColor).setContent(R.id.rv_sticker_color).setIndicator(indicatorStroleColor);
        View strokeSizeIndicator = getTabTv(strokeSize);
        TabHost.TabSpec strokeSizeTab = tabhost.newTabSpec(strokeSize).setContent(R.id.text_stroke_layout).setIndicator(strokeSizeIndicator);

        // The indicator labels in tab order, so a tab index also indexes this list when bolding
        // the selected label.
        final List<TextView> tabTvList = new ArrayList<>();
        tabTvList.add((TextView) indicatorTextColor.findViewById(R.id.tab_tv));
        tabTvList.add((TextView) indicatorStroleColor.findViewById(R.id.tab_tv));

        tabTvList.add((TextView) strokeSizeIndicator.findViewById(R.id.tab_tv));

        tabhost.addTab(textColorTab);
        tabhost.addTab(strokleColorTab);
        tabhost.addTab(strokeSizeTab);

        tabhost.setCurrentTab(0);

        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int cuttentTab = tabhost.getCurrentTab();
                // the stroke color tab offers a "none" color in place of gray
                if (cuttentTab == 0 || cuttentTab == 1) {

                    // Example with nonzero colors: from [a, b, c, d], entering tab 1 removes index
                    // 2 and prepends none, giving [none, a, b, d]. Returning to tab 0 removes none
                    // and inserts gray at index 2, giving [a, b, gray, d]. The size never changes,
                    // and the zero check at index 0 stops a repeat visit from swapping twice.
                    if (cuttentTab == 0 && stickerColors.get(0).getColor() == 0) {
                        stickerColors.remove(0);
                        stickerColors.add(2, new StickerColor(Color.parseColor(colorGray)));
                    } else if (cuttentTab == 1 && stickerColors.get(0).getColor() != 0) {
                        stickerColors.remove(2);
                        stickerColors.add(0, new StickerColor(0));
                    }
                }

                for (int i = 0; i < tabTvList.size(); i++) {
                    tabTvList.get(i).setTypeface(Typeface.DEFAULT);
                }
                tabTvList.get(cuttentTab).setTypeface(Typeface.DEFAULT_BOLD);
                for (StickerColor color : stickerColors) {
                    color.setClicked(false);
                }

                // Re-highlights the remembered index for this tab; the stroke size tab uses the
                // stroke index. Because the list shifts, the same index can land on a different
                // color.
                StickerColor sc;
                if (cuttentTab == 0) {
                    sc = stickerColors.get(curStickerColorPos);
                } else {
                    sc = stickerColors.get(curStrokeColorPos);
                }
                sc.setClicked(true);

                // Makes the adapter render the none choice only on the stroke color tab.
                colorAdapter.setShowNoneView(cuttentTab == 1);
                colorAdapter.notifyDataSetChanged();
            }
        });

        // Sets every tab indicator to a fixed width of 80 sp converted to pixels.
        for (int i = 0; i < tabhost.getTabWidget().getTabCount(); i++) {
            tabs.getChildAt(i).getLayoutParams().width = DisplayUtils.sp2px(mContext, 80f);
        }

    }

    /**
     * Inflates one tab indicator and sets its label. The caller later finds the label again
     * through the returned view.
     */
    private View getTabTv(String tabTv) {
        View view = View.inflate(getContext(), R.layout.bottom_tab, null);
        TextView tv = ((TextView) view.findViewById(R.id.tab_tv));
        tv.setText(tabTv);
        return view;
    }


    /**
     * Bus subscriptions kept for unSubscribe. The text watcher added in initObserver is not part
     * of this list.
     */
    private List<Subscription> subscriptionList = new ArrayList<>();

    private void initObserver() {
        // Cancel closes the edit panel and re-enables adding. This subscription and the next one
        // deliver on the main thread.
        subscriptionList.add(RxBus.getDefault().toObserverable(StickerEditCancelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StickerEditCancelEvent>() {
                    @Override
                    public void call(StickerEditCancelEvent stickerEditCancelEvent) {
                        setEditLayoutVisible(false);
                        isEdit = false;
                        btnUpAddSticker.setEnabled(true);
                    }
                }));

        // A placed sticker ends editing and re-enables the add button without hiding the panel.
        subscriptionList.add(RxBus.getDefault().toObserverable(StickerAddedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StickerAddedEvent>() {
                    @Override
                    public void call(StickerAddedEvent stickerAddedEvent) {
                        isEdit = false;
                        btnUpAddSticker.setEnabled(true);

                    }
                }));

        editSticker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the preview text is broadcast on the bus as a text change event
                // with zero offsets and counts.
                RxBus.getDefault().post(TextViewTextChangeEvent.create(editSticker, s, 0, 0, 0));
            }
        });

        // There is no observeOn here, so the callback runs on whatever thread the bus emits on. It
        // hides the panel, then posts the preview view itself as the added text sticker.
        subscriptionList.add(RxBus.getDefault().toObserverable(TextStickerEditDoneEvent.class)
                .subscribe(new Action1<TextStickerEditDoneEvent>() {
                    @Override
                    public void call(TextStickerEditDoneEvent textStickerEditDoneEvent) {

                        setEditLayoutVisible(false);
                        btnUpAddSticker.setEnabled(true);

                        Log.i("stickerEditDone", editSticker.getText() + "");
                        RxBus.getDefault().post(new TextStickerAddedEvent(editSticker));

                    }
                }));
        // Reopens the panel for an existing sticker: the preview is loaded with that sticker's
        // style, editing resumes and the keyboard is requested.
        subscriptionList.add(RxBus.getDefault().toObserverable(StickerDoubleTapEvent.class)
                .subscribe(new Action1<StickerDoubleTapEvent>() {
                    @Override
                    public void call(StickerDoubleTapEvent stickerDoubleTapEvent) {
                        setEditLayoutVisible(true);
                        initEditSticker(stickerDoubleTapEvent.getmTextSticker());
                        isEdit = true;
                        Tool.inputShow((Activity) getContext());
                    }
                }));
        // Unlocks the font grid after an upgrade. Access on tap is still decided by the click
        // handler's own live VIP check.
        subscriptionList.add(RxBus.getDefault().toObserverable(UpdateToVipEvent.class)
                .subscribe(new Action1<UpdateToVipEvent>() {
                    @Override
                    public void call(UpdateToVipEvent updateToVipEvent) {

                        if (typefaceAdapter != null) {
                            typefaceAdapter.setUnLock(true);
                            typefaceAdapter.notifyDataSetChanged();
                        }
                    }
                }));

    }

    /**
     * Copies text, fill color, typeface, stroke and shadow from the sticker, so later panel
     * choices start from its current look. The sliders and color highlights are not moved to
     * match.
     */
    private void initEditSticker(TextSticker textSticker) {
        editSticker.setText(textSticker.getText());
        editSticker.setTextColor(textSticker.getTextColor());
        editSticker.setTypeface(textSticker.getTextPaint().getTypeface());
        editSticker.setmStrokeColor(textSticker.getStrokeColor());
        editSticker.setmStrokeWidth(textSticker.getStrokeWidth());
        editSticker.setShadowLayer(textSticker.getShadowRadius(), textSticker.getShadowDx(), textSticker.getShadowDy(),
                textSticker.getShadowColor());
        editSticker.requestFocus();


    }

    /**
     * Downloads one font file by name. On success, on the main thread, it applies the font to the
     * preview and stores it in the matching list entry. On failure it only closes the dialog and
     * shows a toast.
     */
    @SuppressLint("CheckResult")
    private void downloadTypeFace(final String fileName) {
        String url = Const.Dir.FONT_DIR + fileName;
        ProgressDialogUtil.showProgress(getContext(), "正在下载字体...");
        DownloadObserver.downloadTtf(fileName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        ProgressDialogUtil.dismiss();
                        ToastUtils.showShort("字体下载成功");
                        Typeface typeface = Typeface.createFromFile(file);
                        editSticker.setTypeface(typeface);
                        List<StickerTypeface> data = typefaceAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            // Example: for typeface_6.ttf only i = 5 matches, so entry 5 gets the
                            // typeface and becomes active while every other entry turns inactive.
                            boolean match = fileName.equals("typeface_" + (i + 1) + ".ttf");
                            if (match) {
                                data.get(i).setTypeface(typeface);
                            }
                            data.get(i).setActive(match);
                        }
                        typefaceAdapter.notifyDataSetChanged();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ProgressDialogUtil.dismiss();
                        ToastUtils.showShort("下载失败,请检查网络设置后重试");
                    }
                });


    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Loads the image blurred into the background while bypassing Glide's memory and disk caches,
     * so each call fetches and decodes it again.
     */
    public void setBg(String imgUrl) {
        Glide.with(this)
                .load(imgUrl)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                .into(editBgIv);
    }

    /**
     * The visible branch casts this view's own layout params to RelativeLayout.LayoutParams, so
     * the view must already sit in a RelativeLayout. The hidden branch dismisses the popup, so
     * controlKeyBoardLayout must have run first.
     */
    public void setEditLayoutVisible(boolean visible) {
        if (visible) {
            editLayout.setVisibility(VISIBLE);
            editSticker.requestFocus();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // The view is pushed down by a 48 dp top margin while the edit panel is open.
            params.topMargin = DisplayUtils.dp2px(48);
            setLayoutParams(params);
            // The add button stays disabled and dimmed while a sticker is being edited, and is
            // restored to full alpha when the panel closes.
            btnUpAddSticker.setEnabled(false);
            btnUpAddSticker.setAlpha(0.32f);

        } else {
            editLayout.setVisibility(GONE);
            tabhost.setVisibility(GONE);
            rvStickerTypeface.setVisibility(GONE);
            softKeyboardPopWindow.dismiss();
            btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
            btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
            btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
            Tool.inputHide((Activity) mContext);
            btnUpAddSticker.setEnabled(true);
            btnUpAddSticker.setAlpha(1f);
        }
    }

    @OnClick({R.id.btn_up_add_sticker, R.id.btn_up_keyboard, R.id.btn_up_color, R.id.btn_up_typeface})
    public void onViewClicked(View view) {
        // All four toolbar buttons reach this method through the binder's debounced listener.
        switch (view.getId()) {
            case R.id.btn_up_add_sticker:
                // A new sticker can start only when nothing is being edited. It clears the
                // preview, announces the new sticker on the bus and opens the panel with the
                // keyboard.
                if (isEdit == false) {
                    btnUpAddSticker.setEnabled(false);
                    editSticker.setText("");
                    RxBus.getDefault().post(new AddStickerClickEvent());
                    isEdit = true;
                    setEditLayoutVisible(true);
                    editSticker.requestFocus();
                    Tool.inputShow((Activity) getContext());
                }


                break;
            case R.id.btn_up_keyboard:
                checkIsAdd();
                // The layout listener keeps Tool.inputIsShowing current, so this toggles the
                // keyboard. When opening the keyboard, the color and font panels are hidden first.
                if (Tool.inputIsShowing) {
                    Tool.inputHide((Activity) getContext());
                } else {
                    tabhost.setVisibility(GONE);
                    rvStickerTypeface.setVisibility(GONE);
                    Tool.inputShow((Activity) getContext());
                }

                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                // Whichever way the keyboard went, the panel is shown and editing resumes.
                setEditLayoutVisible(true);
                isEdit = true;
                break;
            case R.id.btn_up_color:
                // Color and typeface each hide the keyboard, open their own panel and close the
                // other. The button backgrounds mark which one is active.
                Tool.inputHide((Activity) mContext);
                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_active));
                checkIsAdd();
                setEditLayoutVisible(true);
                tabhost.setVisibility(VISIBLE);
                rvStickerTypeface.setVisibility(GONE);
                isEdit = true;
                break;
            case R.id.btn_up_typeface:
                btnUpTypeface.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_active));
                btnUpColor.setBackgroundColor(getResources().getColor(R.color.bg_sticker_btn_inactive));
                Tool.inputHide((Activity) mContext);
                checkIsAdd();
                setEditLayoutVisible(true);
                tabhost.setVisibility(GONE);
                rvStickerTypeface.setVisibility(VISIBLE);
                isEdit = true;
                break;

        }
    }

    private boolean isAdd = true;

    /**
     * Only ever lowers isAdd, and only when the edit layout is not visible at the time of the
     * click.
     */
    private void checkIsAdd() {
        if (editLayout.getVisibility() != VISIBLE) {
            isAdd = false;
        }
    }

    /**
     * Ends every live bus subscription, skipping null or already ended entries. The list itself is
     * kept, so a second call does nothing more.
     */
    public void unSubscribe() {
        for (int i = 0; i < subscriptionList.size(); i++) {
            if (subscriptionList.get(i) != null && !subscriptionList.get(i).isUnsubscribed()) {
                subscriptionList.get(i).unsubscribe();
            }
        }
    }
}
