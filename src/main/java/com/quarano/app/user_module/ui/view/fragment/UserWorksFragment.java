/*
 * Shows one account's works page by page and lets the owner delete them. initView reads the
 * arguments and calls setUpList, which subclasses override to change the layout and adapter.
 * onLazyInit requests page 1, and the refresh and load-more gestures request again through the
 * view model. Results arrive on keyed LiveData observed in onDataChanged: the list key feeds
 * showWorks, which replaces or appends rows and advances page, and the delete key removes the row
 * recorded in deletePosition. openWork, also overridable, turns a tapped row into a route.
 */
package com.quarano.app.user_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.UserWorksAdapter;
import com.quarano.app.user_module.ui.vm.UserInfoViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FastClickChecker;
import unnamed.UserWorksRequester;
import unnamed.WorkDeleteDialog;

/**
 * One tab of an account page: the account's articles (argument "type" 1) or videos (2), 12 a
 * page. On the owner's own page ("isMe") each row can be deleted.
 */
public class UserWorksFragment extends AbsLifecycleFragment<UserInfoViewModel> {

    /**
     * Found in initView, so they are null until it has run.
     */
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View emptyView;

    /**
     * Created by setUpList; its rows are HomeNewsVo, which the casts below rely on.
     */
    protected BaseMultiItemQuickAdapter adapter;
    protected int type;
    protected boolean isMe;
    /**
     * Used both to load pages and to build the LiveData tags; without arguments, type, isMe and
     * sid keep their field defaults of 0, false and 0.
     */
    protected int sid;
    /**
     * Next page to request; it advances only after a non-empty page arrives.
     */
    protected int page = 1;
    /**
     * Row whose delete button was tapped; removed when the delete succeeds.
     */
    protected int deletePosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_works;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
            isMe = getArguments().getBoolean("isMe", false);
            sid = getArguments().getInt("sid", 0);
        }
        refreshLayout = findView(R.id.layout_refresh);
        recyclerView = findView(R.id.view_rcy);
        emptyView = findView(R.id.rl_empty_view);
        // setUpList has to run after isMe is read, because the adapter is built with it, and
        // before setAdapter, which needs the adapter it creates.
        setUpList();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list's layout and adapter.
     */
    protected void setUpList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserWorksAdapter(new ArrayList<HomeNewsVo>(), isMe);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // The tag joins type and sid as text, e.g. type 2 and sid 45 give "245"; the delete key
        // below joins them the other way round ("452").
        observeLiveData(UserWorksRequester.worksListKey, "" + type + sid, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onChanged(@Nullable Object o) {
                        // Whatever is posted on the list key is cast to a list of works; null is
                        // handled as an empty page.
                        showWorks((List<HomeNewsVo>) o);
                    }
                });
        observeLiveData(UserWorksRequester.workDetailKey, "" + sid + type, HttpResult.class)
                .observe(this, new Observer<HttpResult>() {
                    @Override
                    public void onChanged(@Nullable HttpResult result) {
                        // Any value on this key counts as a finished delete; the bounds check
                        // covers a list that was reloaded and shrank after the tap.
                        if (deletePosition >= 0 && deletePosition < adapter.getData().size()) {
                            adapter.remove(deletePosition);
                            ToastUtils.showShort("删除成功");
                        }
                        // Reset so that a later post with no new tap removes nothing.
                        deletePosition = -1;
                        updateEmptyView();
                    }
                });
    }

    @Override
    public void onStateMessage(String stateMessage) {
        super.onStateMessage(stateMessage);
        // Both the refresh and load-more indicators are stopped whenever the base class reports a
        // state message.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showWorks(List<HomeNewsVo> list) {
        // For an empty page on page 1, the rows are cleared and load-more stays enabled; on a
        // later page, the shown rows stay and load-more is marked exhausted. page does not
        // advance, so another load-more asks for the same page.
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                adapter.setNewData(new ArrayList<>());
            }
            refreshLayout.setNoMoreData(page != 1);
        } else {
            List<HomeNewsVo> typed = viewModel.mapNewsTypes(list);
            // Page 1 replaces the rows with a copy and later pages append; e.g. after pages 1 and
            // 2 arrive, page is 3 and the next load-more asks for 3.
            if (page == 1) {
                adapter.setNewData(new ArrayList<>(typed));
            } else {
                adapter.addData(typed);
            }
            refreshLayout.setNoMoreData(false);
            page++;
        }
        updateEmptyView();
    }

    /**
     * Switches between the empty view and the list based on the adapter's current rows; it runs
     * after every list or delete update.
     */
    protected void updateEmptyView() {
        boolean empty = adapter.getData().isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        // The first load starts from page 1, whatever an earlier load left in page.
        page = 1;
        viewModel.loadUserWorks(sid, type, page);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Asks for page as it stands, because showWorks has already moved it past the last
                // page that held rows.
                viewModel.loadUserWorks(sid, type, page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // page must be 1 before the call so that showWorks replaces the rows rather than
                // appending.
                page = 1;
                viewModel.loadUserWorks(sid, type, page);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // A second tap on a view with the same id within 500 ms is ignored;
                // FastClickChecker keeps one shared last id and time for the whole app.
                if (FastClickChecker.isFastClick(view, 500L)) {
                    return;
                }
                openWork(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Delete taps act only on the owner's page; the position is kept so the delete
                // observer can remove that row once a value arrives on the delete key.
                if (view.getId() == R.id.img_delete && isMe) {
                    HomeNewsVo vo = (HomeNewsVo) adapter.getData().get(position);
                    deletePosition = position;
                    new WorkDeleteDialog(getActivity(), viewModel, sid, vo.getNewsId(), type).show();
                }
            }
        });
    }

    /**
     * Opens the detail screen that fits the work's news type.
     */
    protected void openWork(int position) {
        HomeNewsVo vo = (HomeNewsVo) adapter.getData().get(position);
        // News types 1, 2, 3 and 7 open the text-and-image screen, 4 opens the video screen and 6
        // the atlas screen; any other type does nothing.
        switch (vo.getNewsType()) {
            case 1:
            case 2:
            case 3:
            case 7:
                ARouter.getInstance().build("/home/news_text_img_details")
                        .withInt("newsId", vo.getNewsId()).navigation();
                break;
            case 4:
                // The first asset is the cover, the second the video.
                String imgPath = "";
                String videoPath = "";
                // Missing assets leave empty strings; e.g. a single asset gives its path as the
                // cover and an empty video path.
                if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
                    imgPath = vo.getAssetList().get(0).getPath();
                    if (vo.getAssetList().size() >= 2) {
                        videoPath = vo.getAssetList().get(1).getPath();
                    }
                }
                ARouter.getInstance().build("/home/news_video_details")
                        .withInt("newsId", vo.getNewsId())
                        .withString("newsName", vo.getNewsTitle())
                        .withString("imgPath", imgPath)
                        .withString("videoPath", videoPath)
                        .navigation();
                break;
            case 6:
                ARouter.getInstance().build("/home/new_atlas")
                        .withInt("newsId", vo.getNewsId()).navigation();
                break;
            default:
                break;
        }
    }
}
