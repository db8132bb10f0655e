/*
 * Touch listener for a handle that scales and rotates a content view around its center during a
 * drag, and moves the handle and a second view along with it. On ACTION_DOWN it records the three
 * views' layout parameters, the content's size, margins and rotation, the touch point in parent
 * coordinates, and the content center. Each ACTION_MOVE measures against that record, not against
 * the previous move. The scale is the ratio of the finger's distance from the center now to its
 * distance at the start. The angle is the one between the two center-to-finger vectors. ACTION_UP
 * and ACTION_CANCEL report onScaleEnd, and getScale and getRotateDegree keep the last values.
 */
package com.brasara.emoji.ugc;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdetro.util.LogUtil;

/**
 * 手势旋转
 * <p/>
 * 文件名:RotateTouchListener.java
 */
public class RotateTouchListener implements View.OnTouchListener {

    // 图片旋转的角度
    private float mRotateDegree;
    // 图片的缩放比例
    private float mScale = 1.0f;
    // 要缩放、旋转的图片.
    private View mContentView;
    // 过滤手指抖动误差
    float lastX = -1;
    /**
     * -1 means no accepted position yet; ACTION_DOWN sets both to the raw screen position.
     */
    float lastY = -1;
    // 缩放回调监听
    private OnScaleListener mScaleListener;

    int lastPushBtnLeft;
    int lastPushBtnTop;

    /**
     * Content size, margins and rotation at ACTION_DOWN. Every move scales and rotates from these,
     * so each change is relative to the start of the gesture. The rotation is truncated to whole
     * degrees.
     */
    int lastImgWidth;
    int lastImgHeight;
    int lastImgLeft;
    int lastImgTop;
    int lastImgAngle;

    /**
     * Handle size from ACTION_DOWN, halved later to center the handle on its computed point.
     */
    int pushImgWidth;
    int pushImgHeight;

    private FrameLayout.LayoutParams pushBtnLP;
    private FrameLayout.LayoutParams leftTopLp;
    private FrameLayout.LayoutParams contentLP;
    Point pushPoint;
    /**
     * Angle of the previous move, read only to choose 0 or 180 when acos gives NaN; it starts at
     * 0.
     */
    double lastComAngle;
    private Point mViewCenter;

    private View mLeftTopView;
    private static final String tag = RotateTouchListener.class.getSimpleName();

    public RotateTouchListener(View mView, View leftTopView) {
        mContentView = mView;
        mLeftTopView = leftTopView;
    }

    public void setScaleListener(OnScaleListener l) {
        mScaleListener = l;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch events still match the ACTION_
        // constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        LogUtil.i(RotateTouchListener.this.toString(), "onTouch action = " + event.getAction());
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pushBtnLP = (FrameLayout.LayoutParams) v.getLayoutParams();
                contentLP = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
                leftTopLp = (FrameLayout.LayoutParams) mLeftTopView.getLayoutParams();

                // The touch point is in the parent's frame, the same frame as the content margins
                // and the center.
                pushPoint = getPushPoint(pushBtnLP, event);

                lastImgWidth = contentLP.width;
                lastImgHeight = contentLP.height;
                lastImgLeft = contentLP.leftMargin;
                lastImgTop = contentLP.topMargin;
                lastImgAngle = (int) mContentView.getRotation();

                lastPushBtnLeft = pushBtnLP.leftMargin;
                lastPushBtnTop = pushBtnLP.topMargin;
                pushImgWidth = pushBtnLP.width;
                pushImgHeight = pushBtnLP.height;

                lastX = event.getRawX();
                lastY = event.getRawY();

                // Center from the laid-out bounds: left 40 and width 200 give x 140.
                refreshImageCenter();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float newX = event.getRawX();
                float newY = event.getRawY();

                // Jitter filter: a move under 5px on both axes from the last accepted raw position
                // is dropped. The reference point moves only on accepted moves, so a slow drag
                // still adds up past the threshold.
                boolean needIgnore = lastX != -1 && Math.abs(newX - lastX) < 5 && Math.abs(newY - lastY) < 5;
                if (needIgnore) {
                    break;
                }
                else {
                    lastX = newX;
                    lastY = newY;
                }

                //原产点
                Point oriCenterPoint = mViewCenter;
                //原始旋转点
                Point oriRotatePoint = pushPoint;
                //现在旋转点
                Point nowRotatePoint = getPushPoint(pushBtnLP, event);
                //原始距离
                float oDistance = Point.getDistance(oriCenterPoint, oriRotatePoint);
                //现在距离
                float nDistance = Point.getDistance(oriCenterPoint, nowRotatePoint);
                //缩放倍率
                float rate = (float) nDistance / oDistance;

                //回调
                if (mScaleListener != null) {
                    mScaleListener.onScaleChange(rate);
                }

                // Scale is relative to the start of the gesture: distances 100 then 150 give rate
                // 1.5, so a 200px-wide picture becomes 300px and its left margin drops by 50,
                // keeping its center fixed. Integer division truncates odd differences.
                mScale = rate;
                int nwidth = (int) (lastImgWidth * rate); //图片宽度
                int nheight = (int) (lastImgHeight * rate); //图片高度

                contentLP.leftMargin = lastImgLeft - (nwidth - lastImgWidth) / 2;
                contentLP.topMargin = lastImgTop - (nheight - lastImgHeight) / 2;
                contentLP.width = nwidth;
                contentLP.height = nheight;
                mContentView.setLayoutParams(contentLP);


                // Dot product of the start and current center-to-finger vectors. Divided by the
                // product of their lengths it is the cosine of the angle between them, and acos
                // turns that into 0 to 180 degrees.
                float vectorProduct = (oriRotatePoint.x - oriCenterPoint.x) * (nowRotatePoint.x - oriCenterPoint.x) + (oriRotatePoint.y - oriCenterPoint.y) * (nowRotatePoint.y - oriCenterPoint.y);
                float aMulb = oDistance * nDistance;
                double comAngle = 180 * Math.acos(vectorProduct / aMulb) / 3.14159265359d; //得到旋转角度
                // NaN comes when a length is zero, or when rounding pushes the cosine just past
                // ±1; the previous angle then picks 0 or 180.
                if (Double.isNaN(comAngle)) {
                    //acos结果为NaN时，根据上次角度取0或180
                    if (lastComAngle < 90 || lastComAngle > 270) {
                        comAngle = 0;
                    }else {
                        comAngle = 180;
                    }
                } else {
                    // The cross product gives the direction, which acos alone cannot. Start vector
                    // 1,0 and current 0,-1 (finger above the center) give 90; the cross product is
                    // -1, so the angle becomes 270, which setRotation shows as a 90 degree turn
                    // counterclockwise.
                    if ((nowRotatePoint.y - oriCenterPoint.y) * (oriRotatePoint.x - oriCenterPoint.x) < (oriRotatePoint.y - oriCenterPoint.y) * (nowRotatePoint.x - oriCenterPoint.x)) {
                        comAngle = 360 - comAngle;
                    }
                }
                lastComAngle = comAngle;

                // Added to the rotation at touch-down and wrapped below 360.
                mRotateDegree = (float) (lastImgAngle + comAngle) % 360;
                //旋转图片
                mContentView.setRotation(mRotateDegree);

                //旋转按钮
                Point imgRBPosition = new Point(mContentView.getLeft() + mContentView.getWidth(), mContentView.getTop() + mContentView.getHeight());
                Point rotationPosition = Point.getAnglePoint(oriCenterPoint, imgRBPosition, mRotateDegree);

                // The handle is centered on the content's bottom-right corner, turned around the
                // center by the new rotation. The delete view is centered on that point mirrored
                // through the center, 2c − p.
                pushBtnLP.leftMargin = (int) (rotationPosition.x - pushImgWidth / 2);
                pushBtnLP.topMargin = (int) (rotationPosition.y - pushImgHeight / 2);
                v.setLayoutParams(pushBtnLP);

                //删除按钮
                leftTopLp.leftMargin = (int) (mViewCenter.x * 2 - rotationPosition.x - leftTopLp.width / 2);
                leftTopLp.topMargin = (int) (mViewCenter.y * 2 - rotationPosition.y - leftTopLp.height / 2);
                mLeftTopView.setLayoutParams(leftTopLp);

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mScaleListener != null) {
                    mScaleListener.onScaleEnd();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mScaleListener != null) {
                    mScaleListener.onScaleEnd();
                }
                break;
            }
            default:
                break;
        }
        // The event is not consumed, so later events reach this handle only if the view's own
        // onTouchEvent consumes ACTION_DOWN, as a clickable view does.
        return false;
    }

    /**
     * 更新图片中心
     */
    private void refreshImageCenter() {
        int x = mContentView.getLeft() + mContentView.getWidth() / 2;
        int y = mContentView.getTop() + mContentView.getHeight() / 2;
        mViewCenter = new Point(x, y);
    }

    private Point getPushPoint(FrameLayout.LayoutParams LPForPushBtn, MotionEvent event) {
        // getX and getY are relative to the handle view, so adding its margins gives coordinates
        // in the parent.
        return new Point(LPForPushBtn.leftMargin + (int) event.getX(), LPForPushBtn.topMargin + (int) event.getY());
    }

    /**
     * 旋转回调。需获取最后的结果
     */
    public interface OnScaleListener {
        /**
         * 缩放比率
         *
         * @param scale
         */
        void onScaleChange(float scale);

        /***************
         * 缩放结束
         */
        void onScaleEnd();
    }

    /***************
     * 获取图片旋转角度
     *
     * @return
     */
    public double getRotateDegree() {
        return mRotateDegree;
    }

    /**
     * 得到缩放倍数
     *
     * @return
     */
    public float getScale() {
        return mScale;
    }
}
