/*
 * Handles touches on a sticker in the editor. On DOWN it records the raw finger position and the
 * FrameLayout margins of the touched view and its two follower views. Each later MOVE sets every
 * view's margins to its start value plus the total finger offset, so the group moves as one. A
 * gesture that never leaves the slop is reported as a single tap on UP.
 */
package com.brasara.emoji.ugc;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 手势拖动
 * <p/>
 * Drags the touched view inside its FrameLayout together with the views that follow it (the
 * transform and delete buttons); a touch that hardly moves counts as a single tap.
 */
public class DragOnTouchListener implements View.OnTouchListener {

    // 过滤手指抖动误差
    private static final int TAP_SLOP = 5;

    /**
     * Either follower may be null. margins and move skip null views, so only the views that exist
     * follow.
     */
    private View[] mFollowViews;

    private OnTouchListner mTouchListner;

    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    /**
     * Row 0 belongs to the touched view and row i+1 to follower i. A row is null when its view is
     * null or has no FrameLayout params, and null means that view is not moved. The whole array is
     * null outside a gesture.
     */
    private int[][] mStartMargins;

    public DragOnTouchListener(View transformView, View deleteView) {
        mFollowViews = new View[]{transformView, deleteView};
    }

    public void setTouchListner(OnTouchListner touchListner) {
        mTouchListner = touchListner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used, because event coordinates relative to the view
                // would shift as the view itself moves.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                mStartMargins = new int[mFollowViews.length + 1][];
                mStartMargins[0] = margins(v);
                for (int i = 0; i < mFollowViews.length; i++) {
                    mStartMargins[i + 1] = margins(mFollowViews[i]);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A MOVE without a recorded DOWN, or after UP or CANCEL, is ignored.
                if (mStartMargins == null) {
                    break;
                }
                int dx = (int) (event.getRawX() - mDownX);
                int dy = (int) (event.getRawY() - mDownY);
                // Below 5 px on both axes the gesture still counts as a tap: dx=3, dy=4 moves
                // nothing. Once it crosses the slop, mMoved stays true, so coming back inside the
                // slop still moves the views.
                if (!mMoved && Math.abs(dx) < TAP_SLOP && Math.abs(dy) < TAP_SLOP) {
                    break;
                }
                mMoved = true;
                // Each position is start plus the total offset, not the previous position plus a
                // step, so int truncation does not pile up over many moves.
                move(v, mStartMargins[0], dx, dy);
                for (int i = 0; i < mFollowViews.length; i++) {
                    move(mFollowViews[i], mStartMargins[i + 1], dx, dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // CANCEL never reports a tap; only an UP with no drag does.
                if (!mMoved && mTouchListner != null) {
                    mTouchListner.onSingleTapUp();
                }
                mStartMargins = null;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mStartMargins = null;
                break;
            }
            default:
                break;
        }
        // Every event is consumed, so that the view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    private static int[] margins(View view) {
        if (view == null || !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return null;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        return new int[]{lp.leftMargin, lp.topMargin};
    }

    private static void move(View view, int[] start, int dx, int dy) {
        if (view == null || start == null) {
            return;
        }
        // This cast holds because a non-null start row was only recorded for a view with
        // FrameLayout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = start[0] + dx;
        lp.topMargin = start[1] + dy;
        view.setLayoutParams(lp);
    }

    /**
     * 点击回调
     */
    public interface OnTouchListner {
        void onSingleTapUp();
    }
}
