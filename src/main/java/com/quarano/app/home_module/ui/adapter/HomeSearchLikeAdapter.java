/*
 * Lists search suggestions while the user types, with two kinds of row in one layout. Items of
 * type 0 are account suggestions and get a circular avatar. All other items are hot keywords and
 * get a search icon. In both kinds the current keyword is highlighted in the name, so setKeyword
 * should be called before the rows are bound.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import unnamed.TextHighlighter;

public class HomeSearchLikeAdapter extends BaseQuickAdapter {
    /**
     * Only read during binding; changing it does not refresh rows that are already shown.
     */
    private String keyword;

    public HomeSearchLikeAdapter() {
        super(R.layout.item_home_search_like);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindSearchItem(helper, (MultiItemEntity) item);
    }

    protected void bindSearchItem(@NonNull BaseViewHolder holder, MultiItemEntity item) {
        int type = item.getItemType();
        TextView txtName = holder.getView(R.id.tv_search_name);
        // The item type decides the cast, so type-0 items must be SelfBean instances and every
        // other type must be a HotKeysBean.
        if (type==0){
            LikeSearchVo.SelfBean auth = (LikeSearchVo.SelfBean) item;
            TextHighlighter.highlightText(txtName, mContext.getResources().getColor(R.color.color_f13d3e), auth.getSName(), keyword);
            holder.setGone(R.id.img_user, true).setGone(R.id.img_search,false);
            ImageView imageView = holder.getView(R.id.img_user);
            // Glide shows the default head until the avatar loads, then crops it to a circle.
            Glide.with(mContext).load(auth.getSHead()).placeholder(R.mipmap.ic_user_no_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        }else {
            LikeSearchVo.HotKeysBean likeSearch = (LikeSearchVo.HotKeysBean) item;
            TextHighlighter.highlightText(txtName, mContext.getResources().getColor(R.color.color_f13d3e), likeSearch.getName(), keyword);
            // Exactly one of the avatar and search icon is visible per row, so a recycled row
            // never shows both.
            holder.setGone(R.id.img_user, false).setGone(R.id.img_search,true);
        }
    }
}
