/*
 * Shows one news item as a swipeable photo gallery, with the item chosen by the "newsId" intent
 * extra. initData fires the view-model requests, and the observers registered in afterInit receive
 * each result by key and bind it to the screen. The details result fills newsDetails, which most
 * click handlers need. It also builds one pager page per asset, then a final page with a grid of
 * recommended items. newsDetails, commendInfo and savedMap are shared between the observers, the
 * click handlers and the background save task. initListener uses adapter, which initData creates,
 * so initData must run first.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.base_module.widget.GridDividerItemDecoration;
import com.quarano.app.base_module.widget.MNGestureView;
import com.quarano.app.base_module.widget.photoView.PhotoView;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HomeAtlasAdapter;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;
import com.quarano.app.home_module.ui.view.dialog.DownloadImgDialog;
import com.quarano.app.home_module.ui.vm.HomeAtlasViewModel;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.AnimationUtils;
import unnamed.EmojiFilter;
import unnamed.FileUtils2;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader2;
import unnamed.NewsLoader;
import unnamed.ShareDialog;
import com.gyf.barlibrary.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 图集详情界面
 */
@Route(path = "/home/new_atlas")
public class HomeAtlasActivity extends AbsLifecycleActivity<HomeAtlasViewModel> implements View.OnClickListener {

    /**
     * View
     */
    ImageView userHeadImage;
    TextView userNameText;
    TextView followText;
    RelativeLayout followLayout;
    ImageView backImage;
    RelativeLayout toolLayout;
    RelativeLayout replyLayout;
    ViewPager viewPager;
    TextView totalPagerText;
    TextView pagerText;
    RelativeLayout contentLayout;
    TextView writeCommentText;
    ImageView commentsImage;
    TextView commentsCountText;
    RelativeLayout commentsLayout;
    RelativeLayout collectionLayout;
    RelativeLayout shareLayout;
    TextView detailsText;
    ImageView collectionImage;
    RelativeLayout userLayout;
    ImageView rightImage;
    TextView titleText;
    LinearLayout commentLayout;
    ImageView downloadImage;
    RelativeLayout downloadLayout;


    /**
     * 图片是否正在保存
     */
    private Map<Integer, Boolean> savedMap = new HashMap<>();

    /**
     * Data
     */
    private NewsDetailsVo newsDetails;
    /**
     * Id read from the intent extra, defaulting to 0. It is sent with every view-model request and
     * with the share and comment calls.
     */
    private int newsId;
    /**
     * Holds one inflated page per asset, in asset order, and then the recommendation page as the
     * last entry. PhotoPagerAdapter serves pages directly from this list.
     */
    private List<View> pageViews;
    private List<PhotoView> photoViews;
    /**
     * Flipped by a tap on any photo. True hides the author, caption and comment bars and shows the
     * download bar.
     */
    private boolean isFullScreen = false;

    /**
     * 回复评论内容
     */
    String commentText;

    /**
     * Built only after the details arrive, so canSwipe can read the current page from it.
     */
    private PhotoPagerAdapter pagerAdapter;
    private MNGestureView gestureView;

    private CommendDialogFragment commentDialog;
    LDialog replyDialog;
    private DownloadImgDialog downloadDialog;
    private ShareDialog shareDialog;
    private boolean isPageScrolling;
    /**
     * Set by the comment-count observer. The new-comment observer and onEvent increment its count,
     * so they rely on that observer having fired first.
     */
    private CommendVo commendInfo;
    /**
     * Feeds the recommendation grid on the last pager page; the related-news observer replaces its
     * data.
     */
    HomeAtlasAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_atlas;
    }


    /**
     * Switches the ll_news area between the loading, retry, empty and content layouts set in
     * initView.
     */
    protected StateView stateView;

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolLayout = (RelativeLayout) findViewById(R.id.tool_atlas);
        // ImmersionBar's titleBar offsets the toolbar layout by the status bar height, so it is
        // not drawn under the status bar.
        ImmersionBar.with(this).titleBar(toolLayout).init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        followText = (TextView) findViewById(R.id.tv_follow);
        userNameText = (TextView) findViewById(R.id.tv_tool_user_name);
        userHeadImage = (ImageView) findViewById(R.id.img_tool_user_head);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        gestureView = (MNGestureView) findViewById(R.id.mnGestureView);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_atlas_content);
        writeCommentText = (TextView) findViewById(R.id.tv_write_comment);
        pagerText = (TextView) findViewById(R.id.tv_pager);
        totalPagerText = (TextView) findViewById(R.id.tv_all_pager);
        commentsImage = (ImageView) findViewById(R.id.img_comments);
        commentsLayout = (RelativeLayout) findViewById(R.id.rl_comments);
        collectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
        detailsText = (TextView) findViewById(R.id.tv_img_details);
        backImage = (ImageView) findViewById(R.id.iv_back);
        collectionImage = (ImageView) findViewById(R.id.img_collection);
        rightImage = (ImageView) findViewById(R.id.img_right);
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
        replyLayout = (RelativeLayout) findViewById(R.id.tl);
        titleText = (TextView) findViewById(R.id.tv_title);
        commentsCountText = (TextView) findViewById(R.id.tv_comments_number);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        // Lets a long caption scroll inside its own fixed bounds instead of growing the layout.
        detailsText.setMovementMethod(ScrollingMovementMethod.getInstance());

        stateView = StateView.inject((ViewGroup) findViewById(R.id.ll_news));
        downloadImage = (ImageView) findViewById(R.id.img_xiazai);
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_down);
        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading_atlas_details);
            stateView.setRetryResource(R.layout.layout_page_atlas_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_atlas_view);
        }
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);

    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // 收藏回调
        observeLiveData(NewsLoader.latestNewsKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleCollectResult((HttpResult) result);
            }

            private void handleCollectResult(@Nullable HttpResult result) {
                // 根据请求成功的响应结果，刷新界面
                /**
                 * isNoCollect 是否收藏 0-未收藏 1-已收藏
                 */
                if (newsDetails == null) {
                    return;
                }
                // Flips between 0 and 1. For example, 0 (not collected) becomes 1, and the pressed
                // icon is shown.
                newsDetails.setNoCollect(newsDetails.getNoCollect()==0?1:0);
                collectionImage.setImageResource(newsDetails.getNoCollect() == 0 ?
                        R.mipmap.ic_base_tab_collection : R.mipmap.ic_base_tab_collection_pressed);
            }
        });

        // 获取评论条目
        observeLiveData(NewsLoader.commendKey, CommendVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleCommendResult((CommendVo) result);
            }

            private void handleCommendResult(@Nullable CommendVo result) {
                // 根据请求成功的响应结果，刷新界面
                commendInfo = result;
                // A count of 0 shows a fixed placeholder text; any other count shows the number
                // itself, for example 12 gives "12".
                if (commendInfo.getCount() == 0) {
                    commentsCountText.setText("抢沙发");
                } else {
                    commentsCountText.setText(commendInfo.getCount() + "");
                }
            }
        });

        // 关注用户回调
        observeLiveData(NewsLoader.hotNewsKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleFollowResult((HttpResult) result);
            }

            private void handleFollowResult(@Nullable HttpResult result) {
                // 根据请求成功的响应结果，刷新界面
                if (newsDetails.getUserSelf().getUserIsFollow() == 0) {
                    newsDetails.getUserSelf().setUserIsFollow(1);
                } else {
                    newsDetails.getUserSelf().setUserIsFollow(0);
                }
                bindAuthor();
            }
        });

        // 回复评论回调
        observeLiveData(NewsLoader.commendItemsKey, CommendVo.ListBean.class).observe(this, new Observer<CommendVo.ListBean>() {
            @Override
            public void onChanged(@Nullable CommendVo.ListBean result) {
                handleNewCommentResult(result);
            }

            private void handleNewCommentResult(@Nullable CommendVo.ListBean listBean) {
                // A posted comment raises the shown count by one locally, without fetching the
                // count again.
                commendInfo.setCount(commendInfo.getCount() + 1);
                commentsCountText.setText(commendInfo.getCount() + "");
            }
        });

        //获取热点新闻
        observeLiveData(NewsLoader.homeNewsKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object result) {
                // A null result switches the page to the retry state; a non-null empty list leaves
                // the grid unchanged.
                if (result == null) {
                    onReloadRequired();
                } else {
                    List<HomeNewsVo> userHotNewsVos = (List<HomeNewsVo>) result;
                    if (userHotNewsVos == null || userHotNewsVos.isEmpty()) {
                        return;
                    }
                    adapter.setNewData(userHotNewsVos);
                }
            }
        });

        // 获取图集详情回调
        observeLiveData(NewsLoader.newsDetailsKey, NewsDetailsVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleNewsDetails((NewsDetailsVo) result);
            }

            private void handleNewsDetails(@Nullable NewsDetailsVo result) {
                // 根据请求成功的响应结果，刷新界面
                newsDetails = result;
                // With no assets, the empty layout is shown and no pages are built, so the pager
                // keeps no adapter.
                if (newsDetails.getAssetList() == null || newsDetails.getAssetList().isEmpty()) {
                    stateView.showEmpty();
                    return;
                }


                collectionImage.setImageResource(newsDetails.getNoCollect() == 0 ?
                        R.mipmap.ic_base_tab_collection : R.mipmap.ic_base_tab_collection_pressed);
                bindAuthor();
                // The counters start at page one. For example, 8 assets give "1" and "/8".
                pagerText.setText("1");
                if (newsDetails.getAssetList() != null && !newsDetails.getAssetList().isEmpty()) {
                    totalPagerText.setText("/" + newsDetails.getAssetList().size());
                }
                // Seeds one not-saving flag per asset index, which saveImage later reads with
                // get(), so every index needs an entry.
                for (int i = 0; i < result.getAssetList().size(); i++) {
                    savedMap.put(i, false);
                }
                // 初始化页面
                initPages();
                // Shows the first asset's note. The string concatenation turns a null note into
                // the text "null".
                detailsText.setText("" + newsDetails.getAssetList().get(0).getNote());
                stateView.showContent();
            }
        });
    }

    @Override
    public void initData() {
        register(this);
        adapter = new HomeAtlasAdapter();
        // The default of 0 is used when the extra is missing.
        newsId = getIntent().getIntExtra("newsId", 0);
        stateView.showLoading();
        // Three requests run in parallel. Their results come back through the afterInit observers,
        // not through return values.
        viewModel.loadAtlasItem(newsId);
        viewModel.loadAtlasByIds(newsId, 1, 1);
        viewModel.loadAtlasRange(1, 6, newsId, 6);
    }


    /**
     * 更新关注是否同步
     */
    private void bindAuthor() {

        // Only 1 shows the followed label; any other value shows the follow label. Only 0 selects
        // the first background; other values select the second.
        int isFollow = newsDetails.getUserSelf().getUserIsFollow();
        // 已关注用户
        followText.setText(isFollow == 1 ? "已关注" : "关注");
        followLayout.setBackgroundResource(isFollow == 0 ? R.drawable.bg_base_oval_f13d3e : R.drawable.bg_user_oval_dbdbdb);
        userNameText.setText(newsDetails.getUserSelf().getSName());
        // The last argument is the image shown when the head picture is missing or fails to load.
        ImageLoader2.load(this, newsDetails.getUserSelf().getSHead(), userHeadImage, R.mipmap.ic_user_no_head);
    }


    private void initPages() {
        pageViews = new ArrayList<View>();
        photoViews = new ArrayList<>();
        // Each asset gets its own inflated page, whose PhotoView loads the asset path with a
        // placeholder and error image.
        for (int i = 0; i < newsDetails.getAssetList().size(); i++) {
            NewsDetailsVo.AssetListBean assetListBean = newsDetails.getAssetList().get(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(HomeAtlasActivity.this).inflate(R.layout.item_home_news_atlas, null, false);
            PhotoView photoView = view.findViewById(R.id.imageView);
            ImageLoader2.load(this, assetListBean.getPath(), photoView, R.mipmap.ic_home_atlas, R.mipmap.ic_home_atlas, true, true);
            photoView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles full screen, then updates the bars, the toolbar and the
                    // download bar animation.
                    isFullScreen = !isFullScreen;
                    setUiVisible(isFullScreen);
                    // 全屏时隐藏顶部标题栏
                    toolLayout.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
                    TranslateAnimation animation;
                    if (isFullScreen) {
                        animation = AnimationUtils.createEnterAnimation(500, 0);
                    } else {
                        animation = AnimationUtils.createExitAnimation(500, 0);
                    }
                    if (animation == null) {
                        return;
                    }
                    downloadLayout.startAnimation(animation);
                }
            });
            photoView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(android.view.View v) {
                    // The download dialog is created once on the first long press and reused
                    // later; its save item saves the page showing at that moment.
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadImgDialog(HomeAtlasActivity.this);
                        downloadDialog.setOnItemClickListener(new DownloadImgDialog.OnSaveListener() {
                            @Override
                            public void onSave(int position) {
                                saveCurrentImage();
                            }
                        });
                    }
                    if (!downloadDialog.isShowing()) {
                        downloadDialog.show();
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // toggle full screen.
                    return true;
                }
            });
            pageViews.add(view);
        }
        // The recommendation page is added after the loop. With N assets it sits at index N, the
        // last pager position.
        View view = LayoutInflater.from(HomeAtlasActivity.this).inflate(R.layout.layout_home_atlas_recommend, null, false);
        pageViews.add(view);
        RecyclerView rcyRecommend = view.findViewById(R.id.rcy_atlas_recommend);
        // A two-column grid for the recommended items, spaced by the divider decoration.
        rcyRecommend.setLayoutManager(new GridLayoutManager(this, 2));
        rcyRecommend.addItemDecoration(new GridDividerItemDecoration(this, 2, 5));
        rcyRecommend.setAdapter(adapter);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Set after pagerAdapter exists, because canSwipe reads the adapter's current page.
        initGestureListeners();
    }
    private void initGestureListeners() {
        gestureView.setOnGestureListener(new MNGestureView.OnGestureListener() {
            @Override
            public boolean canSwipe() {
                // On API 26 the swipe-to-close gesture is always refused.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    return false;
                }
                // The page comes from setPrimaryItem. If it holds no imageView, the lookup gives
                // null and swiping is refused.
                PhotoView photoView = pagerAdapter.getCurrentView().findViewById(R.id.imageView);
                if (photoView == null) {
                    return false;
                }
                // Swipe-to-close is allowed only at scale 1.0, so a zoomed photo pans instead of
                // closing the screen.
                return photoView.getScale() == 1.0f;
            }
        });
        gestureView.setOnSwipeListener(new MNGestureView.OnSwipeListener() {
            @Override
            public void onSwipeProgress(float progress) {
                // All overlay bars are hidden while a swipe is in progress.
                commentLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.INVISIBLE);
                downloadLayout.setVisibility(View.GONE);
                float alpha = 1 - (progress / 500f);
                if (alpha < 0.3) {
                    alpha = 0.3f;
                }
                if (alpha > 1) {
                    alpha = 1f;
                }
            }
            @Override
            public void onSwipeFinished() {finish();}
            @Override
            public void onSwipeReleased() {
                // A released swipe that did not finish brings the bars back to match the current
                // full-screen state.
                setUiVisible(isFullScreen);
                // 全屏时隐藏顶部标题栏
                toolLayout.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
    @Override
    public void initListener() {
        followLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        downloadImage.setOnClickListener(this);

        // Tapping a recommended item opens a new gallery for that item's newsId and finishes this
        // one, so the screens do not stack.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeNewsVo homeNewsVo = (HomeNewsVo) HomeAtlasActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(HomeAtlasActivity.this, HomeAtlasActivity.class);
                intent.putExtra("newsId", homeNewsVo.getNewsId());
                startActivity(intent);
                finish();
            }
        });

        // Retry sends the same three requests as initData.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                viewModel.loadAtlasItem(newsId);
                viewModel.loadAtlasByIds(newsId, 1, 1);
                viewModel.loadAtlasRange(1, 6, newsId, 6);
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // This is the last page, index size-1. For example, 8 assets give 9 pages, and i =
                // 8 hides the author, caption, comment and download bars and shows only the title.
                if (pageViews.size() == i + 1) {
                    followText.setVisibility(View.GONE);
                    userLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);

                } else {
                    titleText.setVisibility(View.GONE);
                    setUiVisible(isFullScreen);

                    // An empty note or the literal text "null" falls back to the last usable note
                    // in the whole list. For example, notes [a, "", b] with i = 1 show b; if no
                    // note is usable, the caption is blank.
                    if (TextUtils.isEmpty(newsDetails.getAssetList().get(i).getNote()) || TextUtils.equals(newsDetails.getAssetList().get(i).getNote(), "null")) {
                        String title = "";
                        for (NewsDetailsVo.AssetListBean assetListBean : newsDetails.getAssetList()) {
                            String note = assetListBean.getNote();
                            if (TextUtils.isEmpty(note) || TextUtils.equals(note, "null")) {
                                continue;
                            }
                            title = note;
                        }
                        detailsText.setText("" + title);
                    } else {
                        detailsText.setText("" + newsDetails.getAssetList().get(i).getNote());
                    }
                }
                // The counter is 1-based, so index 0 shows "1"; on the recommendation page it
                // shows N+1.
                pagerText.setText((i + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                isPageScrolling = i !=ViewPager.SCROLL_STATE_IDLE;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Full screen hides the author, follow, comment and caption areas. The download bar is shown
     * only in full screen.
     */
    private void setUiVisible(boolean isFullScreen) {
        if (isFullScreen) {
            followText.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            followText.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
        }
        downloadLayout.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_follow) {
            followUser();
        } else if (id == R.id.rl_collection) {
            // Sends the collect request; the icon changes only when the collect observer fires.
            viewModel.loadAtlas(BaseApplication.getInstance().getUserId(), newsId);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tl) {
            showReplyDialog(null);
        } else if (id == R.id.img_right || id == R.id.rl_share) {
            if (newsDetails == null) {
                return;
            }
            if (shareDialog == null) {
                // Built once from the details current at the first press, then reused for later
                // presses.
                shareDialog = new ShareDialog(this, false, newsDetails.getNewsTitle(), newsDetails.getNewsBrief(), newsDetails.getSharUrl(), newsDetails.getShareImage(), newsId, 1, newsId, 1);
            }
            shareDialog.show();
        } else if (id == R.id.rl_comments) {
            // Each press builds a new comment fragment, whose arguments carry newsId.
            commentDialog = new CommendDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("newsId", newsId);
            commentDialog.setArguments(bundle);
            if (commentDialog.isVisible()) {
                commentDialog.dismiss();
            } else {
                commentDialog.show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.rl_user) {
            if (newsDetails == null) {
                return;
            }
            ARouter.getInstance().build("/user/user_info").withInt("sId", newsDetails.getSId()).navigation();
        } else if (id == R.id.img_xiazai) {
            saveCurrentImage();
        }
    }

    private void saveCurrentImage() {
        // Asks for storage write permission first. If granted, it saves the pager's current index;
        // if refused, it shows a toast.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    saveImage(viewPager.getCurrentItem());
                } else {
                    ToastUtils.showShort("SD卡写入权限被拒绝");
                }
            }
        });
    }

    private void saveImage(int currentItem) {
        String path = newsDetails.getAssetList().get(currentItem).getPath();
        // The flag is true while a save for this index is running, so repeated requests for it are
        // ignored until onPostExecute clears the flag.
        if (!savedMap.get(currentItem)) {
            savedMap.put(currentItem, true);
            new SaveImageTask(currentItem).execute(new String[]{path});
        }
    }

    /**
     * Copies one image from Glide's cache to the save directory on a background thread. position
     * identifies the savedMap entry to release, and saved records whether the copy finished.
     */
    class SaveImageTask extends AsyncTask<String, Integer, Void> {
        private int position;
        private boolean saved;
        public SaveImageTask(int position) {
            this.position = position;
        }

        protected Void doInBackground(String... strings) {

            // 获取原始图片路径
            String path = strings[0];
            try {
                // Integer.MIN_VALUE is Glide's original-size value. get() blocks this background
                // thread until the file is downloaded or found in the cache.
                File originalFile = Glide.with(HomeAtlasActivity.this)
                        .asFile()
                        .load(path)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                String cachePath = originalFile.getAbsolutePath();
                // The name is the current time in milliseconds plus the extension taken from the
                // cached file's path.
                String fileName = System.currentTimeMillis() + FileUtils2.getFileExtension(cachePath);
                File newFile = new File(FileUtils2.getSaveDirectory(""), fileName);
                FileUtils2.copyFile(originalFile, newFile);

                // 发送保存图片后的广播
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // A media scanner broadcast for the new file makes it appear in gallery apps.
                Uri contentUri = Uri.fromFile(new File(newFile.getPath()));
                scannerIntent.setData(contentUri);
                sendBroadcast(scannerIntent);
                // Set only when the download, copy and broadcast all finish. Any exception skips
                // this line, so saved stays false.
                saved = true;

            } catch (Exception e) {
            }
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {

        }


        protected void onPostExecute(Void aVoid) {
            // The index is released whether the save succeeded or not, so the user can try again.
            savedMap.put(position, false);
            if (!saved) {
                ToastUtils.showShort("保存失败");
                return;
            }
            ToastUtils.showShort("保存成功，图片所在文件夹:SD卡根路径/quarano");
        }
    }

    /**
     * “关注”用户
     */
    private void followUser() {
        if (newsDetails == null) {
            return;
        }
        // Sends the follow request for the author's sId; the button changes only when the follow
        // observer fires.
        viewModel.refreshAtlas(BaseApplication.getInstance().getUserId(), newsDetails.getUserSelf().getSId());
    }

    /**
     * 评论弹窗
     */
    private void showReplyDialog(CommendVo.ListBean listBean) {
        // A new bottom sheet is built on each call; the keyboard opens for the comment field.
        replyDialog = LDialog.Companion
                .init(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_reply_comment)
                .setGravity(Gravity.BOTTOM)
                .setWidthScale(1)
                .setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {

                        EditText etInput = holder.getView(R.id.et_write_comment);
                        TextView tvSernd = holder.getView(R.id.tv_send);
                        if (TextUtils.isEmpty(etInput.getText().toString())) {
                            etInput.setHint("优质评论将会被有展示哦~");
                        }
                        // Emoji are filtered out and the input is capped at 200 characters.
                        etInput.setFilters(new InputFilter[]{EmojiFilter.create(), new InputFilter.LengthFilter(200)});
                        tvSernd.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                // A logged-out user is sent to the login screen, and nothing is
                                // posted.
                                if (BaseApplication.getInstance().getUserInfo() == null) {
                                    ARouter.getInstance().build("/user/login").navigation();
                                    return;
                                }
                                if (TextUtils.isEmpty(etInput.getText().toString())) {
                                    ToastUtils.showShort("请输入评论内容");
                                    return;
                                }

                                commentText = etInput.getText().toString();
                                // Posts the trimmed text; the comment count updates through the
                                // new-comment observer.
                                viewModel.loadAtlasImage(
                                        BaseApplication.getInstance().getUserId(),
                                        etInput.getText().toString().trim(),
                                        0,
                                        newsId,
                                        0,
                                        0,
                                        1,
                                        0,
                                        1

                                );
                                // The input is cleared before dismissing, right after the request
                                // is sent, without waiting for its result.
                                etInput.setText("");
                                replyDialog.dismiss();
                            }
                        });

                    }
                }).setNeedKeyboardEditTextId(R.id.et_write_comment);
        replyDialog.show();
    }

    @Override
    public void onReloadRequired() {
        super.onReloadRequired();
        // Called from the base class when loading must be retried; it shows the retry layout,
        // whose button resends the three requests.
        stateView.showRetry();
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        stateView.showRetry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in initData, so the onEvent subscription ends with the screen.
        unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommendReplyCallbackVo replyCallbackVo) {
        int commentType = replyCallbackVo.getType();
        if (replyCallbackVo == null) {
            return;
        }
        // Events with cId 0 are ignored.
        if (replyCallbackVo.getcId() == 0) {
            return;
        }

        // Only type 4 events raise the shown comment count, by one.
        if (commentType == 4) {
            commendInfo.setCount(commendInfo.getCount() + 1);
            commentsCountText.setText(commendInfo.getCount() + "");
        }
    }

    /**
     * Pages are built in initPages and reused. instantiateItem attaches a page from pageViews and
     * destroyItem detaches it, so a page can be attached again later without inflating it anew.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = LayoutInflater.from(HomeAtlasActivity.this);
        private View currentView;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager treats as current, which canSwipe reads.
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }

        public int getCount() {
            // With N assets this returns N+1, counting the recommendation page.
            return pageViews.size();
        }
        //这个方法用来判断显示的是不是产生的对象
        public boolean isViewFromObject(android.view.View view, Object object) {
            return view == object;
        }
        //将当前的页面添加到container中
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            //这个方法也返回一个Object的对象值
            return pageViews.get(position);
        }
        //从view中移除当前的页卡
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((android.view.View) object);
        }
    }
}
