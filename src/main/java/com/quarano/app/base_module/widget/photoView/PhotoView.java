/*
 * Draws the picture through an image matrix built from two parts. baseMatrix fits the picture,
 * centred, in the padded view, and suppMatrix holds the user's zoom and pan; getDrawMatrix joins
 * them for setImageMatrix. Touches go to GestureHandler for drag, pinch and fling, and to a
 * GestureDetector for tap, long press and double tap. Changes to suppMatrix pass through
 * checkAndDisplayMatrix, which pulls the picture back inside the view and records the horizontal
 * edge it touches, which handleDrag uses to let the parent intercept. A new drawable or frame
 * refits the picture and drops the zoom.
 */
package com.quarano.app.base_module.widget.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import unnamed.GestureHandler;
import unnamed.GestureListener;

/**
 * An ImageView that fits its picture in the view and lets the user zoom it with two fingers or a
 * double tap, pan and fling it while zoomed. A single tap is a click and a long press a long
 * click. While the picture is not zoomed, or panned to its edge, a parent (a ViewPager) may take
 * over the horizontal drag.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Double tap cycles 1 → 1.75 → 3 → 1. A pinch may end outside [MIN_SCALE, MAX_SCALE], and the
     * release animates it back in.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edges of the picture sit on the view's edges after the last bounds check;
     * EDGE_BOTH also covers a picture no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch objects reused on every call, so their contents are valid only until the next call
     * that fills them.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private GestureHandler gestureHandler;
    private GestureDetector gestureDetector;
    private FlingRunnable currentFling;
    /**
     * True when the previous touch event had several pointers or a pinch in progress; handleDrag
     * then keeps the parent from intercepting.
     */
    private boolean blockParentIntercept;
    private int horizontalEdge = EDGE_BOTH;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls super directly because setImageMatrix only takes effect under ScaleType.MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        gestureHandler = new GestureHandler(context, new GestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                handleDrag(dx, dy);
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                float scale = getScale();
                // Zooming in stops at MAX_SCALE and zooming out at MIN_SCALE / 2 (0.5), while a
                // factor in the other direction always passes, so the user can back out of either
                // limit. For example, at scale 3.0 a factor of 1.1 is ignored and 0.9 is applied.
                if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
                    // Scaling about the focus point keeps that spot of the picture under the
                    // fingers.
                    suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                    checkAndDisplayMatrix();
                }
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
                // A new runnable for each fling; cancelFling, on the next ACTION_DOWN or a refit,
                // stops it.
                currentFling = new FlingRunnable(getContext());
                currentFling.fling(getImageViewWidth(), getImageViewHeight(), (int) velocityX, (int) velocityY);
                ViewCompat.postOnAnimation(PhotoView.this, currentFling);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only on a confirmed single tap, so the first tap of a double tap does not
                // also click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target;
                // For example, scale 1.2 goes to 1.75, scale 2.0 to 3.0, and 3.0 or above back to
                // 1.
                if (scale < MID_SCALE) {
                    target = MID_SCALE;
                } else if (scale < MAX_SCALE) {
                    target = MAX_SCALE;
                } else {
                    target = MIN_SCALE;
                }
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * The zoom the user applied: 1 when the picture just fits the view.
     */
    public float getScale() {
        // Length of the matrix's x axis; with only scale and translate in suppMatrix, skewY is 0
        // and this equals MSCALE_X.
        float scaleX = getValue(suppMatrix, Matrix.MSCALE_X);
        float skewY = getValue(suppMatrix, Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Each way of setting a picture ends in updateBaseMatrix, so a new picture starts fitted
        // and unzoomed.
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a changed frame refits; an unchanged one keeps the current zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable, or before init has made the handler, touches get plain ImageView
        // handling.
        if (getDrawable() == null || gestureHandler == null) {
            return super.onTouchEvent(ev);
        }
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the gesture until a drag shows the picture is at its edge.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float scale = getScale();
                // Release beyond the limits animates to the nearest limit about the picture's
                // centre: 0.7 goes to 1, and 3.4 goes to 3.
                if (scale < MIN_SCALE || scale > MAX_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        post(new AnimatedZoomRunnable(scale, scale < MIN_SCALE ? MIN_SCALE : MAX_SCALE,
                                rect.centerX(), rect.centerY()));
                    }
                }
                break;
            default:
                break;
        }
        gestureHandler.onTouchEvent(ev);
        // Updated after the handler's call, so a drag callback made during that call sees the
        // value from the previous event.
        blockParentIntercept = ev.getPointerCount() > 1 || gestureHandler.isScaling();
        gestureDetector.onTouchEvent(ev);
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFling();
        super.onDetachedFromWindow();
    }

    private void handleDrag(float dx, float dy) {
        if (gestureHandler.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        // The parent may take the drag when the picture fits horizontally, or when it sits at its
        // left edge and the finger moves right (dx ≥ 1), or at its right edge and moves left (dx ≤
        // -1). Otherwise, or during multi-touch, the drag stays here.
        if (!blockParentIntercept && (horizontalEdge == EDGE_BOTH
                || (horizontalEdge == EDGE_LEFT && dx >= 1f)
                || (horizontalEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        } else {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void zoomTo(float scale, float focalX, float focalY) {
        post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    private int getImageViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float getValue(Matrix matrix, int which) {
        matrix.getValues(matrixValues);
        return matrixValues[which];
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size yields no rect, so bounds checks and flings are
        // skipped.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's own bounds through the base and user matrices, giving where the
        // picture is drawn.
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /** Fits the picture in the view, centred, and drops the user's zoom. */
    private void updateBaseMatrix() {
        // Called from the ImageView constructor too, before this view's own fields are set.
        if (suppMatrix == null) {
            return;
        }
        cancelFling();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER fits the whole picture with its aspect ratio kept: a 2000×1000 picture in a
            // 1000×1000 view scales by 0.5 and sits 250 px down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        setImageMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageMatrix(getDrawMatrix());
        }
    }

    /** Keeps the picture centred where it is smaller than the view, and on its edges elsewhere. */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = getImageViewHeight();
        int viewWidth = getImageViewWidth();
        // Vertical example: a view 1000 high with a picture 600 high at top 100 gives deltaY = 400
        // / 2 - 100 = 100, which centres it. A taller picture with top 50 gets -50, pulled up to
        // the edge.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            horizontalEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
            horizontalEdge = EDGE_LEFT;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            horizontalEdge = EDGE_RIGHT;
        } else {
            horizontalEdge = EDGE_NONE;
        }
        // The correction goes into suppMatrix, so it becomes part of the user's pan.
        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Progress from 0 to 1 measured by wall clock, so the animation lasts ZOOM_DURATION
            // whatever the frame rate.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            if (t >= 1f && zoomEnd == MIN_SCALE) {
                // Back to exactly the fitted picture, without rounding left in the matrix.
                suppMatrix.reset();
                checkAndDisplayMatrix();
                return;
            }
            t = interpolator.getInterpolation(t);
            // scale is this frame's absolute target, and dividing by the current scale turns it
            // into the relative factor postScale needs. For a 1 → 1.75 zoom at t 0.5, the target
            // is 1.375, and at current 1.2 the factor is about 1.146.
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            float current = getScale();
            if (current > 0) {
                float delta = scale / current;
                suppMatrix.postScale(delta, delta, focalX, focalY);
                checkAndDisplayMatrix();
            }
            // AccelerateDecelerateInterpolator maps 1 to 1, so the final frame ends the loop.
            if (t < 1f) {
                ViewCompat.postOnAnimation(PhotoView.this, this);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller coordinates are the picture's scroll offset, that is, how far its left and
            // top lie beyond the view's.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX;
            int maxX;
            int minY;
            int maxY;
            // On an axis where the picture fits, min and max equal the start, so the fling cannot
            // move it along that axis.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                // The scroll offset grows as the picture moves the other way, hence current minus
                // new.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                checkAndDisplayMatrix();
                currentX = newX;
                currentY = newY;
                // Reposts itself each animation frame until the scroller finishes or cancel forces
                // it finished.
                ViewCompat.postOnAnimation(PhotoView.this, this);
            }
        }
    }
}
