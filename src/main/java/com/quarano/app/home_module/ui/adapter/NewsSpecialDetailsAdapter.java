/*
 * Renders a topic page list with six layouts chosen by item type: 21 topic heading, 24 text only,
 * 1 one image, 3 up to three images, 4 video, and 6 a single image with a picture count. Every
 * type except 21 goes through bindNewsHeader. That helper also fills the author block with avatar,
 * name and follow state, and the block is shown only when source equals 1. The image rows then
 * call loadNewsImage for the first asset.
 */
package com.quarano.app.home_module.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.widget.MultiImageView;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountFormatter;
import unnamed.DensityUtil;
import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

public class NewsSpecialDetailsAdapter extends BaseMultiItemQuickAdapter {

    public NewsSpecialDetailsAdapter(List data) {
        super(data);
        //21专题数据、24没有配图、1单图、3三图、4图文视频列表视频、6专题单图
        addItemType(21,R.layout.item_home_type_column_title);
        addItemType(24,R.layout.item_home_type_text);
        addItemType(1,R.layout.item_home_type_text_img);
        addItemType(3,R.layout.item_home_type_multi_img_show_three);
        addItemType(4,R.layout.item_home_type_video);
        addItemType(6,R.layout.item_home_type_multi_img_show_one);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HomeNewsVo vo = (HomeNewsVo)item;
        bindSpecialDetails(helper,vo);
    }

    protected void bindSpecialDetails(@NonNull BaseViewHolder holder, HomeNewsVo item) {
        switch (item.getItemType()){
            case 21: //专题头部
                holder.setText(R.id.tv_column_title,item.getNewsTitle());
                // Colour 0 is fully transparent, so the heading row gets no background colour.
                holder.setBackgroundColor(R.id.rl_root,0);
                break;
            case 24://24没有配图
                bindNewsHeader(holder,item);
                break;
            case 1:
                bindNewsHeader(holder,item);
                loadNewsImage(mContext, item, holder, true);
                break;
            case 3:
                bindNewsHeader(holder,item);
                List<String> listData = new ArrayList<>();
                // Takes at most the first three asset paths, so five assets give three.
                // getAssetList() must be non-null here.
                for (int i = 0 ; i < item.getAssetList().size() && i < 3 ; i++) {
                    listData.add(item.getAssetList().get(i).getPath());
                }
                MultiImageView multiImageView = holder.getView(R.id.img_multi);
                multiImageView.setList(listData);
                break;
            case 4:
                bindNewsHeader(holder,item);
                loadNewsImage(mContext, item, holder, false);
                // The duration comes from the second asset and is set only when two or more assets
                // exist.
                if (item.getAssetList() != null && item.getAssetList().size() > 1) {
                    String time = DurationFormatter.formatDuration(item.getAssetList().get(1).getDuration());
                    holder.setText(R.id.tv_time,time);
                }
                break;
            case 6:
                bindNewsHeader(holder,item);
                loadNewsImage(mContext, item, holder, false);
                // The count covers every asset, not just the first one shown, so seven assets are
                // labelled as seven pictures.
                holder.setText(R.id.tv_img_number,item.getAssetList().size()+"图");
                break;
            default:
                break;
        }
    }

    /**
     * 绑定数据
     */
    private void bindNewsHeader(BaseViewHolder holder,HomeNewsVo vo){
        // The user block shows only for source 1. The follow label reads followed when the follow
        // flag is 1 and follow otherwise.
        holder.setText(R.id.tv_news_title,vo.getNewsTitle())
                .setGone(R.id.tv_news_type,vo.getHot()==1)
                .setText(R.id.tv_news_work,vo.getUserSelf().getSName())
                .setText(R.id.tv_news_comment_number,CountFormatter.format(vo.getNewsComment())+"评")
                .addOnClickListener(R.id.img_delete)
                .setGone(R.id.rl_home_news_user,vo.getSource()==1)
                .setText(R.id.tv_user_name,vo.getUserSelf().getSName())
                .setText(R.id.tv_follow,vo.getUserSelf().getUserIsFollow()==1?"已关注":"关注")
                .setGone(R.id.tv_news_type,vo.getHot()==1)
                .setGone(R.id.img_delete,false);
        TextView textView = holder.getView(R.id.tv_follow);
        TextView textView1 = holder.getView(R.id.tv_news_title);
        textView1.setTextSize(BaseApplication.getInstance().getTextSize());
        //用户头像
        ImageLoader2.load(mContext, vo.getUserSelf().getSHead(), (ImageView) holder.getView(R.id.img_user_head), R.mipmap.ic_user_no_head);
        // Followed users get the icon on the left of the follow text, with its bounds set to its
        // minimum size because setCompoundDrawables draws nothing without bounds, and with 5dp
        // left padding. Other users have the icon removed, so a recycled row doesn't keep it.
        if (vo.getUserSelf().getUserIsFollow() == 1){
            Drawable drawable = ContextCompat.getDrawable(mContext ,R.mipmap.ic_gz);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable,null,null,null);
            textView.setPadding(DensityUtil.dip2px(mContext,5.0F),0,0,0);
        } else {
            textView.setCompoundDrawables(null,null,null,null);
        }
    }

    /**
     * 加载图片
     */
    private void loadNewsImage(Context context, HomeNewsVo vo, BaseViewHolder helper, boolean isSingle) {
        // isSingle selects the single-image error and loading drawables, while video and
        // multi-picture rows pass false to get the generic ones. The path is empty when there are
        // no assets.
        ImageView imageView = helper.getView(R.id.img_news);
        String path = "";
        if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
            path = vo.getAssetList().get(0).getPath();
        }
        if (isSingle) {
            ImageLoader2.load(context, path, imageView, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img, true);
        } else {
            ImageLoader2.load(context, path, imageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
        }
    }
}
