/*
 * Binds each news item into a video slide row, showing its title and a cover image taken from the
 * first asset's path.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.R;

import unnamed.ImageLoader2;

public class HomeVideoSlideAdapter extends BaseQuickAdapter {


    public HomeVideoSlideAdapter(){
        super(R.layout.item_home_video_slide);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HomeNewsVo vo = (HomeNewsVo)item;
        bindVideoSlide(helper,vo);
    }

    protected void bindVideoSlide(@NonNull BaseViewHolder helper, HomeNewsVo vo){
        ImageView imageView = helper.getView(R.id.img_video);
        // The path stays empty when the asset list is null or empty, and the loader is still
        // called with it. The same small-load drawable is passed for both placeholder and error.
        String path = "";
        if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
            path = vo.getAssetList().get(0).getPath();
        }
        ImageLoader2.load(mContext, path, imageView, R.drawable.ic_small_load, R.drawable.ic_small_load, true);
        helper.setText(R.id.tv_news_name,vo.getNewsTitle());
    }

}
