/*
 * Multi-type adapter for items under review. The constructor maps view types 4010 to 4015 to six
 * layouts. convert fills in the title, images chosen by newsType, and a status label taken from
 * checkStatus. Single-cover images go through loadExamineImage, which shows the first asset with
 * error and placeholder drawables.
 */
package com.quarano.app.user_module.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.widget.MultiImageView;
import com.quarano.app.user_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;

/**
 * 网民-我的-审核中
 */
public class ExamineAdapter extends BaseMultiItemQuickAdapter<HomeNewsVo, BaseViewHolder> {

    /**
     * The view type reported by each HomeNewsVo picks its layout from this table.
     */
    public ExamineAdapter(List data) {
        super(data);
        addItemType(4010, R.layout.item_user_type_text);
        addItemType(4011, R.layout.item_user_type_text_img);
        addItemType(4012, R.layout.item_user_type_multi_img_show_three);
        addItemType(4013, R.layout.item_user_type_video);
        addItemType(4014, R.layout.item_user_type_multi_img_show_one);
        addItemType(4015, R.layout.item_user_type_text_video);
    }


    /**
     * Uses the first asset's path, or an empty path when the list is null or empty. It looks up
     * img_news, so only layouts that contain that view may call it.
     */
    private void loadExamineImage(Context context, HomeNewsVo item, BaseViewHolder helper) {
        ImageView img = helper.getView(R.id.img_news);
        String path = "";
        if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
            path = item.getAssetList().get(0).getPath();
        }
        ImageLoader2.load(context, path, img, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        helper.addOnClickListener(R.id.tv_show_result);
        helper.addOnClickListener(R.id.tv_fb);
        TextView tvState = helper.getView(R.id.tv_news_state);
        TextView tv_news_title = helper.getView(R.id.tv_news_title);
        tv_news_title.setText(item.getNewsTitle());
        // News types 2, 4 and 5 show one cover image, 3 and 7 show a grid, and 6 shows a cover
        // plus an image count. Any other type shows only the title.
        switch (item.getNewsType()) {
            case 2:
            case 4:
            case 5:
                loadExamineImage(mContext, item, helper);
                break;
            case 3:
            case 7:
                ArrayList<String> url = new ArrayList<>();
                //不超过三列显示
                for (int i = 0; i < item.getAssetList().size() && i < 3; i++) {
                    url.add(item.getAssetList().get(i).getPath());
                }
                helper.<MultiImageView>getView(R.id.img_multi).setList(url);
                break;
            case 6:
                loadExamineImage(mContext, item, helper);
                // Counts every asset, not just the cover shown, so five assets display "5图".
                helper.setText(R.id.tv_img_number, item.getAssetList().size() + "图");
                break;
        }
        // 审核中0; 审核失败2
        if (item.getCheckStatus() == 0) {
            tvState.setBackgroundResource(R.drawable.bg_user_radius_5_f9f9f9);
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            tvState.setText("审核中");
        }
        if (item.getCheckStatus() == 2) {
            tvState.setBackgroundResource(R.drawable.bg_user_radius_5_feeeee);
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_FE3B35));
            tvState.setText("审核失败");
        }
        // The failure panel is visible for any status other than 0, so a status such as 1 shows it
        // too.
        helper.setGone(R.id.rl_examine_fail, item.getCheckStatus() != 0)
                .addOnClickListener(R.id.tv_fb)
                .addOnClickListener(R.id.tv_show_result);
    }
}
