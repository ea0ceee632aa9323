package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.DensityUtil;

/**
 * Even gaps between the cells of a grid: the same space between columns and between rows, none
 * on the outer edges. Items spanning several columns (GridLayoutManager span sizes) are taken
 * into account.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    /**
     * @param spanCount columns of the grid (used when the layout manager is not a GridLayoutManager)
     * @param spaceDp   gap between cells in dp
     */
    public GridDividerItemDecoration(Context context, int spanCount, int spaceDp) {
        this.spanCount = spanCount;
        this.spacing = DensityUtil.dip2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spans = spanCount;
        // Without a GridLayoutManager, every item is one column wide and placed in order.
        int spanIndex = position % spanCount;
        int spanSize = 1;
        int row = position / spanCount;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spans = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spans);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spans);
        }
        // Each cell gives up spacing*(spans-1)/spans in total, so all cells keep equal width. With
        // spacing 12 and 3 columns, left/right are 0/8, 4/4 and 8/0, and every gap is 8+4 = 12.
        outRect.left = spacing * spanIndex / spans;
        outRect.right = spacing - spacing * (spanIndex + spanSize) / spans;
        // Only rows after the first get a top gap, so the outer top edge stays flush.
        outRect.top = row > 0 ? spacing : 0;
        outRect.bottom = 0;
    }
}
