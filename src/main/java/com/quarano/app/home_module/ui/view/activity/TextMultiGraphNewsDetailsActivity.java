/*
 * Shows one image-and-text news article with a header, a comment list and a paged list of related
 * news, and handles follow, like, collect, share, comment, reply, "not interested" and shield
 * actions. initView finds the views and builds two RecyclerViews, and initData sends the first
 * requests through the view model. afterInit subscribes to NewsDetailsLoader LiveData keyed by the
 * article id, and those observers update the shared fields newsDetails, mergeData and commendData
 * and refresh the adapters. Several actions set a flag or position field before sending a request,
 * and the matching observer reads that field when the result arrives.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.CommendAdapter;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.base_module.ui.dialog.CommendReplyDialogFragment;
import com.quarano.app.base_module.widget.RecyclerViewDivider;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.NewsDetailsAdapter;
import com.quarano.app.home_module.ui.adapter.ShieldRelevantAdapter;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsMergeVo;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;
import com.quarano.app.home_module.ui.vm.NewsDetailsViewModel;
import com.quarano.app.home_module.ui.weight.NewsDetailHeaderView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import unnamed.EmojiFilter;
import unnamed.ImageLoader2;
import unnamed.LocalCacheStore;
import unnamed.NewsDetailsLoader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ShareDialog;
import com.gyf.barlibrary.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;

/**
 * The same route path is used by the advert-link handling below, so a banner can open another
 * article in a new instance of this screen.
 */
@Route(path = "/home/news_text_img_details")
public class TextMultiGraphNewsDetailsActivity extends AbsLifecycleActivity<NewsDetailsViewModel> implements View.OnClickListener {


    /**
     * Built on the first share tap from the details loaded at that moment and reused afterwards,
     * so later edits to newsDetails do not reach it.
     */
    private ShareDialog shareDialog;


    private NewsDetailsAdapter newsAdapter;
    /**
     * Article id from the "newsId" intent extra, 0 when absent; its string form is the second key
     * of every per-article subscription in afterInit, so each instance only receives results for
     * its own article.
     */
    private int newsId;

    /**
     * Header row placed above the comments; it renders the article and reports follow, like and
     * not-interested clicks to the listener set in initListener.
     */
    private NewsDetailHeaderView headerView;
    private LinearLayoutManager commendLayoutManager;
    /**
     * Last merged result from the details observer, holding the article and its comment page; the
     * comment observers mutate it in place and then rebuild the comment rows from it.
     */
    private NewsDetailsMergeVo mergeData;

    /**
     * Taken from mergeData by the details observer; the collect, follow, like and comment-count
     * handlers flip or bump its values locally instead of reloading.
     */
    private NewsDetailsVo newsDetails;
    /**
     * Same object as mergeData.getCommendVo() at the time the details arrived, so edits made
     * through this field also show up when buildCommentList(mergeData) runs.
     */
    private CommendVo commendData;


    /**
     * Set true before an article like request and false before a comment like request; the
     * specialNewsKey observer reads it to decide which like to flip.
     */
    private boolean isNewsLikeMode;
    /**
     * True for a top-level comment and false for a reply; the commendItemsKey observer reads it to
     * choose between adding a list item and attaching a reply under its parent.
     */
    private boolean isNewComment;
    /**
     * Data index of the comment whose like was tapped, with the header not counted; the like
     * observer reads this row from commendAdapter's data.
     */
    private int commentLikePosition;
    private CommendAdapter commendAdapter;
    private CommendDialogFragment commendDialog;
    private CommendReplyDialogFragment replyDialogFragment;
    private BannerBeanVo bannerData;
    ImageView backView;
    ImageView userHeadView;
    TextView userNameView;
    TextView followTextView;
    RelativeLayout barLayout;
    RelativeLayout followLayout;
    RecyclerView commendNewsList;
    RecyclerView commendRecycler;
    SmartRefreshLayout refreshLayout;
    ImageView shareIcon;
    RelativeLayout userLayout;
    ImageView commentsIcon;
    RelativeLayout commentsLayout;
    ImageView collectionIcon;
    RelativeLayout collectionLayout;
    RelativeLayout shareLayout;
    RelativeLayout writeCommentLayout;
    TextView commentsCountView;
    /**
     * Text of the last sent comment, kept so the commendItemsKey observer can build the local item
     * without reading the closed dialog.
     */
    String commentText;
    LDialog dislikeDialog;
    LDialog shieldDialog;
    LDialog replyDialog;
    protected StateView stateView;
    private NestedScrollView scrollView;
    /**
     * pageIndex is the next related-news page to request, starting at 1; the paged observer
     * replaces the list on page 1, appends on later pages, and then advances it. pageSize stays at
     * 10.
     */
    private int pageIndex = 1, pageSize = 10;





    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_multi_graph_news_details;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Read before any request is sent, because initData and every observer key depend on it.
        newsId = getIntent().getIntExtra("newsId", 0);


        userHeadView = findViewById(R.id.img_tool_user_head);
        userNameView = findViewById(R.id.tv_tool_user_name);
        followTextView = findViewById(R.id.tv_tool_user_follow);
        userLayout = findViewById(R.id.rl_user);


        backView = findViewById(R.id.iv_back);
        commendRecycler = findViewById(R.id.view_rcy);
        commendNewsList = findViewById(R.id.rcy_commend_news_list);
        refreshLayout = findViewById(R.id.layout_refresh);
        shareIcon = findViewById(R.id.img_right);
        followLayout = findViewById(R.id.rl_follow);
        commentsIcon = findViewById(R.id.img_comments);
        commentsLayout = findViewById(R.id.rl_comments);
        collectionIcon = findViewById(R.id.img_collection);
        collectionLayout = findViewById(R.id.rl_collection);

        shareLayout = findViewById(R.id.rl_share);
        writeCommentLayout = findViewById(R.id.rl_write_comment);
        commentsCountView = findViewById(R.id.tv_comments_number);
        scrollView = findViewById(R.id.scroll_view);
        // StateView is injected into the ll_news container and swaps between the loading, retry
        // and empty layouts set below.
        stateView = StateView.inject(((ViewGroup) findViewById(R.id.ll_news)));
        if (stateView != null) {
            stateView.setLoadingResource(R.layout.page_loading_details);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }
        // Pull-to-refresh is turned off; the layout is only used for load-more of related news.
        refreshLayout.setEnableRefresh(false);


        // The toolbar's right icon becomes the share button handled in onClick under img_right.
        shareIcon.setImageResource(R.mipmap.ic_base_nav_share);


        // headerView must exist before initRecyclerViews, which adds it as the comment adapter's
        // header.
        headerView = new NewsDetailHeaderView(this);

        // Passes the application-context WindowManager, not the activity's; onDestroy later passes
        // null to clear the same field.
        injectWindowManager((WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE));
        // Must run after headerView exists, because the header is attached to the comment adapter
        // here.
        initRecyclerViews();
    }


    // 通过反射设置WebView内部配置回调持有的WindowManager
    private void  injectWindowManager(WindowManager windowManager) {
        // Each step walks a private field's declared type: WebView.mWebViewCore, then
        // mBrowserFrame, then the static sConfigCallback, which is read with a null target because
        // it is static.
        try {
            Class<?> webViewClazz = WebView.class;
            Field webviewCoreField = webViewClazz.getDeclaredField("mWebViewCore");
            Class<?> webViewCoreClazz = webviewCoreField.getType();
            Field browserFrameField = webViewCoreClazz.getDeclaredField("mBrowserFrame");
            Class<?> browserFrameClazz = browserFrameField.getType();
            Field configCallbackFiled = browserFrameClazz.getDeclaredField("sConfigCallback");
            configCallbackFiled.setAccessible(true);
            Object configCallback = configCallbackFiled.get(null);
            // No callback instance has been created yet, so there is nothing to replace.
            if (configCallback == null) {
                return;
            }

            // mWindowManager on that callback is overwritten with the argument, which may be null.
            Class<?> configCalbackClazz = configCallbackFiled.getType();
            Field windowMangerFiled = configCalbackClazz.getDeclaredField("mWindowManager");
            windowMangerFiled.setAccessible(true);
            windowMangerFiled.set(configCallback, windowManager);
        } catch (Exception ignored) {
        }
    }

    /**
     * The comment adapter carries headerView, so adapter positions are shifted by the header count
     * compared with data indices.
     */
    private void  initRecyclerViews() {
         commendAdapter = new CommendAdapter(new ArrayList<>());
         commendLayoutManager = new LinearLayoutManager(this);
        commendRecycler.setLayoutManager(commendLayoutManager);
        commendRecycler.setAdapter(commendAdapter);
        // The header takes adapter position 0, so data index i sits at adapter position i +
        // getHeaderLayoutCount(); the comment like observer relies on this offset.
        commendAdapter.addHeaderView(headerView);
        newsAdapter = new NewsDetailsAdapter(new ArrayList<>());
        commendNewsList.setLayoutManager(new LinearLayoutManager(this));
        commendNewsList.setAdapter(newsAdapter);

    }


    @Override
    public void initData() {
        // Registers this activity for events, which onEvent receives; onDestroy unregisters it.
        register(this);
        // Loading stays visible until the header's page-start callback shows the content, or until
        // an error switches to the retry view.
        stateView.showLoading();
        // Results come back through the LiveData observed in afterInit, not as return values, so
        // the three requests may complete in any order.
        viewModel.loadNewsDetail(newsId);
        viewModel.refreshNewsDetail(newsId, 1, 10);
        viewModel.loadNewsAudio(pageIndex,pageSize,newsId,"1,2,3,4");
    }

    @Override
    protected void afterInit() {
        super.afterInit();


        // Details observer: stores the merged result, prepares the shield keyword list, fills the
        // header and toolbar, and rebuilds the comment rows.
        observeLiveData(NewsDetailsLoader.detailsKey,
                newsId + "", NewsDetailsMergeVo.class).observe(this, new Observer<NewsDetailsMergeVo>() {
            @Override
            public void onChanged(@Nullable NewsDetailsMergeVo mergeVo) {
                mergeData = mergeVo;
                // mergeData is kept even when the article is missing, so later comment results can
                // still be merged; the UI is left untouched.
                if (mergeVo.getNewsDetailsVo() == null) {
                    return;
                }
                newsDetails = mergeVo.getNewsDetailsVo();
                commendData = mergeVo.getCommendVo();
                // keyList may be null from the result; a list is created so that the source entry
                // can be inserted.
                if (newsDetails.getKeyList() == null) {
                    ArrayList<NewsDetailsVo.KeyListBean> keyListBeans = new ArrayList<>();
                    newsDetails.setKeyList(keyListBeans);
                }
                // A source entry named after the author is inserted at index 0. The shield dialog
                // depends on this position: index 0's id is never sent, and selecting it sends the
                // author's sId instead.
                NewsDetailsVo.KeyListBean keyListBean = new NewsDetailsVo.KeyListBean();
                keyListBean.setSelected(false);
                keyListBean.setKeyName("来源:" + newsDetails.getUserSelf().getSName());
                newsDetails.getKeyList().add(0, keyListBean);
                // The header receives whatever bannerData holds at this moment; the banner
                // observer only stores the field and does not push a later banner to the header.
                headerView.setData(newsDetails, bannerData, new NewsDetailHeaderView.PageStartListener() {
                    @Override
                    public void onPageStart() {
                        LogUtils.e("加载了几次");
                        // Content is shown 400 ms after the header's page starts; onDestroy
                        // removes pending callbacks so this runnable does not run after the screen
                        // is gone.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stateView.showContent();
                            }
                        }, 400);
                    }
                });
                if (newsDetails != null) {
                    ImageLoader2.load(TextMultiGraphNewsDetailsActivity.this, newsDetails.getUserSelf().getSHead(), userHeadView, R.mipmap.ic_user_no_head);
                    userNameView.setText(newsDetails.getUserSelf().getSName());
                    LogUtils.e("收藏：" + newsDetails.getNoCollect() + "关注：" + newsDetails.getUserSelf().getUserIsFollow());
                    // userIsFollow drives the toolbar follow button; 0 gets the not-followed
                    // style.
                    int followType = newsDetails.getUserSelf().getUserIsFollow();
                    //修改关注按钮的样式
                    updateFollowButton(followType);
                    //修改收藏按钮的样式
                    if (newsDetails.getNoCollect() == 0) {
                        collectionIcon.setImageResource(R.mipmap.ic_base_tab_collection);
                    } else {
                        collectionIcon.setImageResource(R.mipmap.ic_base_tab_collection_pressed);
                    }
                    // With zero comments a placeholder text replaces the number; otherwise the
                    // count is shown, for example 7 becomes "7".
                    if (newsDetails.getNewsComment() == 0) {
                        commentsCountView.setText("抢沙发");
                    } else {
                        commentsCountView.setText(newsDetails.getNewsComment() + "");
                    }
                }
                // Comment rows are rebuilt from the whole merged result, so the adapter data never
                // contains the header.
                commendAdapter.setNewData(viewModel.buildCommentList(mergeVo));
            }
        });




        // Paged related news; the value arrives as Object and is cast to List<HomeNewsVo> without
        // a check.
        observeLiveData(NewsDetailsLoader.pagedNewsKey,
                newsId + "", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object newsList) {
                // A null result still ends the load-more footer so it does not keep spinning.
                if (newsList == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                List<HomeNewsVo> newsVoList = (List<HomeNewsVo>) newsList;
                // Example: page 1 returns 10 items, they replace the list and pageIndex becomes 2;
                // load-more asks for page 2, which is appended, and pageIndex becomes 3. An empty
                // page leaves pageIndex unchanged, so the next load-more requests the same page
                // again.
                if (newsVoList != null && !newsVoList.isEmpty()) {
                    if (pageIndex == 1) {
                        newsAdapter.setNewData(viewModel.assignNewsTypes(newsVoList));
                    } else {
                        newsAdapter.addData(viewModel.assignNewsTypes(newsVoList));
                    }

                    refreshLayout.finishLoadMore();
                    pageIndex++;
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });






        // The result is not examined: each delivery flips noCollect between 0 and 1 and sets the
        // matching icon.
        observeLiveData(NewsDetailsLoader.commendKey,
                newsId + "", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                if (newsDetails.getNoCollect() == 0) {
                    newsDetails.setNoCollect(1);
                } else {
                    newsDetails.setNoCollect(0);
                }
                //修改收藏按钮的样式
                collectionIcon.setImageResource(newsDetails.getNoCollect() == 0 ? R.mipmap.ic_base_tab_collection : R.mipmap.ic_base_tab_collection_pressed);
            }
        });






        // Each delivery flips the author's follow state locally; both the toolbar button and the
        // header are updated so they show the same state.
        observeLiveData(NewsDetailsLoader.hotNewsKey,
                newsId + "", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                if (newsDetails.getUserSelf().getUserIsFollow() == 0) {
                    newsDetails.getUserSelf().setUserIsFollow(1);
                } else {
                    newsDetails.getUserSelf().setUserIsFollow(0);
                }
                //修改关注按钮的样式
                updateFollowButton(newsDetails.getUserSelf().getUserIsFollow());
                //同步更新所有的关注按钮
                headerView.updateFollowState(newsDetails.getUserSelf().getUserIsFollow());


            }
        });


        // Like result: isNewsLikeMode, set when the like was tapped, selects between the article
        // like and the comment like at commentLikePosition.
        observeLiveData(NewsDetailsLoader.specialNewsKey,
                newsId + "", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                if (isNewsLikeMode) {
                    // Example: newsLike 12 with noLike 0 becomes noLike 1 and newsLike 13; the
                    // next delivery returns it to noLike 0 and 12.
                    if (newsDetails.getNoLike() == 0) {
                        newsDetails.setNoLike(1);
                        newsDetails.setNewsLike(newsDetails.getNewsLike() + 1);
                    } else {
                        newsDetails.setNoLike(0);
                        newsDetails.setNewsLike(newsDetails.getNewsLike() - 1);
                    }

                    headerView.updateLikeState(newsDetails.getNewsLike(), newsDetails.getNoLike());
                } else {
                    // Reads the row stored when the like was tapped and casts it to a top-level
                    // comment, so it depends on the adapter data not having been rebuilt in
                    // between.
                    CommendVo.ListBean commendItem = (CommendVo.ListBean) commendAdapter.getData().get(commentLikePosition);
                    if (commendItem.getNoLike() == 0) {
                        commendItem.setNoLike(1);
                        commendItem.setLikeCount(commendItem.getLikeCount() + 1);
                    } else {
                        commendItem.setNoLike(0);
                        commendItem.setLikeCount(commendItem.getLikeCount() - 1);
                    }
                    LogUtils.e("commentLikePosition" + commentLikePosition + "值", commendItem.getNoLike());

                    // Data index is converted to an adapter position; for example, with one header
                    // and index 2 the row at position 3 is redrawn.
                    commendAdapter.notifyItemChanged(commentLikePosition + commendAdapter.getHeaderLayoutCount());

                }

            }
        });


        // When this result arrives, all keyword selection marks are cleared and both the dislike
        // and the shield dialogs are closed if they were opened.
        observeLiveData(NewsDetailsLoader.taggedNewsKey,
                newsId + "", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                ToastUtils.showShort("将减少类似内容");
                if (newsDetails.getKeyList() != null && !newsDetails.getKeyList().isEmpty()) {
                    for (NewsDetailsVo.KeyListBean keyListBean : newsDetails.getKeyList()) {
                        keyListBean.setSelected(false);
                    }
                }
                if (dislikeDialog != null) {
                    dislikeDialog.dismiss();
                }
                if (shieldDialog != null) {
                    shieldDialog.dismiss();
                }
            }
        });


        // Comment sent: the new item is merged into mergeData locally rather than reloading the
        // comment page.
        observeLiveData(NewsDetailsLoader.commendItemsKey,
                newsId + "", CommendVo.ListBean.class).observe(this, new Observer<CommendVo.ListBean>() {
            @Override
            public void onChanged(@Nullable CommendVo.ListBean bean) {


                // Without a loaded details result there is no comment page to merge into.
                if (mergeData == null) {
                    return;
                }
                ToastUtils.showShort("评论成功");
                // Reply branch: a CommendReplyVo is built from the returned ids plus the current
                // user's nickname, area and head image.
                if (!isNewComment) {
                    CommendReplyVo commendReplyVo = new CommendReplyVo();
                    MyUserInfoVo userInfoVo = BaseApplication.getInstance().getUserInfo();
                    commendReplyVo.setContent(commentText);
                    commendReplyVo.setCId(bean.getCId());
                    commendReplyVo.setNId(bean.getNId());
                    commendReplyVo.setUId(bean.getUId());
                    commendReplyVo.setPId(bean.getPId());
                    commendReplyVo.setPuId(bean.getPuId());
                    commendReplyVo.setPuName(bean.getPuName());
                    commendReplyVo.setFinalCid(bean.getFinalCid());
                    commendReplyVo.setNickName(userInfoVo.getUserNickname());
                    commendReplyVo.setArea(userInfoVo.getAddress());
                    // The add time is in seconds since the epoch; the int conversion holds while
                    // that count stays below Integer.MAX_VALUE.
                    commendReplyVo.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
                    commendReplyVo.setLikeCount(0);
                    commendReplyVo.setHead(userInfoVo.getUserHead());
                    int position = -1;
                    // The parent is the comment whose cId equals the reply's pId; the reply goes
                    // to index 0 of its list so the newest appears first, and the search stops at
                    // the first match.
                    List<CommendVo.ListBean> list = mergeData.getCommendVo().getList();
                    for (int i = 0; i < list.size(); i++) {
                        CommendVo.ListBean commendItem = list.get(i);

                        if (commendItem.getCId() == commendReplyVo.getPId()) {
                            if (commendItem.getRevertList() != null && !commendItem.getRevertList().isEmpty()) {
                                commendItem.getRevertList().add(0, commendReplyVo);
                            } else {
                                List<CommendReplyVo> revertVoList = new ArrayList<>();
                                revertVoList.add(commendReplyVo);
                                commendItem.setRevertList(revertVoList);
                            }
                            position = i;
                            break;
                        }

                    }
                    // Both the article's comment total and the page count rise by one; the
                    // parent's commentCount rises only when a parent was found.
                    newsDetails.setNewsComment(newsDetails.getNewsComment() + 1);
                    mergeData.getCommendVo().setCount(mergeData.getCommendVo().getCount() + 1);
                    if (position != -1) {
                        CommendVo.ListBean commendItem = mergeData.getCommendVo().getList().get(position);
                        commendItem.setCommentCount(commendItem.getCommentCount() + 1);
                    }

                    if (newsDetails.getNewsComment() == 0) {
                        commentsCountView.setText("抢沙发");
                    } else {
                        commentsCountView.setText(newsDetails.getNewsComment() + "");
                    }
                    // Rows are rebuilt and the method returns, so the top-level insertion code
                    // below runs only for new comments.
                    List<BaseNewsCommend> newsCommendList = viewModel.buildCommentList(mergeData);
                    commendAdapter.setNewData(newsCommendList);
                    return;
                }
                // New top-level comment built from the returned ids plus the current user's
                // profile and the stored comment text, with a like count of 0.
                CommendVo.ListBean listBean = new CommendVo.ListBean();
                MyUserInfoVo userInfoVo = BaseApplication.getInstance().getUserInfo();
                listBean.setContent(commentText);
                listBean.setCId(bean.getCId());
                listBean.setNId(bean.getNId());
                listBean.setUId(bean.getUId());
                listBean.setPId(bean.getPId());
                listBean.setPuId(bean.getPuId());
                listBean.setFinalCid(bean.getFinalCid());
                listBean.setPuName(bean.getPuName());
                listBean.setNickName(userInfoVo.getUserNickname());
                listBean.setArea(userInfoVo.getAddress());
                listBean.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
                listBean.setLikeCount(0);
                listBean.setHead(userInfoVo.getUserHead());
                // The item is placed at index 0; a null or empty list is replaced by a new
                // one-item list.
                if (mergeData.getCommendVo() != null && mergeData.getCommendVo().getList() != null
                        && !mergeData.getCommendVo().getList().isEmpty()) {
                    mergeData.getCommendVo().getList().add(0, listBean);
                } else {
                    List<CommendVo.ListBean> listBeans = new ArrayList<>();
                    listBeans.add(listBean);
                    mergeData.getCommendVo().setList(listBeans);
                }


                // Same counter update as in the reply branch, followed by a full rebuild of the
                // comment rows.
                newsDetails.setNewsComment(newsDetails.getNewsComment() + 1);
                mergeData.getCommendVo().setCount(mergeData.getCommendVo().getCount() + 1);

                if (newsDetails.getNewsComment() == 0) {
                    commentsCountView.setText("抢沙发");
                } else {
                    commentsCountView.setText(newsDetails.getNewsComment() + "");
                }
                List<BaseNewsCommend> newsCommendList = viewModel.buildCommentList(mergeData);
                commendAdapter.setNewData(newsCommendList);


            }
        });
        // The banner subscription is not keyed by article id; it only keeps the last non-null
        // banner for the next details delivery.
        observeLiveData(
                NewsDetailsLoader.bannerKey, BannerBeanVo.class).observe(this, new Observer<BannerBeanVo>() {
            @Override
            public void onChanged(@Nullable BannerBeanVo bannerData) {

                if (bannerData == null) {
                    return;
                }
                TextMultiGraphNewsDetailsActivity.this.bannerData = bannerData;

            }
        });

    }



    /**
     * Status 0 gets the follow background, text and add icon; any other value gets the followed
     * background and text with no icon.
     */
    private void  updateFollowButton(int status) {
        //做样式区分，根据关注与未关注进行区分
        followLayout.setBackgroundResource(status == 0 ? R.drawable.bg_base_oval_f13d3e : R.drawable.bg_user_oval_dbdbdb);
        followTextView.setText(status == 0 ? "关注" : "已关注");
        Drawable drawable = null;
        if (status == 0) {
            drawable = ContextCompat.getDrawable(this, R.mipmap.ic_home_tool_add);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds（）方法,否则图片不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // A null drawable removes the left icon when the author is already followed.
        followTextView.setCompoundDrawables(drawable, null, null, null);
        followTextView.setPadding(0, 0, 0, 0);
    }


    /**
     * Sends the user id, the author's sId and the article id; nothing here changes the button,
     * which is restyled only by the details and hotNewsKey observers.
     */
    private void  followAuthor() {
        viewModel.loadNewsTags(BaseApplication.getInstance().getUserId(), mergeData.getNewsDetailsVo().getUserSelf().getSId(), newsId);
    }



    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Status bar text is dark in day mode and light when the stored night mode is on.
        barLayout = findViewById(R.id.rl_bar);
        //直接带参数开启沉浸式
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(!LocalCacheStore.getNightMode(), 0.2f).init();

    }


    /**
     * RequiresApi M because View.setOnScrollChangeListener exists only from API 23.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initListener() {
        shareIcon.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        writeCommentLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        // Retry reloads the details and page 1 of related news; pageIndex is reset before the
        // request so the result replaces the list instead of being appended.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                viewModel.refreshNewsDetail(newsId, 1, 10);
                pageIndex = 1;
                viewModel.loadNewsAudio(pageIndex,pageSize,newsId, "1,2,3,4");
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The toolbar's author bar appears once the scroll passes the header's bottom; for
                // example, with headerBottom 800, scrollY 801 shows it and 800 hides it.
                int height = headerView.headerBottom;
                userLayout.setVisibility(scrollY > height ? View.VISIBLE : View.GONE);


            }
        });


        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data index into newsAdapter's list.
                HomeNewsVo newsVo = (HomeNewsVo) newsAdapter.getData().get(position);
                // Advert rows: banner type 1 opens its link in WebViewActivity; otherwise the link
                // is parsed as a JSON BannerLinkVo and routed by its type, and an empty or "{}"
                // link does nothing.
                if (newsVo.getAdvert() == 1) {
                    BannerBeanVo bean = newsVo.getBanner();
                    if (bean.getType() == 1) {
                        Intent intent = new Intent(TextMultiGraphNewsDetailsActivity.this, WebViewActivity.class);
                        intent.putExtra("link", bean.getLink());
                        startActivity(intent);
                        return;
                    }
                    if (TextUtils.isEmpty(bean.getLink()) || TextUtils.equals(bean.getLink(), "{}")) {
                        return;
                    }
                    BannerLinkVo linkVo = JSON.parseObject(bean.getLink(), BannerLinkVo.class);
                    int type = linkVo.getType();
                    // Link types 1, 2, 3 and 7 open another article on this screen, 4 opens video
                    // details, 99 a topic page, 100 a special video page; any other type does
                    // nothing.
                    if (type == 1 || type == 2 || type == 3 || type == 7) {
                        ARouter.getInstance().build("/home/news_text_img_details").withInt("newsId", linkVo.getId()).navigation();
                    } else if (type == 4) {
                        ARouter.getInstance().build("/home/news_video_details").withInt(
                                "newsId", linkVo.getId()).navigation();
                    } else if (type == 99) {
                        NewsTopicResp vo = new NewsTopicResp();
                        vo.setId(linkVo.getId());
                        ARouter.getInstance().build("/home/new_special_details").withSerializable("specialNews", vo).navigation();
                    } else if (type == 100) {
                        SpecialVideoVo vo = new SpecialVideoVo();
                        vo.setId(linkVo.getId());
                        vo.setPlayCount(0);
                        vo.setNewsCounts(0);
                        ARouter.getInstance().build("/video/special_video_details").withSerializable("specialVideoVo", vo).navigation();
                    }
                    return;
                }
                // Plain news rows: types 1, 3 and 24 open a new instance of this activity for that
                // news; type 4 opens NewsVideoDetailsActivity; other types do nothing.
                int type = newsVo.type;
                Intent intent = new Intent();

                if (type == 1 || type == 3 || type == 24) {
                    intent.putExtra("newsId", newsVo.getNewsId());
                    intent.setClass(TextMultiGraphNewsDetailsActivity.this, TextMultiGraphNewsDetailsActivity.class);
                    startActivity(intent);
                } else if (type == 4) {
                    String videoPath = "";
                    String imgPath = "";

                    // The first asset gives the image path and the second the video path; for
                    // example, with one asset only imgPath is set and videoPath stays empty.
                    if (newsVo.getAssetList() != null && !newsVo.getAssetList().isEmpty()) {
                        imgPath = newsVo.getAssetList().get(0).getPath();
                        if (newsVo.getAssetList().size() >= 2) {
                            videoPath = newsVo.getAssetList().get(1).getPath();
                        }
                    }
                    intent.putExtra("newsId", newsVo.getNewsId());
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("newsName", newsVo.getNewsTitle());
                    intent.putExtra("imgPath", imgPath);
                    intent.setClass(TextMultiGraphNewsDetailsActivity.this, NewsVideoDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

        commendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data index, so the header is not counted here.
                BaseNewsCommend newsCommend = commendAdapter.getData().get(position);
                switch (newsCommend.getItemType()) {
                    // Top-level comment row: stores its index and opens the reply input as type 2
                    // with the comment's cId, uId, nickname and finalCid, passing 0 as pId.
                    case 6001:
                        commentLikePosition = position;
                        CommendVo.ListBean commentBean = (CommendVo.ListBean) newsCommend;
                        showCommentDialog(2, commentBean.getCId(), commentBean.getUId(), commentBean.getNickName(), 0, commentBean.getFinalCid());
                        break;
                    // Reply row: the parent is found by cId equal to the reply's pId; the parent
                    // is passed only when found, while cId is always the reply's pId.
                    case 6002:
                        CommendReplyVo replyVo = (CommendReplyVo) newsCommend;
                        int commendIndex = -1;
                        for (int i = 0; i < commendData.getList().size(); i++) {
                            CommendVo.ListBean bean = commendData.getList().get(i);
                            if (bean.getCId() == replyVo.getPId()) {
                                commendIndex = i;
                                break;
                            }
                        }
                        replyDialogFragment = new CommendReplyDialogFragment();
                        Bundle args = new Bundle();
                        if (commendIndex != -1) {
                            args.putSerializable("commend", (Serializable) commendData.getList().get(commendIndex));
                        }
                        args.putInt("cId", replyVo.getPId());

                        args.putInt("newsId", newsId);
                        args.putInt("source", 1);
                        replyDialogFragment.setArguments(args);
                        if (replyDialogFragment.isVisible()) {
                            replyDialogFragment.dismiss();
                        } else {
                            replyDialogFragment.show(getSupportFragmentManager(), null);
                        }
                        break;
                    // Opens the full comment dialog for this article, the same as the rl_comments
                    // button.
                    case 6003:


                        commendDialog = new CommendDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("newsId", newsId);
                        commendDialog.setArguments(bundle);
                        if (commendDialog.isVisible()) {
                            commendDialog.dismiss();

                        } else {
                            commendDialog.show(getSupportFragmentManager(), null);
                        }
                        break;
                    // Same as the reply case above, but it searches mergeData's list and then
                    // reads commendData's list at that index; both are the same list while the two
                    // references point to one object.
                    case 6004:
                        CommendReplyVo replyVo2 = (CommendReplyVo) newsCommend;
                        int commendIndex2 = -1;
                        for (int i = 0; i < mergeData.getCommendVo().getList().size(); i++) {
                            CommendVo.ListBean bean = mergeData.getCommendVo().getList().get(i);
                            if (bean.getCId() == replyVo2.getPId()) {
                                commendIndex2 = i;
                                break;
                            }
                        }
                        replyDialogFragment = new CommendReplyDialogFragment();
                        Bundle args2 = new Bundle();
                        if (commendIndex2 != -1) {
                            args2.putSerializable("commend", (Serializable) commendData.getList().get(commendIndex2));
                        }
                        args2.putInt("cId", replyVo2.getPId());
                        args2.putInt("newsId", newsId);
                        args2.putInt("source", 1);
                        replyDialogFragment.setArguments(args2);
                        if (replyDialogFragment.isVisible()) {
                            replyDialogFragment.dismiss();

                        } else {
                            replyDialogFragment.show(getSupportFragmentManager(), null);
                        }
                        break;
                    default:
                        break;
                }
            }
        });


        // Only the like view is handled; the flag and position are set before the request because
        // the like observer reads them.
        commendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_like_commend) {
                    isNewsLikeMode = false;
                    commentLikePosition = position;
                    CommendVo.ListBean commendItem = (CommendVo.ListBean) commendAdapter.getData().get(position);
                    // A comment like sends the comment's cId with 2, while an article like sends
                    // newsId with 1.
                    viewModel.loadNewsExtra(BaseApplication.getInstance().getUserId(), commendItem.getCId(), 2, newsId);
                }

            }
        });


        // finishLoadMore(2000) ends the footer after two seconds at most even if no page arrives;
        // the paged observer ends it earlier when a result comes.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadNewsAudio(pageIndex,pageSize,newsId,"1,2,3,4");
                TextMultiGraphNewsDetailsActivity.this.refreshLayout.finishLoadMore(2000);
            }
        });


        headerView.setOnButtonClickListener(new NewsDetailHeaderView.ButtonClickListener() {
            @Override
            public void onFollowClick() {
                followAuthor();
            }

            @Override
            public void onLikeClick() {

                // The flag is set before the request so the like observer flips the article's like
                // rather than a comment's.
                isNewsLikeMode = true;
                viewModel.loadNewsExtra(BaseApplication.getInstance().getUserId(), newsId, 1, newsId);
            }

            @Override
            public void onInterestClick() {
                // Bottom sheet at full width: "not interested" sends feedback for the article and
                // closes it, while the shield entry opens a second dialog on top of it.
                dislikeDialog = LDialog.Companion.init(getSupportFragmentManager()).setLayoutRes(R.layout.dialog_dislike_news).setGravity(Gravity.BOTTOM).setWidthScale(1f).setAnimStyle(R.style.BottomDialog_Animation)
                        .setViewHandlerListener(new ViewHandlerListener() {
                            @Override
                            public void convertView(ViewHolder viewHolder, final BaseLDialog<?> dialog) {
                                TextView unInterested = viewHolder.getView(R.id.tv_uninterested);
                                LinearLayout shieldRelevant = viewHolder.getView(R.id.ll_shield_relevant);
                                unInterested.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToastUtils.showShort("将减少类似内容");
                                        // Sent with source id 0, type 1 and no tags, unlike the
                                        // shield submit, which sends type 2 with tags.
                                        viewModel.loadNewsShare(newsId, 0, 1, "");
                                        dialog.dismiss();
                                    }
                                });
                                shieldRelevant.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showShieldDialog();

                                    }
                                });

                            }

                        });
                dislikeDialog.show();
            }
        });
    }


    /**
     * Lists the article's keywords, including the inserted source entry, lets the user toggle
     * them, and submits the selection.
     */
    private void  showShieldDialog() {
        shieldDialog = LDialog.Companion.init(getSupportFragmentManager()).setLayoutRes(R.layout.dialog_shield_relevant).setGravity(Gravity.BOTTOM).setWidthScale(1f).setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseLDialog<?> dialog) {
                        RecyclerView recyclerView = viewHolder.getView(R.id.rcy_list);
                        TextView descView = viewHolder.getView(R.id.tv_submit);
                        TextView titleView = viewHolder.getView(R.id.tv_title);
                        titleView.setText("屏蔽相关内容");
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        Toolbar toolbar = viewHolder.getView(R.id.tool_bar);
                        recyclerView.setLayoutManager(new LinearLayoutManager(TextMultiGraphNewsDetailsActivity.this));
                        final ShieldRelevantAdapter adapter = new ShieldRelevantAdapter();
                        recyclerView.setAdapter(adapter);
                        recyclerView.addItemDecoration(new RecyclerViewDivider(
                                TextMultiGraphNewsDetailsActivity.this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_E6E6E6)));
                        // The adapter gets the same list as newsDetails.getKeyList(), so toggles
                        // here change the beans that the taggedNewsKey observer later clears.
                        adapter.setNewData(newsDetails.getKeyList());
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter ada, View view, int position) {

                                NewsDetailsVo.KeyListBean keyListBean = (NewsDetailsVo.KeyListBean) adapter.getData().get(position);
                                // Only the selection flag changes; nothing is sent until submit.
                                keyListBean.setSelected(!keyListBean.isSelected());
                                adapter.notifyItemChanged(position);

                            }
                        });
                        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        descView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // buffer collects the ids of selected entries except index 0, and
                                // buffer1 collects the names of all selected entries. Example:
                                // entries [source, A id 5, B id 9] with source and B selected give
                                // buffer "9," and a buffer1 that contains the source label.
                                List<NewsDetailsVo.KeyListBean> listBeans = adapter.getData();
                                StringBuffer buffer = new StringBuffer();
                                StringBuffer buffer1 = new StringBuffer();
                                String keyids = "";
                                for (int i = 0; i < listBeans.size(); i++) {
                                    if (listBeans.get(i).isSelected()) {
                                        if (i != 0) {
                                            buffer.append(listBeans.get(i).getId() + ",");
                                        }
                                        buffer1.append(listBeans.get(i).getKeyName() + ",");
                                    }
                                }

                                // An empty selection shows a prompt and sends nothing.
                                if (TextUtils.isEmpty(buffer1.toString())) {
                                    ToastUtils.showShort("请选择屏蔽的相关内容");
                                    return;
                                }
                                int sId = 0;
                                // When the source entry is among the selection, the author's sId
                                // is sent; otherwise 0 is sent.
                                if (buffer1.toString().contains("来源:")) {
                                    sId = newsDetails.getUserSelf().getSId();
                                }
                                // The trailing comma is cut, so "9," becomes "9"; with no ids
                                // selected, keyids is used instead.
                                String tags = buffer.length() == 0 ? keyids : buffer.substring(0, buffer.length() - 1);
                                viewModel.loadNewsShare(newsId, sId, 2, tags);


                            }
                        });
                    }

                });
        shieldDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Click handler shared by all toolbar and bottom-bar views registered in initListener.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.img_right||id == R.id.rl_share) {
            // Sharing needs loaded details for the title, brief, URL and image.
            if (newsDetails == null) {
                return;
            }
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this, true, newsDetails.getNewsTitle(), newsDetails.getNewsBrief(), newsDetails.getSharUrl(), newsDetails.getShareImage(), newsId, 1, newsId,1);
            }
            shareDialog.show();
        } else if (id == R.id.rl_collection) {
            // Collect request; the icon changes only when the commendKey observer flips noCollect.
            viewModel.loadNewsCount(BaseApplication.getInstance().getUserId(), newsId);
        } else if (id == R.id.rl_follow) {
            followAuthor();
        } else if (id == R.id.rl_write_comment) {
            // Type 1 opens a new top-level comment, so all ids are 0.
            showCommentDialog(1, 0, 0, "", 0, 0);
        } else if (id == R.id.rl_comments) {
            // A new dialog with the article id is created on each tap.
            commendDialog = new CommendDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("newsId", newsId);
            commendDialog.setArguments(bundle);
            if (commendDialog.isVisible()) {
                commendDialog.dismiss();
            } else {
                commendDialog.show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.rl_user) {
            // Opens the author's profile using the article's sId.
            ARouter.getInstance().build("/user/user_info").withInt("sId", newsDetails.getSId()).navigation();
        }
    }


    /**
     * type 1 writes a new comment; any other value replies to the comment given by cId, uId and
     * nickname.
     */
    private void  showCommentDialog(int type, int cId, int uId, String nickname, int pId, int finalId) {
        replyDialog = (LDialog) LDialog.Companion.init(getSupportFragmentManager()).setLayoutRes(R.layout.dialog_reply_comment).setGravity(Gravity.BOTTOM).setWidthScale(1f).setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseLDialog<?> dialog) {
                        final EditText commentView = viewHolder.getView(R.id.et_write_comment);
                        TextView sendView = viewHolder.getView(R.id.tv_send);
                        // A new comment gets a generic hint only when the field is empty; a reply
                        // hint names the person being answered.
                        if (type == 1) {
                            if (TextUtils.isEmpty(commentView.getText().toString())) {
                                commentView.setHint("优质评论将会被有展示哦~");
                            }
                        } else {
                            commentView.setHint("回复" + nickname);
                        }
                        // Input is passed through the emoji filter and capped at 200 characters.
                        commentView.setFilters(new InputFilter[]{EmojiFilter.create(), new InputFilter.LengthFilter(200)});
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without user info the login screen opens and the typed text
                                // stays in the field.
                                if (BaseApplication.getInstance().getUserInfo() == null) {
                                    ARouter.getInstance().build("/user/login").navigation();
                                    return;
                                }
                                if (TextUtils.isEmpty(commentView.getText().toString())) {
                                    ToastUtils.showShort("请输入评论内容");
                                    return;
                                }
                                // commentText keeps the untrimmed text for the local item, while
                                // the trimmed text is sent.
                                commentText = commentView.getText().toString();
                                // isNewComment is set before the request because the
                                // commendItemsKey observer reads it when the result arrives.
                                if (type == 1) {
                                    isNewComment = true;
                                    viewModel.loadNewsFull(BaseApplication.getInstance().getUserId(), commentView.getText().toString().trim(), 0, newsId, 0, 0, 1, finalId, 1);
                                } else {
                                    isNewComment = false;
                                    // A reply sends pId, cId and uId with type 2; a new comment
                                    // sends zeros with type 1; both pass finalId.
                                    viewModel.loadNewsFull(BaseApplication.getInstance().getUserId(), commentView.getText().toString().trim(), pId, newsId, cId, uId, 2, finalId, 1);
                                }
                                // The field is cleared before the dialog closes.
                                commentView.setText("");
                                replyDialog.dismiss();

                            }
                        });
                    }

                }).setNeedKeyboardEditTextId(R.id.et_write_comment);
        replyDialog.show();


    }

    @Override
    protected void onDestroy() {
        // The WebView callback's WindowManager is cleared before the base teardown runs.
        injectWindowManager(null);
        super.onDestroy();
        // Unregistering ends onEvent deliveries for this instance.
        unregister(this);
        if (headerView != null) {
            headerView.release();
        }
        if (handler != null) {
            // Drops the pending showContent runnable posted from the header's page-start callback.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Detaches headerView from the comment adapter.
        commendAdapter.removeAllHeaderView();
    }

    @Override
    public void onResumed() {
        super.onResumed();

    }

    @Override
    public void onReloadRequired() {
        super.onReloadRequired();
        // A reload request switches the screen to the retry view, whose click handler reloads the
        // details and page 1.
        stateView.showRetry();
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // Load errors also end in the retry view instead of leaving the loading layout visible.
        stateView.showRetry();
    }


    /**
     * Created with the activity on the thread that builds it, and used for the delayed
     * showContent; onDestroy clears and nulls it.
     */
    private Handler handler = new Handler();


    @Override
    public Resources getResources() {
        // On each call, the density is adapted to a 375 design width, so resources read through
        // this activity use that scaled density.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());//如果没有自定义需求用这个方法
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375, true);//如果有自定义需求就用这个方法
        return super.getResources();
    }


    /**
     * EventBus delivers comment updates on the main thread once initData has registered this
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommendReplyCallbackVo vo) {
        int type = vo.getType();
        if (vo == null || vo.getcId() == 0) {
            return;
        }
        CommendVo.ListBean item = null;
        // Looks up the top-level comment whose cId matches the event; item stays null when none
        // matches.
        for (int i = 0; i < commendData.getList().size(); i++) {
            if (commendData.getList().get(i).getCId() == vo.getcId()) {
                item = commendData.getList().get(i);
                break;
            }
        }
        // Types 1 and 3 copy the like state; 2 and 5 prepend a reply to the matching comment; 4
        // adds a new top-level comment built from the reply's fields; any other type only rebuilds
        // the rows.
        if ((type == 1 || type == 3) && item != null) {
            item.setNoLike(vo.getNoLike());
            item.setLikeCount(vo.getLikeCount());
        } else if ((type == 2 || type == 5) && item != null) {
            if (item.getRevertList() != null && !item.getRevertList().isEmpty()) {
                item.getRevertList().add(0, vo.getCommendReplyVo());
            } else {
                List<CommendReplyVo> replyVos = new ArrayList<>();
                replyVos.add(vo.getCommendReplyVo());
                item.setRevertList(replyVos);
            }
            if (vo.getType() == 0) {
                item.setCommentCount(item.getCommentCount() + 1);
            }
        } else if (type == 4) {
            CommendReplyVo replyVo = vo.getCommendReplyVo();
            CommendVo.ListBean newItem = new CommendVo.ListBean();
            newItem.setCId(replyVo.getCId());
            newItem.setNId(replyVo.getNId());
            newItem.setUId(replyVo.getUId());
            newItem.setPId(replyVo.getPId());
            newItem.setContent(replyVo.getContent());
            newItem.setAId(replyVo.getAId());
            newItem.setAddTime(replyVo.getAddTime());
            newItem.setPuId(replyVo.getPuId());
            newItem.setPuName(replyVo.getPuName());
            newItem.setNickName(replyVo.getNickName());
            newItem.setHead(replyVo.getHead());
            newItem.setArea(replyVo.getArea());
            if (commendData.getList() != null && !commendData.getList().isEmpty()) {
                commendData.getList().add(0, newItem);
            } else {
                List<CommendVo.ListBean> itemList = new ArrayList<>();
                itemList.add(newItem);
                commendData.setList(itemList);
            }
        }
        // Rows are rebuilt from mergeData; commendData is the same object, so the edits above
        // appear in the new rows.
        List<BaseNewsCommend> newsCommendList = viewModel.buildCommentList(mergeData);
        commendAdapter.setNewData(newsCommendList);
        // Types 2, 4 and 5 add one to the comment counter, which is written as a number without
        // the zero placeholder.
        if (type == 2 || type == 4 || type == 5) {
            newsDetails.setNewsComment(newsDetails.getNewsComment() + 1);
            commentsCountView.setText(newsDetails.getNewsComment() + "");
        }


    }

}
