package com.dorsavo.obd.connecteur.dlc.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that the user pinches to zoom, from 1 (the normal display) up to setMaxZoom, and
 * drags with one finger while zoomed. While zoomed the scale type is MATRIX; back at 1 it returns
 * to the type the caller set. Calling setScaleType, or a change of size, resets the zoom.
 */
public class TouchImageView extends AppCompatImageView {

    float mMaxZoom = 3f;
    float mScale = 1f;
    Matrix mMatrix = new Matrix();
    ScaleGestureDetector mDetector;
    float mLastX;
    float mLastY;
    /**
     * The type set by the caller (layout or setScaleType). No initializer on purpose: the super
     * constructor may set it through setScaleType before the initializers run.
     */
    ScaleType mUserScaleType;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mUserScaleType = getScaleType();
        mDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Values below 1 are taken as 1, which turns zooming off.
     */
    public void setMaxZoom(float max) {
        mMaxZoom = Math.max(1f, max);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mUserScaleType = scaleType;
        mScale = 1f;
        super.setScaleType(scaleType);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScale != 1f) {
            resetZoom();
        }
    }

    void resetZoom() {
        mScale = 1f;
        super.setScaleType(mUserScaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        mDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // A parent such as a ViewPager must not take the drag of a zoomed picture.
                if (mScale > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on with the finger that stays, from where it is.
                int remaining = (event.getActionIndex() == 0) ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScale > 1f && !mDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixTranslation();
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A picture smaller than the view is centred; a larger one may not leave a gap at its edges.
     */
    void fixTranslation() {
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(fixAxis(rect.left, rect.right, viewWidth), fixAxis(rect.top, rect.bottom, viewHeight));
    }

    static float fixAxis(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (mScale == 1f) {
                // Zooming starts from what is on screen, as the caller's scale type shows it.
                mMatrix.set(getImageMatrix());
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newScale = Math.max(1f, Math.min(mMaxZoom, mScale * detector.getScaleFactor()));
            if (newScale <= 1f) {
                // Back to the normal display: the caller's scale type takes over again.
                resetZoom();
                return true;
            }
            float factor = newScale / mScale;
            mScale = newScale;
            mMatrix.postScale(factor, factor,
                    detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
            fixTranslation();
            TouchImageView.super.setScaleType(ScaleType.MATRIX);
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
