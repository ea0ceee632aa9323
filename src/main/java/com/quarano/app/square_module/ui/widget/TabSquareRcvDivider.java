/*
 * RecyclerView decoration that reserves dividerHeight pixels below each item and paints a divider
 * in that gap, inset 12dp from each side. The theme's listDivider drawable is read in both
 * constructors, and the four-argument constructor also creates a coloured Paint. When both exist,
 * both are drawn over the same rectangle. With hideSpecial set, dividers are skipped for the first
 * and last items and next to items of view type 2007.
 */
package com.quarano.app.square_module.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.DensityUtil;

public class TabSquareRcvDivider extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider; //分割线的图片

    private Paint paint; //分割线的画笔  这里Paint主要用来设置自己分割线的颜色宽度等属性 Drawable则不用设置 因为本身是一张图片

    private Context context;

    private int dividerHeight = 2; //分割线的高度 默认为2px

    private boolean hideSpecial = false; //添加是否需要设置最后一条和第一条不画线
    /**
     * Read only inside the hideSpecial branch, so it has no effect while hideSpecial is false.
     */
    private boolean hideSecondLast = false; //设置倒数第二条不画线 hideSpecial为true时有效

    public void setHideSpecial(boolean hideSpecial) {
        this.hideSpecial = hideSpecial;
    }

    /*
  方向 分为横向和纵向 如果是横向的 就得和LinerLayoutManager.HORIZONTAL一致
   */
    public TabSquareRcvDivider(Context context, int orientation) {
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.context = context;
        // Reads android.R.attr.listDivider from the context's theme. The drawable may be null when
        // the theme has none, which drawDividers checks before use.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

    }

    //自定义分割线的宽度颜色
    public TabSquareRcvDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Delegating first means the theme drawable is loaded as well, so this constructor draws
        // the paint rectangle in addition to any drawable.
        this(context, orientation);
        this.context = context;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        paint.setColor(dividerColor); //设置颜色
        paint.setStyle(Paint.Style.FILL); //设置填充
    }


    //绘制条目间的分割线 不绘制则去除分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //绘制纵向
        drawDividers(c, parent);
    }

    //绘制纵向条目间的分割线
    private void drawDividers(Canvas c, RecyclerView parent) {
        //分割线起始位置X
        int left = DensityUtil.dip2px(context, 12.0);
        // The divider runs from 12dp in from the left edge to 12dp in from the right edge of the
        // measured width. For example, if dip2px gives 36, a list 1080px wide gets 36 to 1044.
        int right = parent.getMeasuredWidth() - DensityUtil.dip2px(context, 12.0);
        //分割线位置Y
        int top;
        int bottom;
        int childCount = parent.getChildCount();

        RecyclerView.Adapter adapter = parent.getAdapter();
        // The count comes from the adapter, not from the attached children, so first and last are
        // judged over the whole data set even though the loop visits only visible children.
        int itemCount = adapter.getItemCount();
        //遍历所有条目 绘制对应的分割线
        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            int itemViewType = adapter.getItemViewType(position);
            // The divider starts just below the child's bottom margin and is dividerHeight tall,
            // filling the gap that getItemOffsets adds.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerHeight;
            // -1 stands for no next item, so the last item's neighbour check never matches 2007.
            int itemNextViewType = -1;
            if (position < itemCount - 1) {
                itemNextViewType = adapter.getItemViewType(position + 1);
            }
            boolean isDraw = true;
            if (hideSpecial) {
                // With itemCount 5 and no 2007 items, positions 1, 2 and 3 get dividers while 0
                // and 4 do not. An item is also skipped when it, or the item after it, has view
                // type 2007.
                isDraw = position != 0 && position != itemCount - 1 && itemNextViewType != 2007 && itemViewType != 2007;
                if (hideSecondLast && position == itemCount - 2) { //开启了隐藏倒数第二条并且当前位置是倒数第二条
                    isDraw = false;
                }
            }
            if (isDraw) {//drawable绘制分割线
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                //画笔绘制分割线
                if (paint != null) {
                    c.drawRect(left, top, right, bottom, paint); //四个参数代表左上右下的位置
                }
            }
        }
    }

    //设置分割线与条目的位置 这里是对每个条目设置底部有一个偏移量的分割线位置
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //底部分割线偏移  这个值与绘制的值遥相呼应
        outRect.set(0, 0, 0, dividerHeight);

    }

}
