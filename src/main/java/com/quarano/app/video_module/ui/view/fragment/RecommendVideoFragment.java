/*
 * Shows a scrolling list of video news for one category, with inline playback and paging. On first
 * lazy init it either restores the cached list and page for the category or asks the view model
 * for data. It refreshes automatically when the cache is ten or more minutes old. Each result list
 * arrives through a live-data observer keyed by the category, which replaces or appends rows
 * depending on the autoRefresh and loadingMore flags, advances page and saves a cache record.
 * Scroll events start a row's player when scrolling settles, release players whose rows detach,
 * and request the next page near the end of the list. Adapter callbacks open share, profile, like,
 * detail and advert targets, and a finished video schedules a jump to a later row.
 */
package com.quarano.app.video_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.RecommendVideo;
import com.quarano.app.base_module.widget.TipView;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.adapter.RecommendVideoAdapter;
import com.quarano.app.video_module.ui.vm.RecommendViewModule;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.ThreadMode;

import cn.jzvd.JZDataSource;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.CategoryChangedEvent;
import unnamed.NewsCacheUtil;
import unnamed.TextSizeChangeEvent;
import cn.jzvd.JZUtils;
import unnamed.ShareDialog;
import unnamed.FastClickChecker;
import unnamed.CategoryNewsService;

public class RecommendVideoFragment extends AbsLifecycleFragment<RecommendViewModule> implements RecommendVideoAdapter.PositionListener {
    RecyclerView recyclerView;
    TipView tipView;
    SmartRefreshLayout refreshLayout;
    /**
     * Refreshed on every onScrolled call from the layout manager; both hold adapter positions, or
     * RecyclerView.NO_POSITION when nothing is visible.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    protected StateView stateView;
    private RecommendVideoAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ShareDialog shareDialog;
    /**
     * Set on every child click that passes the debounce check; the like-result observer uses it to
     * pick the row to update, so the result is applied to whichever row was clicked last.
     */
    private int clickedPosition;
    private int category;
    private String lastPlayedTitle;
    /**
     * Written by onPositionPlayed and read later by scrollToNextVideo, which runs on a pre-draw
     * callback; -1 means no matching row was found.
     */
    private int specialItemPosition;
    /**
     * Number of the next page to request: starts at 1, rises by one after each delivered list, and
     * is reset to 1 by retry and by cache expiry. It is also restored from the cache record.
     */
    private int page = 1;
    /**
     * Stays true after a scroll-triggered load until a pull refresh clears it, so later deliveries
     * keep appending while it is set.
     */
    private boolean loadingMore = false;
    /**
     * Guards against duplicate page requests from the scroll listener; cleared when a list is
     * delivered or a state message arrives.
     */
    private boolean requesting = false;
    /**
     * Set only when expired cache data is being replaced; while true, the observer replaces the
     * list and shows a count tip.
     */
    private boolean autoRefresh = false;

    public static RecommendVideoFragment newInstance(int category) {
        Bundle args = new Bundle();
        // putSerializable boxes the int as an Integer, which getInt in onAttach reads back; a
        // fragment built without this factory has null arguments and fails there.
        args.putSerializable("cats", category);
        RecommendVideoFragment fragment = new RecommendVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        category = getArguments().getInt("cats");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Paired with unregister(this) in onDestroyView.
        register(this);

        recyclerView = findView(R.id.view_rcy);
        tipView = findView(R.id.tip_view);
        refreshLayout = findView(R.id.layout_refresh);
        stateView = StateView.inject(getRootView());

        // The state view's loading, retry and empty layouts are configured only if injection
        // returned a view, yet later methods call stateView without a null check.
        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }

        initRecyclerView();
    }

    @Override
    protected void initData() {
        JZUtils.clearSavedProgress(getActivity(),null);
    }

    private void initRecyclerView() {
        adapter = new RecommendVideoAdapter(new ArrayList<HomeNewsVo>());
        adapter.setListenerAndContext(RecommendVideoFragment.this, getContext());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        // The state argument is not read by this class's override, which always shows the loading
        // view.
        onLoadState(1);
        NewsRecordCacheVo newsRecordCacheVo = NewsCacheUtil.getRecord(category + "");
        if (newsRecordCacheVo == null) {
            viewModel.loadNews(page, category, false);
        } else {
            page = newsRecordCacheVo.getPage();
            List<HomeNewsVo> list = NewsCacheUtil.parseNewsList(newsRecordCacheVo.getJson());
            adapter.setNewData(list);
            stateView.showContent();
            LogUtils.e("时间", "当前时间戳" + System.currentTimeMillis() + "缓存时间：" + newsRecordCacheVo.getTime());
            // TimeUtils.getTimeSpan with a unit of 60000 ms gives the span in minutes.
            LogUtils.e("时间", "时间差" + TimeUtils.getTimeSpan(System.currentTimeMillis(), newsRecordCacheVo.getTime(), 1000 * 60));
            if (TimeUtils.getTimeSpan(System.currentTimeMillis(), newsRecordCacheVo.getTime(), 1000 * 60) >= 10) {
                LogUtils.e("时间超过10分钟,自动刷新");
                autoRefresh = true;
                page = 1;
                NewsCacheUtil.clearCache(category + "");
                viewModel.loadNews(page, category, !adapter.getData().isEmpty());
            }

        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // Receives each page requested through viewModel.loadNews for this category.
        observeLiveData(CategoryNewsService.videoNewsCacheKey, category + "", Object.class).observe(RecommendVideoFragment.this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object list) {
                if (list == null) return;
                final List<HomeNewsVo> assignedList = (List<HomeNewsVo>) list;
                LogUtils.e("list的长度", assignedList.size());
                // Ends any pull-refresh or load-more animation as soon as data arrives.
                refreshLayout.closeHeaderOrFooter();
                List<HomeNewsVo> dataList = adapter.getData();
                // If nothing is shown yet and the result is empty, this returns before page,
                // requesting and the cache are updated.
                if (dataList.isEmpty()) {
                    if (assignedList.isEmpty()) {
                        stateView.showEmpty();
                        return;
                    } else {
                        stateView.showContent();
                    }
                }
                if (list != null) {
                    // Item types are assigned here, but only the autoRefresh and loadingMore
                    // branches add this converted list; the last branch adds assignedList as
                    // received.
                    final List<HomeNewsVo> assignList = viewModel.assignItemTypes(assignedList);
                    if (autoRefresh) {
                        tipView.show("已为您推荐了" + assignList.size() + "条新资讯");
                        adapter.setNewData(assignList);
                    } else if (loadingMore) {
                        adapter.addData(assignList);
                    } else {
                        // The tip appears only for a replacing load when rows were already shown
                        // and page is past 1, for example a pull refresh after the first page.
                        if (dataList.size() > 0 && page > 1) {
                            tipView.show("已为您推荐了" + assignedList.size() + "条新资讯");
                        }
                        adapter.setNewData(assignedList);
                    }
                }
                stateView.showContent();
                // Example: the first page delivers 20 rows, page becomes 2, and the record stores
                // those 20 rows with page 2. The record holds only the latest delivery, not every
                // row in the adapter.
                page++;
                requesting = false;
                NewsCacheUtil.saveRecord(category + "", assignedList, page);
            }
        });

        // Receives the result of the request sent from the rl_user_like click; the HttpResult
        // itself is not inspected, so any delivery toggles the row.
        observeLiveData(CategoryNewsService.likeCacheKey, category + "", HttpResult.class).observe(RecommendVideoFragment.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                a((HttpResult) o);
            }

            public void a(@Nullable HttpResult httpResult) {
                HomeNewsVo homeNewsVo = adapter.getData().get(clickedPosition);
                // Worked example: noLike 0 and newsLike 5 become noLike 1 and newsLike 6, with the
                // red icon. A second toggle returns them to 0 and 5, with the white icon.
                if (homeNewsVo.getNoLike() == 0) {
                    homeNewsVo.setNoLike(1);
                    homeNewsVo.setNewsLike(homeNewsVo.getNewsLike() + 1);
                } else {
                    homeNewsVo.setNoLike(0);
                    homeNewsVo.setNewsLike(homeNewsVo.getNewsLike() - 1);
                }
                // getViewByPosition returns null when the row is not currently bound, so only the
                // model is updated in that case.
                TextView tvLikeNumber = (TextView) adapter.getViewByPosition(recyclerView, clickedPosition, R.id.tv_video_likes_number);
                if (tvLikeNumber != null) tvLikeNumber.setText(homeNewsVo.getNewsLike() + "");
                ImageView imageLikeNumber = (ImageView) adapter.getViewByPosition(recyclerView, clickedPosition, R.id.img_video_likes_number);
                if (imageLikeNumber != null) imageLikeNumber.setBackgroundResource(homeNewsVo.getNoLike() == 0 ? R.mipmap.ic_recommend_like_white : R.mipmap.ic_recommend_like_red);
            }
        });
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more from the footer only closes after one second; paging is started by the
                // scroll listener instead.
                RecommendVideoFragment.this.refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadingMore = false;
                autoRefresh = false;
                JzvdStd.releaseAllVideos();
                // page is not reset here, so a pull refresh requests the next page number. Because
                // loadingMore and autoRefresh are false, the observer replaces the list with it.
                viewModel.loadNews(page, category, !adapter.getData().isEmpty());
                // Closes the header after two seconds even when no data arrives; the observer may
                // close it earlier.
                RecommendVideoFragment.this.refreshLayout.finishRefresh(2000);
            }
        });
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts again from page 1 but goes through onLazyInit, so a fresh cache
                // record is still used.
                page = 1;
                RecommendVideoFragment.this.onLazyInit();
            }
        });

        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int viewStatus, View view) {
                // For view status 0, the inflated layout must contain rl_empty_view and
                // tv_error_desc. Tapping it reloads the same way as the retry listener.
                if (viewStatus == 0) {
                    ViewGroup group = (ViewGroup) view;
                    RelativeLayout relativeLayout = group.findViewById(R.id.rl_empty_view);
                    TextView reloadTxt = group.findViewById(R.id.tv_error_desc);
                    reloadTxt.setVisibility(View.VISIBLE);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            RecommendVideoFragment.this.onLazyInit();
                        }
                    });
                }
            }
        });


        // 列表项移出窗口时释放正在播放的视频
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Jzvd jzVideoPlayer = (Jzvd) view.findViewById(R.id.video_player);
                // Playback is reset only when the detached row holds the player whose jzDataSource
                // matches that of Jzvd.CURRENT_JZVD, and Jzvd.CURRENT_JZVD.screen is not 1.
                if (jzVideoPlayer != null && Jzvd.CURRENT_JZVD != null && ((jzVideoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())))) {
                    if (Jzvd.CURRENT_JZVD != null &&
                            Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        // Scroll state constants are taken from AbsListView; their values 0, 1 and 2 match
        // RecyclerView's idle, dragging and settling states.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Runs once scrolling stops, so playback begins only on a settled list.
                        pauseFirstVideo(recyclerView);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 接近列表底部时加载下一页
                        if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - 10) {
                            if (!requesting) {
                                loadingMore = true;
                                autoRefresh = false;
                                viewModel.loadNews(page, category, true);
                                // Set after the call; it stays true until the observer delivers a
                                // list or onStateMessage runs.
                                requesting = true;
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }
        });


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Presses within 500 ms of an earlier one on the same view are ignored before any
                // state changes.
                if (FastClickChecker.isFastClick(view, 500L)) {
                    return;
                }
                int id = view.getId();
                clickedPosition = position;
                HomeNewsVo homeNewsVo = RecommendVideoFragment.this.adapter.getData().get(position);
                if (id == R.id.img_more) {
                    shareDialog = new ShareDialog(getActivity(), true, homeNewsVo.getNewsTitle(), homeNewsVo.getNewsBrief(),
                            homeNewsVo.getSharUrl(), homeNewsVo.getShareImage(), homeNewsVo.getNewsId(), 1, homeNewsVo.getNewsId(), 1);
                    shareDialog.show();
                } else if (id == R.id.ll_user) {
                    ARouter.getInstance().build("/user/user_info")
                            .withInt("sId", homeNewsVo.getUserSelf().getSId())
                            .navigation();
                } else if (id == R.id.rl_user_like) {
                    // The response is handled by the likeCacheKey observer registered in
                    // onDataChanged, which toggles the row at clickedPosition.
                    viewModel.loadNewsPage(category, BaseApplication.getInstance().getUserId(), homeNewsVo.getNewsId(), 1);
                } else if (id == R.id.tv_video_comment_number || id == R.id.rl_bottom) {
                    // Advert rows do not open the video detail screen.
                    if (homeNewsVo.getAdvert() == 1) return;
                    String imagePath = "";
                    String videoPath = "";
                    // The first asset supplies the image path and the second the video path;
                    // missing assets leave them as empty strings.
                    if (homeNewsVo.getAssetList() != null && !homeNewsVo.getAssetList().isEmpty()) {
                        imagePath = homeNewsVo.getAssetList().get(0).getPath();
                        if (homeNewsVo.getAssetList().size() >= 2) {
                            videoPath = homeNewsVo.getAssetList().get(1).getPath();
                        }
                    }
                    // Playback is released before the shared-element transition starts from this
                    // row's player view.
                    JzvdStd.releaseAllVideos();
                    JzvdStd jzvdStd = (JzvdStd) adapter.getViewByPosition(recyclerView, position, R.id.video_player);
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), jzvdStd, "video");

                    ARouter.getInstance().build("/home/news_video_details")
                            .withInt("newsId", homeNewsVo.getNewsId())
                            .withString("newsName", homeNewsVo.getNewsTitle())
                            .withString("imgPath", imagePath)
                            .withString("videoPath", videoPath)
                            .withOptionsCompat(optionsCompat)
                            .navigation(context);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (FastClickChecker.isFastClick(view, 500L)) {
                    return;
                }
                HomeNewsVo homeNewsVo = RecommendVideoFragment.this.adapter.getData().get(position);
                // Only advert rows react to whole-item clicks; other rows do nothing here.
                if (homeNewsVo.getAdvert() == 1) {
                    BannerBeanVo banner = homeNewsVo.getBanner();
                    // Banner type 1 treats the link as a web address for WebViewActivity; any
                    // other type treats it as JSON for BannerLinkVo.
                    if (banner.getType() == 1) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("link", banner.getLink());
                        getActivity().startActivity(intent);
                    } else {
                        // An empty link or an empty JSON object opens nothing.
                        if (TextUtils.isEmpty(banner.getLink()) || TextUtils.equals(banner.getLink(), "{}"))
                            return;
                        BannerLinkVo bannerLinkVo = JSON.parseObject(banner.getLink(), BannerLinkVo.class);
                        // Types 1, 2, 3 and 7 share the text-image route, 4 opens video details,
                        // and 99 and 100 wrap the id in a new object for their routes. Any other
                        // type does nothing.
                        switch (bannerLinkVo.getType()) {
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                                ARouter.getInstance().build("/home/news_text_img_details")
                                        .withInt("newsId", bannerLinkVo.getId())
                                        .navigation();
                                break;
                            case 4:
                                ARouter.getInstance().build("/home/news_video_details")
                                        .withInt("newsId", bannerLinkVo.getId())
                                        .navigation();
                                break;
                            case 99:
                                NewsTopicResp newsTopicResp = new NewsTopicResp();
                                newsTopicResp.setId(bannerLinkVo.getId());
                                ARouter.getInstance().build("/home/new_special_details")
                                        .withSerializable("specialNews", newsTopicResp)
                                        .navigation();
                                break;
                            case 100:
                                SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                                specialVideoVo.setId(bannerLinkVo.getId());
                                // The special-video object carries only the id, with its counts
                                // set to zero.
                                specialVideoVo.setPlayCount(0);
                                specialVideoVo.setNewsCounts(0);
                                //视频专题
                                ARouter.getInstance().build("/video/special_video_details")
                                        .withSerializable("specialVideoVo", specialVideoVo)
                                        .navigation();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts playback, despite its name, when the list stops scrolling and the adapter has data.
     * Children are attached views, so the row found depends on the scroll offset and not on an
     * adapter position.
     */
    private void pauseFirstVideo(RecyclerView recyclerView) {
        if (adapter.getData().isEmpty()) return;
        // This reads child index 1, the second attached row, not index 0. Players with state equal
        // to 4 or 1 are left alone.
        View firstView = recyclerView.getChildAt(1);
        if (firstView == null) {
            return;
        }
        RecommendVideo video = (RecommendVideo) firstView.findViewById(R.id.video_player);
        if (video != null && video.state != 4
                && video.state != 1) {
            // The title is stored before startVideo() is called on the player.
            lastPlayedTitle = video.titleTextView.getText().toString();
            video.startVideo();
        }
    }

    @Override
    public void onLoadState(int state) {
        super.onLoadState(state);
        LogUtils.e("新闻加载");
        // Shows the loading view whatever state value is passed.
        stateView.showLoading();
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // Retry is shown only when nothing is displayed; otherwise the current rows stay visible.
        if (adapter.getData().isEmpty()) {
            stateView.showRetry();
        } else {
            showContent();
        }
    }

    @Override
    public void onNetError() {
        super.onNetError();
        // Same rule as onEmpty: an error over existing rows keeps those rows.
        if (adapter.getData().isEmpty()) {
            stateView.showRetry();
        } else {
            showContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Players are released whenever the fragment pauses, so playback never continues in the
        // background.
        Jzvd.releaseAllVideos();
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onStateMessage(String msg) {
        super.onStateMessage(msg);
        // Clears the request guard, so a failed page request does not block later scroll-triggered
        // loads.
        requesting = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Jzvd.releaseAllVideos();
        JzvdStd.releaseAllVideos();
        // Undoes the register(this) call made in initView.
        unregister(this);
    }

    /**
     * A sticky event is delivered again whenever the fragment registers, which happens before
     * initRecyclerView creates the adapter; the null check covers that case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTextSizeChangeEvent(TextSizeChangeEvent event) {
        if (adapter == null || adapter.getData().isEmpty()) return;
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postRecommendVideoRefreshEvent(CategoryChangedEvent event) {
        if (event == null) return;
        if (category == event.category) {
            // autoRefresh on the refresh layout runs the onRefresh listener set in loadContent,
            // but only for the fragment whose category matches the event.
            refreshLayout.autoRefresh();
        }
    }


    /**
     * Called by the adapter when a row's video finishes. Worked example: with 10 rows and position
     * 3, the loop finds the first later row of item type 1020, say 5. Since 6 is not 10, a scroll
     * is scheduled. Position 9 returns early, and so does a match on the last row.
     */
    @Override
    public void onPositionPlayed(int position) {
        //执行自动播放下一个视频
        LogUtils.e("RecommendVideoFragment", "视频播放完成回调成功" + position);
        if (adapter.getData().isEmpty()) return;
        if (adapter.getData().size() - 1 <= position) return;
        // First find next item index.
        specialItemPosition = -1;
        for (int i = position + 1; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getItemType() == 1020) {
                specialItemPosition = i;
                break;
            }
        }
        if (specialItemPosition != -1 && specialItemPosition + 1 != adapter.getData().size()) {
            // The scroll waits for the next pre-draw, and the listener removes itself so it runs
            // once.
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            scrollToNextVideo();
                            // remove listener if scheduled scrolling is performed
                            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning false cancels that one draw; the scroll takes effect on
                            // the following frame.
                            return false;
                        }
                    });
        }
    }


    private void scrollToNextVideo() {
        // Scrolls to the row after the matching one but starts the player found at
        // specialItemPosition itself.
        recyclerView.scrollToPosition(specialItemPosition + 1);
        View targetView = layoutManager.findViewByPosition(specialItemPosition);
        // Layout has not run since scrollToPosition, so a row that was off screen is not yet bound
        // and this returns null.
        RecommendVideo video = (RecommendVideo) adapter.getViewByPosition(recyclerView, specialItemPosition, R.id.video_player);
        //viewHolder上面没找到目标控件
        if (video == null) return;

        JZDataSource fileInfo = video.jzDataSource;
        // The saved progress is only logged; startVideo is called without passing it.
        long progress = JZUtils.getSavedProgress(getActivity(), fileInfo.getCurrentUrl());
        LogUtils.e("savedProgress" + progress);
        video.startVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Density is converted again only when entering landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensityOfGlobal(getActivity());
        }
    }
}
