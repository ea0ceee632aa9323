/*
 * Lays out up to three images in one row. setList reuses the ImageView children, trimming or
 * adding them to match the URL count, and hands each URL to Glide. onMeasure sizes every child to
 * an equal 4:3 cell, and onLayout places the cells left to right, separated by gap. Both passes
 * use cellWidth, so they agree on cell size and positions.
 */
package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import unnamed.DensityUtil;

/**
 * The pictures of a news item in one row of three equal cells (4:3, centre-cropped), with a
 * small gap between them; a list of fewer pictures leaves the remaining cells empty.
 */
public class MultiImageView extends ViewGroup {

    private static final int COLUMNS = 3;
    private static final int GAP_DP = 3;

    /**
     * Pixel value computed once in the constructor by passing GAP_DP to DensityUtil.dip2px.
     */
    private final int gap;
    /**
     * One drawable shared by all children, as both the loading placeholder and the error image.
     */
    private final ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#EEEEEE"));

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtil.dip2px(context, GAP_DP);
    }

    public void setList(List<String> urls) {
        // URLs beyond COLUMNS are ignored, and null behaves as an empty list, removing all
        // children.
        int count = urls == null ? 0 : Math.min(urls.size(), COLUMNS);
        while (getChildCount() > count) {
            View child = getChildAt(getChildCount() - 1);
            // Clears the child's Glide request before removing it, so a pending load does not land
            // in a view that has left the row.
            Glide.with(getContext()).clear(child);
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < count; i++) {
            Glide.with(getContext()).load(urls.get(i))
                    .apply(new RequestOptions().centerCrop().placeholder(placeholder).error(placeholder))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((ImageView) getChildAt(i));
        }
    }

    private int cellWidth(int width) {
        // Padding and the two gaps between three cells come off first. For example, width 330 with
        // no padding and gap 3 gives (330 - 6) / 3 = 108 per cell.
        int inner = width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1);
        return Math.max(0, inner / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellWidth(width);
        // Integer 4:3 height; a cell 108 wide is 81 high.
        int cellHeight = cell * 3 / 4;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // With no children the view collapses to zero height, padding included; resolveSize then
        // honours an exact or at-most parent spec.
        int height = getChildCount() == 0 ? 0 : cellHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellWidth(r - l);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Advancing by cell + gap keeps the positions on the same cellWidth formula as
            // onMeasure.
            left += cell + gap;
        }
    }
}
