/*
 * Shows a two-column grid of short videos. Pages are loaded through SmallVideoViewModule, and
 * results arrive through observed LiveData rather than as return values. A load starts from
 * onLazyInit, pull-to-refresh, load-more, the retry views or a tab refresh event. The homeVideoKey
 * observer then merges the batch into newsList according to the refreshing and autoRefreshing
 * flags, advances page and caches the batch under key "-2000". These paths share page, newsList
 * and the two flags, so each trigger sets the flags before calling loadVideoPage; returning from
 * the detail screen replaces the list through smallVideoCallbackKey.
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

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.SmallVideoCallBack;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.GridDividerItemDecoration;
import com.quarano.app.base_module.widget.TipView;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.adapter.VideoAdapter;
import com.quarano.app.video_module.ui.view.activity.SmallVideoDetailsActivity;
import com.quarano.app.video_module.ui.vm.SmallVideoViewModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventKeys;
import unnamed.FastClickChecker;
import unnamed.HomeNewsService;
import unnamed.NewsCacheUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabVideoRefreshEvent;
import unnamed.TextSizeChangeEvent;

public class VideoFragment extends AbsLifecycleFragment<SmallVideoViewModule> {

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    TipView tipView;

    private VideoAdapter adapter;

    /**
     * 当前加载的页面
     */
    private int page = 1;
    /**
     * Items requested per load; the detail-screen return path rebuilds page assuming pages of 10,
     * so changing this alone would desync that calculation.
     */
    private int pageSize = 10;

    /**
     * When true, the next non-empty result is appended after newsList; when false, it is inserted
     * at the front. Load-more sets it true, while pull-to-refresh and the no-cache start set it
     * false.
     */
    private boolean refreshing = false;
    /**
     * 新闻集合
     */
    private List<HomeNewsVo> newsList = new ArrayList<>();

    protected StateView stateView;

    /**
     * When true, the next non-empty result replaces newsList instead of merging. It is set only by
     * the stale-cache reload in onLazyInit and cleared by manual refresh or load-more.
     */
    private boolean autoRefreshing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Registers for the @Subscribe handlers below; it is paired with unregister in
        // onDestroyView so a destroyed view stops receiving events.
        register(this);

        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        tipView = (TipView) findView(R.id.tip_view);

        // Lets load-more fire even when the grid does not fill the screen, e.g. when a page
        // returns only a few items.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        //初始化数据状态管理
        stateView = StateView.inject(getRootView());

        // Layouts are set only when injection returned a view; the later stateView calls in this
        // class do not check for null.
        if (stateView != null) {
            //设置Loading页面
            stateView.setLoadingResource(R.layout.page_loading);
            //设置错误页面
            stateView.setRetryResource(R.layout.layout_page_net_error);
            //设置空页面
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new VideoAdapter();

        // Two columns, with the divider decoration sized for the same span count.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        GridDividerItemDecoration decoration = new GridDividerItemDecoration(getActivity(), 2, 4);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void loadContent() {
        //点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the same view within 500 ms are ignored, so one quick double tap opens a
                // single detail screen.
                if (FastClickChecker.isFastClick(view, 500L)) return;

                Intent intent = new Intent(getActivity(), SmallVideoDetailsActivity.class);
                // The detail screen receives the whole adapter list, the next page number under
                // "index" and the tapped position.
                intent.putExtra("list", (Serializable) VideoFragment.this.adapter.getData());
                intent.putExtra("index", page);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more: mark the coming batch for appending, and drop any pending replace-all
                // mode.
                refreshing = true;
                autoRefreshing=false;
                viewModel.loadVideoPage(page, pageSize, 5);
                // The indicator is closed as soon as the request is issued; the observer closes it
                // again when data arrives.
                VideoFragment.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh: mark the coming batch for insertion at the front. It still
                // requests the current page, not page 1.
                refreshing = false;
                autoRefreshing=false;
                viewModel.loadVideoPage(page, pageSize, 5);
                VideoFragment.this.refreshLayout.finishRefresh();
            }
        });

        //点击事件
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                //重新加载
                page = 1;
                // page is reset before onLazyInit, but onLazyInit reads the cache first, so an
                // existing record sets page back to its saved value.
                onLazyInit();
            }
        });

        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int status, View stateView) {
                //空页面
                if (status == 0) {
                    ViewGroup layoutMessage = (ViewGroup) stateView;
                    RelativeLayout rlEmptyView = layoutMessage.findViewById(R.id.rl_empty_view);
                    TextView tvErrorDesc = (TextView) layoutMessage.findViewById(R.id.tv_error_desc);
                    tvErrorDesc.setVisibility(View.VISIBLE);
                    rlEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新加载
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

        // Loading is shown first; the cache branch replaces it with content at once, while the
        // network branch leaves it until the observer or an error callback runs.
        stateView.showLoading();

        //读取缓存
        NewsRecordCacheVo cacheVo = NewsCacheUtil.getRecord("-2000");
        if (cacheVo == null) {
            refreshing = false;
            page = 1;
            viewModel.loadVideoPage(page, pageSize, 5);
        } else {
            // Paging resumes from the saved next page rather than page 1.
            page = cacheVo.getPage();
            List<HomeNewsVo> cacheList = NewsCacheUtil.parseNewsList(cacheVo.getJson());
            // Replaces whatever newsList already holds with the cached items.
            newsList.clear();
            newsList.addAll(cacheList);
            adapter.setNewData(newsList);
            stateView.showContent();

            //计算是否已经超过10分钟
            long timeSpan = TimeUtils.getTimeSpan(System.currentTimeMillis(), cacheVo.getTime(), TimeConstants.MIN);
            // Example: a record saved 12 minutes ago gives 12, so page 1 is requested in
            // replace-all mode and the cached items are swapped for the new batch; at 9 minutes
            // only the cache is shown.
            if (timeSpan >= 10) {
                LogUtils.e("时间超过10分钟,自动刷新");
                //刷新
                autoRefreshing = true;
                page = 1;
                viewModel.loadVideoPage(page, pageSize, 5);
            }
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        observeLiveData(HomeNewsService.homeVideoKey, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        // A null value is ignored, so the refresh indicators stay as they are.
                        if (o != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();

                            List<HomeNewsVo> list = (List<HomeNewsVo>) o;
                            // An empty batch keeps what is already shown; the empty page appears
                            // only when nothing is displayed at all.
                            if (list == null || list.isEmpty()) {
                                //判断集合中是否有数据
                                if (newsList == null || newsList.isEmpty()) {
                                    stateView.showEmpty();
                                }
                            } else {
                                if (autoRefreshing) {
                                    //清空之前的数据
                                    tipView.show("已为您推荐了" + list.size() + "条新资讯");
                                    newsList.clear();
                                    newsList.addAll(list);
                                    adapter.setNewData(newsList);
                                } else {
                                    if (refreshing) {
                                        newsList.addAll(list);
                                    } else {
                                        // The tip is skipped on the first load, when page is still
                                        // 1.
                                        if (list.size() > 0 && page > 1) {
                                            tipView.show("已为您推荐了" + list.size() + "条新资讯");
                                        }
                                        // Front insertion puts newer items above older ones, e.g.
                                        // 10 new items before 20 existing ones give 30 rows with
                                        // the new ones first.
                                        newsList.addAll(0, list);

                                    }
                                    adapter.setNewData(newsList);
                                }

                                // page advances after every non-empty batch in every mode, e.g.
                                // the first load at page 1 leaves page at 2.
                                page++;
                                stateView.showContent();

                                //添加到缓存
                                NewsCacheUtil.saveRecord("-2000", list, page);
                            }
                        }
                    }
                });

        observeLiveData(EventKeys.smallVideoCallbackKey, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        if (o != null) {
                            SmallVideoCallBack videoCallBack = (SmallVideoCallBack) o;
                            // An empty or missing list from the detail screen leaves the grid
                            // untouched.
                            if (videoCallBack != null && videoCallBack.list != null && !videoCallBack.list.isEmpty()) {
                                newsList.clear();
                                newsList.addAll(videoCallBack.list);
                                // Page is rebuilt as the next page to ask for after the pages of 10
                                // in the list, e.g. 20 items give 3 and 23 items give 4.
                                page = (videoCallBack.list.size() + 9) / 10 + 1;

                                adapter.setNewData(newsList);
                                // Scrolls to two rows past the position reported by the detail
                                // screen.
                                recyclerView.scrollToPosition(videoCallBack.position + 2);
                            }
                        }
                    }
                });
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // An empty response shows the retry layout, whose click resets page to 1 and reruns
        // onLazyInit.
        stateView.showRetry();
    }

    @Override
    public void onNetError() {
        super.onNetError();
        // Network errors use the same retry layout and reload path as an empty response.
        stateView.showRetry();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTextSizeChangeEvent(TextSizeChangeEvent event) {
        // The event is sticky, so one posted before registration is delivered on register; the
        // grid is redrawn only when it has items.
        if (adapter != null && !adapter.getData().isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postTabVideoRefreshEvent(TabVideoRefreshEvent event) {
        if (event == null) return;
        // Only position 0 reacts; autoRefresh shows the indicator and goes through the onRefresh
        // listener above.
        if (event.position == 0) {
            refreshLayout.autoRefresh();
        }
    }
}
