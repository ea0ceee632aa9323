/*
 * Shows a paged, two-column grid of special video items loaded through a view model, whose results
 * arrive on a live-data key and are grouped by date before display. Lazy init first shows any list
 * cached under the record key "-1000", then requests page 1 from the network. The page field is
 * shared by the refresh, load-more and retry listeners and by the live-data observer: page 1
 * replaces the list and rewrites the cache, later pages are appended, and page advances only after
 * a non-empty batch. A StateView switches between the loading, content, empty and retry views.
 */
package com.quarano.app.video_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.GridDividerItemDecoration;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.adapter.SpecialVideoAdapter;
import com.quarano.app.video_module.ui.view.activity.SpecialVideoDetailsActivity;
import com.quarano.app.video_module.ui.vm.SpecialVideoViewModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.NewsCacheUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabVideoRefreshEvent;
import unnamed.TextSizeChangeEvent;
import unnamed.TopicVideoService;

public class SpecialVideoFragment extends AbsLifecycleFragment<SpecialVideoViewModule> {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    protected StateView stateView;

    private SpecialVideoAdapter adapter;
    /**
     * page is the next page to request and starts at 1. Only the observer advances it, so a
     * load-more after an empty batch asks for the same page again. pageSize is passed unchanged to
     * the view model.
     */
    private int page = 1, pageSize = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_video;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        register(this);
        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        stateView = StateView.inject(getRootView());
        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading);//设置加载视图
            stateView.setRetryResource(R.layout.layout_page_net_error);//设置重试视图
            stateView.setEmptyResource(R.layout.layout_empty_view);//设置空数据视图
        }
        // Builds the adapter and grid. It must run before loadContent,
        // which sets listeners on the adapter.
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new SpecialVideoAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Two spans per row. With the lookup below, items of type 1003 sit two to a row and every
        // other type fills a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        GridDividerItemDecoration dividerItemDecoration = new GridDividerItemDecoration(getActivity(), 2, 3);
        recyclerView.addItemDecoration(dividerItemDecoration);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the adapter's current data by position, so it must match the
                // list the adapter holds. Example: types [1002, 1003, 1003] give spans 2, 1, 1,
                // which makes one full-width row followed by a row of two items.
                SpecialVideoVo specialVideoVo = adapter.getData().get(position);
                // items of type 1003 take half the row width
                if (specialVideoVo.getItemType() == 1003) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void loadContent() {
        // Only item types 1002 and 1003 open the details screen. The clicked item travels as the
        // "specialVideoVo" extra; other types ignore the click.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SpecialVideoVo specialVideoVo = SpecialVideoFragment.this.adapter.getData().get(position);
                switch (specialVideoVo.itemType) {
                    case 1002:
                    case 1003:
                        Intent intent = new Intent(getActivity(), SpecialVideoDetailsActivity.class);
                        intent.putExtra("specialVideoVo", specialVideoVo);
                        SpecialVideoFragment.this.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The footer is closed after 1 s whatever the result. The observer also closes it
                // as soon as data arrives.
                SpecialVideoFragment.this.refreshLayout.finishLoadMore(1000);
                viewModel.loadSpecialVideos(page, pageSize, 2);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                SpecialVideoFragment.this.refreshLayout.finishRefresh(1000);
                // Resetting to 1 before the request makes the observer treat the answer as a first
                // page, so it replaces the list and rewrites the cache.
                page = 1;
                viewModel.loadSpecialVideos(page, pageSize, 2);
            }
        });

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts again from the first page. onLazyInit shows loading, reapplies the
                // cache and then fetches.
                page = 1;
                onLazyInit();
            }
        });

        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int status, View view) {
                // For status 0 the inflated view must contain rl_empty_view and tv_error_desc. The
                // description is made visible, and tapping the container reloads from page 1 in
                // the same way as retry.
                if (status == 0) {
                    ViewGroup vg = (ViewGroup) view;
                    RelativeLayout rlEmpty = (RelativeLayout) vg.findViewById(R.id.rl_empty_view);
                    TextView textView = (TextView) vg.findViewById(R.id.tv_error_desc);
                    textView.setVisibility(View.VISIBLE);
                    rlEmpty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            onLazyInit();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        // Loading is shown first. A non-empty cached list replaces it with content straight away.
        onLoadState(1);
        NewsRecordCacheVo newsRecordCacheVo = NewsCacheUtil.getRecord("-1000");
        // With no record cached under "-1000", the current page is requested directly.
        if (newsRecordCacheVo == null) {
            viewModel.loadSpecialVideos(page, pageSize, 2);
            return;
        }

        // The cached page number is not what gets fetched. The request below always uses page 1,
        // so its answer replaces the cached list and refreshes the cache.
        page = newsRecordCacheVo.getPage();
        List<SpecialVideoVo> specialVideoVos = NewsCacheUtil.parseNewsList(newsRecordCacheVo.getJson());
        // An empty cached list leaves the loading view up until the network answers.
        if (!specialVideoVos.isEmpty()) {
            adapter.setNewData(specialVideoVos);
            stateView.showContent();
        }
        page = 1;
        viewModel.loadSpecialVideos(page, pageSize, 2);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        observeLiveData(TopicVideoService.topicVideoKey, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        // A null value counts as a network failure and shows the retry view.
                        if (o == null) {
                            onNetError();
                            return;
                        }

                        List topicRespondVos = (List) o;
                        refreshLayout.closeHeaderOrFooter();
                        // The empty view appears only when both the batch and the current list are
                        // empty. If items are already shown, an empty batch falls through to the
                        // no-more-data branch.
                        if (topicRespondVos.isEmpty() && adapter.getData().isEmpty()) {
                            stateView.showEmpty();
                            return;
                        }
                        List<SpecialVideoVo> specialVideoVos = viewModel.groupByDate(topicRespondVos);
                        if (specialVideoVos != null && !specialVideoVos.isEmpty()) {
                            // Example: the first non-empty answer arrives with page 1, so it
                            // replaces the list, is cached under "-1000", and page becomes 2. The
                            // next load-more asks for page 2 and appends its items.
                            if (page == 1) {
                                adapter.setNewData(specialVideoVos);
                                NewsCacheUtil.saveRecord("-1000", specialVideoVos, 2);
                            } else {
                                adapter.addData(specialVideoVos);
                            }
                            refreshLayout.setNoMoreData(false);
                            stateView.showContent();
                            page++;
                        } else {
                            // An empty grouped batch shows the empty view on the first page and
                            // keeps the current items on later pages. In both cases load-more
                            // stays off until a non-empty batch switches it back on.
                            if (page == 1) {
                                stateView.showEmpty();
                            } else {
                                stateView.showContent();
                            }
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                });
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // The empty callback shows the retry view, not the empty view.
        stateView.showRetry();
    }

    @Override
    public void onLoadState(int state) {
        super.onLoadState(state);
        LogUtils.e("新闻加载");
        // Every state value passed in leads to the loading view here.
        stateView.showLoading();
    }

    @Override
    public void onNetError() {
        super.onNetError();
        stateView.showRetry();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register(this) in initView.
        unregister(this);
    }

    /**
     * Because the subscription is sticky, a text-size event posted before registration is still
     * delivered once registered. Rows are redrawn only when there is data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTextSizeChangeEvent(TextSizeChangeEvent event) {
        if (adapter != null && !adapter.getData().isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  postTabVideoRefreshEvent(TabVideoRefreshEvent event) {
        if (event == null) {
            return;
        }
        // 2 is this fragment's index in TabVideoFragment's pager, which posts the current index.
        // autoRefresh runs onRefresh, which reloads page 1.
        if (event.position == 2) {
            refreshLayout.autoRefresh();
        }
    }
}
