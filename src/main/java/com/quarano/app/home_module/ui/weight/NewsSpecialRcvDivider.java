/*
 * Draws a horizontal separator under each RecyclerView item, inset 12 dp from both sides. The
 * separator uses the theme's list divider drawable, a coloured Paint, or both. getItemOffsets
 * reserves dividerHeight pixels below every item, and onDraw paints into that gap, skipping items
 * chosen by the two skip flags. The flags are read at draw time, so their setters take effect on
 * the next redraw.
 */
package com.quarano.app.home_module.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.DensityUtil;

/**
 * 新闻专题列表的分割线
 */
public class NewsSpecialRcvDivider extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute read in the constructor to obtain the default divider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Context context;
    //使用系统的一条线
    private Drawable divider;
    //绘制一条线
    private Paint dividerPaint;
    //线的高度
    private int dividerHeight = 2;
    //首位Item不用处理
    private boolean skipHeaderFooter = false;
    //倒数第二位item不处理
    private boolean skipPenultimate = false;

    /**
     * @param context     环境
     * @param orientation 线的位置 上下左右------目前只知道横向和纵向 VERTICAL HORIZONTAL
     */
    public NewsSpecialRcvDivider(Context context, int orientation) {
        // Only the orientation is checked. It is never stored, and dividers are always placed
        // below items.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.context = context;
        //来获取主题当中的属性
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // This is null when the theme has no listDivider, and drawing then relies on the paint
        // alone.
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 首尾是否不需要线
     *
     * @param skipHeaderFooter 首尾是否跳过
     */
    public void setSkipHeaderFooter(boolean skipHeaderFooter) {
        this.skipHeaderFooter = skipHeaderFooter;
    }

    /**
     * 倒数第二位是否不同绘制
     *
     * @param skipPenultimate 倒数第二位是否跳过
     */
    public void setSkipPenultimate(boolean skipPenultimate) {
        this.skipPenultimate = skipPenultimate;
    }

    /**
     * @param context     环境
     * @param orientation 线的位置 上下左右------目前只知道横向和纵向 VERTICAL HORIZONTAL
     * @param mDivideHeight 线的高度
     * @param color 线的颜色
     */
    public NewsSpecialRcvDivider(Context context, int orientation, int mDivideHeight, int color) {
        // The theme drawable stays set next to this paint, so each divider is drawn with the
        // drawable first and then the paint on top.
        this(context, orientation);
        this.context = context;
        this.dividerHeight = mDivideHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param parent  表示recyclerview
     * @param view    当前view
     * @param outRect 表示上右下左哪一边需要绘制divider
     * @param state   保存有RecyclerView的状态
     *                <p>
     *                决定RecyclerView当中的item在上下左右哪些地方需要绘制分割线
     *                焦点并不在这，而是在onDraw，这只是个绘制分割线的位置
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //纵向的，所以在底部留出线的高度
        //itemDecoration里的点是左上右下
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    /**
     * 必须手动去画线//画出列表项之间那条线
     *
     * @param c      画布
     * @param parent 列表
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        //天线需要考虑边距 ---也就是左右距离多少
        int left = DensityUtil.dip2px(context, 12);
        int right = parent.getMeasuredWidth() - DensityUtil.dip2px(context, 12);
        final int childs = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // An adapter must be set. totalCount covers the whole list, not only the children on
        // screen.
        int totalCount = adapter.getItemCount();
        //遍历每一个子控件，并将他们绘制出来
        for (int i = 0; i < childs; ++i) {
            //获取各个子控件
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int currType = adapter.getItemViewType(position);
            // nextType stays -1 for the last item. With skipHeaderFooter set, the first and last
            // positions and any item that is, or comes just before, view type 21 get no line. For
            // example, with 10 items and type 21 at position 5, positions 0, 4, 5 and 9 are
            // skipped.
            int nextType = -1;
            if (position < totalCount - 1){
                nextType = adapter.getItemViewType(position + 1);
            }
            //跳到Header 和Footer ---最后一个条目与webview的接触线
            boolean skip = skipHeaderFooter && (position == 0 || position == totalCount - 1
                    || nextType == 21 || currType == 21);

            //倒数第二项也不再处理
            if (skipPenultimate && (position == totalCount - 2)) {
                skip = true;
            }
            if (skip) {
                continue;
            }

            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line begins below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            final int top = child.getBottom() + lp.bottomMargin;//适用于绘制一条在child下面的线
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
