/*
 * Lays its children side by side, each sized exactly to the pager, and pages by scrolling the
 * pager itself: a scrollX of n times the width shows child n. While dragging, scrollX follows the
 * finger, clamped between the first and last child. On release, a VelocityTracker decides among
 * the previous, next or nearest screen. snapToScreen then starts a Scroller animation, and
 * computeScroll advances it frame by frame. currentScreen is the only paging state and changes
 * only in snapToScreen, which also tells the listener.
 */
package com.brivenia.appypie.taxi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager over its child views, each one screen wide. A swipe or fling snaps to the
 * next or previous screen and tells the listener.
 */
public class HorizontalPager extends ViewGroup {
    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /**
     * In pixels per second, because the velocity below is computed with a 1000 ms unit. A release
     * at 800 px/s to the right goes back one screen.
     */
    private static final int SNAP_VELOCITY = 600;
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX, lastMotionX;
    private int currentScreen;
    private OnScreenSwitchListener onScreenSwitchListener;

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        this.onScreenSwitchListener = onScreenSwitchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // EXACTLY specs force every child to the pager's own measured size, whatever its layout
        // params ask for.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i starts at i * width; in a 1080 px wide pager, child 2 spans 2160 to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Resetting scrollX only when no snap is animating keeps a layout pass from jumping
        // mid-animation. Otherwise it keeps the current screen in view after a size change.
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastMotionX = ev.getX();
        }
        // Takes the gesture from the children only after a move passes the touch slop from the
        // down point, so taps and small jitters still reach the child views.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lasts one gesture: it is obtained on the first event and recycled on up or
        // cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = (getChildCount() - 1) * getWidth();
                // Moving the finger left lowers ev.getX() and raises scrollX. The clamp keeps
                // scrollX between 0 and (childCount - 1) * width; three 1080 px screens allow 0 to
                // 2160.
                int x = getScrollX() + (int) (lastMotionX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // A positive velocity is a rightward fling, which goes back one screen; a negative
                // one goes forward.
                if (velocity > SNAP_VELOCITY) {
                    snapToScreen(currentScreen - 1);
                } else if (velocity < -SNAP_VELOCITY) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // Without a fling, rounds to the nearest screen: at width 1080 and scrollX
                    // 1700, (1700 + 540) / 1080 = 2.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                // fall through: the gesture is over
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void snapToScreen(int screen) {
        // A fling past either end settles on the first or last screen. With no children the upper
        // bound is -1, and the outer max gives 0.
        screen = Math.max(0, Math.min(getChildCount() - 1, screen));
        int delta = screen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, so 540 px takes 540 ms and a
        // zero delta ends at once.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // The listener fires when the snap starts, not when it ends, and only if the screen
        // actually changes.
        if (screen != currentScreen) {
            currentScreen = screen;
            if (onScreenSwitchListener != null) {
                onScreenSwitchListener.onScreenSwitched(screen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; each frame applies its position
        // and asks for another draw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
