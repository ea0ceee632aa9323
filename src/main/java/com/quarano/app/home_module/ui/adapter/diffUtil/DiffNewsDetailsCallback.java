/*
 * Lets BRVAH diff news and comment entries with typed methods. Each untyped base hook casts both
 * items to BaseNewsCommend and forwards them to a typed method. A non-BaseNewsCommend item fails
 * at that cast. The constructor passes null to the base callback.
 */
package com.quarano.app.home_module.ui.adapter.diffUtil;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.quarano.app.base_module.data.BaseNewsCommend;

public class DiffNewsDetailsCallback extends BaseQuickDiffCallback {

    protected DiffNewsDetailsCallback() {
        super(null);
    }

    @Override
    protected boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return isSameContent((BaseNewsCommend) oldItem, (BaseNewsCommend) newItem);
    }

    @Override
    protected boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return isSameItem((BaseNewsCommend) oldItem, (BaseNewsCommend) newItem);
    }

    /**
     * Returns false as written, so every pair counts as different items unless this is overridden.
     */
    protected boolean isSameItem(@NonNull BaseNewsCommend oldItem, @NonNull BaseNewsCommend newItem) {
        return false;
    }

    /**
     * Returns false as written, so every pair counts as changed unless this is overridden.
     */
    protected boolean isSameContent(@NonNull BaseNewsCommend oldItem, @NonNull BaseNewsCommend newItem) {
        return false;
    }

}
