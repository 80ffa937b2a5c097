package com.mirinor.qb_lib.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraggableFrameLayoutTest {

    private static final int SIZE = 100;
    private static final int MARGIN = 10;

    private FrameLayout parent;
    private DraggableFrameLayout drag;
    private final int[] clicks = {0};

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // The margin sets both snap targets: x = MARGIN on the left and x = parent width - SIZE -
        // MARGIN on the right.
        drag = new DraggableFrameLayout(activity, MARGIN);
        View child = new View(activity);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        drag.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(drag, new FrameLayout.LayoutParams(SIZE, SIZE));
        activity.setContentView(parent);
        // layout, then the posted runnable that takes the movable range
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one event to the frame; raw and local coordinates are the same numbers here. */
    private void touch(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        drag.dispatchTouchEvent(e);
        e.recycle();
        // Runs what the event posted before the next event or assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragMovesItKeepsTheTouchFromTheChildAndSnapsToTheNearerEdge() {
        int maxX = parent.getWidth() - SIZE - MARGIN;
        // The parent must be wide enough for the right-hand drag to end nearer the right edge.
        // That drag leaves x at MARGIN + maxX - 60, which is maxX - 50, past the midpoint.
        assertTrue(maxX > 2 * SIZE);

        // Drag by (+40, +40), ending over the child: the frame follows the finger, the child
        // gets no click, and on release it snaps to the left edge (margin); y stays.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 90, 90);
        // 90 - 50 = 40: the frame moves by the finger's travel from its start at 0.
        assertEquals(40f, drag.getX(), 0.01f);
        assertEquals(40f, drag.getY(), 0.01f);
        touch(MotionEvent.ACTION_UP, 90, 90);
        // At x = 40 the left edge (10) is nearer than maxX (over 200). Snapping changes x only.
        assertEquals(MARGIN, drag.getX(), 0.01f);
        assertEquals(40f, drag.getY(), 0.01f);
        assertEquals(0, clicks[0]);

        // Drag far to the right: it snaps to the right edge.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 50 + maxX - 60, 50);
        touch(MotionEvent.ACTION_UP, 50 + maxX - 60, 50);
        assertEquals(maxX, drag.getX(), 0.01f);

        // A tap (no move past the slop) still reaches the child.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // No move between down and up, so the frame lets the click through.
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void dragOnAPartThatTakesNoTouchMovesItToo() {
        // With no child taking the down, the frame must still pick up the drag.
        drag.getChildAt(0).setClickable(false);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 90, 90);
        assertEquals(40f, drag.getX(), 0.01f);
        assertEquals(40f, drag.getY(), 0.01f);
    }
}
