/*
 * Shows one picture in a SimpleDraweeView and, in edit mode, two handles: a transform handle that
 * rotates and scales the picture, and a delete handle. initView hides the view and creates the
 * touch listeners; setBorderSwitch(true) turns on edit mode and attaches them. Callers size it in
 * order: first setSize for the outer box, which needs the view to already sit in a RelativeLayout.
 * Next, setContentSize places the picture and handles. Last, setImageUrl loads the picture and
 * refuses to run while the picture has no size. A single tap flips the selection, which drives
 * updateUi to show or hide the handles and the yellow border.
 */
package com.brasara.emoji.ugc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.fresco.FrescoUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.model.rxjava.BaseFun1;
import com.brasara.emoji.view.BaseFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

/**
 * 可配置边框的自定义view
 */

public class ControlRectView extends BaseFrameLayout {


    /**
     * Assigned directly by the generated binder, which is why these fields are package-visible.
     */
    @Bind(R.id.delete_view)
    View mDeleteView;
    @Bind(R.id.transform_view)
    View mTransformView;
    @Bind(R.id.content_image_iv)
    SimpleDraweeView mContentIv;

    /**
     * Created in initView and null before it; setControlListener checks for that.
     */
    private RotateTouchListener mRotateTouchListener;
    private DragOnTouchListener mDragTouchListener;

    private String mImageUrl;
    private boolean mBorderSwitch;
    private OnSingleTapUpListener mSingleTapUpListener;

    private final static double PI = 3.14159265359;

    /**
     * Outer size stored by setSize. Before setSize both are 0, and setContentSize would then clamp
     * every positive width and height.
     */
    private int mThisW;
    private int mThisH;

    /**
     * Inflates with no parent, so the view has no layout parameters until a container adds it;
     * setSize needs that container to be a RelativeLayout.
     */
    public static ControlRectView getInstance(LayoutInflater inflater) {
        return (ControlRectView) inflater.inflate(R.layout.control_rect_view, null);
    }

    public static ControlRectView getInstance(Context context) {
        return getInstance(LayoutInflater.from(context));
    }

    public ControlRectView(Context context) {
        super(context);
    }

    public ControlRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ControlRectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * item 点击事件
     */
    public interface OnSingleTapUpListener {
        void onSingleTapUp(boolean isSelect);
    }

    public void setSingleTapUpListener(OnSingleTapUpListener singleTapUpListener) {
        mSingleTapUpListener = singleTapUpListener;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        //默认隐藏
        setVisibility(GONE);

        // The rotate listener is given the picture and the delete handle to move, and is later set
        // on the transform handle. The drag listener is given the transform and delete handles,
        // and is later set on the picture.
        mRotateTouchListener = new RotateTouchListener(mContentIv, mDeleteView);
        mDragTouchListener = new DragOnTouchListener(mTransformView, mDeleteView);

        //图片点击事件
        mDragTouchListener.setTouchListner(new DragOnTouchListener.OnTouchListner() {
            @Override
            public void onSingleTapUp() {
                // Toggling goes through setSelected, which repaints the handles and border, and
                // then reports the new state.
                setSelected(!isSelected());
                if (mSingleTapUpListener != null)
                    mSingleTapUpListener.onSingleTapUp(isSelected());
            }
        });
    }

    //重写setselect，同步刷新界面
    @Override
    public void setSelected(boolean selected) {
        // Every selection change repaints through updateUi, including the one that setImageUrl
        // makes.
        super.setSelected(selected);
        updateUi();
    }

    /**
     * 设置图片url
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        ViewGroup.LayoutParams LayoutParams = mContentIv.getLayoutParams();
        // setContentSize must have given the picture a non-zero width and height first.
        if (LayoutParams == null || LayoutParams.height == 0 || LayoutParams.width == 0)
            throw new RuntimeException("you should setcontetsize() first");
        if (getVisibility() == GONE)
            setVisibility(VISIBLE);

        mImageUrl = imageUrl;

        //初始状态
        setSelected(true);
        updateUi();
    }

    /**
     * 计算图片新的位置
     *
     * @param w      宽
     * @param h      高
     * @param x      left
     * @param y      top
     * @param a      角度
     */
    public void setContentSize(int w, int h, int x, int y, int a) {
        int padding = 0;
        // Edit mode keeps a 10dp inset, converted to pixels, from the outer edges.
        if (mBorderSwitch) padding = DeviceUtil.dip2px(getContext(), 10);
        //重置位置
        if (w > mThisW - padding) {
            // Content that is too wide is shrunk to fit and moved to the inset: with mThisW 300,
            // padding 30 and w 320, x becomes 30 and w becomes 270. Height is handled the same way
            // below.
            x = padding;
            w = mThisW - padding;
        }
        if (h > mThisH - padding) {
            y = padding;
            h = mThisH - padding;
        }

        //图片
        FrameLayout.LayoutParams forContentLP = (FrameLayout.LayoutParams) mContentIv.getLayoutParams();
        forContentLP.height = h;
        forContentLP.width = w;
        // setMargins also zeroes the right and bottom margins. The picture sits at x,y from the
        // top-left, and setRotation turns it about its own center.
        forContentLP.setMargins(x, y, 0, 0);
        mContentIv.setLayoutParams(forContentLP);
        mContentIv.setRotation(a);

        //按钮的旋转位置
        Point oriPonit = new Point(x, y);
        Point oriRightPonit = new Point(x + w, y + h);
        Point oriCenterPoint = Point.getCenterPoint(oriPonit, oriRightPonit);
        // Point.getAnglePoint derives the transform handle's point from the center, the
        // bottom-right corner and the angle a.
        Point pushRotationPoint = Point.getAnglePoint(oriCenterPoint, oriRightPonit, a);

        FrameLayout.LayoutParams mPushLP = (FrameLayout.LayoutParams) mTransformView.getLayoutParams();
        mPushLP.setMargins((int) (pushRotationPoint.x - padding), (int) (pushRotationPoint.y - padding), 0, 0);
        mTransformView.setLayoutParams(mPushLP);

        //删除按钮
        FrameLayout.LayoutParams mLeftTopLp = (FrameLayout.LayoutParams) mDeleteView.getLayoutParams();
        // The delete handle goes to the push point mirrored through the center (2c − p): with
        // center 50,50 and push point 100,100 it lands at 0,0. It is then shifted by the same
        // padding as the transform handle.
        mLeftTopLp.setMargins(
                (int) (oriCenterPoint.x * 2 - pushRotationPoint.x - padding),
                (int) (oriCenterPoint.y * 2 - pushRotationPoint.y - padding),
                0, 0);
        mDeleteView.setLayoutParams(mLeftTopLp);
    }

    /**
     * 根据泡泡糖的位置、大小初始化该view
     * @param ctrlrectviewW
     * @param ctrlrectviewH
     */
    public void setSize(int ctrlrectviewW, int ctrlrectviewH) {
        mThisW = ctrlrectviewW;
        mThisH = ctrlrectviewH;
        // Fails if the view is not yet in a parent (null parameters after getInstance) or if the
        // parent is not a RelativeLayout, because the cast then fails.
        RelativeLayout.LayoutParams thisLayoutparams = (RelativeLayout.LayoutParams) getLayoutParams();
        thisLayoutparams.width = mThisW;
        thisLayoutparams.height = mThisH;
        thisLayoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(thisLayoutparams);
    }

    /**
     * 根据数据，弹出界面
     */
    private void updateUi() {
        // Selection matters only in edit mode; in list mode the handles stay hidden and the image
        // loads with no border.
        if (mBorderSwitch) {
            //底框
            if (isSelected()) {
                mTransformView.setVisibility(VISIBLE);
                mDeleteView.setVisibility(VISIBLE);
            } else {
                mTransformView.setVisibility(GONE);
                mDeleteView.setVisibility(GONE);
            }

            //边框
            FrescoUtil.ImageBorder border = new FrescoUtil.ImageBorder
                    (getContext().getResources().getColor(isSelected() ? R.color.c_yellow : R.color.transparent), DeviceUtil.dip2px(getContext(), 1.5f));
            // Loads the picture as a rectangle with a 1.5dp border, yellow when selected and
            // transparent otherwise; the last color argument follows the same rule.
            FrescoUtil.loadImageShape(
                    mImageUrl,
                    mContentIv,
                    FrescoUtil.ShapeType.RECTANGLE,
                    0,
                    border,
                    getContext().getResources().getColor(!isSelected() ? R.color.transparent : R.color.c_yellow));
        }else {
            mTransformView.setVisibility(GONE);
            mDeleteView.setVisibility(GONE);

            FrescoUtil.loadImage(mImageUrl, mContentIv);
        }
    }

    //True用于编辑界面，可编辑；false用于列表界面，不可编辑
    public void setBorderSwitch(boolean borderSwitch) {
        mBorderSwitch = borderSwitch;
        // Listeners are attached only when edit mode is turned on; setting false later leaves
        // attached listeners in place.
        if (mBorderSwitch) {
            setControlListener();
        }
    }

    private void setControlListener() {
        mDeleteView.setClickable(true);
        mContentIv.setClickable(true);
        // Clickable matters because RotateTouchListener returns false. Android then passes the
        // event to the view's own onTouchEvent, which on a clickable view consumes ACTION_DOWN, so
        // the later move events still arrive.
        mTransformView.setClickable(true);

        // Skipped if initView has not created the listeners yet.
        if (mRotateTouchListener != null) {
            mTransformView.setOnTouchListener(mRotateTouchListener);
        }
        if (mDragTouchListener != null) {
            mContentIv.setOnTouchListener(mDragTouchListener);
        }
    }

    /**
     * 回调.得到自身控制的 view
     * @return
     */
    public Observable<View> getOnDeleteClick() {
        // Each click emits this ControlRectView, so a shared subscriber can tell which frame's
        // delete handle was pressed.
        return RxView.clicks(mDeleteView)
                .map(new BaseFun1<Void, View>() {
                    @Override
                    public View call(Void aVoid) {
                        super.call(aVoid);
                        return ControlRectView.this;
                    }
                });
    }
}
