/*
 * Shows paged search results for one keyword and one result type, both read from the fragment
 * arguments. initData asks SearchViewModel for the first page. An observer on the result key
 * appends each non-empty page and advances the page counter, while the refresh layout drives
 * load-more and pull-to-refresh requests. Tapping a row opens a detail screen chosen by the item's
 * type. A String delivered to handleEvent restarts the search with that keyword, and register and
 * unregister bracket the life of the view.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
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
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HomeSearchResultAdapter;
import com.quarano.app.home_module.ui.view.activity.HomeAtlasActivity;
import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.home_module.ui.vm.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.SearchRequester;
import org.greenrobot.eventbus.Subscribe;

public class HomeSearchResultFragment extends AbsLifecycleFragment<SearchViewModel> {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout emptyView;
    ImageView errorIcon;

    private HomeSearchResultAdapter adapter;
    /**
     * The result type from the arguments, which is also passed with the key the observer listens
     * on.
     */
    private String type;
    private String keyword;

    /**
     * The next page to request. It starts at 1 and grows only when a non-empty page arrives.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_search_result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments must not be null here, so the fragment has to be created with a Bundle
        // holding "type" and "keyword".
        type = getArguments().getString("type");
        keyword = getArguments().getString("keyword");
    }

    @Override
    public void initView(Bundle savedState) {
        super.initView(savedState);
        // Paired with unregister in onDestroyView, so that handleEvent is tied to the life of the
        // view.
        register(this);
        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        emptyView = (RelativeLayout) findView(R.id.rl_empty_view);
        errorIcon = (ImageView) findView(R.id.iv_error_icon);
        initRecyclerView();

    }


    private void initRecyclerView() {
        adapter = new HomeSearchResultAdapter(new ArrayList<HomeNewsVo>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // 搜索动态结果
        observeLiveData(SearchRequester.searchResultKey, type, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The posted value is cast to a list of HomeNewsVo and passed through
                // viewModel.assignSearchTypes before being appended.
                List<HomeNewsVo> newsVoList = (List<HomeNewsVo>)o;
                if(!newsVoList.isEmpty()){
                    // The counter advances when a page arrives, not when it is requested. A page
                    // that never arrives or comes back empty is therefore requested again on the
                    // next load-more.
                    page ++;
                    adapter.addData(viewModel.assignSearchTypes(newsVoList));
                    emptyView.setVisibility(View.GONE);
                }else {
                    // The empty view appears only when the first page is empty. For example, after
                    // two non-empty pages page is 3, so an empty third reply leaves the list
                    // visible.
                    emptyView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        viewModel.searchKeyword(page, pageSize, type, keyword);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Requests page as it currently stands, which is already the next page not yet
                // fetched.
                viewModel.searchKeyword(page, pageSize, type, keyword);
                // Closes the load-more indicator after a 2000 ms delay, no matter when the results
                // arrive.
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Resetting to 1 makes the next reply count as the first page, so an empty reply
                // shows the empty view.
                page = 1;
                // The list is cleared and the view is notified before the new page is requested.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                viewModel.searchKeyword(page, pageSize,  type, keyword);
                refreshLayout.finishRefresh(2000);
            }

        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转到详情页
                HomeNewsVo mHomeNewsVo = (HomeNewsVo)HomeSearchResultFragment.this.adapter.getData().get(position);
                Intent intent = new Intent();
                // Only types 36 to 39 open a screen, and any other type leaves the tap without
                // effect. Types 36 and 37 share the same detail screen and pass only the news id.
                switch (mHomeNewsVo.type){
                    case 36:
                    case 37:
                        intent.putExtra("newsId", mHomeNewsVo.getNewsId());
                        intent.setClass(getActivity(), TextMultiGraphNewsDetailsActivity.class);
                        startActivity(intent);
                        break;
                    case 38:
                        intent.putExtra("newsId", mHomeNewsVo.getNewsId());
                        intent.setClass(getActivity(), HomeAtlasActivity.class);
                        startActivity(intent);
                        break;
                    case 39:
                        String coverImgUrl = "";
                        String videoUrl = "";
                        // The first asset gives the cover image and the second gives the video
                        // path. Missing assets leave empty strings; for example, a single asset
                        // yields a cover and an empty video path.
                        if(mHomeNewsVo.getAssetList() != null && !mHomeNewsVo.getAssetList().isEmpty()) {
                            coverImgUrl = mHomeNewsVo.getAssetList().get(0).getPath();
                            if(mHomeNewsVo.getAssetList().size() >= 2) {
                                videoUrl = mHomeNewsVo.getAssetList().get(1).getPath();
                            }
                        }
                        intent.putExtra("newsId", mHomeNewsVo.getNewsId());
                        intent.putExtra("videoPath", videoUrl);
                        intent.putExtra("newsName", mHomeNewsVo.getNewsTitle());
                        intent.putExtra("imgPath",coverImgUrl);
                        intent.setClass(getActivity(), NewsVideoDetailsActivity.class);
                        startActivity(intent);
                        break;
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
        // The new keyword is also used by later load-more and refresh calls. The search then
        // restarts from page 1 with an emptied list.
        this.keyword = keyword;
        page = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        viewModel.searchKeyword(page, pageSize,type, this.keyword);
    }
}
