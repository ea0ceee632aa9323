/*
 * Shows one special video topic: a collapsing header with image, name and counts, a list of
 * recommended videos, and a comment list with a bottom bar for share, collect, comments and
 * writing a comment. initData reads the SpecialVideoVo extra from the intent, fills the header
 * from it, shows the loading state and asks the view model for the topic details and comments. The
 * observers registered in afterInit receive the results under NewsDetailService keys and bind them
 * into views and adapters. Click handlers and observers share newsDetails, commendVo and
 * clickedCommendPosition. Jzvd playback is released on scroll, on row detach, on pause and on
 * destroy.
 */
package com.quarano.app.video_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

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
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.base_module.ui.dialog.CommendReplyDialogFragment;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.adapter.SpecialVideoDetailsAdapter;
import com.quarano.app.video_module.ui.vm.SpecialVideoDetailsViewModule;

import java.io.Serializable;
import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ColorBlendUtils;
import unnamed.CountFormatter;
import unnamed.EmojiFilter;
import unnamed.ImageLoader2;
import unnamed.NewsDetailService;
import unnamed.ShareDialog;
import com.gyf.barlibrary.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频专题详情页面
 */
@Route(path = "/video/special_video_details")
public class SpecialVideoDetailsActivity extends AbsLifecycleActivity<SpecialVideoDetailsViewModule> implements View.OnClickListener {
    /**
     * Toolbar title text; the app bar offset listener shows it only when the header is fully
     * collapsed.
     */
    TextView titleView;
    ImageView headImage;
    /**
     * Hosts the StateView overlays, and any scroll of it stops video playback.
     */
    private NestedScrollView scrollView;
    RecyclerView recyclerView;
    RecyclerView commendRecyclerView;
    AppBarLayout appBarLayout;
    TextView recommendCountView;
    TextView playCountView;
    TextView writeCommentView;
    private Toolbar toolbar;
    TextView newsNameView;
    RelativeLayout writeCommentLayout;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout titleLayout;
    ImageView commentsIcon;
    TextView commentsCountView;
    RelativeLayout commentsLayout;
    ImageView collectionIcon;
    RelativeLayout collectionLayout;
    RelativeLayout shareLayout;

    /**
     * Last topic detail response, null until the detail observer runs; share and the comments
     * button return early while it is null, and the comment count shown is kept in it and raised
     * locally after posting.
     */
    private SpecialNewsDetailsVo newsDetails;
    private SpecialVideoDetailsAdapter videoAdapter;
    private CommendAdapter commendAdapter;
    /**
     * Header image path; initData starts it from the intent, and the detail observer fills it only
     * when it is still empty.
     */
    private String imagePath;
    /**
     * Entry read from the intent; its id keys every detail, comment, post and collect request made
     * here.
     */
    private SpecialVideoVo videoVo;
    /**
     * Topic name from the intent; when it is empty the detail response supplies the name instead.
     */
    private String newsName;
    private ShareDialog shareDialog;
    private CommendDialogFragment commendDialog;
    private CommendReplyDialogFragment commendReplyDialog;
    /**
     * Last comments response, kept so a tapped reply row can be mapped back to the index of its
     * top-level comment through the reply's parent id.
     */
    private CommendVo commendVo;
    /**
     * Adapter position of the last tapped like button; the like observer updates that row, so this
     * must be set before the like request goes out.
     */
    private int clickedCommendPosition;
    protected StateView stateView;
    /**
     * Bottom input dialog for writing a comment or reply; showReplyDialog builds a new one each
     * time it is called.
     */
    LDialog replyDialog;

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity before initView looks up the views below.
        return R.layout.activity_special_video_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        headImage = (ImageView) findViewById(R.id.img_head);
        titleView = (TextView) findViewById(R.id.tv_title);
        recommendCountView = (TextView) findViewById(R.id.tv_recommend_video_number);
        playCountView = (TextView) findViewById(R.id.tv_play_number);
        recyclerView = (RecyclerView) findViewById(R.id.view_rcy);
        commendRecyclerView = (RecyclerView) findViewById(R.id.rcy_commend);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        writeCommentView = (TextView) findViewById(R.id.tv_write_comment);
        titleLayout = (RelativeLayout) findViewById(R.id.tl);
        commentsIcon = (ImageView) findViewById(R.id.img_comments);
        commentsLayout = (RelativeLayout) findViewById(R.id.rl_comments);
        collectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
        collectionIcon = (ImageView) findViewById(R.id.img_collection);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        newsNameView = (TextView) findViewById(R.id.tv_news_name);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        writeCommentLayout = (RelativeLayout) findViewById(R.id.rl_write_comment);
        commentsCountView = (TextView) findViewById(R.id.tv_comments_number);

        // StateView.inject puts itself in place of scrollView, so the loading, retry and empty
        // layouts set below can cover the page content.
        stateView = StateView.inject(scrollView);
        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }


        // Both lists sit inside the NestedScrollView, so nested scrolling is turned off and the
        // outer scroll view does all the scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        commendRecyclerView.setHasFixedSize(true);
        commendRecyclerView.setNestedScrollingEnabled(false);
        // Must run after the lookups above because it sets layout managers on the found lists;
        // initListener later attaches listeners to the adapters made here.
        initRecyclerViews();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Kept in a field because the app bar offset listener recolors it and swaps its navigation
        // icon.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        //沉浸式
        ImmersionBar.with(this)
                .titleBar(toolbar, false)// 通过findViewById形式来获取需要做适配的Toolbar
                .statusBarDarkFont(false)
                .init();
    }

    private void initRecyclerViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The video adapter gets its rows from the detail observer through setNewData.
        videoAdapter = new SpecialVideoDetailsAdapter(this);
        recyclerView.setAdapter(videoAdapter);
        commendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the comments observer replaces its data with the list the view model
        // builds.
        commendAdapter = new CommendAdapter(new ArrayList<>());
        commendRecyclerView.setAdapter(commendAdapter);
    }

    @Override
    public void initData() {
        // Registers for the onEvent subscriber below; onDestroy makes the matching unregister
        // call.
        register(this);
        videoVo = (SpecialVideoVo) getIntent().getSerializableExtra("specialVideoVo");
        // Without the extra, the method returns before any request, and the page keeps whatever
        // the layout shows.
        if (videoVo == null) return;
        // Reset to empty so the detail observer can tell whether the intent gave an image.
        imagePath = "";
        newsNameView.setTextSize(BaseApplication.getInstance().getTextSize());
        if (videoVo.getAssetResp() != null) imagePath = videoVo.getAssetResp().getPath();
        newsName = videoVo.getName();
        if (!TextUtils.isEmpty(newsName)) {
            newsNameView.setText(videoVo.getName());
            titleView.setText(videoVo.getName());
        }

        // The same drawable is used as placeholder and as error image, so a missing path leaves it
        // in place.
        ImageLoader2.load(this, imagePath, headImage, R.drawable.ic_sperial_load, R.drawable.ic_sperial_load, true);
        // These counts come from the intent first; the detail observer later overwrites them with
        // the list size and the play count it receives.
        recommendCountView.setText("为你推荐" + videoVo.getNewsCounts() + "个视频");
        playCountView.setText(CountFormatter.format(videoVo.getPlayCount()) + "次播放");
        // Loading is shown before both requests; the detail observer switches to content or empty,
        // and the error hooks below switch to retry.
        stateView.showLoading();
        viewModel.loadSpecialDetail(videoVo.getId());
        // The first comment load passes 1 as its last argument, while the reloads after posting
        // and in onEvent pass 2.
        viewModel.loadSpecialComments(videoVo.getId(), 2,1);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Topic detail observer; LiveData delivers an Object, which is cast before binding.
        observeLiveData(NewsDetailService.topicDetailKey, SpecialNewsDetailsVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object newsDetailsVo) {
                bindDetails((SpecialNewsDetailsVo) newsDetailsVo);
            }

            public void bindDetails(@Nullable SpecialNewsDetailsVo newsDetailsVo) {
                // Stored before the empty check, so share and the comments dialog still work when
                // the topic has no videos.
                newsDetails = newsDetailsVo;
                // With no videos, the empty layout is shown and the rest is skipped, so the
                // collection icon, comment count and header counts keep their earlier values.
                if (newsDetailsVo.getNewsResps() == null || newsDetailsVo.getNewsResps().isEmpty()) {
                    stateView.showEmpty();
                    return;
                }
                videoAdapter.setNewData(newsDetailsVo.getNewsResps());
                // A noCollect value of 0 shows the plain collection icon, and any other value
                // shows the pressed one.
                if (newsDetailsVo.getNoCollect() == 0)
                    collectionIcon.setImageResource(R.mipmap.ic_base_tab_collection);
                else
                    collectionIcon.setImageResource(R.mipmap.ic_base_tab_collection_pressed);
                // A count of 0 shows a prompt text instead of a number; for example a count of 12
                // shows "12".
                if (newsDetailsVo.getCommentCount() == 0)
                    commentsCountView.setText("抢沙发");
                else
                    commentsCountView.setText(newsDetailsVo.getCommentCount() + "");
                // The header image and name from the intent take priority; the detail response
                // fills them only when the intent gave none. When getAssetResp() is null the
                // header image is left as it is.
                if (TextUtils.isEmpty(imagePath) && newsDetailsVo.getAssetResp() != null) {
                    // Only reached when the intent gave no image and the response has an asset, so
                    // an image already shown from the intent is never replaced.
                    imagePath = newsDetailsVo.getAssetResp().getPath();
                    ImageLoader2.load(SpecialVideoDetailsActivity.this, imagePath, headImage, R.drawable.ic_sperial_load, R.drawable.ic_sperial_load, true);
                }
                // Same rule for the name: the response only fills the header and title when the
                // intent had none.
                if (TextUtils.isEmpty(newsName)) {
                    newsNameView.setText(newsDetailsVo.getName());
                    titleView.setText(newsDetailsVo.getName());
                }
                // The recommend count is rebuilt from the received list size, so five videos show
                // 5 even if the intent's getNewsCounts value differed.
                String newsCount;
                if (newsDetailsVo.getNewsResps() == null) newsCount = "0";
                else newsCount = newsDetailsVo.getNewsResps().size() + "";
                recommendCountView.setText("为你推荐" + newsCount + "个视频");
                playCountView.setText(CountFormatter.format(newsDetailsVo.getPlayCount()) + "次播放");
                // Content is shown last, after every view has been filled, so the loading layout
                // covers any partial binding.
                stateView.showContent();
            }
        });

        // Comments observer; it keeps the raw response for reply lookups and hands the view
        // model's row list to the adapter.
        observeLiveData(NewsDetailService.commentsKey, CommendVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object commendVo) {

                bindComments((CommendVo) commendVo);
            }

            public void bindComments(@Nullable CommendVo commendVoObj) {
                commendVo = commendVoObj;
                commendAdapter.setNewData(viewModel.buildCommentList(commendVoObj));
            }
        });

        // Fires after a comment or reply is posted through the input dialog.
        observeLiveData(NewsDetailService.postCommentKey, CommendVo.ListBean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object listBean) {
                onCommentPosted((CommendVo.ListBean) listBean);
            }

            public void onCommentPosted(@Nullable CommendVo.ListBean vo) {
                // Shows a short success toast, then reloads the comment list so the new comment
                // appears.
                ToastUtils.showShort("评论成功");
                //评论完了刷新列表
                viewModel.loadSpecialComments(videoVo.getId(), 2, 2);
                //评论完了更新页面评论数量字段
                if (newsDetails != null) {
                    // The count is raised locally rather than fetched again, for example 3 becomes
                    // 4; it is skipped while details have not arrived.
                    newsDetails.setCommentCount(newsDetails.getCommentCount() + 1);
                    commentsCountView.setText(newsDetails.getCommentCount() + "");
                }
            }
        });

        // Collection toggle result; the response data is read as a Double.
        observeLiveData(NewsDetailService.collectKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                onCollectResult((HttpResult) result);
            }

            public void onCollectResult(@Nullable HttpResult result) {
                Double collectState = (Double) result.getData();
                // A data value of 1 shows the pressed icon, and any other value shows the plain
                // one.
                collectionIcon.setImageResource(collectState == 1 ? R.mipmap.ic_base_tab_collection_pressed : R.mipmap.ic_base_tab_collection);
            }
        });

        observeLiveData(NewsDetailService.likeKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                onLikeResult((HttpResult) result);
            }

            public void onLikeResult(@Nullable HttpResult result) {
                // Toggles the tapped row locally: noLike 0 becomes 1 and a like count of 7 becomes
                // 8; otherwise noLike goes back to 0 and the count drops by one.
                CommendVo.ListBean commend = (CommendVo.ListBean) commendAdapter.getData().get(clickedCommendPosition);
                if (commend.getNoLike() == 0) {
                    ((CommendVo.ListBean) commend).setNoLike(1);
                    commend.setLikeCount(((CommendVo.ListBean) commend).getLikeCount() + 1);
                } else {
                    ((CommendVo.ListBean) commend).setNoLike(0);
                    commend.setLikeCount(((CommendVo.ListBean) commend).getLikeCount() - 1);
                }
                // Redraws only the changed row instead of the whole list.
                commendAdapter.notifyItemChanged(clickedCommendPosition);
            }
        });
    }

    @Override
    @RequiresApi(api = 23)
    public void initListener() {
        // All four bottom bar areas share onClick, which tells them apart by view id.
        shareLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        writeCommentLayout.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //滑动距离与最大滑动距离的比值
                toolbar.setBackgroundColor(ColorBlendUtils.changeAlpha(getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));

                // Same fraction as above, computed again for the icon and status bar choice.
                float proportion = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                // From 0.8 collapsed onward, the toolbar is mostly white, so the dark back icon
                // and a white status bar with dark text are used; below it, the white icon and
                // light text sit over the header image.
                if (proportion >= 0.8) {
                    toolbar.setNavigationIcon(R.mipmap.ic_base_back);
                    ImmersionBar.with(SpecialVideoDetailsActivity.this)
                            .titleBar(toolbar)// 通过findViewById形式来获取需要做适配的Toolbar
                            .statusBarColor(com.quarano.app.base_module.R.color.white)// 状态栏颜色
                            .statusBarDarkFont(true, 0.2f)// 状态栏字体是深色，不写默认为亮色
                            .init();
                } else {
                    toolbar.setNavigationIcon(R.mipmap.ic_base_back_white);
                    //沉浸式
                    ImmersionBar.with(SpecialVideoDetailsActivity.this)
                            .titleBar(toolbar, false)// 通过findViewById形式来获取需要做适配的Toolbar
                            .statusBarDarkFont(false)
                            .init();
                }

                // The fraction reaches exactly 1.0 only when the offset equals the full scroll
                // range, so the title appears only when the header is fully collapsed.
                if (proportion == 1.0f) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }

            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll of the page, however small, stops all playing videos.
                Jzvd.releaseAllVideos();
            }
        });

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry reloads only the topic details; the comments are not requested again here.
                viewModel.loadSpecialDetail(videoVo.getId());
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            //释放视频播放器
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Releases playback only when the detached row holds the player whose data source
                // contains the currently playing URL, and that player's screen value is not 1.
                Jzvd jzVideoPlayerStandard = (Jzvd) view.findViewById(R.id.video_player);
                if (jzVideoPlayerStandard != null && Jzvd.CURRENT_JZVD != null && jzVideoPlayerStandard.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()) && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                    Jzvd.releaseAllVideos();
                }
            }
        });

        commendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each adapter row is a BaseNewsCommend, and its item type chooses which dialog
                // opens.
                BaseNewsCommend bnc = (BaseNewsCommend) commendAdapter.getData().get(position);
                int type = bnc.getItemType();
                int index = -1;
                Bundle bundle;
                switch (type) {
                    case 6002:
                        CommendReplyVo reply = (CommendReplyVo) bnc;
                        // Searches the top-level comments for the one whose cId equals the reply's
                        // parent id; if none matches, index stays -1 and the "commend" extra is
                        // left out.
                        for (int i = 0; i < commendVo.getList().size(); i++) {
                            if (commendVo.getList().get(i).getCId() == reply.getPId()) {
                                index = i;
                                break;
                            } else {
                                index = -1;
                            }
                        }
                        commendReplyDialog = new CommendReplyDialogFragment();
                        bundle = new Bundle();
                        if (index != -1) bundle.putSerializable("commend", (Serializable) commendVo.getList().get(index));
                        bundle.putInt("cId", reply.getPId());
                        // Uses newsDetails, which is set once the detail observer has run.
                        bundle.putInt("newsId", newsDetails.getId());
                        bundle.putInt("source",2);
                        commendReplyDialog.setArguments(bundle);
                        if (commendReplyDialog.isVisible()) {
                            commendReplyDialog.dismiss();
                        } else {
                            commendReplyDialog.show(getSupportFragmentManager(), null);
                        }
                        break;
                    // Type 6001 rows open the input dialog in reply mode (type 2) with that
                    // comment's ids and nickname, passing 0 as pId.
                    case 6001:
                        CommendVo.ListBean commend = (CommendVo.ListBean) bnc;
                        showReplyDialog(2, commend.getCId(), commend.getUId(), commend.getNickName(), 0, commend.getFinalCid());
                        break;
                    // Type 6003 rows open the full comment dialog with the same arguments as the
                    // comments button.
                    case 6003:
                        commendDialog = new CommendDialogFragment();
                        bundle = new Bundle();
                        bundle.putInt("newsId", newsDetails.getId());
                        bundle.putInt("source", 2);
                        commendDialog.setArguments(bundle);
                        if (commendDialog.isVisible())
                            commendDialog.dismiss();
                        else
                            commendDialog.show(getSupportFragmentManager(), null);
                        break;
                    // Type 6004 rows are handled the same way as type 6002.
                    case 6004:
                        CommendReplyVo replyVo = (CommendReplyVo) bnc;
                        for (int i = 0; i < commendVo.getList().size(); i++) {
                            if (commendVo.getList().get(i).getCId() == replyVo.getPId()) {
                                index = i;
                                break;
                            } else {
                                index = -1;
                            }
                        }
                        commendReplyDialog = new CommendReplyDialogFragment();
                        bundle = new Bundle();
                        if (index != -1) bundle.putSerializable("commend", (Serializable) commendVo.getList().get(index));
                        bundle.putInt("cId", replyVo.getPId());
                        bundle.putInt("newsId", newsDetails.getId());
                        bundle.putInt("source",2);
                        commendReplyDialog.setArguments(bundle);
                        if (commendReplyDialog.isVisible()) {
                            commendReplyDialog.dismiss();
                        } else {
                            commendReplyDialog.show(getSupportFragmentManager(), null);
                        }
                        break;
                }
            }
        });

        commendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like button child is handled: the position is stored first for the like
                // observer, then the like request is sent with the user id and the comment's cId.
                if (view.getId() == R.id.rl_like_commend) {
                    clickedCommendPosition = position;
                    CommendVo.ListBean commend = (CommendVo.ListBean) commendAdapter.getData().get(position);
                    viewModel.loadSpecialTopics(BaseApplication.getInstance().getUserId(), commend.getCId(), 2);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_share) {
            //分享
            if (newsDetails == null) return;
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, false, newsDetails.getName(), "", newsDetails.getSharUrl(), newsDetails.getShareImage(), 0, 2, newsDetails.getId(), 3);
            }
            shareDialog.show();
        } else if (id == R.id.rl_collection) {
            //收藏
            viewModel.loadSpecialReplies(BaseApplication.getInstance().getUserId(), videoVo.getId(), 2);
        } else if (id == R.id.rl_write_comment) {
            //评论
            showReplyDialog(1, 0, 0, "", 0, 0);
        } else if (id == R.id.rl_comments) {
            // The comments dialog needs the topic id from the details, so it does nothing until
            // they arrive.
            if (newsDetails == null) return;
            commendDialog = new CommendDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("newsId", newsDetails.getId());
            bundle.putInt("source", 2);
            commendDialog.setArguments(bundle);
            if (commendDialog.isVisible())
                commendDialog.dismiss();
            else
                commendDialog.show(getSupportFragmentManager(), null);
        }
    }

    //评论
    private void showReplyDialog(int type, int cId, int uId, String nickName, int pId, int finalCid) {
        // Builds a full-width dialog anchored at the bottom of the screen, with the reply layout
        // and a bottom animation style.
        replyDialog = LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_reply_comment)
                .setGravity(Gravity.BOTTOM)
                .setWidthScale(1f)
                .setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseLDialog<?> dialog) {
                        // Type 1 sets a hint only when the field is empty; every other type shows
                        // a hint naming the user being replied to.
                        final EditText view = (EditText) holder.getView(R.id.et_write_comment);
                        TextView sendView = (TextView) holder.getView(R.id.tv_send);
                        if (type == 1) {
                            if (TextUtils.isEmpty(view.getText().toString())) {
                                view.setHint("优质评论将会被有展示哦~");
                            }
                        } else {
                            view.setHint("回复" + nickName);
                        }
                        // Emoji are filtered out and input is capped at 200 characters.
                        view.setFilters(new InputFilter[]{EmojiFilter.create(), new InputFilter.LengthFilter(200)});
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view1) {
                                // A user with no login info is sent to the login route and the
                                // typed text stays in the field.
                                if (BaseApplication.getInstance().getUserInfo() == null) {
                                    ARouter.getInstance().build("/user/login").navigation();
                                    return;
                                }
                                // The empty check uses the untrimmed text, while the posted text
                                // is trimmed.
                                if (TextUtils.isEmpty(view.getText().toString()))
                                    ToastUtils.showShort("请输入评论内容");
                                else {
                                    // Type 1 posts with zeros for pId, cId and uId and passes 3;
                                    // other types pass the given pId, cId and uId with 2; both
                                    // pass finalCid and a final 2.
                                    if (type == 1)
                                        viewModel.postComment(BaseApplication.getInstance().getUserId(), view.getText().toString().trim(), 0, videoVo.getId(), 0, 0, 3,finalCid,2);
                                    else
                                        viewModel.postComment(BaseApplication.getInstance().getUserId(), view.getText().toString().trim(), pId, videoVo.getId(), cId, uId, 2,finalCid,2);

                                    // The field is cleared and the dialog closed right after
                                    // sending; the result comes back through the postCommentKey
                                    // observer.
                                    view.setText("");
                                    replyDialog.dismiss();
                                }
                            }
                        });

                    }
                })
                .setNeedKeyboardEditTextId(R.id.et_write_comment);
        replyDialog.show();
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // Load errors show the retry layout, whose click reloads the topic details.
        stateView.showRetry();
    }

    @Override
    public void onReloadRequired() {
        super.onReloadRequired();
        // A required reload shows the same retry layout.
        stateView.showRetry();
    }

    @Override
    public void onBackKeyPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) return;
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops all videos; onResume lets Jzvd continue playback.
        Jzvd.releaseAllVideos();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the event subscriber is removed.
        Jzvd.releaseAllVideos();
        unregister(this);
    }


    @Override
    public Resources getResources() {
        // AutoSize adapts density on every getResources call, here to a 375 design width.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, true);
        return super.getResources();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommendReplyCallbackVo commendReplyCallbackVo) {
        // Comment dialogs post this event; a cId of 0 is ignored. Types 1 to 5 reload the comment
        // list, and types 2, 4 and 5 also raise the shown count by one, for example 4 becomes 5.
        int type = commendReplyCallbackVo.getType();
        if (commendReplyCallbackVo == null || commendReplyCallbackVo.getcId() == 0) return;
        if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
            if (type == 2 || type == 4 || type == 5) {
                newsDetails.setCommentCount(newsDetails.getCommentCount() + 1);
                commentsCountView.setText(newsDetails.getCommentCount() + "");
            }
            viewModel.loadSpecialComments(videoVo.getId(), 2, 2);
        }
    }
}
