package com.quarano.app.user_module.ui.view.fragment;

import android.support.v7.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.widget.GridDividerItemDecoration;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.UserWorksSmallVideoAdapter;

import java.util.ArrayList;

/**
 * The small-video tab of an account page (argument "type" 3): a two-column grid, 12 a page. A
 * tap opens the small-video player on that video with the loaded list; on the owner's own page
 * ("isMe") a video can be deleted.
 */
public class UserWorksSmallVideoFragment extends UserWorksFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_works_small_video;
    }

    @Override
    protected void setUpList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(getActivity(), 2, 4));
        adapter = new UserWorksSmallVideoAdapter(new ArrayList<HomeNewsVo>(), isMe);
    }

    @Override
    protected void openWork(int position) {
        // Copied into an ArrayList because the route takes a Serializable value: the player gets
        // the rows loaded so far.
        ArrayList<HomeNewsVo> list = new ArrayList<>();
        for (Object item : adapter.getData()) {
            list.add((HomeNewsVo) item);
        }
        // "index" gets page, the next page not yet loaded (e.g. 3 after two pages arrived);
        // "position" is the tapped row in "list".
        ARouter.getInstance().build("/video/small_video")
                .withSerializable("list", list)
                .withInt("position", position)
                .withInt("index", page)
                .navigation();
    }
}
