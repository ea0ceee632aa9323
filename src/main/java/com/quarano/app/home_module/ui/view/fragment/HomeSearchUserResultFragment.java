/*
 * Shows paged user search results for a keyword and type taken from the arguments, and lets each
 * row be opened or followed. Paging goes through SearchUserViewModel and an observer on the user
 * list key that appends non-empty pages and advances page. A tap on a row's follow view records
 * its position and calls loadUserPage. A second observer on the follow key then writes the
 * returned follow state into the row at that position. A String sent to handleEvent restarts the
 * search with a new keyword.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HomeSearchUserResultAdapter;
import com.quarano.app.home_module.ui.data.pojo.UserSelfVo;
import com.quarano.app.home_module.ui.vm.SearchUserViewModel;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserListRequester;

public class HomeSearchUserResultFragment extends AbsLifecycleFragment<SearchUserViewModel> {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyView;
    ImageView errorIcon;

    private HomeSearchUserResultAdapter adapter;
    private String type;
    private String keyword;
    /**
     * The index of the row whose follow view was tapped last. Only one index is kept, so each
     * follow reply updates the row that was tapped most recently.
     */
    private int clickedPosition;

    /**
     * The next page to request, advanced only after a non-empty page arrives.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        // Uses the same layout as HomeSearchResultFragment, so the view ids looked up in initView
        // match that screen.
        return R.layout.fragment_home_search_result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires arguments holding "type" and "keyword", and getArguments must not be null.
        type = getArguments().getString("type");
        keyword = getArguments().getString("keyword");
    }

    @Override
    public void initView(Bundle savedState) {
        super.initView(savedState);
        register(this);
        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        emptyView = (RelativeLayout) findView(R.id.rl_empty_view);
        errorIcon = (ImageView) findView(R.id.iv_error_icon);
        initRecyclerView();
    }


    private void initRecyclerView() {
        adapter = new HomeSearchUserResultAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // 搜索用户结果
        observeLiveData(UserListRequester.userListKey, type, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                List<UserSelfVo> newsVoList = (List<UserSelfVo>)o;
                if(!newsVoList.isEmpty()){
                    page ++;
                    adapter.addData(newsVoList);
                    emptyView.setVisibility(View.GONE);
                }else {
                    // The empty view shows only while page is still 1, meaning no rows have
                    // arrived since the last reset.
                    emptyView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });
        
        // 用户关注结果
        observeLiveData(UserListRequester.userSelfKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFollowChanged((HttpResult)o);
            }

            public void onFollowChanged(@Nullable HttpResult httpResult) {
                // The reply data is read as a Double, and only a value equal to 1 marks the user
                // as followed. For example, 1.0 gives setUserIsFollow(1) and 0.0 gives 0.
                Double data = (Double)httpResult.getData();
                // The reply is dropped if the list was cleared or shortened after the tap.
                if (clickedPosition >= adapter.getData().size()) {
                    return;
                }
                UserSelfVo userSelfVo = (UserSelfVo) adapter.getData().get(clickedPosition);
                userSelfVo.setUserIsFollow(data == 1 ? 1 : 0);
                // Redraws only the affected row.
                adapter.notifyItemChanged(clickedPosition);
            }
        });
    }

    @Override
    protected void initData() {
        viewModel.searchUsers(page, pageSize, type, keyword);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                viewModel.searchUsers(page, pageSize, type, keyword);
                // Closes the load-more indicator after 2000 ms, whether or not the reply has
                // arrived.
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 1;
                // The list is cleared before the request, so rows from earlier pages are not mixed
                // with the new page 1.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                viewModel.searchUsers(page, pageSize,  type, keyword);
                refreshLayout.finishRefresh(2000);
            }

        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转到用户详情
                UserSelfVo userSelfVo = (UserSelfVo)HomeSearchUserResultFragment.this.adapter.getData().get(position);
                // Opens the user info route with the row's sId as the "sId" extra.
                ARouter.getInstance().build("/user/user_info")
                        .withInt("sId", userSelfVo.getsId())
                        .navigation();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
               if(view.getId() == R.id.tv_follow) {
                   // Stored before the request, so the follow observer knows which row the reply
                   // belongs to.
                   clickedPosition = position;
                   // Passes the current user's id together with the sId of the tapped row.
                   viewModel.loadUserPage(BaseApplication.getInstance().getUserId(),
                           ((UserSelfVo) HomeSearchUserResultFragment.this.adapter.getData().get(position)).getsId());
               }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String keyword){
        this.keyword = keyword;
        // The list is cleared and page is reset so the observer refills from page 1 for the new
        // keyword. Load-more and refresh keep using that keyword afterwards.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        page = 1;
        viewModel.searchUsers(page, pageSize,type, this.keyword);
    }
}
