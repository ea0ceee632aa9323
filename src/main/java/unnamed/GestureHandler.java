/*
 * Turns a raw MotionEvent stream into drag, pinch-scale and fling callbacks on a GestureListener.
 * Each event goes first to a ScaleGestureDetector, which reports scale factor and focus, then to
 * handleTouch. handleTouch follows one tracked pointer, reports drag deltas once movement passes
 * the touch slop, and on release measures velocity for a fling. Pointer id and index, last
 * position, the dragging flag and the velocity tracker persist across events, so onTouchEvent must
 * receive the whole stream starting with ACTION_DOWN.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class GestureHandler {
    /**
     * Sentinel for no tracked pointer; handleTouch then looks up pointer id 0 instead.
     */
    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Obtained on ACTION_DOWN, then recycled and set to null on ACTION_UP or ACTION_CANCEL; the
     * null checks cover events outside a gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Reset only on ACTION_DOWN, so it stays true after ACTION_UP until the next gesture begins.
     */
    private boolean dragging;

    /**
     * Updated only while dragging, so before the slop is passed the distance is measured from the
     * down point.
     */
    private float lastX;
    private float lastY;

    private final float touchSlop;
    private final float minFlingVelocity;
    private int pointerId = INVALID_POINTER_ID;
    /**
     * Index of pointerId within the latest event, refreshed at the end of every handleTouch for
     * the next event.
     */
    private int pointerIndex = 0;

    private GestureListener listener;

    public GestureHandler(Context context, GestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Returning false makes the detector keep accumulating span instead of treating
                // this step as handled.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                } else {
                    GestureHandler.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector start the scale gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        };

        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * When the stored index is stale or -1, the lookup throws and the primary pointer's X is used
     * instead.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(pointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(pointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Feeding the scale detector before handleTouch lets a pinch and a drag both be reported from
     * the same event. An IllegalArgumentException is swallowed and the event still counts as
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
            return handleTouch(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // E.g. dx 3 and dy 4 give a distance of 5; with a slop of 8 this is not yet a
                    // drag.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    // Deltas are relative to the last reported position, so their sum equals the
                    // total movement since dragging began.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            // After ACTION_MASK this value matches any secondary pointer going up; the lifted
            // index comes from PointerUtils.getPointerIndex.
            case MotionEvent.ACTION_POINTER_1_UP:
                final int pointerIndex = PointerUtils.getPointerIndex(ev.getAction());
                // The tracked pointer went up: continue with the other one
                if (ev.getPointerId(pointerIndex) == pointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    pointerId = ev.getPointerId(newPointerIndex);
                    // Moving lastX and lastY to the remaining pointer keeps the next move delta
                    // from jumping across the gap between fingers.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_UP:
                pointerId = INVALID_POINTER_ID;
                if (dragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        velocityTracker.addMovement(ev);
                        // 1000 gives pixels per second, the same unit as minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated and the release point is the start, e.g. a
                            // rightward release at 1200 px/s reports velocityX -1200.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                pointerId = INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // When the pointer is absent findPointerIndex returns -1, which getActiveX and getActiveY
        // catch through their fallback.
        pointerIndex = ev.findPointerIndex(pointerId != INVALID_POINTER_ID ? pointerId : 0);
        return true;
    }
}
