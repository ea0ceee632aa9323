/*
 * Binds collection entries to one item layout and picks the image and text by entry type. Type 1
 * uses the news item's first asset, title and author name, and type 2 uses the first topic. Other
 * types get only the row click listener.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.CollectionVo;

import unnamed.ImageLoader2;

/**
 * 网民-我的-收藏
 */
public class CollectionAdapter extends BaseQuickAdapter<CollectionVo.ListBean, BaseViewHolder> {

    public CollectionAdapter() {
        super(R.layout.item_user_collection);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionVo.ListBean item) {
        ImageView img = helper.getView(R.id.img_news);
        // Registered before the type check, so rows of every type report clicks on linLayout.
        helper.addOnClickListener(R.id.linLayout);
        // Stays empty when the entry has no image path, and is still passed to ImageLoader2.
        String path = "";
        // Type 1 takes the first asset's path when the list is non-empty. The author name comes
        // from getUserSelf, which must be non-null here.
        if (item.getType() == 1) {
            if (item.getNewsResp().getAssetList() != null && !item.getNewsResp().getAssetList().isEmpty()) {
                path = item.getNewsResp().getAssetList().get(0).getPath();
            }
            ImageLoader2.load(mContext, path, img);
            // setGone with isDelete true shows the delete icon. Both the icon and btn_delete
            // report clicks to the adapter's child-click listener.
            helper.setText(R.id.tv_news_title, item.getNewsResp().getNewsTitle())
                    .setText(R.id.tv_news_work, item.getNewsResp().getUserSelf().getSName())
                    .setGone(R.id.img_delete, item.isDelete())
                    .addOnClickListener(R.id.img_delete)
                    .addOnClickListener(R.id.btn_delete);
        } else if (item.getType() == 2) {
            // Type 2 reads the first topic, so the topic list must hold at least one entry. The
            // row shows the topic's name with an empty author line.
            NewsTopicResp topicResp = item.getNewsResp().getTopicList().get(0);
            if (topicResp.getAssetResp() != null && topicResp.getAssetResp().getPath() != null) {
                path = topicResp.getAssetResp().getPath();
            }
            ImageLoader2.load(mContext, path, img);
            helper.setText(R.id.tv_news_title, topicResp.getName())
                    .setText(R.id.tv_news_work, "")
                    .setGone(R.id.img_delete, item.isDelete())
                    .addOnClickListener(R.id.img_delete)
                    .addOnClickListener(R.id.btn_delete);
        }

    }
}
