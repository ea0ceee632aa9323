/*
 * Shows the current user's fans twenty per page in a pull-to-refresh list and lets the user follow
 * or unfollow each one. Page requests go through the view model. The follower live data replaces
 * the adapter's data on page 1 or appends on later pages, and advances page only when a page has
 * entries. A tap on a row's follow button records its position and sends a follow request tagged
 * "fans", and the matching result flips that row's follow flag in place. Tapping the row itself
 * opens the account's user info page.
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

public class FansFragment extends AbsLifecycleFragment<FollowViewModel> {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    ImageView errorIcon;
    TextView errorDesc;
    RelativeLayout emptyView;
    private FollowAdapter adapter;
    /**
     * Next page to request; it moves past a page only once that page arrives with entries, so an
     * empty reply makes the next load-more ask for the same page again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Position of the last row whose child view was tapped; the follow-result observer changes the
     * row at this position.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans;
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
        observeLiveData(FollowRepository.followerKey, FollowVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                FollowVo followVo = (FollowVo) o;
                bindFollowers(followVo);
            }

            public void bindFollowers(@Nullable FollowVo followVo) {
                List<FollowVo.ListBean> lists = followVo.getList();
                // Trace: page starts at 1, so a full first page replaces the data and page becomes
                // 2; load-more then asks for page 2, which is appended and makes page 3.
                if (lists != null && !followVo.getList().isEmpty()) {
                    if (page == 1) {
                        adapter.setNewData(followVo.getList());
                    } else {
                        adapter.addData(followVo.getList());
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    page++;
                } else {
                    // An empty page 1 shows the empty view and hides the list; an empty later page
                    // keeps the rows already shown.
                    emptyView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Uses the same "fans" tag as sendFollowRequest below, so results of follow requests sent
        // from this list reach this observer.
        observeLiveData(FollowRepository.followSaveKey, "fans", HttpResult.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        HttpResult result = (HttpResult) o;
                        handleFollowResult(result);
                    }

                    public void handleFollowResult(@Nullable HttpResult result) {
                        FollowVo.ListBean.SelfRespBean selfResp = adapter.getData().get(selectedPosition).getSelfResp();
                        int isFollow = selfResp.getUserIsFollow();
                        // The flag is flipped locally without reading the result: 0 becomes 1 and
                        // any other value becomes 0, and then only that row is redrawn.
                        selfResp.setUserIsFollow(isFollow == 0 ? 1 : 0);
                        adapter.notifyItemChanged(selectedPosition);
                    }
                });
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
        viewModel.loadFansList(BaseApplication.getInstance().getUserId(), page, pageSize);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Page is not reset here, so this asks for the page after the last non-empty one
                // received.
                viewModel.loadFansList(BaseApplication.getInstance().getUserId(), page, pageSize);
                // The animation ends after 1000 ms whenever the reply comes.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page to 1 makes the next emission replace the adapter data rather than
                // append to it.
                page = 1;
                viewModel.loadFansList(BaseApplication.getInstance().getUserId(), page, pageSize);
                refreshLayout.finishRefresh(1000);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowVo.ListBean listBean = (FollowVo.ListBean) FansFragment.this.adapter.getData().get(position);
                // The position is stored for every child view before the id is checked, so the
                // latest tap on any button decides which row a later follow result changes.
                selectedPosition = position;
                if (view.getId() == R.id.tv_follow) {
                    viewModel.sendFollowRequest(BaseApplication.getInstance().getUserId(), listBean.getSelfResp().getSId(), "fans");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FollowVo.ListBean listBean = (FollowVo.ListBean) FansFragment.this.adapter.getData().get(position);
                // A plain user has no media account, so no account page to open.
                if (listBean.getSelfResp() == null) return;
                // The account is passed to the user info page as the sId from the row's self
                // response.
                ARouter.getInstance().build("/user/user_info").withInt("sId", listBean.getSelfResp().getSId()).navigation();
            }
        });
    }
}
