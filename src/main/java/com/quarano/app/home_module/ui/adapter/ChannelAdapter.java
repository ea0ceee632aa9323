/*
 * Shows channel categories in a grid as two groups, each under its own title row: rows of item
 * type 3 form the first group and rows of type 4 the second. Tapping the first title's edit
 * button, or long-pressing a type-3 row, toggles a shared edit mode that shows delete icons on
 * attached rows. Moving a row between groups changes its item type in place and reports the source
 * index, the target index and freshly built group lists through NewsCatsCallback. When the target
 * row is on screen, a snapshot of the row also slides to its new cell. The adapter never reorders
 * mData or notifies itself, and later clicks depend on the RecyclerView captured in
 * onCreateViewHolder and the title holder captured during binding.
 */
package com.quarano.app.home_module.ui.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FastClickChecker;
import unnamed.NewsCatsCallback;

/**
 * BaseMultiItemQuickAdapter picks each row's layout from the item's getItemType, so changing an
 * item's type decides which group getMyChannels and getOtherChannels put it in.
 */
public class ChannelAdapter extends BaseMultiItemQuickAdapter<NewsCatsVo, BaseViewHolder> {

    /**
     * Holder of the most recently bound type-1 title row; a long press uses it to relabel the edit
     * button.
     */
    private BaseViewHolder titleHolder;

    /**
     * Optional receiver of drag, move and tab events; every call on it is null-checked, so it may
     * stay unset.
     */
    private NewsCatsCallback dragListener;

    /**
     * Shared by all rows: it gates the touch-drag handler, the delete icons and whether tapping a
     * type-3 row moves it or switches tabs.
     */
    private boolean editMode = false;

    /**
     * Length in milliseconds of the slide played by animateItemMove.
     */
    private int animDuration = 360;

    /**
     * Set only in onCreateViewHolder, so setEditMode and the click handlers need at least one view
     * holder to have been created first.
     */
    private RecyclerView recyclerView;

    /**
     * One press timestamp shared by all rows, set on ACTION_DOWN and cleared to 0 on ACTION_UP or
     * ACTION_CANCEL.
     */
    private long pressTime;

    /**
     * All binding is delegated to bindItem, which callers can override.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder,NewsCatsVo o) {
        bindItem(baseViewHolder,o);
    }

    /**
     * Types 1 and 2 share the title layout and types 3 and 4 share the channel layout; only the
     * binding in bindItem tells them apart.
     */
    public ChannelAdapter(List<NewsCatsVo> data) {
        super(data);
        addItemType(1, R.layout.item_channel_title);
        addItemType(3, R.layout.item_channel);
        addItemType(2, R.layout.item_channel_title);
        addItemType(4, R.layout.item_channel);
    }

    /**
     * The parent handed to a RecyclerView adapter is the RecyclerView itself, and it is kept here
     * for position lookups and animation.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        recyclerView = (RecyclerView) viewGroup;
        return super.onCreateViewHolder(viewGroup, i);
    }

    public void setOnChannelDragListener( NewsCatsCallback dragListener) {
        this.dragListener = dragListener;
    }

    protected void bindItem(final BaseViewHolder holder, final NewsCatsVo vo) {
        switch (holder.getItemViewType()) {
            // 我的频道标题
            case 1:
                // Captured on bind so the long-press handler of a type-3 row can update this
                // title's edit button later.
                titleHolder = holder;
                holder.setText(R.id.tv_my_channel, vo.getCatName())
                        .setText(R.id.tv_channel_describe, "点击进入频道")
                        .setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            // Each tap flips edit mode and sets the button text to match the new
                            // state.
                            if (!editMode) {
                                setEditMode(true);
                                holder.setText(R.id.tv_edit, "完成");
                            } else {
                                setEditMode(false);
                                holder.setText(R.id.tv_edit, "编辑");
                            }
                            }
                        });
                break;
            // 其他频道标题
            case 2:
                holder.setText(R.id.tv_my_channel, vo.getCatName())
                        .setText(R.id.tv_channel_describe, "点击添加频道")
                        .setGone(R.id.tv_edit, false);
                break;
            // 我的频道
            case 3:
                // 去掉名称末尾的“市”
                if (vo.getCId()==2){
                    // A last index of that character equal to length - 1 means it is the final
                    // character; empty names skip the check and are shown unchanged.
                    if (!TextUtils.isEmpty(vo.getCatName()) && vo.getCatName().lastIndexOf("市") == (vo.getCatName().length() - 1)){
                        holder.setText(R.id.tv_channel, vo.getCatName().substring(0, vo.getCatName().length() - 1));
                    }else {
                        holder.setText(R.id.tv_channel, vo.getCatName());
                    }
                }else {
                    holder.setText(R.id.tv_channel, vo.getCatName());
                }


                // Rows with cId -1 or -2 get a separate text color, and every click handler below
                // returns early for them, so they cannot be moved.
                if (vo.getCId() == -1 || vo.getCId() == -2){
                    holder.setTextColor(R.id.tv_channel,mContext.getResources().getColor(R.color.color_f34345));
                }else {
                    holder.setTextColor(R.id.tv_channel,mContext.getResources().getColor(R.color.color_1A1A1A));
                }

                // The delete icon shows only in edit mode and never for the one channel name
                // excluded here; the tag set at the end of this chain lets setEditMode update the
                // icon later without rebinding.
                holder.setVisible(R.id.ivDelete, editMode &&
                        !vo.getCatName().equals("推荐"))
                        .setOnLongClickListener(R.id.rlItemView, new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (!editMode) {
                                    setEditMode(true);
                                    // Relies on titleHolder having been set by binding a type-1
                                    // row before this long press.
                                    titleHolder.setText(R.id.tv_edit, "完成");
                                }
                                if (dragListener != null) {
                                    dragListener.bindViewHolder(holder);
                                }
                                return true;
                            }
                        })
                        .setOnTouchListener(R.id.tv_channel, new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Outside edit mode touches are not tracked at all.
                                if (!editMode){
                                    return false;
                                }

                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        pressTime = System.currentTimeMillis();
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // A move more than 100 ms after the press hands the holder
                                        // to the drag listener; a move may call bindViewHolder
                                        // again on later events while the finger keeps moving.
                                        if (System.currentTimeMillis() - pressTime > 100

                                                ){
                                            if (dragListener != null) {
                                                dragListener.bindViewHolder(holder);
                                            }
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        pressTime = 0;
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the click and
                                // long-click listeners on this row still fire.
                                return false;
                            }
                        })
                        .getView(R.id.ivDelete).setTag(true);
                holder.setOnClickListener(R.id.tv_channel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows with cId -1 or -2 stay fixed and do nothing on tap.
                        if (vo.getCId() == -2 || vo.getCId() == -1){
                            return;
                        }

                        // Adapter position minus header rows gives the index into mData.
                        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                        if (FastClickChecker.isFastClick(view, 500)){
                            return;
                        }
                        if (editMode) {
                            // Data index of the first type-4 row, or -1 when that group is empty;
                            // it is also used as the layout position for findViewByPosition.
                            int new_ns = findFirstType4Index();
                            View newView = recyclerView.getLayoutManager().findViewByPosition(new_ns);
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(position);
                            // findViewByPosition returns null for a row that is not laid out, and
                            // indexOfChild(null) is -1, so the slide plays only when the target
                            // row is attached.
                            if (recyclerView.indexOfChild(newView) >= 0  && new_ns != -1){
                                int numColumns = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
                                //目标view
                                int new_startX = newView.getLeft();
                                int new_startY = newView.getTop();

                                // The count still includes the tapped row, because its type
                                // changes only below; with 4 columns and 5 type-3 rows the
                                // remainder is 1.
                                int position_index = countChannelsOfType3() % numColumns;

                                // With remainder 1 the tapped row sits alone in the last row of
                                // its group, so the target is lifted by one row height.
                                if (position_index == 1){
                                    new_startY -= newView.getHeight();
                                }
                                // The type changes before the lists are built, so the tapped row
                                // already appears in getOtherChannels, in its old data order.
                                vo.setItemType(4);
                                if (dragListener != null) {
                                    // The target is one before the first type-4 row: for rows
                                    // [title, A, B, title, D] with A tapped at 1, the first type-4
                                    // row is at 4 and onCatsUpdated gets 1 and 3.
                                    dragListener.onCatsUpdated(position, (new_ns-1), getMyChannels(), getOtherChannels());
                                }
                                animateItemMove(currentView, new_startX, new_startY);
                            }else {
                                vo.setItemType(4);
                                if (new_ns == -1){
                                    // With no type-4 rows the target becomes the last index, for
                                    // example 5 when mData holds 6 rows.
                                    new_ns = mData.size();
                                }
                                if (dragListener != null) {
                                    dragListener.onCatsUpdated(position, (new_ns-1), getMyChannels(), getOtherChannels());
                                }
                            }
                        }else {
                            // Outside edit mode a tap only reports the row's data index as the tab
                            // to show.
                            if (dragListener != null) {
                                dragListener.onTabChanged(position);
                            }
                        }
                    }
                }).setOnClickListener(R.id.ivDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Performs the same move to the second group as a tap on the name in edit
                        // mode, with the same early returns.
                        if (vo.getCId() == -2 || vo.getCId() == -1){
                            return;
                        }
                        if (FastClickChecker.isFastClick(view,500)){
                            return;
                        }
                        if (editMode) {
                            // 第一个other 类型的索引
                            int new_ns = findFirstType4Index();
                            // 当前数据的索引
                            int current_ns = holder.getAdapterPosition() - getHeaderLayoutCount();
                            View newView = recyclerView.getLayoutManager().findViewByPosition(new_ns);
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(current_ns);

                            if (recyclerView.indexOfChild(newView) >= 0 && new_ns != -1){
                                int numColumns = ((GridLayoutManager)recyclerView.getLayoutManager())
                                        .getSpanCount();
                                int new_startX = newView.getLeft();
                                int new_startY = newView.getTop();

                                int position_index = countChannelsOfType3() % numColumns;

                                if (position_index == 1){
                                    new_startY -= newView.getHeight();
                                }
                                vo.setItemType(4);
                                if (dragListener != null) {
                                    dragListener.onCatsUpdated(current_ns, (new_ns-1), getMyChannels(), getOtherChannels());
                                }
                                animateItemMove(currentView, new_startX, new_startY);
                            }else {
                                vo.setItemType(4);
                                if (new_ns == -1){
                                    new_ns = mData.size();
                                }
                                if (dragListener != null) {
                                    dragListener.onCatsUpdated(current_ns, (new_ns-1), getMyChannels(), getOtherChannels());
                                }
                            }
                        }

                    }
                });
                break;
            // 其他频道
            case 4:
                // 去掉名称末尾的“市”
                if (vo.getCId()==2){
                    if (!TextUtils.isEmpty(vo.getCatName()) && vo.getCatName().lastIndexOf("市") == (vo.getCatName().length() - 1)){
                        holder.setText(R.id.tv_channel, vo.getCatName().substring(0, vo.getCatName().length() - 1));
                    }else {
                        holder.setText(R.id.tv_channel, vo.getCatName());
                    }
                }else {
                    holder.setText(R.id.tv_channel, vo.getCatName());
                }
                holder.setVisible(R.id.ivDelete, false).setOnClickListener(R.id.tv_channel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (vo.getCId() == -2 || vo.getCId() == -1){
                            return;
                        }
                        if (FastClickChecker.isFastClick(view,500)){
                            return;
                        }
                        // 最后一个my 类型
                        int new_ls = findLastType3Index();
                        int current_ls = holder.getAdapterPosition() - getHeaderLayoutCount();

                        View newView = recyclerView.getLayoutManager().findViewByPosition(new_ls);
                        View currentView = recyclerView.getLayoutManager().findViewByPosition(current_ls);

                        // As with the other moves, the slide plays only when the target view is
                        // attached.
                        if (recyclerView.indexOfChild(newView) >= 0 && new_ls != -1){
                            int numColumns = ((GridLayoutManager)recyclerView.getLayoutManager()).getSpanCount();
                            // The right edge of the last type-3 row is the left edge of the next
                            // cell in the same grid row.
                            int new_startX = newView.getLeft() + newView.getWidth();
                            int new_startY = newView.getTop();

                            int manager_position_index = countChannelsOfType3() % numColumns;

                            // Remainder 0 means the last row of the first group is full, so the
                            // target cell starts a new row.
                            if (manager_position_index == 0){
                                View manager_view =
                                        recyclerView.getLayoutManager().findViewByPosition(findLastType3Index() - 3);
                                new_startX = manager_view.getLeft();
                                new_startY = manager_view.getTop() + manager_view.getHeight();
                            }
                            vo.setItemType(3);
                            if (dragListener != null) {
                                // The target is just after the last type-3 row, for example 4 when
                                // it sits at 3, and the moved row's cId is passed along.
                                dragListener.onCatsUpdatedWithCount(current_ls, (new_ls+1), getMyChannels(), getOtherChannels(), vo.getCId()
                                );
                            }
                            animateItemMove(currentView, new_startX, new_startY);
                        }else {
                            vo.setItemType(3);
                            if (new_ls == -1){
                                // With no type-3 rows the target becomes 1.
                                new_ls = 0;
                            }
                            if (dragListener != null) {
                                dragListener.onCatsUpdatedWithCount(current_ls, (new_ls+1), getMyChannels(), getOtherChannels(), vo.getCId()

                                );
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan over mData; title rows are never counted.
     */
    public int countChannelsOfType3() {
        int counter = 0;
        for(int i = 0;i<mData.size();i++){
            if (mData.get(i).getItemType() == 3){
                counter++;
            }
        }
        return counter;
    }

    /**
     * The row is hidden, and a snapshot added to the RecyclerView's parent slides from the row's
     * spot to the target; when the slide ends the snapshot is removed and the row shown again.
     */
    private void animateItemMove(final View itemView, int tagPoint_x, int tagPoint_y){
        final ViewGroup parentView = (ViewGroup) recyclerView.getParent();
        final ImageView shadowView = createDragShadow(parentView, itemView);
        // Both the target point and the row's left and top are in RecyclerView coordinates, so
        // their difference is the distance the snapshot must travel.
        TranslateAnimation animation = createTranslateAnimation(tagPoint_x - itemView.getLeft(), tagPoint_y - itemView.getTop());
        itemView.setVisibility(View.INVISIBLE);
        shadowView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parentView.removeView(shadowView);
                if (itemView.getVisibility() ==  View.INVISIBLE){
                    itemView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The snapshot is placed with FrameLayout.LayoutParams, so the RecyclerView's parent must
     * accept them.
     */
    private ImageView createDragShadow(final ViewGroup parentView, View itemView) {
        // Dropping the old cache first makes the snapshot reflect the row's current drawing.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        ImageView dragShadow = new ImageView(itemView.getContext());
        // Bitmap.createBitmap builds its own bitmap from the cache, so the cache can be turned off
        // right after.
        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        dragShadow.setImageBitmap(bitmap);
        itemView.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        itemView.getLocationOnScreen(locations);
        int[] parentLocations = new int[2];
        recyclerView.getLocationOnScreen(parentLocations);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left margin is the row's screen x, and the top margin is its screen y less the
        // RecyclerView's screen y.
        layoutParams.setMargins(locations[0], locations[1] - parentLocations[1], 0, 0);
        parentView.addView(dragShadow, layoutParams);
        return dragShadow;
    }

    /**
     * Start offsets are zero and end offsets are absolute pixel distances.
     */
    private TranslateAnimation createTranslateAnimation(float distance_x, float distance_y){
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, distance_x,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, distance_y);
        animation.setDuration(animDuration);
        // fillAfter keeps the snapshot at the target until onAnimationEnd removes it.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Returns a data index, or -1 when no type-4 row exists.
     */
    private int findFirstType4Index() {
        for(int i = 0;i<mData.size();i++){
            if (4 == mData.get(i).getItemType()){
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the end and returns the data index of the last type-3 row, or -1 when none
     * exists.
     */
    private int findLastType3Index() {
        for(int i = mData.size() -1;i>-1;i--){
            if (3 == mData.get(i).getItemType()){
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates only attached children, because rebinding handles the rest. Each child's adapter
     * position, less the header rows, is used as its data index.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        int visibleChildCount = recyclerView.getChildCount();
        for (int i = 0 ;i < visibleChildCount;i++){
            View child = recyclerView.getChildAt(i);
            ImageView deleteView = (ImageView) child.findViewById(R.id.ivDelete);
            if (deleteView == null){
                continue;
            }
            boolean isShow = false;
            // Only icons tagged true by type-3 binding can be shown; untagged icons are treated as
            // false.
            if (deleteView.getTag() != null){
                isShow = (boolean)deleteView.getTag();
            }
            // The bounds check guards rows whose index falls outside mData, such as headers, which
            // give a negative index.
            int dataIndex = recyclerView.getChildAdapterPosition(child) - getHeaderLayoutCount();
            if (isShow&&editMode&& dataIndex >= 0 && dataIndex < mData.size() &&
                    mData.get(dataIndex).getCId() != -1 && mData.get(dataIndex).getCId() != -2){
                deleteView.setVisibility(View.VISIBLE);
            }else {
                deleteView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a new list of type-3 rows in data order on each call; titles are excluded.
     */
    public List<NewsCatsVo> getMyChannels() {
        List<NewsCatsVo> myChannels = new ArrayList<>();
        for (NewsCatsVo vo : mData){
            if (vo.getItemType() == 3){
                myChannels.add(vo);
            }
        }
        return myChannels;
    }

    /**
     * Builds a new list of type-4 rows in data order on each call.
     */
    public List<NewsCatsVo> getOtherChannels() {
        List<NewsCatsVo> otherChannels = new ArrayList<>();
        for (NewsCatsVo vo : mData){
            if (vo.getItemType() == 4){
                otherChannels.add(vo);
            }
        }
        return otherChannels;
    }
}
