/*
 * Shows the accounts the current user follows, twenty per page, in a pull-to-refresh list where
 * each row can be unfollowed. The following live data replaces the adapter data on page 1 or
 * appends on later pages, and advances page only for non-empty pages. A loadingMore flag lets only
 * one load-more request be pending. It is cleared by any list emission, by refresh, and by every
 * state message except one. A follow request tagged "follow" stores the row's position, and its
 * result removes that row, switching to the empty view once no rows remain.
 */
package com.quarano.app.user_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.FollowAdapter;
import com.quarano.app.user_module.ui.data.pojo.FollowVo;
import com.quarano.app.user_module.ui.vm.FollowViewModel;

import java.util.List;

import unnamed.FollowRepository;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class FollowFragment extends AbsLifecycleFragment<FollowViewModel> {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    ImageView errorIcon;
    TextView errorDesc;
    RelativeLayout emptyView;
    private FollowAdapter adapter;
    /**
     * Next page to request; it is raised only when a page arrives with entries.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True while a load-more request is waiting for its page; further load-more triggers are
     * ignored until it arrives.
     */
    private boolean loadingMore;
    /**
     * Position of the row whose child view was tapped last; the follow result removes the row at
     * this position.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        errorIcon = (ImageView) findView(R.id.iv_error_icon);
        errorDesc = (TextView) findView(R.id.tv_error_desc);
        emptyView = (RelativeLayout) findView(R.id.rl_empty_view);
        setupRecyclerView();
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        observeLiveData(FollowRepository.followingKey, FollowVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                FollowVo followVo = (FollowVo) o;
                bindFollowList(followVo);
            }

            public void bindFollowList(@Nullable FollowVo followVo) {
                // The flag is cleared before the empty check, so an empty page also ends the wait.
                loadingMore = false;
                List<FollowVo.ListBean> lists = followVo.getList();

                if (lists != null && !followVo.getList().isEmpty()) {
                    if (page == 1) {
                        adapter.setNewData(followVo.getList());
                    } else {
                        adapter.addData(followVo.getList());
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Example: after a full page 1 and a full page 2, page is 3 and the next
                    // load-more asks for page 3.
                    page++;
                } else {
                    // An empty page 1 shows the empty view; an empty later page leaves the loaded
                    // rows visible.
                    emptyView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(page == 1 ? View.GONE : View.VISIBLE);

                }
            }
        });

        // The "follow" tag matches the one passed to sendFollowRequest below, keeping these
        // results apart from the fans list's, which use "fans".
        observeLiveData(FollowRepository.followSaveKey, "follow", HttpResult.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        HttpResult result = (HttpResult) o;
                        handleFollowResult(result);
                    }

                    public void handleFollowResult(@Nullable HttpResult result) {
                        // The row at selectedPosition is removed without reading the result.
                        adapter.remove(selectedPosition);
                        // Visibility follows what is left, so removing the last row shows the
                        // empty view and hides the list.
                        if (!adapter.getData().isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * A page that failed or found no network ends the wait too, so load-more can ask again.
     */
    @Override
    public void onStateMessage(String stateMessage) {
        super.onStateMessage(stateMessage);
        // Only "-1102" leaves the flag set; any other message lets load-more ask again.
        if (!"-1102".equals(stateMessage)) {
            loadingMore = false;
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FollowAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        viewModel.loadFollowList(BaseApplication.getInstance().getUserId(), page, pageSize);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While a request is pending, the animation is stopped at once and no second
                // request is sent, so the same page is not fetched twice.
                if (loadingMore) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Set before the request so that a repeated trigger during the wait is ignored.
                loadingMore = true;
                viewModel.loadFollowList(BaseApplication.getInstance().getUserId(), page, pageSize);
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Clearing the flag means a load-more that never got an answer cannot block
                // load-more after this refresh.
                loadingMore = false;
                viewModel.loadFollowList(BaseApplication.getInstance().getUserId(), page, pageSize);
                refreshLayout.finishRefresh(1000);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowVo.ListBean listBean = (FollowVo.ListBean) FollowFragment.this.adapter.getData().get(position);
                // Stored before the id check, so any tapped child view sets the row that the next
                // follow result removes.
                selectedPosition = position;
                if (view.getId() == R.id.tv_follow) {
                    viewModel.sendFollowRequest(BaseApplication.getInstance().getUserId(), listBean.getSelfResp().getSId(), "follow");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowVo.ListBean listBean = (FollowVo.ListBean) FollowFragment.this.adapter.getData().get(position);
                // Opens the user info page for the sId in the row's self response.
                ARouter.getInstance().build("/user/user_info").withInt("sId", listBean.getSelfResp().getSId()).navigation();
            }
        });
    }
}
