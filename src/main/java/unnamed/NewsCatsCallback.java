package unnamed;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 在绑定 viewholder 时，把 viewholder 回调出去
 */
public interface NewsCatsCallback  extends NewsCatsListener {

    /**
     * Called while binding, so the holder is only valid for that bind.
     */
    void bindViewHolder(BaseViewHolder  helper);

}
