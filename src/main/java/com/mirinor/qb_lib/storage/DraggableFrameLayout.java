/*
 * A floating frame with rounded corners that follows the finger inside its parent, kept at least
 * edgeMargin from the left and top edges and within maxX and maxY. On release it snaps to the left
 * or right edge. The bounds are measured once, after attach. All touch handling runs in
 * onInterceptTouchEvent, which onTouchEvent also calls. A gesture is taken from the children only
 * on release, and only when it moved farther than the touch slop.
 */
package com.mirinor.qb_lib.storage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DraggableFrameLayout extends FrameLayout {

    /**
     * Total distance moved in the current gesture, summed from each move's step and reset on
     * ACTION_DOWN.
     */
    private float totalDx, totalDy;
    /**
     * Gap between the frame's position and the finger's screen position at ACTION_DOWN, so the
     * same point of the frame stays under the finger.
     */
    private float touchOffsetX, touchOffsetY;
    private final int touchSlop;
    /**
     * Both stay 0 until the posted run measures the parent, so a drag before then clamps against
     * 0.
     */
    private int maxY;
    private int maxX;
    private int edgeMargin;

    public DraggableFrameLayout(Context context, int margin) {
        super(context);

        // 设置背景圆角
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10f); // 圆角
        this.setBackgroundDrawable(shape);

        // 裁剪子 View 到圆角背景上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setClipToOutline(true);
        }

        this.edgeMargin = margin;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 确保获取到父容器尺寸后再计算可移动范围
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) getParent();
                if (parent != null) {
                    int parentWidth = parent.getWidth();
                    int parentHeight = parent.getHeight();
                    // For example, a parent 1080 wide, a frame 300 wide and a margin of 20 give
                    // maxX = 760.
                    maxY = parentHeight - getHeight() - edgeMargin;
                    maxX = parentWidth - getWidth() - edgeMargin;
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float targetX, targetY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = getX() - event.getRawX();
                touchOffsetY = getY() - event.getRawY();
                totalDx = 0;
                totalDy = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                targetX = event.getRawX() + touchOffsetX;
                targetY = event.getRawY() + touchOffsetY;
                totalDx += Math.abs(targetX - getX());
                totalDy += Math.abs(targetY - getY());
                // 避免越界
                if (targetX < edgeMargin) targetX = edgeMargin;
                else if (targetX > maxX) targetX = maxX;
                if (targetY < edgeMargin) targetY = edgeMargin;
                else if (targetY > maxY) targetY = maxY;
                animate()
                        .x(targetX)
                        .y(targetY)
                        .setDuration(0)
                        .start();

                break;
            case MotionEvent.ACTION_UP:
                // 松手后贴靠到左边或右边
                targetX = event.getRawX() + touchOffsetX;
                // This uses the unclamped x. With maxX 760, an x of 400 gives 800 > 760 and snaps
                // right; an x of 300 snaps left.
                if (targetX * 2 > this.maxX) {
                    targetX = this.maxX;
                } else {
                    targetX = edgeMargin;
                }
                animate()
                        .x(targetX)
                        .setDuration(0)
                        .start();

                // Intercepting here makes the children get a cancel instead of the up, so a drag
                // does not also count as a tap.
                if (totalDx > touchSlop || totalDy > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Reached when no child takes the touch, for example on the frame's own background: the frame
     * takes the gesture itself, so the moves that follow still drag it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onInterceptTouchEvent(event);
        return true;
    }

}
