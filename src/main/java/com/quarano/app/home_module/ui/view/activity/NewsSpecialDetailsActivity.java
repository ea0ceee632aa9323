/*
 * Shows a news special: a collapsing header with image and title, a sectioned list of the
 * special's news items with a tab indicator that follows scrolling, and a comment list placed as
 * that list's footer. initView reads the NewsTopicResp from the intent, initData starts the
 * details and comment-page loads, and afterInit observes LiveData keys from SpecialNewsLoader
 * whose results fill the header, the list, the footer comments, the collect icon and the like
 * counts. Bottom-bar and comment clicks open share, comment and reply dialogs, and reply events
 * from the event bus reload the comment page. specialDetails, commendVo and clickedPosition carry
 * state between these callbacks.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.CommendAdapter;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.base_module.ui.dialog.CommendReplyDialogFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.NewsSpecialDetailsAdapter;
import com.quarano.app.home_module.ui.vm.NewsSpecialDetailsViewModel;
import com.quarano.app.home_module.ui.weight.NewsSpecialRcvDivider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ColorBlendUtils;
import unnamed.EmojiFilter;
import unnamed.ImageLoader2;
import unnamed.NavigatorClickListener;
import unnamed.SpecialNewsLoader;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.StringNavigatorAdapter;
import unnamed.ShareDialog;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新闻专题详情页
 */
@Route(path = "/home/new_special_details")
public class NewsSpecialDetailsActivity extends AbsLifecycleActivity<NewsSpecialDetailsViewModel>
        implements View.OnClickListener {

    /**
     * View references are looked up in initView, except toolbar, which setupToolbar looks up, and
     * commendRecycler, which lives inside the inflated footer.
     */
    RecyclerView specialRecycler;
    RecyclerView commendRecycler;
    ImageView newsImage;
    TextView titleText;
    Toolbar toolbar;
    AppBarLayout appBar;
    TextView commentsNumberText;
    RelativeLayout writeCommentLayout;
    ImageView collectionImage;   // 收藏按钮
    TextView writeCommentText;
    ImageView commentsImage;
    RelativeLayout commentsLayout;
    RelativeLayout collectionLayout;
    RelativeLayout shareLayout;
    MagicIndicator indicator;  // 导航指示器

    /**
     * Wraps specialRecycler to switch between loading, retry, empty and content layouts; the
     * observers and error callbacks drive it.
     */
    protected StateView stateView;

    /**
     * Created in initAdapters with an empty list, before the footer exists, so initListener can
     * attach its click listeners early; it is attached to commendRecycler only when the footer is
     * inflated.
     */
    protected CommendAdapter commendAdapter;
    private NewsSpecialDetailsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private NewsSpecialRcvDivider divider;
    /**
     * Required intent extra; its id keys every load, comment request and dialog on this page.
     */
    private NewsTopicResp newsTopic;     // 新闻专题
    /**
     * Header image path, taken from the topic and, when that is empty, from the loaded details.
     */
    private String imagePath;
    /**
     * Last details result; stays null until the first details load, so share and comment-count
     * updates check it first.
     */
    private SpecialNewsDetailsVo specialDetails;
    private ShareDialog shareDialog;
    /**
     * Last comment page; reply clicks search its list for the parent comment.
     */
    private CommendVo commendVo = null;
    private CommendDialogFragment commendDialog;
    private CommendReplyDialogFragment replyDialog;
    /**
     * Adapter position of the comment whose like control was last tapped; the like observer reads
     * it when the request returns, so it is set before refreshSpecial is called.
     */
    private int clickedPosition;
    /**
     * True from a non-idle scroll state until the next idle one; onScrolled moves the indicator
     * only while it is set.
     */
    private boolean scrolling = false;
    /**
     * Header title; when the topic has none, the details observer fills it.
     */
    private String newsName;   // 新闻标题
    private StringNavigatorAdapter navigatorAdapter;  // 导航指示器适配器

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_special_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The intent must carry a NewsTopicResp under "specialNews"; it is used below without a
        // null check.
        newsTopic = (NewsTopicResp) getIntent().getSerializableExtra("specialNews");
        newsImage = findViewById(R.id.img_news_special);
        titleText = findViewById(R.id.tv_news_name);
        appBar = findViewById(R.id.app_bar);
        specialRecycler = findViewById(R.id.rcy_special);
        writeCommentText = findViewById(R.id.tv_write_comment);
        collectionImage = findViewById(R.id.img_collection);
        writeCommentLayout = findViewById(R.id.rl_write_comment);
        commentsLayout = findViewById(R.id.rl_comments);
        collectionLayout = findViewById(R.id.rl_collection);
        commentsNumberText = findViewById(R.id.tv_comments_number);
        shareLayout = findViewById(R.id.rl_share);
        commentsImage = findViewById(R.id.img_comments);
        indicator = findViewById(R.id.indicator_container);
        imagePath = "";
        titleText.setTextSize(BaseApplication.getInstance().getTextSize());
        if (newsTopic.getAssetResp() != null) {
            imagePath = newsTopic.getAssetResp().getPath();
        }
        newsName = newsTopic.getName();
        if (!TextUtils.isEmpty(newsName)) {
            // The two leading spaces get a transparent color span over [0, 2), so the visible
            // title starts after a two-character blank gap; a name "Flood" becomes "  Flood" with
            // only "Flood" visible.
            SpannableStringBuilder builder = new SpannableStringBuilder("  " + newsName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
            builder.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(builder);
        }
        // The same drawable is placeholder and error image; with an empty path it stays shown
        // until the details observer supplies a path.
        ImageLoader2.load(this, imagePath, newsImage, R.drawable.ic_sperial_load, R.drawable.ic_sperial_load, true);
        // The null check guards only the layout setup; later calls on stateView assume injection
        // succeeded.
        stateView = StateView.inject(specialRecycler);
        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }
        // Must run here because initListener attaches listeners to adapter and commendAdapter.
        initAdapters();
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapters() {
        // Kept in a field because the navigator click scrolls it and the scroll listener reads
        // visible positions from it.
        layoutManager = new LinearLayoutManager(this);
        specialRecycler.setLayoutManager(layoutManager);
        adapter = new NewsSpecialDetailsAdapter(new ArrayList<>());
        specialRecycler.setAdapter(adapter);
        // The same divider is later told to skip the header/footer and the penultimate item, once
        // the navigator and the comment footer exist.
        divider = new NewsSpecialRcvDivider(this, 1, 1, getResources().getColor(R.color.color_E6E6E6));
        specialRecycler.addItemDecoration(divider);
        commendAdapter = new CommendAdapter(new ArrayList<>());
    }

    /**
     * 创建列表尾布局
     */
    private View createFooterView() {
        // Inflated against the list's parent only for layout params (not attached); the adapter
        // adds it as footer, and the comment observer calls this only while no footer exists.
        View footerView = getLayoutInflater().inflate(R.layout.layout_home_news_special_footer, (ViewGroup) specialRecycler.getParent(), false);
        commendRecycler = footerView.findViewById(R.id.rcy_commend);
        commendRecycler.setLayoutManager(new LinearLayoutManager(this));
        commendRecycler.setAdapter(commendAdapter);
        return footerView;
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroy; onEvent receives reply callbacks between the two.
        register(this);
        // Loading stays shown until the details observer shows content or empty, or an error
        // callback shows retry.
        stateView.showLoading();
        // Details and the comment page are requested together; each result arrives through its own
        // LiveData key observed in afterInit.
        viewModel.loadSpecial(newsTopic.getId());
        viewModel.loadSpecialPage(newsTopic.getId(), 2);
    }

    /**
     * 加载导航控件
     */
    private void initNavigator() {
        // Runs from the details observer after the sectioned list has been set.
        divider.setSkipHeaderFooter(true);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Tab i shows viewModel.titles entry i and scrolls to the adapter position stored at
        // viewModel.indexes entry i.
        navigatorAdapter = new StringNavigatorAdapter(viewModel.titles);
        navigatorAdapter.setOnHomeNavigatorClickListener(new NavigatorClickListener() {
            @Override
            public void onNavigatorItemClick(int index) {
                // A direct jump leaves the scroll state idle, so scrolling stays false and the
                // scroll listener does not move the indicator; it is set here instead.
                layoutManager.scrollToPositionWithOffset(viewModel.indexes.get(index), 0);
                indicator.onPageScrolled(index, 0, 0);
                indicator.onPageSelected(index);
            }
        });
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        // 添加recyclerview滚动监听
        specialRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only the idle state clears the
                // flag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
                indicator.onPageScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrolling) {
                    int count = adapter.getData().size();
                    // The mapping below assumes indexes holds at least one entry and is in
                    // ascending order.
                    int tabCount = viewModel.indexes.size();
                    //获取第一个可见item的位置
                    int top = layoutManager.findFirstVisibleItemPosition();
                    //获取最后一个可见item的位置
                    int bottom = layoutManager.findLastVisibleItemPosition();
                    Log.e("aaa", "top  " + top + "  bottom  " + bottom);
                    int indexCount = 0;
                    // When the last item is visible, or the first visible item is at or past the
                    // last section start, the last tab is chosen; otherwise the tab is the i with
                    // indexes[i] <= top < indexes[i+1].
                    if (bottom != count - 1) {
                        if (top < viewModel.indexes.get(tabCount - 1)) {
                            // Example with indexes [0, 5, 12] and 20 items: top 7, bottom 10 gives
                            // i = 1; top 3, bottom 19 gives tab 2; a top below indexes[0] matches
                            // no i and leaves tab 0.
                            for (int i = 0; i < tabCount - 1; i++) {
                                if (top == viewModel.indexes.get(i) || (top > viewModel.indexes.get(i) && (top < viewModel.indexes.get(i + 1)))) {
                                    indexCount = i;
                                    break;
                                }
                            }
                        } else {
                            indexCount = tabCount - 1;
                        }

                    } else {
                        indexCount = tabCount - 1;
                    }
                    // Selects the tab with zero offset, so the indicator jumps instead of
                    // animating between tabs.
                    indicator.onPageScrolled(indexCount, 0, 0);
                    indicator.onPageSelected(indexCount);
                }
            }
        });
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        /**
         * 特刊详情
         */
        observeLiveData(SpecialNewsLoader.specialDetailsKey, SpecialNewsDetailsVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                onSpecialDetailsChanged((SpecialNewsDetailsVo) t);
            }

            public void onSpecialDetailsChanged(@Nullable SpecialNewsDetailsVo vo) {
                // Stored for the share dialog and for local comment-count updates.
                specialDetails = vo;
                // noCollect 0 shows the plain collect icon, any other value the pressed one.
                if (vo.getNoCollect() == 0) {
                    collectionImage.setImageResource(R.mipmap.ic_base_tab_collection);
                } else {
                    collectionImage.setImageResource(R.mipmap.ic_base_tab_collection_pressed);
                }
                // A zero count shows a placeholder text instead of "0".
                if (vo.getCommentCount() == 0) {
                    commentsNumberText.setText("抢沙发");
                } else {
                    commentsNumberText.setText(vo.getCommentCount() + "");
                }
                // Details only fill the image and title when the topic left them empty, so values
                // from the intent are never replaced.
                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = "";
                    if (vo.getAssetResp() != null) {
                        imagePath = vo.getAssetResp().getPath();
                    }
                    ImageLoader2.load(NewsSpecialDetailsActivity.this, imagePath, newsImage, R.drawable.ic_sperial_load, R.drawable.ic_sperial_load, true);
                }
                if (TextUtils.isEmpty(newsName)) {
                    newsName = vo.getName();
                    SpannableStringBuilder builder = new SpannableStringBuilder("  " + newsName);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
                    builder.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleText.setText(builder);
                }
                // A non-empty item list is turned into sectioned data, then the navigator is built
                // from viewModel.titles and indexes; a null or empty list shows the empty layout
                // and no navigator.
                if (vo.getJsonResps() != null && !vo.getJsonResps().isEmpty()) {
                    adapter.setNewData(viewModel.buildSpecialNewsList(vo.getJsonResps()));
                    stateView.showContent();
                    initNavigator();
                } else {
                    stateView.showEmpty();
                }
            }
        });
        /**
         * 特刊评论
         */
        observeLiveData(SpecialNewsLoader.commendKey, CommendVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                onCommendChanged((CommendVo) t);
            }

            public void onCommendChanged(@Nullable CommendVo vo) {
                // The footer is inflated on the first comment result only; later results reuse it
                // and just replace commendAdapter's data.
                if (adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(createFooterView());
                }
                // Kept for the reply-row lookup in commendAdapter's click handler.
                commendVo = vo;
                commendAdapter.setNewData(viewModel.buildCommentList(vo));
                divider.setSkipPenultimate(true);
            }
        });
        /**
         * 收藏
         */
        observeLiveData(SpecialNewsLoader.newsListKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                onCollectionChanged((HttpResult) t);
            }

            public void onCollectionChanged(@Nullable HttpResult t) {
                // The result data is read as a Double; 1 shows the pressed collect icon, any other
                // value the plain one.
                Double d = (Double) t.getData();
                collectionImage.setImageResource(d == 1 ? R.mipmap.ic_base_tab_collection_pressed : R.mipmap.ic_base_tab_collection);
            }
        });
        /**
         * 点赞
         */
        observeLiveData(SpecialNewsLoader.specialListKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                onLikeChanged((HttpResult) t);
            }

            public void onLikeChanged(@Nullable HttpResult t) {
                // Updates the row at clickedPosition locally instead of reloading: noLike 0 with
                // count 5 becomes noLike 1 with count 6, and a second tap returns it to 0 and 5.
                CommendVo.ListBean entity = (CommendVo.ListBean) commendAdapter.getData().get(clickedPosition);
                if (entity.getNoLike() == 0) {
                    entity.setNoLike(1);
                    entity.setLikeCount(entity.getLikeCount() + 1);
                } else {
                    entity.setNoLike(0);
                    entity.setLikeCount(entity.getLikeCount() - 1);
                }
                // Only the changed row is rebound.
                commendAdapter.notifyItemChanged(clickedPosition);
            }
        });
        /**
         * 请求接口添加评论
         */
        observeLiveData(SpecialNewsLoader.commendItemsKey, CommendVo.ListBean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                onCommentPosted((CommendVo.ListBean) t);
            }

            public void onCommentPosted(@Nullable CommendVo.ListBean t) {
                ToastUtils.showShort("评论成功");
                // Reloads the comment page and raises the local counter by one rather than
                // reloading the details.
                viewModel.loadSpecialPage(newsTopic.getId(), 2);
                if (specialDetails != null) {
                    specialDetails.setCommentCount(specialDetails.getCommentCount() + 1);
                    commentsNumberText.setText(specialDetails.getCommentCount() + "");
                }
            }
        });
    }

    @Override
    public void initListener() {
        shareLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        writeCommentLayout.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset runs from 0 when expanded to minus totalScrollRange when collapsed,
                // so the ratio goes 0 to 1 and sets the toolbar's white alpha; with range 400, an
                // offset of -320 gives 0.8.
                toolbar.setBackgroundColor(ColorBlendUtils.changeAlpha(getResources().getColor(R.color.white), (Math.abs(i * 1f)) / appBarLayout.getTotalScrollRange()));
                float process = (Math.abs(i * 1f)) / appBarLayout.getTotalScrollRange();
                // At 0.8 or more the dark back icon and a white status bar with dark font are
                // used; below it, the white icon and light font over the header image.
                if (process >= 0.8) {
                    toolbar.setNavigationIcon(R.mipmap.ic_base_back);
                    ImmersionBar.with(NewsSpecialDetailsActivity.this)
                            .titleBar(toolbar)
                            .statusBarColor(R.color.white)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                } else {
                    toolbar.setNavigationIcon(R.mipmap.ic_base_back_white);
                    ImmersionBar.with(NewsSpecialDetailsActivity.this)
                            .titleBar(toolbar, false)
                            .statusBarDarkFont(false)
                            .init();
                }
                // The tab indicator only shows when the header is fully collapsed, e.g. offset
                // -400 with range 400.
                if (process >= 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            }
        });
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry reloads only the details; the comment page is not requested again.
                viewModel.loadSpecial(newsTopic.getId());
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's type picks the target: 1, 3 and 24 open
                // TextMultiGraphNewsDetailsActivity, 6 HomeAtlasActivity, 4
                // NewsVideoDetailsActivity, and 21 returns without navigating.
                HomeNewsVo entity = (HomeNewsVo) NewsSpecialDetailsActivity.this.adapter.getData().get(position);
                int type = entity.type;
                Intent intent = new Intent();
                switch (type) {
                    case 1:
                    case 3:
                        intent.setClass(NewsSpecialDetailsActivity.this, TextMultiGraphNewsDetailsActivity.class);
                        intent.putExtra("newsId", entity.getNewsId());
                        break;
                    case 24:
                        intent.setClass(NewsSpecialDetailsActivity.this, TextMultiGraphNewsDetailsActivity.class);
                        intent.putExtra("newsId", entity.getNewsId());
                        break;
                    case 6:
                        intent.setClass(NewsSpecialDetailsActivity.this, HomeAtlasActivity.class);
                        intent.putExtra("newsId", entity.getNewsId());
                        break;
                    case 4:
                        intent.setClass(NewsSpecialDetailsActivity.this, NewsVideoDetailsActivity.class);
                        String videoPath = "";
                        String imgPath = "";
                        // The first asset's path is passed as the image and the second's as the
                        // video; missing entries leave empty strings.
                        List<HomeNewsVo.AssetListBean> mediaList = entity.getAssetList();
                        if (mediaList != null && !mediaList.isEmpty()) {
                            imgPath = mediaList.get(0).getPath();
                            if (mediaList.size() >= 2) {
                                videoPath = mediaList.get(1).getPath();
                            }
                        }
                        intent.putExtra("newsId", entity.getNewsId());
                        intent.putExtra("videoPath", videoPath);
                        intent.putExtra("newsName", entity.getNewsTitle());
                        intent.putExtra("imgPath", imgPath);
                        break;
                    case 21:
                        return;
                    default:
                        break;
                }
                startActivity(intent);
            }
        });
        /**
         * 评论列表点击
         */
        commendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are dispatched by item type: 6001 rows are CommendVo.ListBean items that
                // open the bottom reply editor, 6002 and 6004 open the reply dialog fragment, and
                // 6003 opens the full comment dialog.
                BaseNewsCommend entity = (BaseNewsCommend) commendAdapter.getData().get(position);
                int type = entity.getItemType();
                switch (type) {
                    case 6001:
                        CommendVo.ListBean bean = (CommendVo.ListBean) entity;
                        // Replies to the row's own comment: commentType 2, replyId 0, and the
                        // row's finalCid forwarded; the nickname is only used for the hint.
                        showReplyDialog(2, bean.getCId(), bean.getUId(), bean.getNickName(), 0, bean.getFinalCid());
                        break;
                    case 6002: // 回复
                        CommendReplyVo replyVo = (CommendReplyVo) entity;
                        // Finds the first comment in commendVo's list whose cId equals this
                        // reply's pId; commendVo is set by the comment observer before any comment
                        // row exists.
                        int cId = replyVo.getPId();
                        int p = -1;
                        for (int i = 0; i < commendVo.getList().size(); i++) {
                            int id = commendVo.getList().get(i).getCId();
                            if (id == cId) {
                                p = i;
                                break;
                            }
                        }
                        replyDialog = new CommendReplyDialogFragment();
                        Bundle bundle = new Bundle();
                        // With no matching comment, the "commend" argument is left out and the
                        // dialog gets only the ids.
                        if (p != -1) {
                            bundle.putSerializable("commend", (Serializable) commendVo.getList().get(p));
                        }
                        bundle.putInt("cId", replyVo.getPId());
                        bundle.putInt("newsId", newsTopic.getId());
                        bundle.putInt("source", 2);
                        replyDialog.setArguments(bundle);
                        if (replyDialog.isVisible()) {
                            replyDialog.dismiss();
                        } else {
                            replyDialog.show(getSupportFragmentManager(), null);
                        }
                        break;
                    case 6004: // 回复
                        CommendReplyVo replyVo2 = (CommendReplyVo) entity;
                        // Same parent lookup and dialog arguments as the 6002 branch.
                        int cId2 = replyVo2.getPId();
                        int p2 = -1;
                        for (int i = 0; i < commendVo.getList().size(); i++) {
                            int id = commendVo.getList().get(i).getCId();
                            if (id == cId2) {
                                p2 = i;
                                break;
                            }
                        }
                        replyDialog = new CommendReplyDialogFragment();
                        Bundle bundle2 = new Bundle();
                        if (p2 != -1) {
                            bundle2.putSerializable("commend", (Serializable) commendVo.getList().get(p2));
                        }
                        bundle2.putInt("cId", replyVo2.getPId());
                        bundle2.putInt("newsId", newsTopic.getId());
                        bundle2.putInt("source", 2);
                        replyDialog.setArguments(bundle2);
                        if (replyDialog.isVisible()) {
                            replyDialog.dismiss();
                        } else {
                            replyDialog.show(getSupportFragmentManager(), null);
                        }
                        break;
                    case 6003: // 查看所有评论
                        // Same arguments as the bottom-bar comments button in onClick.
                        commendDialog = new CommendDialogFragment();
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("newsId", newsTopic.getId());
                        bundle3.putInt("source", 2);
                        commendDialog.setArguments(bundle3);
                        if (commendDialog.isVisible()) {
                            commendDialog.dismiss();
                        } else {
                            commendDialog.show(getSupportFragmentManager(), null);
                        }
                        break;
                }
            }
        });
        /**
         * 点赞
         */
        commendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.rl_like_commend) { // 点赞
                    // Stored before the request so the like observer updates this row when the
                    // result arrives.
                    clickedPosition = position;
                    CommendVo.ListBean entity = (CommendVo.ListBean) commendAdapter.getData().get(position);

                    // Sends the current user id and the comment's cId; the icon and count change
                    // only in the like observer.
                    viewModel.refreshSpecial(BaseApplication.getInstance().getUserId(), entity.getCId(), 2);
                }
            }
        });
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Assigned here for the offset listener set up in initListener, which changes its
        // background and icon.
        toolbar = findViewById(R.id.tool_bar);
        // Starts with light status-bar font over the expanded header, matching the below-0.8
        // branch of the offset listener.
        ImmersionBar.with(this)
                .titleBar(toolbar, false)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // Both error callbacks show retry, whose button reloads the details.
        stateView.showRetry();
    }

    @Override
    public void onReloadRequired() {
        super.onReloadRequired();
        stateView.showRetry();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_share) {
            // Sharing needs both topic and details; the dialog is built once from the first values
            // and reused on later taps.
            if (newsTopic == null || specialDetails == null) {
                return;
            }
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, false,newsTopic.getName(),"",newsTopic.getSharUrl(),newsTopic.getShareImage(),0,2
                        ,specialDetails.getId(),3);
            }
            shareDialog.show();
        } else if (id == R.id.rl_collection) {
            // Requests the collect toggle; the icon changes only when the result reaches the
            // collection observer.
            viewModel.loadSpecialRelated(BaseApplication.getInstance().getUserId(), newsTopic.getId(), 2);
        } else if (id == R.id.rl_write_comment) {
            // A new top-level comment: commentType 1 and all ids zero.
            showReplyDialog(1, 0, 0, "", 0, 0);
        } else if (id == R.id.rl_comments) {
            if (newsTopic == null) {
                return;
            }
            commendDialog = new CommendDialogFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("newsId", newsTopic.getId());
            bundle3.putInt("source", 2);
            commendDialog.setArguments(bundle3);
            if (commendDialog.isVisible()) {
                commendDialog.dismiss();
            } else {
                commendDialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * 显示评论对话框
     *
     * @param commentType 1：评论  2：回复
     * @param parentCid   评论或者回复的Cid
     * @param replyUid    被回复的用户uid
     */
    private void showReplyDialog(int commentType, int parentCid, int replyUid, String replyName, int replyId, int finalCid) {
        // parentCid, replyUid, replyId and finalCid are forwarded to the request; replyName only
        // sets the hint.
        LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_reply_comment)
                .setGravity(Gravity.BOTTOM)
                .setWidthScale(1)
                .setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {

                    @Override
                    public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
                        EditText commentEdit = holder.getView(R.id.et_write_comment);
                        TextView sendView = holder.getView(R.id.tv_send);
                        // A new comment keeps any typed text and shows the default hint only when
                        // the field is empty; a reply always shows "回复" plus the name.
                        if (commentType == 1) {
                            if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                                commentEdit.setHint("优质评论将会被有展示哦~");
                            }
                        } else {
                            commentEdit.setHint("回复" + replyName);
                        }
                        // Replaces any existing filters with the emoji filter and a 200-character
                        // limit.
                        commentEdit.setFilters(new InputFilter[]{EmojiFilter.create(), new InputFilter.LengthFilter(200)});
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A user without user info is sent to the login route; the dialog
                                // stays open and keeps the text.
                                if (BaseApplication.getInstance().getUserInfo() == null) {
                                    ARouter.getInstance().build("/user/login").navigation();
                                } else {

                                    // Empty input shows a toast and keeps the dialog open.
                                    if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                                        ToastUtils.showShort("请输入评论内容");
                                        return;
                                    }
                                    // A new comment sends 0 for replyId, parentCid and replyUid
                                    // with the value 3; a reply sends the given ids with 2; both
                                    // send the topic id and finalCid.
                                    if (commentType == 1) {
                                        viewModel.loadSpecialNews(BaseApplication.getInstance().getUserId(), commentEdit.getText().toString().trim(),
                                                0, newsTopic.getId(), 0, 0, 3, finalCid, 2);
                                    } else {
                                        viewModel.loadSpecialNews(BaseApplication.getInstance().getUserId(), commentEdit.getText().toString().trim(),
                                                replyId, newsTopic.getId(), parentCid, replyUid, 2, finalCid, 2);
                                    }
                                    // Cleared and dismissed as soon as the request is sent;
                                    // success shows later through the comment-posted observer.
                                    commentEdit.setText("");
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .setNeedKeyboardEditTextId(R.id.et_write_comment)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event-bus delivery to onEvent once the activity is gone.
        unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommendReplyCallbackVo event) {
        int type = event.getType();
        // Events with cId 0 are ignored.
        if (event == null || event.getcId() == 0) {
            return;
        }
        // Types 1 to 5 reload the comment page; types 2, 4 and 5 also raise the local comment
        // count when details exist, and any other type is ignored.
        if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
            if ((type == 2 || type == 4 || type == 5) && specialDetails != null) {
                specialDetails.setCommentCount(specialDetails.getCommentCount() + 1);
                commentsNumberText.setText(specialDetails.getCommentCount() + "");
            }
            viewModel.loadSpecialPage(newsTopic.getId(), 2);
        }
    }
}
