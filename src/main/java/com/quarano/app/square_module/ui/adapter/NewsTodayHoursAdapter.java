/*
 * Binds one fixed layout per news item through convert, which calls bindNewsItem. It fills the
 * title, brief, author and comment count, and formats the publish time as HH:mm. It shows the
 * first asset's image, or collapses the image area when there is no path. When newsType is 4 it
 * also shows the video icon and a duration from the second asset. One SimpleDateFormat field is
 * shared by every row this adapter binds.
 */
package com.quarano.app.square_module.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.square_module.R;

import java.text.SimpleDateFormat;

import unnamed.ImageLoader2;
import unnamed.CountFormatter;
import unnamed.DurationFormatter;

public class NewsTodayHoursAdapter extends BaseQuickAdapter<HomeNewsVo, BaseViewHolder> {
    public NewsTodayHoursAdapter() {
        super(R.layout.item_news_taday_hours);
    }
    /**
     * The format object is reused across rows, and SimpleDateFormat is not thread-safe, so binding
     * must stay on one thread. With no zone or locale given, it uses the device defaults.
     */
    private SimpleDateFormat timeFormat  = new SimpleDateFormat("HH:mm");
    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {

        bindNewsItem(helper, (HomeNewsVo) item);
    }
    /**
     * 绑定新闻数据
     */
    protected void bindNewsItem(@NonNull BaseViewHolder helper, HomeNewsVo item) {


        String imagePath = "";

        if(item.getAssetList()!=null&&!item.getAssetList().isEmpty()){
            HomeNewsVo.AssetListBean vo = item.getAssetList().get(0);
            imagePath = vo.getPath();
        }
        String workName = "";
        if(item.getUserSelf()!=null){
            workName = item.getUserSelf().getSName();
        }
        // The publish time is in seconds and is scaled to milliseconds. The 1000L literal makes
        // the multiplication long, so large second values do not overflow int.
        String pubTime= TimeUtils.millis2String( item.getPubTime()*1000L, timeFormat);

        ImageView mImageView = helper.getView(R.id.img_news);
        helper.setText(R.id.tv_news_title, item.getNewsTitle())
                .setText(R.id.tv_news_content,item.getNewsBrief())
                .setText(R.id.tv_user_work,workName)
                .setText(R.id.tv_news_pub,pubTime)
                .setText(R.id.tv_news_comment,item.getNewsComment()==0?"0": "" + CountFormatter.format(item.getNewsComment()))
                .setGone(R.id.tv_news_comment,item.getNewsComment()==0?false:true)
                .addOnClickListener(R.id.tv_relay);

        // TextUtils.isEmpty treats null and "" alike, so a missing asset list and a null path both
        // collapse rl_img.
        if(!TextUtils.isEmpty(imagePath)){
            helper.setGone(R.id.rl_img,true);
            mImageView.setVisibility(View.VISIBLE);
            ImageLoader2.load(mContext, imagePath, mImageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place,true);
        }else{
            helper.setGone(R.id.rl_img,false);
            mImageView.setVisibility(View.GONE);
        }

        if(item.getNewsType() == 4){
            String duration="";
            // The duration is read only when there are at least two assets. Otherwise tv_time is
            // shown with an empty string.
            if(item.getAssetList()!=null &&item.getAssetList().size()>1){
                duration = DurationFormatter.formatDuration(item.getAssetList().get(1).getDuration());
            }
            helper.setText(R.id.tv_time,duration)
                    .setGone(R.id.tv_time,true)
                    .setGone(R.id.img_video,true);

        }else{
            helper.setGone(R.id.tv_time,false)
                    .setGone(R.id.img_video,false);
        }
    }
}
