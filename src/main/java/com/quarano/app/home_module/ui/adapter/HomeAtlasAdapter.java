/*
 * Shows recommended picture posts as cards in a single layout: convert casts each item to a news
 * object, then bindAtlasItem puts the first asset's image into img_atlas and the news title into
 * tv_title.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.R;

import unnamed.ImageLoader2;

public class HomeAtlasAdapter extends BaseQuickAdapter {
    public HomeAtlasAdapter() {
        super(R.layout.item_home_atlas_recommend);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HomeNewsVo vo = (HomeNewsVo) item;
        bindAtlasItem(helper, vo);
    }

    protected void bindAtlasItem(@NonNull BaseViewHolder holder, HomeNewsVo vo) {
        ImageView imageView = holder.getView(R.id.img_atlas);
        String url = "";
        // A null or empty asset list leaves the URL empty, and that empty URL is still passed to
        // the loader together with the error and placeholder drawables.
        if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) url = vo.getAssetList().get(0).getPath();
        ImageLoader2.load(mContext, url, imageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
        holder.setText(R.id.tv_title, vo.getNewsTitle());
    }
}
