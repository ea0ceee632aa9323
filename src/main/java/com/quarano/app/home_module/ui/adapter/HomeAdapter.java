/*
 * Binds the home feed's mixed news list. The constructor maps each numeric item type to a layout,
 * and convert passes every item to bindItem, which branches on that type and on whether the item
 * is an advert. Ordinary items fill the shared title, author, follow and comment views through
 * bindCommonNews. Adverts fill the same views from the item's banner through bindAdvertNews.
 * Images go into img_news through the two loading helpers. Types 5 and 8 host a horizontal nested
 * list whose clicks navigate through ARouter or report to the optional actionListener. On
 * recycling, pending Glide loads on image views near the top of the item are cleared.
 */
package com.quarano.app.home_module.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.widget.MultiImageView;
import com.quarano.app.home_module.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import unnamed.DensityUtil;
import unnamed.ImageLoader2;
import unnamed.CountFormatter;
import unnamed.DurationFormatter;
import unnamed.TabSelectionListener;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeNewsVo, BaseViewHolder> {

    /**
     * Optional receiver of follow and delete taps from the type-8 follow cards; it stays null
     * until setActionListener is called, and every use checks for null first.
     */
    TabSelectionListener actionListener;

    public void setActionListener(TabSelectionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each registered type number selects the layout the base adapter inflates for items reporting
     * that type; here type 24 maps to item_home_type_text and type 1 to item_home_type_text_img,
     * for example.
     */
    public HomeAdapter(List data) {
        super(data);

        // Any exception thrown while registering is caught and ignored, so construction always
        // finishes, but types registered after the failing call are left unmapped.
        try {
            addItemType(24, R.layout.item_home_type_text);
            addItemType(1, R.layout.item_home_type_text_img);
            addItemType(3, R.layout.item_home_type_multi_img_show_three);
            addItemType(4, R.layout.item_home_type_video);
            addItemType(5, R.layout.item_home_type_multi_video_slide);
            addItemType(6, R.layout.item_home_type_multi_img_show_one);
            addItemType(8, R.layout.item_home_type_follow_slide);
            addItemType(19, R.layout.item_home_type_text_adv);
            addItemType(22, R.layout.item_home_type_special);
        }
        catch (Exception e) {

        }
    }

    @Override protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        HomeNewsVo vo = (HomeNewsVo) item;
        bindItem(helper, vo);
    }

    /**
     * Recycling goes through releaseImages, which also performs the base adapter's own recycle
     * step.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        releaseImages((BaseViewHolder) holder);
    }

    /**
     * The same item type chooses both the layout and the branch here, so every case only looks up
     * views that its registered layout is expected to contain; a type with no case binds nothing.
     */
    protected void bindItem(@NonNull BaseViewHolder holder, HomeNewsVo vo) {

        switch (vo.getItemType()) {
            case 1:
                // An advert value of 0 marks an ordinary news item; any other value binds the item
                // from its banner and hides the author row.
                if (vo.getAdvert() == 0) {
                    bindCommonNews(holder, vo);
                    loadFirstAssetImage(mContext, vo, holder, true);
                } else {
                    // With this library, setGone(id, false) hides a view (GONE) and setGone(id,
                    // true) shows it.
                    holder.setGone(R.id.rl_home_news_user, false);
                    bindAdvertNews(holder, vo);
                    loadBannerImage(mContext, vo, holder);
                }
                break;
            case 3:
                MultiImageView imageView = holder.getView(R.id.img_multi);
                List<String> images = new ArrayList<>();
                if (vo.getAdvert() == 0) {
                    bindCommonNews(holder, vo);
                    // At most three images are shown; an item with five assets passes only the
                    // first three paths to the multi-image view.
                    for (int i = 0; i < vo.getAssetList().size() && i < 3; i++) {
                        images.add(vo.getAssetList().get(i).getPath());
                    }
                } else {
                    holder.setGone(R.id.rl_home_news_user, false);
                    bindAdvertNews(holder, vo);
                    // Advert banners hold plain path strings rather than asset objects, so the
                    // strings are added directly.
                    for (int i = 0; i < vo.getBanner().getAssetList().size() && i < 3; i++) {
                        images.add(vo.getBanner().getAssetList().get(i));
                    }
                }
                imageView.setList(images);
                break;
            case 5:
                // Each bind builds a new horizontal layout manager and nested adapter for the
                // recycled holder.
                RecyclerView recyclerView = holder.getView(R.id.rcy_video);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                HomeVideoSlideAdapter homeVideoSlideAdapter = new HomeVideoSlideAdapter();
                recyclerView.setAdapter(homeVideoSlideAdapter);
                homeVideoSlideAdapter.setNewData(vo.getRecommendedList());
                homeVideoSlideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Opens the video screen at the tapped index and passes the whole
                        // recommended list; the cast requires the list's runtime class to
                        // implement Serializable.
                        ARouter.getInstance().build("/video/small_video")
                                .withInt("position", position)
                                .withSerializable("list", (Serializable) vo.getRecommendedList())
                                .navigation();
                    }
                });
                break;
            case 6:
                bindCommonNews(holder, vo);
                loadFirstAssetImage(mContext, vo, holder, false);
                holder.setText(R.id.tv_img_number, vo.getAssetList().size() + "图");
                break;
            case 8:
                // Child clicks on rl_user are delivered to this adapter's own item-child-click
                // listener rather than handled here.
                holder.addOnClickListener(R.id.rl_user);
                RecyclerView recyclerViewFollow = holder.getView(R.id.rcy_follow);
                LinearLayoutManager linearLayoutManagerFollow = new LinearLayoutManager(mContext);
                linearLayoutManagerFollow.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewFollow.setLayoutManager(linearLayoutManagerFollow);
                HomeFollowSlideAdapter homeFollowSlideAdapter = new HomeFollowSlideAdapter();
                recyclerViewFollow.setAdapter(homeFollowSlideAdapter);
                homeFollowSlideAdapter.setNewData(vo.getWaRecomm());
                homeFollowSlideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tapped position indexes the item's recommendation list, which
                        // matches the nested adapter's data only until a card is removed below.
                        WaAccountInfoVo accountInfoVo = vo.getWaRecomm().get(position);
                        ARouter.getInstance().build("/user/user_info")
                                .withInt("sId", accountInfoVo.getSId())
                                .navigation();
                    }
                });
                // The tv_follow and tv_delete taps come from the child-click ids that
                // HomeFollowSlideAdapter registers on each card.
                homeFollowSlideAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // The outer position is read at tap time, so it reflects the item's
                        // current place in the feed; it is RecyclerView.NO_POSITION (-1) if the
                        // holder is no longer bound.
                        int pos = holder.getAdapterPosition();
                        if (view.getId() == R.id.tv_follow && actionListener != null) {
                            actionListener.onTabScrolled(pos, position);
                        }
                        if (view.getId() == R.id.tv_delete) {
                            // Deleting the last remaining card is not done locally; instead the
                            // listener receives the outer position. Otherwise only the tapped card
                            // is removed from the nested list.
                            if (homeFollowSlideAdapter.getData().size() == 1) {
                                if (actionListener != null) actionListener.onTabSelected(pos);
                            } else homeFollowSlideAdapter.remove(position);
                        }
                    }
                });
                break;

            case 4:
                if (vo.getAdvert() == 0) {
                    bindCommonNews(holder, vo);
                    loadFirstAssetImage(mContext, vo, holder, false);
                    // The duration comes from the second asset: with two or more assets, asset 1's
                    // duration is formatted; with one asset the label is empty but still shown.
                    String duration = (vo.getAssetList() != null && vo.getAssetList().size() > 1) ? DurationFormatter.formatDuration(vo.getAssetList().get(1).getDuration()) : "";
                    holder.setText(R.id.tv_time, duration)
                            .setGone(R.id.tv_time, true);
                } else {
                    holder.setGone(R.id.rl_home_news_user, false);
                    bindAdvertNews(holder, vo);
                    loadBannerImage(mContext, vo, holder);
                    // Adverts never show the duration label.
                    holder.setGone(R.id.tv_time, false);
                }
                break;

            case 24:
                if (vo.getAdvert() == 0) {
                    bindCommonNews(holder, vo);
                } else {
                    holder.setGone(R.id.rl_home_news_user, false);
                    bindAdvertNews(holder, vo);
                }
                break;

            case 19:
                // Type 19 binds the banner fields and image without changing the author row's
                // visibility.
                bindAdvertNews(holder, vo);
                loadBannerImage(mContext, vo, holder);
                break;

            case 22:
                // Only the first topic is used; a null or empty topic list, or a null first topic,
                // leaves this holder's views as the previous binding left them.
                if (vo.getTopicList() != null && !vo.getTopicList().isEmpty()) {
                    NewsTopicResp topic = vo.getTopicList().get(0);
                    if (topic != null) {
                        String value = topic.getName();
                        // Two spaces are prepended, and the transparent span covers exactly
                        // indices 0 and 1, so the title starts with a two-character gap.
                        String tvStr = "  " + value;
                        SpannableStringBuilder sb = new SpannableStringBuilder(tvStr);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
                        sb.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.setText(R.id.tv_news_title, sb);
                        TextView txtTitle = holder.getView(R.id.tv_news_title);
                        txtTitle.setTextSize(BaseApplication.getInstance().getTextSize());
                        String url = "";
                        if (topic.getAssetResp() != null) url = topic.getAssetResp().getPath();
                        ImageView imgView = holder.getView(R.id.img_news);
                        ImageLoader2.load(mContext, url, imgView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
                        // The hot badge shows only when hot equals 1, the author line and delete
                        // button are hidden, and the comment count gets the same suffix as
                        // ordinary news.
                        holder.setGone(R.id.tv_news_type, vo.getHot() == 1)
                                .setGone(R.id.tv_news_work, false)
                                .setGone(R.id.img_delete, false)
                                .setText(R.id.tv_news_comment_number, CountFormatter.format(vo.getNewsComment()) + "评");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expects a non-null user on the item; it supplies both the author line and the follow row.
     */
    private void bindCommonNews(BaseViewHolder holder, HomeNewsVo vo) {
        holder.setText(R.id.tv_news_title, vo.getNewsTitle());
        holder.setGone(R.id.tv_news_type, vo.getHot() == 1);
        holder.setText(R.id.tv_news_work, vo.getUserSelf().getSName());

        holder.setText(R.id.tv_news_comment_number, CountFormatter.format(vo.getNewsComment()) + "评");
        // img_delete and rl_follow taps are reported to this adapter's item-child-click listener.
        holder.addOnClickListener(R.id.img_delete);

        // The follow row is visible only for items whose source equals 1; the label depends on
        // whether userIsFollow equals 1.
        holder.setGone(R.id.rl_home_news_user, (vo.getSource() == 1))
                .setText(R.id.tv_user_name, vo.getUserSelf().getSName())
                .setText(R.id.tv_follow, vo.getUserSelf().getUserIsFollow() == 1 ? "已关注" : "关注")
                .setGone(R.id.tv_news_type, vo.getHot() == 1)
                .setGone(R.id.tv_adv, false)
                .addOnClickListener(R.id.rl_follow);

        TextView tvFollow = holder.getView(R.id.tv_follow);
        TextView txtTitle = holder.getView(R.id.tv_news_title);
        txtTitle.setTextSize(BaseApplication.getInstance().getTextSize());
        ImageView userHead = holder.getView(R.id.img_user_head);
        ImageLoader2.load(mContext, vo.getUserSelf().getSHead(), userHead, R.mipmap.ic_user_no_head);
        if (vo.getUserSelf().getUserIsFollow() != 1) {
            // setCompoundDrawables draws the drawable at its current bounds, so the bounds are set
            // to its minimum size first; without them the icon would have zero size.
            Drawable drawableGz = ContextCompat.getDrawable(mContext, R.mipmap.ic_gz);
            drawableGz.setBounds(0, 0, drawableGz.getMinimumWidth(), drawableGz.getMinimumHeight());
            tvFollow.setCompoundDrawables(drawableGz, null, null, null);
            tvFollow.setPadding(DensityUtil.dip2px(mContext, 5.0F), 0, 0, 0);
        } else {
            tvFollow.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Requires a non-null banner; every text comes from it.
     */
    private void bindAdvertNews(BaseViewHolder holder, HomeNewsVo vo) {
        holder.setText(R.id.tv_news_title, vo.getBanner().getTitle())
                .setGone(R.id.tv_news_type, false)
                .setGone(R.id.tv_adv, true)
                .setText(R.id.tv_news_work, vo.getBanner().getSource())
                .setText(R.id.tv_news_comment_number, "")
                .setGone(R.id.tv_news_comment_number, true)
                .addOnClickListener(R.id.img_delete);
        TextView txtTitle = holder.getView(R.id.tv_news_title);
        txtTitle.setTextSize(BaseApplication.getInstance().getTextSize());
    }

    /**
     * Loads the first asset's path into img_news, or the empty URL when there are no assets;
     * barrage only chooses which error and placeholder drawables are passed.
     */
    private void loadFirstAssetImage(Context mContext, HomeNewsVo vo, BaseViewHolder holder, boolean barrage) {
        String url = "";
        ImageView imgView = holder.getView(R.id.img_news);
        WeakReference<ImageView> viewWeakReference = new WeakReference<>(imgView);
        ImageView view = viewWeakReference.get();
        if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
            url = vo.getAssetList().get(0).getPath();
        }
        if (barrage)
            ImageLoader2.load(mContext, url, view, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img, true);
        else ImageLoader2.load(mContext, url, view, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
    }

    /**
     * Every link of the banner chain is null-checked, so a missing banner or asset list loads the
     * empty URL instead of throwing.
     */
    private void loadBannerImage(Context mContext, HomeNewsVo vo, BaseViewHolder holder) {
        ImageView imgView = holder.getView(R.id.img_news);
        WeakReference<ImageView> viewWeakReference = new WeakReference<>(imgView);
        ImageView view = viewWeakReference.get();
        String url = "";
        if (vo.getBanner() != null && vo.getBanner().getAssetList() != null && !vo.getBanner().getAssetList().isEmpty()) {
            url = vo.getBanner().getAssetList().get(0);
        }
        ImageLoader2.load(mContext, url, view, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
    }

    /**
     * Clears pending image loads on image views up to three levels below the item view.
     */
    public void releaseImages(@NonNull BaseViewHolder holder) {
        // The base recycle step runs first, so calling this method directly also performs it.
        super.onViewRecycled(holder);
        if (holder.itemView instanceof ViewGroup){
            ViewGroup viewGroup = ((ViewGroup) holder.itemView);
            int count = viewGroup.getChildCount();
            // Only direct children, grandchildren and great-grandchildren of the item view are
            // inspected; the item view itself and deeper image views are not cleared.
            if (count<1)return;
            for (int i=0;i<count;i++) {
                View child = viewGroup.getChildAt(i);
                if (child!=null && child instanceof ImageView){
                    Glide.with(mContext).clear(child);
                }
                // Null entries and non-group views end the descent at this level.
                if (child==null || !(child instanceof ViewGroup))continue;
                ViewGroup viewGroup1 = ((ViewGroup) child);
                int childCount1 = viewGroup1.getChildCount();
                if (childCount1<1)continue;
                for (int j=0;j<childCount1;j++) {
                    View child1 = viewGroup1.getChildAt(j);
                    if (child1!=null && child1 instanceof ImageView){
                        Glide.with(mContext).clear(child1);
                    }
                    if (child1==null || !(child1 instanceof ViewGroup))continue;
                    ViewGroup viewGroup2 = ((ViewGroup) child1);
                    int childCount2 = viewGroup2.getChildCount();
                    if (childCount2<1)continue;
                    for (int k=0;k<childCount2;k++) {
                        View child2 = viewGroup2.getChildAt(k);
                        if (child2!=null && child2 instanceof ImageView){
                            Glide.with(mContext).clear(child2);
                        }
                    }
                }
            }
        }

    }

}
