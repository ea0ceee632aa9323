/*
 * Shows the square tab: a news feed assembled from several LiveData streams into one shared list,
 * plus a marquee of hot search keywords and a search entry. Loading starts in onLazyInit, which
 * starts the feed load and fills the marquee from cached keywords or from a fresh request. The
 * observers registered in onDataChanged append typed TabSquareVo rows to items and pass that list
 * to the adapter, while page tracks which page to ask for next. Pull-to-refresh, retry and the
 * empty view reset page to 1 and reload, load-more requests the current page, and item clicks
 * route by row type to detail screens.
 */
package com.quarano.app.square_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.ImageMarqueeView;
import com.quarano.app.square_module.R;
import com.quarano.app.square_module.ui.adapter.TabSquareAdapter;
import com.quarano.app.square_module.ui.data.pojo.ListNewsVo;
import com.quarano.app.square_module.ui.data.pojo.SquareTopNewsVo;
import com.quarano.app.square_module.ui.data.pojo.TabSquareVo;
import com.quarano.app.square_module.ui.vm.SquareViewModule;
import com.quarano.app.square_module.ui.widget.TabSquareRcvDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.TabRefreshEvent;
import unnamed.TextSizeChangeEvent;
import unnamed.LocalCacheStore;
import unnamed.SquareNewsRequester;

public class TabSquareFragment extends AbsLifecycleFragment<SquareViewModule> implements View.OnClickListener {

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout searchLayout;
    ImageMarqueeView marqueeView;
    protected StateView stateView;

    private TabSquareAdapter adapter;
    private TabSquareRcvDivider divider;
    /**
     * A single list shared by all feed observers. Rows are only appended by the observers and
     * removed only by the clears in onRefresh and onRetryClick.
     */
    private List<TabSquareVo> items = new ArrayList<>();
    /**
     * The next page to request. It starts at 1, is reset to 1 by every reload path, and rises by
     * one after each second-page result and after each non-empty load-more result. It also decides
     * whether the recommended-section header is added.
     */
    private int page = 1;
    /**
     * Names shown in the marquee, rebuilt either from the cache in onLazyInit or from each
     * hot-search result.
     */
    private List<String> hotKeywords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        register(this);
        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        searchLayout = (RelativeLayout) findView(R.id.rl_search);
        marqueeView = (ImageMarqueeView) findView(R.id.marqueeView);
        // StateView.inject wraps the container so loading, retry and empty layouts can replace the
        // content. The three resources are set only when injection returned a view.
        stateView = StateView.inject((ViewGroup) findView(R.id.ll_square));
        if(null != stateView){
            stateView.setLoadingResource(R.layout.page_loading);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }
        initRecyclerView();
        searchLayout.setOnClickListener(this);
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        // Loading stays visible until the second-page observer calls showContent or showEmpty, or
        // until onEmpty or onNetError switch to retry.
        stateView.showLoading();
        // Starts the feed load with page 1. The rows themselves are built in the observers
        // registered in onDataChanged.
        viewModel.refreshAll(page);
        hotKeywords.clear();
        // The cached value is parsed as a JSON array of HotSearchVo.DataBean, the same shape the
        // hot-search observer writes with setValue.
        String json = LocalCacheStore.getKeys();
        if(TextUtils.isEmpty(json) || TextUtils.isEmpty("[]")){
            viewModel.refresh();
        }else{
            List<HotSearchVo.DataBean> list = JSON.parseArray(json, HotSearchVo.DataBean.class);
            if(list.isEmpty()){
                viewModel.refresh();
            }else {
                // For example, a cached array of two entries puts both names into the marquee in
                // cache order, and viewModel.refresh is not called.
                for (HotSearchVo.DataBean o : list) {
                    hotKeywords.add(o.getName());
                }
                marqueeView.setTextList(hotKeywords);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void loadContent() {
    }

    private void initRecyclerView(){
        // The adapter starts empty; rows arrive later when an observer passes items to setNewData.
        adapter = new TabSquareAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Adds a vertical divider in color_E6E6E6 between rows. The second-page observer later
        // calls setHideSpecial(true) on it.
        divider = new TabSquareRcvDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getActivity().getResources().getColor(R.color.color_E6E6E6));
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // Each hot-search result replaces the marquee keywords and is written back to the local
        // cache as JSON, so the next onLazyInit can fill the marquee from it.
        observeLiveData(SquareNewsRequester.hotSearchKey, HotSearchVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleHotSearch((HotSearchVo) o);
            }

            public void handleHotSearch(@Nullable final HotSearchVo vo){
                hotKeywords.clear();
                for (HotSearchVo.DataBean o : vo.getList()) {
                    hotKeywords.add(o.getName());
                }
                marqueeView.setTextList(hotKeywords);
                LocalCacheStore.setValue("keys", JSON.toJSONString(vo.getList()));
            }
        });

        // Appends the top news, the banner carousel and the hour list, in that order, but does not
        // call setNewData. These rows become visible only when a later observer passes items to
        // the adapter. A null result or null data adds nothing.
        observeLiveData(SquareNewsRequester.firstPageKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                if (o == null) {
                    return;
                }
                SquareTopNewsVo vo = (SquareTopNewsVo) ((HttpResult) o).getData();
                if (null == vo) {
                    return;
                }
                List<SquareTopNewsVo.TopBean> newsList = vo.getTop();
                List<SquareTopNewsVo.BannerBean> banner = vo.getBanner();

                List<SquareTopNewsVo.HourBean> hour = vo.getHour();
                if (vo.getTop() != null && vo.getTop().size() > 0) {
                    for (SquareTopNewsVo.TopBean bean : newsList) {
                        TabSquareVo vo1 = new TabSquareVo();
                        // Top rows take their row type from the bean itself rather than from
                        // toItemType.
                        vo1.type = bean.getItemType();
                        vo1.setItem(bean);
                        items.add(vo1);
                    }
                }
                if (vo.getBanner() != null && vo.getBanner().size() > 0) {
                    TabSquareVo vo1 = new TabSquareVo();
                    // banner carousel item
                    vo1.type = 2001;
                    // The whole banner list becomes one row.
                    vo1.setItem(banner);
                    items.add(vo1);
                }
                if (vo.getHour() != null && vo.getHour().size() > 0) {
                    TabSquareVo vo1 = new TabSquareVo();
                    // The hour list also becomes a single row, typed from its first entry; the
                    // size check above guarantees that entry exists.
                    vo1.type = hour.get(0).getItemType();
                    vo1.setItem(hour);
                    items.add(vo1);
                }
            }
        });

        // Completes a page. After the rows already appended by the first-page observer, it adds
        // the hot list with its header and trailing link row, the original-content block and the
        // news list. It then shows content, advances page and publishes items. A null result or
        // null data shows the empty state and leaves page unchanged.
        observeLiveData(SquareNewsRequester.secondPageKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                if (o == null) {
                    stateView.showEmpty();
                    return;
                }
                SquareTopNewsVo vo = (SquareTopNewsVo) ((HttpResult) o).getData();
                if (null == vo) {
                    stateView.showEmpty();
                    return;
                }
                if (vo.getHotList() != null && vo.getHotList().size() > 0) {
                    TabSquareVo vo1 = new TabSquareVo();
                    // section header
                    vo1.type = 2007;
                    vo1.setTitle("热点推荐");
                    vo1.setIcon(R.mipmap.icon_shot);
                    items.add(vo1);
                    // Each hot item's row type comes from toItemType; for instance, a newsType of
                    // 4 gives 2003, which the click handler opens as a video.
                    for (ListNewsVo.NewsListBean bean : vo.getHotList()) {
                        TabSquareVo vo2 = new TabSquareVo();
                        vo2.type = toItemType(bean.getNewsType());
                        vo2.setItem(bean);
                        items.add(vo2);
                    }
                    TabSquareVo vo3 = new TabSquareVo();
                    // link to the category news list
                    vo3.type = 2011;
                    items.add(vo3);
                }
                if (vo.getOriginalList() != null && vo.getOriginalList().size() > 0) {
                    TabSquareVo vo2 = new TabSquareVo();
                    vo2.type = 2007;
                    vo2.setTitle("青禾出品");
                    vo2.setBrief("优质内容精选");
                    vo2.setIcon(R.mipmap.icon_swx);
                    items.add(vo2);

                    TabSquareVo vo4 = new TabSquareVo();
                    vo4.type = 2012;
                    // The original list is kept as one row holding the whole list, not as a row
                    // per item.
                    vo4.setItem(vo.getOriginalList());
                    items.add(vo4);
                }
                if(vo.getNewsList() != null && vo.getNewsList().size() > 0){
                    // The header is added only when page is 1, so news from any later page
                    // continues under the existing rows without a new header.
                    if(page == 1){
                        TabSquareVo vo3 = new TabSquareVo();
                        vo3.type = 2007;
                        vo3.setIcon(R.mipmap.icon_srecomm);
                        vo3.setTitle("精品推荐");
                        items.add(vo3);
                    }
                    for (ListNewsVo.NewsListBean bean : vo.getNewsList()) {
                        TabSquareVo vo2 = new TabSquareVo();
                        vo2.type = toItemType(bean.getNewsType());
                        vo2.setItem(bean);
                        items.add(vo2);
                    }
                }
                stateView.showContent();
                // page rises even when every list was empty. After a first load it goes from 1 to
                // 2, and load-more then requests page 2.
                page++;
                // items, which holds everything appended by all observers so far, is passed as the
                // adapter data.
                adapter.setNewData(items);
                divider.setHideSpecial(true);
            }
        });

        // Handles load-more pages. Rows are appended after the existing ones, and page advances
        // only when the page brought news, so an empty page is requested again on the next
        // load-more. For example, with page 3, ten returned items make page 4, while none leave it
        // at 3.
        observeLiveData(SquareNewsRequester.squareNewsKey, SquareTopNewsVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleNewsList((SquareTopNewsVo) o);
            }

            public void handleNewsList(@Nullable SquareTopNewsVo vo){
                if(vo.getNewsList() != null && vo.getNewsList().size() > 0) {
                    for (ListNewsVo.NewsListBean newsListBean : vo.getNewsList()) {
                        TabSquareVo vo2 = new TabSquareVo();
                        vo2.type = toItemType(newsListBean.getNewsType());
                        vo2.setItem(newsListBean);
                        items.add(vo2);
                    }
                    page++;
                }
                // setNewData runs even for an empty page, re-publishing the current items.
                adapter.setNewData(items);
            }
        });
    }

    // Maps a news type from the server to an adapter item type.
    public int toItemType(int newsType) {
        // Several news types share a row type (3 and 7 both give 2014). Any unlisted type gives 0,
        // which matches no case in the click handler, so such rows do nothing on tap.
        switch (newsType) {
            case 1:
                return 2004;
            case 2:
                return 2013;
            case 3:
                return 2014;
            case 4:
                return 2003;
            case 6:
                return 2009;
            case 7:
                return 2014;
            case 21:
                return 2016;
            case 22:
                return 2017;
            case 23:
                return 2018;
            case 24:
                return 2019;
            case 25:
                return 2015;
            case 99:
                return 2008;
            default:
                return 0;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each branch reads the row at the tapped position from the fragment's adapter and casts
        // its item to the bean class the observers stored for that row type. Row types and item
        // classes must therefore stay in step with the code that builds the rows.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (((TabSquareVo) TabSquareFragment.this.adapter.getData().get(position)).type) {
                    case 2000:
                        SquareTopNewsVo.TopBean topBean = (SquareTopNewsVo.TopBean) ((TabSquareVo) TabSquareFragment.this.adapter.getData().get(position)).getItem();
                        ARouter.getInstance().build("/home/news_text_img_details").withInt("newsId", topBean.getNewsId()).navigation();
                        break;
                    case 2004:
                    case 2013:
                    case 2014:
                        ListNewsVo.NewsListBean newsListBean1 = (ListNewsVo.NewsListBean) ((TabSquareVo) TabSquareFragment.this.adapter.getData().get(position)).getItem();
                        ARouter.getInstance().build("/home/news_text_img_details").withInt("newsId", newsListBean1.getNewsId()).navigation();
                        break;
                    case 2003:
                        ListNewsVo.NewsListBean newsListBean3 = (ListNewsVo.NewsListBean) ((TabSquareVo) TabSquareFragment.this.adapter.getData().get(position)).getItem();
                        // Paths default to empty strings: with one asset only imgPath is set, and
                        // with none both stay empty.
                        String imgPath = "", videoPath = "";
                        List<HomeNewsVo.AssetListBean> assetListBeanList = newsListBean3.getAssetList();
                        if (assetListBeanList != null && !assetListBeanList.isEmpty()) {
                            imgPath = assetListBeanList.get(0).getPath();
                            if (assetListBeanList.size() >= 2) {
                                videoPath = assetListBeanList.get(1).getPath();
                            }
                        }

                        ARouter.getInstance().build("/home/news_video_details")
                                .withInt("newsId", newsListBean3.getNewsId())
                                .withString("newsName", newsListBean3.getNewsTitle())
                                .withString("imgPath", imgPath)
                                .withString("videoPath", videoPath)
                                .navigation();
                        break;
                    case 2009:
                        ListNewsVo.NewsListBean newsListBean5 = (ListNewsVo.NewsListBean) ((TabSquareVo) TabSquareFragment.this.adapter.getData().get(position)).getItem();
                        ARouter.getInstance().build("/home/new_atlas").withInt("newsId", newsListBean5.getNewsId()).navigation();
                        break;
                    case 2002:
                        // Row type 2002 opens the hours screen without passing any data from the
                        // row.
                        ARouter.getInstance().build("/square/new_today_hours").navigation();
                        break;
                    case 2011:
                        // The link row after the hot list always opens category 1 with a fixed
                        // name, independent of the row's content.
                        ARouter.getInstance().build("/square/cat_news").withInt("cId", 1).withString("cName", "要闻").navigation();
                        break;
                    case 2015:
                    case 2016:
                    case 2017:
                    case 2018:
                    case 2019:
                        ListNewsVo.NewsListBean newsListBean = (ListNewsVo.NewsListBean) ((TabSquareVo) TabSquareFragment.this.adapter.getData().get(position)).getItem();
                        SquareTopNewsVo.BannerBean bannerBean = newsListBean.getBanner();
                        // Banner type 1 treats link as a web address and opens it in
                        // WebViewActivity; every other type treats link as a JSON object
                        // describing the target.
                        if (bannerBean.getType() == 1) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("link", bannerBean.getLink());
                            getActivity().startActivity(intent);
                            return;
                        }
                        // An empty link or an empty JSON object gives no target, so the tap is
                        // ignored.
                        if (TextUtils.isEmpty(bannerBean.getLink()) ||
                                TextUtils.equals(bannerBean.getLink(), "{}")) {
                            return;
                        }
                        BannerLinkVo vo = JSON.parseObject(bannerBean.getLink(), BannerLinkVo.class);
                        int linkType = vo.getType();
                        // Link types 1, 2, 3 and 7 open text-and-image details, 4 opens video
                        // details, 99 a special topic and 100 a special video, each keyed only by
                        // the id. Any other type does nothing.
                        if (linkType == 1 || linkType == 2 || linkType == 3 || linkType == 7) {
                            ARouter.getInstance().build("/home/news_text_img_details").withInt("newsId", vo.getId()).navigation();
                        } else if (linkType == 4) {
                            ARouter.getInstance().build("/home/news_video_details").withInt("newsId", vo.getId()).navigation();
                        } else if (linkType == 99) {
                            NewsTopicResp newsTopicResp = new NewsTopicResp();
                            newsTopicResp.setId(vo.getId());
                            ARouter.getInstance().build("/home/new_special_details").withSerializable("specialNews", newsTopicResp).navigation();
                        } else if (linkType == 100) {
                            SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                            specialVideoVo.setId(vo.getId());
                            // The special video object carries only its id, with both counts set
                            // to zero.
                            specialVideoVo.setPlayCount(0);
                            specialVideoVo.setNewsCounts(0);
                            ARouter.getInstance().build("/video/special_video_details").withSerializable("specialVideoVo", specialVideoVo).navigation();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the current page; the squareNewsKey observer appends the result and
                // advances page.
                viewModel.loadSquareData(page);
                // finishLoadMore(2000) ends the footer animation after 2000 ms, whenever the
                // response arrives.
                TabSquareFragment.this.refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // items is cleared and the adapter notified before the reload, so the new first
                // page is not appended after the old rows.
                items.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                viewModel.refreshAll(page);
                TabSquareFragment.this.refreshLayout.finishRefresh(2000);
            }
        });

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // A retry restarts from page 1 and, like pull-to-refresh, clears items.
                items.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                viewModel.refreshAll(page);
            }
        });

        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int viewStatus, View inflatedView) {
                // When the inflated status is 0, the view is searched for the empty-layout ids.
                // Its description text is shown, and tapping it reloads from page 1.
                if (viewStatus == 0) {
                    ViewGroup empty = (ViewGroup) inflatedView;
                    final RelativeLayout rlEmptyView = empty.findViewById(R.id.rl_empty_view);
                    TextView errorDesc = empty.findViewById(R.id.tv_error_desc);
                    errorDesc.setVisibility(View.VISIBLE);
                    rlEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            viewModel.refreshAll(page);
                        }
                    });
                }
            }
        });

        marqueeView.setOnItemClickListener(new ImageMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                ARouter.getInstance().build("/home/search")
                        .withString("keyword", textView.getText().toString())
                        .navigation();
            }
        });
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // Both the empty and the network-error callbacks from the base class show the retry
        // layout, whose retry listener clears items and reloads.
        stateView.showRetry();
    }

    @Override
    public void onNetError() {
        super.onNetError();
        stateView.showRetry();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_search) {
            ARouter.getInstance().build("/home/search").navigation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flipping runs only while the fragment is started and stops again in onStop.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register(this) in initView.
        unregister(this);
    }

    /**
     * As a sticky subscription it also receives the last posted text size event. Rows are redrawn
     * only when the adapter already has data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTextSizeChangeEvent(TextSizeChangeEvent event) {
        if (adapter != null && !adapter.getData().isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postTabRefreshEvent(TabRefreshEvent event){
        // Only a tab refresh event with position 3 triggers autoRefresh, which runs the onRefresh
        // listener above; other positions are ignored.
        if(event.getPosition() == 3){
            refreshLayout.autoRefresh();
        }
    }
}
