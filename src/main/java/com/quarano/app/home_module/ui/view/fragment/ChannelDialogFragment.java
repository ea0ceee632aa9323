/*
 * Builds one flat list for the channel grid: a title row, the saved default channels, a second
 * title row, then the rest. It drives that list through ChannelAdapter, which calls back into this
 * fragment as its NewsCatsCallback. Dragging is started from bindViewHolder and run by
 * DragCallback, which moves rows live and reports the net move only when the drag ends; dragFrom
 * and dragTo carry that state between callbacks. loadData must run before any callback, since
 * adapter and touchHelper are created there.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.ui.fragment.BaseDialogFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;
import unnamed.NewsCatsCallback;
import unnamed.NewsCatsListener;

/**
 * Channel editor over the home tabs: "my channels" (saved as news_default_cats) and the other
 * channels (news_no_default_cats). In edit mode a channel is dragged to reorder it or tapped to move
 * it between the two groups; outside edit mode a tap opens that channel. Every change goes to the
 * listener with tab indexes (the title row is not counted), which rebuilds the pager and saves the
 * lists. The fixed channels (catMove 0: 关注, 推荐) neither move nor take another's place.
 */
public class ChannelDialogFragment extends BaseDialogFragment implements NewsCatsCallback {

    private static final int SPAN_COUNT = 4;

    private RecyclerView channelRecycler;
    private ImageView closeImage;
    private ChannelAdapter adapter;
    private ItemTouchHelper touchHelper;
    private NewsCatsListener channelListener;
    /**
     * Cleared at the start of loadData so that a second load does not duplicate rows.
     */
    private List<NewsCatsVo> channels = new ArrayList<>();

    /**
     * -1 means no drag is in progress; dragFrom keeps the first start position and dragTo the
     * latest target.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    public static ChannelDialogFragment create() {
        return new ChannelDialogFragment();
    }

    public void setOnChannelListener(NewsCatsListener channelListener) {
        this.channelListener = channelListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_channel;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initViews() {
        channelRecycler = rootView.findViewById(R.id.rcy_channel);
        closeImage = rootView.findViewById(R.id.img_close);
    }

    @Override
    public void initListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void loadData() {
        channels.clear();
        NewsCatsVo myTitle = new NewsCatsVo();
        myTitle.setCatName("我的频道");
        myTitle.setItemType(1);
        channels.add(myTitle);
        // With two default channels A and B the rows are 0 title, 1 A, 2 B, 3 second title, then
        // the others, so a default channel's tab index is its position minus one.
        for (NewsCatsVo vo : readCats("news_default_cats")) {
            // Types 3 and 4 mark the two groups, and isMovable lets only type 3 be dragged.
            vo.setItemType(3);
            channels.add(vo);
        }
        NewsCatsVo otherTitle = new NewsCatsVo();
        otherTitle.setCatName("频道推荐");
        otherTitle.setItemType(2);
        channels.add(otherTitle);
        for (NewsCatsVo vo : readCats("news_no_default_cats")) {
            vo.setItemType(4);
            channels.add(vo);
        }

        adapter = new ChannelAdapter(channels);
        adapter.setOnChannelDragListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // Title rows span all four columns; each channel takes one cell.
                return type == 1 || type == 2 ? SPAN_COUNT : 1;
            }
        });
        channelRecycler.setLayoutManager(layoutManager);
        channelRecycler.setAdapter(adapter);

        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(channelRecycler);
    }

    private List<NewsCatsVo> readCats(String key) {
        String json = LocalCacheStore.getValue(key);
        // A missing or empty value, or a parse that returns null, yields an empty group rather
        // than null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<NewsCatsVo> cats = JSON.parseArray(json, NewsCatsVo.class);
        return cats == null ? new ArrayList<NewsCatsVo>() : cats;
    }

    private boolean isMovable(int position) {
        if (position < 0 || position >= adapter.getData().size()) {
            return false;
        }
        NewsCatsVo vo = adapter.getData().get(position);
        // A row is movable only inside the list bounds, in my channels, with a non-zero catMove
        // and a cId other than -1 and -2; titles and the other group always fail.
        return vo.getItemType() == 3 && vo.getCatMove() != 0 && vo.getCId() != -1 && vo.getCId() != -2;
    }

    private void moveChannel(int from, int to) {
        List<NewsCatsVo> data = adapter.getData();
        // Removes the item, then inserts it at the target: moving 2 to 4 in [T,a,b,c,d] gives
        // [T,a,c,d,b], which matches notifyItemMoved(2, 4).
        NewsCatsVo vo = data.remove(from);
        data.add(to, vo);
        adapter.notifyItemMoved(from, to);
    }

    @Override
    public void bindViewHolder(BaseViewHolder helper) {
        // Long-press drag is off, so this is the only place a drag begins, and only for movable
        // rows.
        if (isMovable(helper.getAdapterPosition())) {
            touchHelper.startDrag(helper);
        }
    }

    @Override
    public void onTabChanged(int position) {
        if (channelListener != null) {
            channelListener.onTabChanged(position);
        }
        // Choosing a channel closes the dialog after the listener hears of it.
        dismiss();
    }

    @Override
    public void onTabScrolled(int position, int positionOffset) {
        if (channelListener != null) {
            channelListener.onTabScrolled(position, positionOffset);
        }
    }

    @Override
    public void onCatsUpdated(int position, int positionOffset, List<NewsCatsVo> cats, List<NewsCatsVo> newRequestCats) {
        // The dialog list changes first; the listener then gets the first index less one, past the
        // title row.
        moveChannel(position, positionOffset);
        if (channelListener != null) {
            channelListener.onCatsUpdated(position - 1, positionOffset, cats, newRequestCats);
        }
    }

    @Override
    public void onCatsUpdatedWithCount(int position, int positionOffset, List<NewsCatsVo> cats, List<NewsCatsVo> newRequestCats, int unReadNumber) {
        moveChannel(position, positionOffset);
        if (channelListener != null) {
            channelListener.onCatsUpdatedWithCount(position - 1, positionOffset, cats, newRequestCats, unReadNumber);
        }
    }

    /**
     * Drags within "my channels"; the listener hears of the whole move once the item is dropped.
     */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // With no movement flags, ItemTouchHelper never drags this row.
            if (!isMovable(viewHolder.getAdapterPosition())) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Refusing immovable targets keeps a drag inside my channels and stops it from
            // displacing a fixed channel or a title.
            if (!isMovable(to)) {
                return false;
            }
            // onMove can fire several times in one drag, and only the first start is kept:
            // dragging from 3 through 4 to 5 leaves dragFrom 3 and dragTo 5.
            if (dragFrom == -1) {
                dragFrom = from;
            }
            dragTo = to;
            moveChannel(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Reports once per drop, in tab indexes, so the drag from 3 to 5 gives
            // onTabScrolled(2, 4); a drag that ends where it began reports nothing.
            if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                onTabScrolled(dragFrom - 1, dragTo - 1);
            }
            // Reset so that the next drag starts fresh.
            dragFrom = -1;
            dragTo = -1;
        }
    }
}
