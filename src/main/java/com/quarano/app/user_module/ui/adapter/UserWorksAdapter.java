/*
 * Binds a user's posted news items into six layouts registered by type code, then fills each row
 * according to its newsType. Most news types go through bindCommonFields for the title, author,
 * comment count, hot tag and delete button. Cover and multi-image types also load pictures from
 * the item's asset list, and the constructor's showDelete flag decides for those rows whether the
 * delete button is shown.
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

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

public class UserWorksAdapter extends BaseMultiItemQuickAdapter {

    private boolean showDelete;

    public UserWorksAdapter(List<HomeNewsVo> data, boolean showDelete) {
        super(data);
        this.showDelete = showDelete;
        // The layout comes from the item's type code, while bindWork branches on newsType, and
        // each newsType case touches views such as img_multi or tv_img_number that its matching
        // layout is expected to contain.
        addItemType(4010, R.layout.item_type_text);//文本
        addItemType(4011, R.layout.item_type_img);//单图
        addItemType(4012, R.layout.item_type_img_three);//三图
        addItemType(4014, R.layout.item_type_img_more);//多图
        addItemType(4013, R.layout.item_type_video_big);//大视频
        addItemType(4015, R.layout.item_type_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        bindWork(baseViewHolder, (HomeNewsVo)item);
    }

    protected void bindWork(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        //设置点击
        helper.addOnClickListener(R.id.img_delete);

        ((TextView)helper.getView(R.id.tv_news_title)).setText(item.getNewsTitle());
        // Types 5 and 6 skip bindCommonFields, so their author, comment count and delete
        // visibility are not set here, and types outside 1 to 7 only get the title.
        switch (item.getNewsType()){
            case 1:
                bindCommonFields(helper, item);
                break;
            case 2:
                bindCommonFields(helper, item);
                loadCover(mContext, item, helper);
                break;
            case 3:
                bindCommonFields(helper, item);
                List<String> list = new ArrayList<>();
                // This takes at most the first three asset paths, so 5 assets give 3 paths and 2
                // give 2. The asset list must be non-null here, unlike in loadCover.
                for (int i = 0; i < item.getAssetList().size() && i < 3; i++) {
                    list.add(item.getAssetList().get(i).getPath());
                }
                ((MultiImageView)helper.getView(R.id.img_multi)).setList(list);
                break;
            case 4:
                bindCommonFields(helper, item);
                loadCover(mContext, item, helper);
                break;
            case 5:
                loadCover(mContext, item, helper);
                break;
            case 6:
                loadCover(mContext, item, helper);
                // The label is the asset count followed by 图, so 4 assets give 4图.
                helper.setText(R.id.tv_img_number, item.getAssetList().size() + "图");
                break;
            case 7:
                bindCommonFields(helper, item);
                List<String> list1 = new ArrayList<>();
                for (int i = 0; i < item.getAssetList().size() && i < 3; i++) {
                    list1.add(item.getAssetList().get(i).getPath());
                }
                ((MultiImageView)helper.getView(R.id.img_multi)).setList(list1);
                break;
        }
    }

    private void loadCover(Context context, HomeNewsVo newsVo, BaseViewHolder holder) {
        //封面
        ImageView imgNews = (ImageView) holder.getView(R.id.img_news);
        // A null or empty asset list gives an empty path instead of failing, and otherwise the
        // first asset is the cover.
        String path = newsVo.getAssetList() != null && !newsVo.getAssetList().isEmpty() ? newsVo.getAssetList().get(0).getPath() : "";
        int errorId = R.drawable.ic_img_load_error;
        int placeId = R.drawable.ic_img_load_place;
        ImageLoader2.load(context, path, imgNews, errorId, placeId,true);
    }

    private void bindCommonFields(BaseViewHolder holder, HomeNewsVo newsVo) {
        // setGone(id, true) shows a view and false hides it, so the user row is always hidden, the
        // type tag shows only when hot is 1, and the delete button follows showDelete.
        // getUserSelf() must not be null here.
        holder.setText(R.id.tv_news_title,newsVo.getNewsTitle())
                .setText(R.id.tv_news_work,newsVo.getUserSelf().getSName())
                .setText(R.id.tv_news_comment_number,CountFormatter.format(newsVo.getNewsComment()) +"评")
                .addOnClickListener(R.id.img_delete)
                .setGone(R.id.rl_home_news_user,false)
                .setGone(R.id.tv_news_type,newsVo.getHot()==1)
                .setGone(R.id.img_delete, showDelete);
    }
}
