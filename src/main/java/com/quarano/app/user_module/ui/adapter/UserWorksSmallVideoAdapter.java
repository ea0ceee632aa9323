/*
 * Binds a user's small-video posts into one layout registered under type code 4016. Only items
 * whose newsType is 5 get their like count and their cover from the first asset. Every row
 * registers the delete button for the adapter's child-click callback.
 */
package com.quarano.app.user_module.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.user_module.R;

import java.util.List;

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

public class UserWorksSmallVideoAdapter extends BaseMultiItemQuickAdapter {

    public UserWorksSmallVideoAdapter(List<HomeNewsVo> data, boolean showDelete) {
        super(data);
        addItemType(4016, R.layout.item_type_video_small);//小视频
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        bindVideo(baseViewHolder, (HomeNewsVo)item);
    }

    protected void bindVideo(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        //设置点击
        helper.addOnClickListener(R.id.img_delete);

        // Any other newsType leaves the like count and cover as a recycled row held them.
        if(item.getNewsType() == 5){
            helper.setText(R.id.tv_news_like, CountFormatter.format(item.getNewsLike()) +"赞");
            loadCover(mContext, item, helper);
        }

    }

    private void loadCover(Context context, HomeNewsVo newsVo, BaseViewHolder holder) {
        //封面
        ImageView imgNews = (ImageView) holder.getView(R.id.img_news);
        // A null or empty asset list loads an empty path rather than failing.
        String path = newsVo.getAssetList() != null && !newsVo.getAssetList().isEmpty() ? newsVo.getAssetList().get(0).getPath() : "";
        int errorId = R.drawable.ic_img_load_error;
        int placeId = R.drawable.ic_img_load_place;
        ImageLoader2.load(context, path, imgNews, errorId, placeId,true);
    }

}
