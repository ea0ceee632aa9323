/*
 * Shows a single-layout list of news cards, each a ListNewsVo.NewsListBean, with author name,
 * title and cover image; TabSquareAdapter builds one per horizontal-list row and handles its taps.
 */
package com.quarano.app.square_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.square_module.R;
import com.quarano.app.square_module.ui.data.pojo.ListNewsVo;

import unnamed.ImageLoader2;

public class WxProduceAdapter extends BaseQuickAdapter {


    public WxProduceAdapter() {
        super(R.layout.item_wx_produce);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindProduceItem(helper, (ListNewsVo.NewsListBean) item);
    }

    /**
     * 绑定对应数据
     */
    protected void bindProduceItem(@NonNull BaseViewHolder helper, ListNewsVo.NewsListBean item) {
        // A missing getUserSelf() leaves the user name empty.
        helper.setText(R.id.tv_user_name, item.getUserSelf() != null ? item.getUserSelf().getSName() : "");
        helper.setText(R.id.tv_title, item.getNewsTitle());

        // The cover is the first asset's path; a null or empty asset list loads an empty path with
        // the ic_img_load error and placeholder images.
        String imgPath = "";
        if (item.getAssetList() != null && item.getAssetList().size() > 0) {
            imgPath = item.getAssetList().get(0).getPath();
        }
        ImageView imgView = helper.getView(R.id.img_news);
        ImageLoader2.load(mContext, imgPath, imgView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
    }


}
