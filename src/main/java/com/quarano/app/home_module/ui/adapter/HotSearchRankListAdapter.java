/*
 * Fills a ranked hot-search list. Each row shows its 1-based rank, the entry's name and its hot
 * count, styles the rank number by position and sets a trend arrow image.
 */
package com.quarano.app.home_module.ui.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.home_module.R;

import java.util.Random;

public class HotSearchRankListAdapter extends BaseQuickAdapter {

    public HotSearchRankListAdapter(){
        super(R.layout.item_hot_search_rank_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HotSearchVo.DataBean vo = (HotSearchVo.DataBean)item;
        bindRankItem(helper,vo);
    }

    protected void bindRankItem(@NonNull BaseViewHolder helper, HotSearchVo.DataBean dataBean){
        ImageView imageView = helper.getView(R.id.img_state);
        // The rank is the adapter position plus one, so position 0 shows 1. It is read from the
        // holder's current position, not from a stored rank.
        helper.setText(R.id.tv_rank_list_number,(helper.getAdapterPosition()+1)+"")
                .setText(R.id.tv_rank_list_name,dataBean.getName())
                .setText(R.id.tv_hot_search_number,dataBean.getHotCount()+"");
        // Positions 0 to 2 (ranks 1 to 3) get bold red numbers. Later rows are set back to grey
        // normal text because views are recycled and would otherwise keep the earlier style.
        if (helper.getAdapterPosition() <= 2){
            helper.setTextColor(R.id.tv_rank_list_number, mContext.getResources().getColor(R.color.color_f23f3f));
            helper.setTypeface(R.id.tv_rank_list_number, Typeface.DEFAULT_BOLD);
        } else {
            helper.setTextColor(R.id.tv_rank_list_number, mContext.getResources().getColor(R.color.color_999999));
            helper.setTypeface(R.id.tv_rank_list_number, Typeface.DEFAULT);
        }
        if (helper.getAdapterPosition() == 0){
            imageView.setBackgroundResource(R.mipmap.ic_home_arrow_red);
        } else {
            // Rows after the first get the red or the blue arrow with equal chance, because
            // nextInt(2) returns 0 or 1.
            Random random = new Random();
            int number = random.nextInt(2);
            if (number == 0){
                imageView.setBackgroundResource(R.mipmap.ic_home_arrow_red);
            } else if (number == 1){
                imageView.setBackgroundResource(R.mipmap.ic_home_falling_bule);
            }
        }
    }
}
