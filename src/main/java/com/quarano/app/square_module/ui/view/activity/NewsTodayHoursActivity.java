/*
 * Shows the 24-hour news feed under a collapsing header, with paging and sharing of either the
 * whole page or one item. initData shows the loading layout and requests page 1. Each result
 * arrives as a NewsTodayHoursVo on the live-data key observed in afterInit and goes to
 * handleTodayHours, which fills the header, sets the toolbar date and replaces or appends the
 * list. pageNo holds the next page: refresh sets it to 1 and each non-empty result advances it.
 * The app-bar offset fades the toolbar and swaps its icons, and a change in list scroll state sets
 * the title to the first visible item's date.
 */
package com.quarano.app.square_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.square_module.R;
import com.quarano.app.square_module.ui.adapter.NewsTodayHoursAdapter;
import com.quarano.app.square_module.ui.data.pojo.NewsTodayHoursVo;
import com.quarano.app.square_module.ui.vm.NewsTodayHoursViewModule;

import java.text.SimpleDateFormat;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ColorBlendUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.ShareDialog;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.TodayHoursRequester;

/**
 * <p>
 * 今日24小时
 */
@Route(path = "/square/new_today_hours")
public class NewsTodayHoursActivity extends AbsLifecycleActivity<NewsTodayHoursViewModule> implements View.OnClickListener {
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    TextView todayTimeView;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    TextView titleView;
    ImageView shareIcon;
    LinearLayout shareContainer;

    /**
     * Swaps the coordinator's content for the loading, retry and empty layouts set in initView.
     */
    protected StateView stateView;

    /**
     * Only a non-empty result advances this, so an empty page is requested again on the next
     * load-more.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private NewsTodayHoursAdapter newsAdapter;
    /**
     * Created in initData and shared by handleTodayHours and the scroll listener to format item
     * dates as year/month/day.
     */
    private SimpleDateFormat dateFormat;
    private LinearLayoutManager layoutManager;

    private ShareDialog shareDialog;
    /**
     * Last non-null result, kept so the page share button can use its link, image and first item.
     */
    private NewsTodayHoursVo todayData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_today_hours;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        appBarLayout = findViewById(R.id.app_bar);
        shareIcon = findViewById(R.id.img_right);
        shareContainer = findViewById(R.id.ll_right);

        recyclerView = findViewById(R.id.view_rcy);
        refreshLayout = findViewById(R.id.layout_refresh);
        titleView = findViewById(R.id.tv_title);
        stateView = StateView.inject((ViewGroup) findViewById(R.id.coordinator));

        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading_details);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }

        // The adapter is created here; initListener registers click listeners on it and relies on
        // it being non-null.
        initRecyclerView();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        newsAdapter = new NewsTodayHoursAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.addHeaderView(createHeaderView());
        refreshLayout.setEnableOverScrollBounce(false);
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.layout_head_news_today_hours, (ViewGroup) recyclerView.getParent(), false);
        // todayTimeView lives inside the list header, not in the activity layout, so it can only
        // be found here.
        todayTimeView = view.findViewById(R.id.tv_today_time);
        return view;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar = findViewById(R.id.tool_bar);
        // Starts with light status-bar text and the toolbar laid over the header. This matches
        // what the offset listener sets while alpha is below 0.8.
        ImmersionBar.with(this).titleBar(toolbar, false).statusBarDarkFont(false).init();
    }

    @Override
    public void initData() {
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The loading layout stays until handleTodayHours shows content or the empty layout, or an
        // error hook shows retry.
        stateView.showLoading();
        viewModel.loadTodayHours(pageNo, pageSize);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        observeLiveData(TodayHoursRequester.todayHoursKey, NewsTodayHoursVo.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        // The raw Observer delivers an Object, which is cast to NewsTodayHoursVo.
                        handleTodayHours((NewsTodayHoursVo) o);
                    }
                });
    }

    private void handleTodayHours(@Nullable NewsTodayHoursVo o) {
        // A null result is ignored, which leaves the state view, the list and todayData unchanged.
        if (o != null) {
            todayData = o;
            // With no items, only the header text is updated. The empty layout is shown only for
            // page 1, so a later empty page keeps the rows already shown, and pageNo is not
            // advanced.
            if (o.getHourNews() == null || o.getHourNews().isEmpty()) {
                todayTimeView.setText(o.getNow());
                if (pageNo == 1) {
                    stateView.showEmpty();
                }
            } else {
                // pubTime is in seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic; a seconds value near 1.7 billion times 1000 would overflow an int.
                // The toolbar title shows the first item's date.
                String time = TimeUtils.millis2String(o.getHourNews().get(0).getPubTime() * 1000L, dateFormat);
                titleView.setText(time);
                todayTimeView.setText(o.getNow());

                if (pageNo == 1) {
                    newsAdapter.setNewData(o.getHourNews());
                } else {
                    newsAdapter.addData(o.getHourNews());
                }
                pageNo++;
                stateView.showContent();
            }
        }
    }

    @Override
    public void initListener() {
        shareContainer.setOnClickListener(this);
        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int viewResId, View inflatedView) {
                // Runs each time the state view inflates one of its layouts. If that layout has a
                // tool_no_data toolbar, it is shown and made to finish the activity, which gives a
                // way back while the content is hidden.
                ViewGroup vg = (ViewGroup) inflatedView;
                Toolbar back = vg.findViewById(R.id.tool_no_data);
                if (back == null) return;
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar's offset: 0 when fully expanded and minus the total scroll
                // range when collapsed. The ratio therefore runs from 0 to 1 and sets the alpha of
                // the white toolbar background. Example: a range of 400 and an offset of -320 give
                // 0.8, which switches to the dark back and share icons and a white status bar.
                toolbar.setBackgroundColor(ColorBlendUtils.changeAlpha(getResources().getColor(R.color.white), (Math.abs((float) i * 1.0f) / appBarLayout.getTotalScrollRange())));
                float alpha = Math.abs((float) i * 1.0f) / appBarLayout.getTotalScrollRange();
                if (alpha >= 0.8) {
                    toolbar.setNavigationIcon(R.mipmap.ic_base_back);
                    shareIcon.setBackgroundResource(R.mipmap.ic_base_nav_share);
                    ImmersionBar.with(NewsTodayHoursActivity.this)
                            .titleBar(toolbar)
                            .statusBarColor(com.quarano.app.base_module.R.color.white)
                            .statusBarDarkFont(true, 0.2f).init();
                } else {
                    toolbar.setNavigationIcon(R.mipmap.ic_base_back_white);
                    shareIcon.setBackgroundResource(R.mipmap.ic_base_nav_share_white);
                    ImmersionBar.with(NewsTodayHoursActivity.this)
                            .titleBar(toolbar, false)
                            .statusBarDarkFont(false).init();

                }
                // The date title shows only when the header is fully collapsed, at exactly 1.
                if (alpha == 1) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first visible position counts the header view, so the header count is taken
                // off before it is used as an index into the data list.
                int position = layoutManager.findFirstVisibleItemPosition() - newsAdapter.getHeaderLayoutCount();
                // The range check rejects the header, whose adapter position 0 becomes -1, as well
                // as rows past the data. The title changes only when the scroll state changes, not
                // on every scrolled pixel.
                if (newsAdapter != null && newsAdapter.getData() != null && !newsAdapter.getData().isEmpty()
                        && position >= 0 && position < newsAdapter.getData().size()) {
                    HomeNewsVo vo = newsAdapter.getData().get(position);
                    LogUtils.e("homeNewsVo:" + vo.getNewsTitle());
                    String time = TimeUtils.millis2String(vo.getPubTime() * 1000L, dateFormat);
                    titleView.setText(time);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                //分页加载
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The cancel event dispatched just before this call ends any touch gesture the
                // list is still tracking; the current pageNo is then requested.
                viewModel.loadTodayHours(pageNo, pageSize);
                // The footer closes after a fixed 2000 ms delay, not when the result arrives.
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // 刷新列表时，调用此方法刷新网络数据
                pageNo = 1;
                // pageNo is reset first so that handleTodayHours replaces the list instead of
                // appending to it.
                viewModel.loadTodayHours(pageNo, pageSize);
                refreshLayout.finishRefresh(2000);
            }
        });

        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This list branches on the raw news type, not on a mapped one. Type 4 opens video
                // with the same asset rule as the category list, 1 to 3 open text-and-image, and 6
                // opens a gallery; any other type does nothing.
                HomeNewsVo homeNewsVo = newsAdapter.getData().get(position);

                //图文、视频、图集
                if (homeNewsVo.getNewsType() == 4) {
                    String videoPath = "";
                    String imgPath = "";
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
                } else if (homeNewsVo.getNewsType() == 1
                        || homeNewsVo.getNewsType() == 2
                        || homeNewsVo.getNewsType() == 3) {
                    //图文---图文
                    ARouter.getInstance().build("/home/news_text_img_details")
                            .withInt("newsId", homeNewsVo.getNewsId())
                            .navigation();
                } else if (homeNewsVo.getNewsType() == 6) {
                    //图集：/home/new_atlas
                    ARouter.getInstance().build("/home/new_atlas")
                            .withInt("newsId", homeNewsVo.getNewsId())
                            .navigation();
                }
            }
        });
        newsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                HomeNewsVo homeNewsVo = newsAdapter.getData().get(position);
                if (id == R.id.tv_relay) {
                    // The item share title is the fixed prefix joined directly to the item title.
                    // The description falls back to fixed text when the brief is empty.
                    StringBuffer titleBuff = new StringBuffer("新闻24小时").append(homeNewsVo.getNewsTitle());
                    String content = !TextUtils.isEmpty(homeNewsVo.getNewsBrief()) ?
                            homeNewsVo.getNewsBrief() : "来着示例新闻客户端";
                    showShareDialog(titleBuff.toString(), content, homeNewsVo.getSharUrl(), homeNewsVo.getShareImage());
                }
            }
        });
    }

    @Override
    public void onReloadRequired() {
        super.onReloadRequired();
        // Both a reload request and a load error put the retry layout over the content.
        stateView.showRetry();
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        stateView.showRetry();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_right) {
            StringBuffer titleBuff = new StringBuffer("新闻24小时");
            String content = "来着示例新闻客户端";
            // todayData is set only after the first non-null result, so sharing waits for that
            // result to arrive.
            if (todayData == null) {
                return;
            }
            // With items present, the page share title gains "|" and the first item's title, and
            // that item's brief, if any, replaces the default description. An empty page is shared
            // with the default text.
            if (todayData.getHourNews() != null && !todayData.getHourNews().isEmpty()) {
                titleBuff.append("|" + todayData.getHourNews().get(0).getNewsTitle());
                if (!TextUtils.isEmpty(todayData.getHourNews().get(0).getNewsBrief())) {
                    content = todayData.getHourNews().get(0).getNewsBrief();
                }
            }
            showShareDialog(titleBuff.toString(),
                    content,
                    todayData.getSharUrl(),
                    todayData.getShareImage());
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog(String title, String desc, String linkUrl, String image) {
        // The dialog is created on first use and then reused; later shares update only the title,
        // description, link and image.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, false, title, desc, linkUrl, image, 0, 1, -1, -1);
        } else {
            shareDialog.setShareInfo(title, desc, linkUrl, image);
        }
        shareDialog.show();
    }
}
