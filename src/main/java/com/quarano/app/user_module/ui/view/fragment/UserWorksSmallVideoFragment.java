package com.quarano.app.user_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.GridDividerItemDecoration;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.UserWorksSmallVideoAdapter;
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
 * The small-video tab of an account page (argument "type" 3): a two-column grid, 12 a page. A
 * tap opens the small-video player on that video with the loaded list; on the owner's own page
 * ("isMe") a video can be deleted.
 */
public class UserWorksSmallVideoFragment extends AbsLifecycleFragment<UserInfoViewModel> {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View emptyView;

    private UserWorksSmallVideoAdapter adapter;
    private int type = 3;
    private boolean isMe;
    private int sid;
    /**
     * Next page to request; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    private int deletePosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_works_small_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 3);
            isMe = getArguments().getBoolean("isMe", false);
            sid = getArguments().getInt("sid", 0);
        }
        refreshLayout = findView(R.id.layout_refresh);
        recyclerView = findView(R.id.view_rcy);
        emptyView = findView(R.id.rl_empty_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(getActivity(), 2, 4));
        adapter = new UserWorksSmallVideoAdapter(new ArrayList<HomeNewsVo>(), isMe);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        observeLiveData(UserWorksRequester.worksListKey, "" + type + sid, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onChanged(@Nullable Object o) {
                        showVideos((List<HomeNewsVo>) o);
                    }
                });
        observeLiveData(UserWorksRequester.workDetailKey, "" + sid + type, HttpResult.class)
                .observe(this, new Observer<HttpResult>() {
                    @Override
                    public void onChanged(@Nullable HttpResult result) {
                        if (deletePosition >= 0 && deletePosition < adapter.getData().size()) {
                            adapter.remove(deletePosition);
                            ToastUtils.showShort("删除成功");
                        }
                        deletePosition = -1;
                        updateEmptyView();
                    }
                });
    }

    @Override
    public void onStateMessage(String stateMessage) {
        super.onStateMessage(stateMessage);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showVideos(List<HomeNewsVo> list) {
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                adapter.setNewData(new ArrayList<>());
            }
            refreshLayout.setNoMoreData(page != 1);
        } else {
            List<HomeNewsVo> typed = viewModel.mapNewsTypes(list);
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

    private void updateEmptyView() {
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
        page = 1;
        viewModel.updateProfileCounts(sid, type, page);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                viewModel.updateProfileCounts(sid, type, page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 1;
                viewModel.updateProfileCounts(sid, type, page);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (FastClickChecker.isFastClick(view, 500L)) {
                    return;
                }
                ArrayList<HomeNewsVo> list = new ArrayList<>();
                for (Object item : adapter.getData()) {
                    list.add((HomeNewsVo) item);
                }
                ARouter.getInstance().build("/video/small_video")
                        .withSerializable("list", list)
                        .withInt("position", position)
                        .withInt("index", page)
                        .navigation();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                if (view.getId() == R.id.img_delete && isMe) {
                    HomeNewsVo vo = (HomeNewsVo) adapter.getData().get(position);
                    deletePosition = position;
                    new WorkDeleteDialog(getActivity(), viewModel, sid, vo.getNewsId(), type).show();
                }
            }
        });
    }
}
