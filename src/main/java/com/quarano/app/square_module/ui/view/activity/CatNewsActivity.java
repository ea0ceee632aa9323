/*
 * Shows a paged news list for one category given in the launching intent, and opens the matching
 * detail screen when an item is tapped. initData sends the first request through the view model
 * and builds the adapter. The result comes back as a list on the live-data key observed in
 * afterInit, where each item gets a mapped type and then replaces the list or is appended to it.
 * Refresh resets pageNo to 1 and load-more requests the current pageNo. The observer then advances
 * pageNo, so it always names the next page to fetch. Taps branch on the mapped type to a route or
 * a web view.
 */
package com.quarano.app.square_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.widget.RecyclerViewDivider;
import com.quarano.app.square_module.R;
import com.quarano.app.square_module.ui.adapter.NewsListAdapter;
import com.quarano.app.square_module.ui.vm.CatNewsModel;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.HotNewsRequester;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * <p>
 * 新闻分类列表
 */
@Route(path = "/square/cat_news")
public class CatNewsActivity extends AbsLifecycleActivity<CatNewsModel> implements View.OnClickListener {

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    private NewsListAdapter newsAdapter;

    /**
     * These defaults hold only until initView reads the intent extras.
     */
    private int categoryId = 1;
    private String categoryName = "要闻";
    private TextView titleView;

    /**
     * Page to request next: reset to 1 on refresh and advanced by one after each result is shown.
     */
    private int pageNo = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView = findViewById(R.id.view_rcy);
        refreshLayout = findViewById(R.id.layout_refresh);
        titleView = findViewById(R.id.tv_title);
        // The id falls back to 1 when "cId" is missing, but getStringExtra returns null for a
        // missing "cName", so the default title is replaced by null in that case.
        categoryId = getIntent().getIntExtra("cId",1);
        categoryName = getIntent().getStringExtra("cName");
        titleView.setText(categoryName);
    }

    @Override
    public void initData() {
        // The first request passes "0" as the area argument, while refresh and load-more pass the
        // current city's area id. The adapter is built only after this call, and initListener
        // dereferences newsAdapter, so initData has to run before initListener.
        viewModel.loadNews(pageNo,categoryId,"0");
        initRecyclerView();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewsListAdapter(new ArrayList<>());
        recyclerView.setAdapter(newsAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_E6E6E6)));
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Results arrive on a shared key as an untyped Object and are cast to a list of
        // HomeNewsVo.
        observeLiveData(HotNewsRequester.hotNewsKey, Object.class)
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        final List<HomeNewsVo> list = (List<HomeNewsVo>) o;

                        for (HomeNewsVo news : list) {
                            LogUtils.e("news.getNewsType",news.getNewsType());
                            // Each item's raw news type is mapped through viewModel.getYearForType
                            // into the type field. The click switch below tests these mapped
                            // values (2000 and up), not the raw type.
                            news.type = viewModel.getYearForType(news.getNewsType());
                        }
                        // pageNo is still 1 after the first load or a refresh, so the adapter data
                        // is replaced; later pages are appended. Example: the first load shows
                        // page 1 and leaves pageNo at 2. Load-more then requests page 2, appends
                        // it, and pageNo becomes 3.
                        if (pageNo == 1) {
                            newsAdapter.setNewData(list);
                        } else {
                            newsAdapter.addData(list);
                        }
                       pageNo++;
                    }
                });
    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // 分页加载时，调用此方法执行下一页网络请求
                viewModel.loadNews(pageNo,categoryId, BaseApplication.getInstance().getGlobalData().getCity().getAreaId());
                // finishLoadMore runs right after the request is sent, so the footer closes before
                // the result arrives; the rows appear whenever the observer fires.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // 刷新列表时，调用此方法刷新网络数据
                pageNo = 1;
                // pageNo is reset before this call so that the observer replaces the list instead
                // of appending to it.
                viewModel.loadNews(pageNo,categoryId, BaseApplication.getInstance().getGlobalData().getCity().getAreaId());
                refreshLayout.finishRefresh();
            }
        });

        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dispatch uses the mapped type set in the observer. 2000, 2004, 2013 and 2014
                // open text-and-image details, 2003 opens video, 2009 opens an image gallery, and
                // 2015 to 2019 are banners; any other value does nothing.
                int newsTyepe = newsAdapter.getData().get(position).type;
                HomeNewsVo homeNewsVo = newsAdapter.getData().get(position);
                switch (newsTyepe) {
                    case 2000:
                    case 2004:
                        //图文
                        ARouter.getInstance().build("/home/news_text_img_details")
                                .withInt("newsId", homeNewsVo.getNewsId())
                                .navigation();
                        break;
                    case 2003:
                        //视频：/home/news_video_details
                        String videoPath = "";
                        String imgPath = "";
                        // The first asset is the cover image and the second, if present, is the
                        // video. With no assets both stay empty strings; with one asset only the
                        // image is set.
                        if (homeNewsVo.getAssetList() != null && !homeNewsVo.getAssetList().isEmpty()) {
                            imgPath = homeNewsVo.getAssetList().get(0).getPath();
                            if (homeNewsVo.getAssetList().size() >= 2) {
                                videoPath = homeNewsVo.getAssetList().get(1).getPath();
                            }
                        }
                        ARouter.getInstance().build("/home/news_video_details")
                                .withInt("newsId", homeNewsVo.getNewsId())
                                .withString("newsName", homeNewsVo.getNewsTitle())
                                .withString("imgPath", imgPath)
                                .withString("videoPath", videoPath)
                                .navigation();
                        break;

                    case 2009:
                        //图集：/home/new_atlas
                        ARouter.getInstance().build("/home/new_atlas")
                                .withInt("newsId", homeNewsVo.getNewsId())
                                .navigation();
                        break;
                    case 2015:
                    case 2016:
                    case 2017:
                    case 2018:
                    case 2019:
                        //banner 广告：
                        if (homeNewsVo.getBanner().getType() == 1) {
                            Intent i = new Intent(CatNewsActivity.this, WebViewActivity.class);
                            i.putExtra("link", homeNewsVo.getBanner().getLink());
                            startActivity(i);
                        } else {
                            // An empty link or the literal "{}" names no target, so the tap is
                            // ignored.
                            if (!TextUtils.isEmpty(homeNewsVo.getBanner().getLink()) && !TextUtils.equals(homeNewsVo.getBanner().getLink(), "{}")) {
                                BannerLinkVo bannerVo = JSON.parseObject(homeNewsVo.getBanner().getLink(), BannerLinkVo.class);
                                int type = bannerVo.getType();
                                // Inside the JSON, types 1, 2, 3 and 7 open text-and-image details
                                // and 4 opens video details, each by the parsed id. 99 opens a
                                // topic and 100 a video topic; any other type does nothing.
                                if (type == 1 || type == 2 || type == 3 || type == 7) {
                                    ARouter.getInstance().build("/home/news_text_img_details").withInt("newsId", bannerVo.getId()).navigation();
                                } else if (type == 4) {
                                    ARouter.getInstance().build("/home/news_video_details").withInt("newsId", bannerVo.getId()).navigation();
                                } else if (type == 99) {
                                    //专题
                                    NewsTopicResp news = new NewsTopicResp();
                                    // Only the id is known here, so the topic object passed to the
                                    // route carries just that.
                                    news.setId(bannerVo.getId());
                                    ARouter.getInstance().build("/home/new_special_details")
                                            .withSerializable("specialNews", news)
                                            .navigation();
                                } else if (type == 100) {
                                    //视频专题
                                    SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                                    specialVideoVo.setId(bannerVo.getId());
                                    // Only the id is known, so the play count and news count are
                                    // set to zero.
                                    specialVideoVo.setPlayCount(0);
                                    specialVideoVo.setNewsCounts(0);
                                    ARouter.getInstance().build("/video/special_video_details")
                                            .withSerializable("specialVideoVo", specialVideoVo)
                                            .navigation();
                                }
                            }
                        }

                        break;
                    case 2013:
                    case 2014:
                        ARouter.getInstance().build("/home/news_text_img_details")
                                .withInt("newsId", homeNewsVo.getNewsId())
                                .navigation();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
