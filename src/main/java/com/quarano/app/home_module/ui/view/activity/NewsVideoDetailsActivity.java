/*
 * Shows one video news item: the player at the top, an author/like/play-count header, a
 * recommended feed, a comment list and a paged list of related videos. initView binds views and
 * builds the three adapters. initData reads the intent extras and fires four view-model loads.
 * afterInit subscribes to LiveData keys whose observers fill the lists, or flip the local like,
 * collect and follow state after each action result. The fields newsId, videoPath, imgPath and
 * newsName hold the current item; a tap on a recommended or related video, or onLoadStart,
 * overwrites them and reruns the same loads. EventBus comment callbacks refresh the comment list.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.CommendAdapter;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.base_module.ui.dialog.CommendReplyDialogFragment;
import com.quarano.app.base_module.widget.NewsVideo;
import com.quarano.app.base_module.widget.RecyclerViewDivider;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.NewsVideoRecommendAdapter;
import com.quarano.app.home_module.ui.adapter.NewsVideoSameAdapter;
import com.quarano.app.home_module.ui.adapter.ShieldRelevantAdapter;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;
import com.quarano.app.home_module.ui.vm.NewsVideoDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import unnamed.LoadingListener;
import unnamed.ShareDialog;
import unnamed.ImageLoader2;
import unnamed.EmojiFilter;
import unnamed.HomeNewsRequester;

/**
 * 视频新闻详情页
 */
@Route(path = "/home/news_video_details")
public class NewsVideoDetailsActivity extends AbsLifecycleActivity<NewsVideoDetailsViewModel>
		implements View.OnClickListener, NewsVideo.VideoPlayCompleteListener {

	/**
	 * These views are assigned in initView. The header fields further down are assigned only in
	 * createHeaderView, so they stay null until initAdapters has run.
	 */
	RecyclerView recommendList;
	RecyclerView commendList;
	RecyclerView sameNewsList;
	ImageView backButton;
	TextView titleText;
	TextView writeCommentText;
	RelativeLayout toolbarLayout;
	TextView commentsNumberText;
	ImageView commentsIcon;
	RelativeLayout commentsLayout;
	RelativeLayout collectionLayout;
	RelativeLayout shareLayout;
	SmartRefreshLayout refreshLayout;
	NewsVideo videoPlayer;
	ImageView collectionIcon;
	RelativeLayout writeCommentLayout;
	NestedScrollView scrollView;
	/**
	 * Injected over R.id.ll_news. It switches that area between the loading, retry, empty and
	 * content layouts configured just below.
	 */
	protected StateView stateView;

	//视频头
	RelativeLayout userLayout;
	ImageView userAvatar;
	TextView userName;
	TextView userTime;
	TextView followText;
	RelativeLayout followLayout;
	TextView likeText;
	RelativeLayout likeLayout;
	RelativeLayout interestLayout;
	TextView interestText;
	TextView playNumberText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_video_details;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The player's completion listener is set right after lookup, so onVideoPlayComplete can
		// fire for any video started later by loadVideoInfo.
		super.initView(savedInstanceState);
		recommendList = (RecyclerView) findViewById(R.id.view_rcy);
		commendList = (RecyclerView) findViewById(R.id.rcy_commend);
		sameNewsList = (RecyclerView) findViewById(R.id.rcy_same_news_list);
		backButton = (ImageView) findViewById(R.id.img_back);
		titleText = (TextView) findViewById(R.id.tv_news_title);
		writeCommentText = (TextView) findViewById(R.id.tv_write_comment);
		toolbarLayout = (RelativeLayout) findViewById(R.id.tl);
		commentsNumberText = (TextView) findViewById(R.id.tv_comments_number);
		commentsIcon = (ImageView) findViewById(R.id.img_comments);
		commentsLayout = (RelativeLayout) findViewById(R.id.rl_comments);
		collectionLayout = (RelativeLayout) findViewById(R.id.rl_collection);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.layout_refresh);
		videoPlayer = (NewsVideo) findViewById(R.id.video_player);
		collectionIcon = (ImageView) findViewById(R.id.img_collection);
		writeCommentLayout = (RelativeLayout) findViewById(R.id.rl_write_comment);
		scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
		videoPlayer.setVideoPlayCompleteListener(this);
		stateView = StateView.inject((ViewGroup) findViewById(R.id.ll_news));

		// StateView.inject's result is null-checked here, but later code calls showLoading,
		// showRetry and setOnRetryClickListener on it directly.
		if (stateView != null) {
			stateView.setLoadingResource(R.layout.page_loading_details);
			stateView.setRetryResource(R.layout.layout_page_net_error);
			stateView.setEmptyResource(R.layout.layout_empty_view);
		}

		// Pull-to-refresh is turned off; the layout is used only for load-more paging of the
		// related-video list.
		refreshLayout.setEnableRefresh(false);
		// Runs last because it inflates the header and assigns the header view fields that
		// initListener attaches click listeners to.
		initAdapters();
	}

	/**
	 * All three lists use a vertical LinearLayoutManager. Only the recommended list gets a header,
	 * so the author and like row scrolls as the first row of that list.
	 */
	private void initAdapters() {
		recommendAdapter = new NewsVideoRecommendAdapter(new ArrayList<>());
		recommendList.setLayoutManager(new LinearLayoutManager(this));
		recommendAdapter.addHeaderView(createHeaderView());
		recommendList.setAdapter(recommendAdapter);

		commendAdapter = new CommendAdapter(new ArrayList<>());
		commendList.setLayoutManager(new LinearLayoutManager(this));
		commendList.setAdapter(commendAdapter);

		sameNewsAdapter = new NewsVideoSameAdapter();
		sameNewsList.setLayoutManager(new LinearLayoutManager(this));
		sameNewsList.setAdapter(sameNewsAdapter);
	}

	private View createHeaderView() {
		// The parent is passed only so the header gets correct layout params. attachToRoot is
		// false because addHeaderView attaches the view itself.
		View view = getLayoutInflater().inflate(R.layout.head_news_video_details, (ViewGroup) recommendList.getParent(), false);
		userLayout = (RelativeLayout) view.findViewById(R.id.rl_user);
		userAvatar = (ImageView) view.findViewById(R.id.img_user);
		userName = (TextView) view.findViewById(R.id.tv_user_name);
		userTime = (TextView) view.findViewById(R.id.tv_user_time);
		followText = (TextView) view.findViewById(R.id.tv_user_follow);
		followLayout = (RelativeLayout) view.findViewById(R.id.rl_follow);
		likeText = (TextView) view.findViewById(R.id.tv_like);
		likeLayout = (RelativeLayout) view.findViewById(R.id.rl_like);
		interestLayout = (RelativeLayout) view.findViewById(R.id.rl_interest);
		interestText = (TextView) view.findViewById(R.id.tv_interest);
		playNumberText = (TextView) view.findViewById(R.id.tv_video_play_number);
		return view;
	}


	@Override
	protected void setupToolbar() {
		super.setupToolbar();
		// Sets black status and navigation bars. fitsSystemWindows(true) keeps content from
		// drawing under the status bar.
		ImmersionBar.with(this)
				.statusBarColor(android.R.color.black)
				.fitsSystemWindows(true)
				.navigationBarColor(android.R.color.black)
				.init();
	}

	@Override
	public void initData() {
		// Paired with unregister in onDestroy; onEvent is the subscriber method it enables.
		register(this);
		// newsId falls back to 0 when the extra is missing. The string extras may be null, in
		// which case loadVideoInfo shows the title and thumbnail but skips playback until the
		// details result supplies asset paths.
		newsId = getIntent().getIntExtra("newsId", 0);
		videoPath = getIntent().getStringExtra("videoPath");
		newsName = getIntent().getStringExtra("newsName");
		imgPath = getIntent().getStringExtra("imgPath");

		// FIT_XY stretches the thumbnail to fill the player area whatever its aspect ratio.
		videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Runs before the network calls so the title and thumbnail from the extras appear at once,
		// while the state view shows its loading layout.
		loadVideoInfo();
		stateView.showLoading();
		viewModel.loadVideoRange(1, 16, newsId, 4);
		viewModel.loadVideoRelated(newsId, 1, 3);
		// The related list starts at pageIndex 1 with pageSize 10; its observer advances pageIndex
		// after each non-empty page.
		viewModel.refreshVideo(pageIndex, pageSize, newsId, 4);
		viewModel.loadVideo(true, newsId);
	}

	/**
	 * Loads the thumbnail and title for the current fields. It is called again whenever the
	 * current item changes, so it must not depend on anything loaded earlier.
	 */
	private void loadVideoInfo() {
		ImageLoader2.load(this, imgPath, videoPlayer.thumbImageView, R.drawable.ic_sperial_details_load, R.drawable.ic_sperial_details_load, true);
		titleText.setText(newsName);
		LogUtils.e("mVideoPlayer.state", videoPlayer.screen);
		// Turns on the player library's saved-progress option before setUp is called.
		Jzvd.SAVE_PROGRESS = true;
		// With no video path only the thumbnail and title are updated, and nothing is set up or
		// started.
		if (TextUtils.isEmpty(videoPath)) return;

		// When the player's current screen mode is 1, setUp keeps mode 1 and the player's back
		// button is shown. Any other mode is set up as 0 with the back button hidden.
		if (videoPlayer.screen == 1) {
			videoPlayer.setUp(videoPath, newsName, 1);
			videoPlayer.backButton.setVisibility(View.VISIBLE);
		} else {
			videoPlayer.setUp(videoPath, newsName, 0);
			videoPlayer.backButton.setVisibility(View.GONE);
		}
		// Autoplays immediately after setUp, both on first entry and each time another video
		// becomes current.
		videoPlayer.startVideo();

	}

	@Override
	protected void afterInit() {
		super.afterInit();
		//推荐信息流数据观察
		observeLiveData(HomeNewsRequester.homeKey, Object.class).observe(this, new Observer<Object>() {
			@Override
			public void onChanged(@Nullable Object object) {
				if (object == null) {
					onReloadRequired();
				} else {
					// Kept so a type-81 row click can rebuild the same list with
					// markVideoList(true, ...).
					recommendNews = (List<HomeNewsVo>) object;
					if (recommendNews == null || recommendNews.isEmpty()) {
						stateView.showContent();
					} else {
						recommendAdapter.setNewData(viewModel.markVideoList(false, recommendNews));
						stateView.showContent();
					}
				}
			}
		});

		//评论列表数据观察
		observeLiveData(HomeNewsRequester.commendKey, CommendVo.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleCommendList((CommendVo) object);
			}

			public void handleCommendList(@Nullable CommendVo commendList) {
				if (commendList == null) {
					return;
				}
				// Stored for later: the reply handlers look up parent comments in it, and onEvent
				// increments its count.
				commendVo = commendList;
				// A count of 0 shows placeholder text instead of the number.
				if (commendVo.getCount() == 0) {
					commentsNumberText.setText("抢沙发");
				} else {
					commentsNumberText.setText("" + commendVo.getCount());
				}
				// buildCommentList turns the result into adapter rows. The click handler below
				// expects these rows to carry item types 6001 to 6004.
				commendAdapter.setNewData(viewModel.buildCommentList(commendList));
			}
		});

		//相关视频信息流数据观察
		observeLiveData(HomeNewsRequester.cityKey, Object.class).observe(this, new Observer<Object>() {
			@Override
			public void onChanged(@Nullable Object object) {
				if (object == null) {
					refreshLayout.finishLoadMore();
				} else {
					List<HomeNewsVo> homeNewsVoList = (List<HomeNewsVo>) object;
					if (homeNewsVoList == null || homeNewsVoList.isEmpty()) {
						refreshLayout.finishLoadMore();
					} else {
						// Page 1 replaces the list and later pages append. For example, the first
						// result fills the list and moves pageIndex to 2; the next load-more
						// requests page 2, appends it, and moves pageIndex to 3.
						if (pageIndex == 1) {
							sameNewsAdapter.setNewData(homeNewsVoList);
						} else {
							sameNewsAdapter.addData(homeNewsVoList);
						}
						refreshLayout.finishLoadMore();
						pageIndex++;
					}
				}
			}
		});

		//新闻详情观察
		observeLiveData(HomeNewsRequester.newsDetailKey, NewsDetailsVo.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleNewsDetails((NewsDetailsVo) object);
			}

			public void handleNewsDetails(@Nullable NewsDetailsVo newsDetailsVo) {
				if (newsDetailsVo != null) {
					newsDetails = newsDetailsVo;
					// Cleared so the next share tap builds a new ShareDialog from these details
					// instead of reusing one made for the previous item.
					shareDialog = null;
					// Fills in missing media from the details. Asset 0 is taken as the thumbnail
					// and asset 1 as the video, and only when at least two assets exist.
					// loadVideoInfo then sets up and starts playback.
					if ((TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imgPath))
							&& newsDetails.getAssetList() != null && newsDetails.getAssetList().size() >= 2) {
						imgPath = newsDetails.getAssetList().get(0).getPath();
						videoPath = newsDetails.getAssetList().get(1).getPath();
						loadVideoInfo();
					}

					// A null key list is replaced by an empty one so the source entry can be
					// inserted. The shield dialog treats index 0 as that source entry.
					if (newsDetails.getKeyList() == null) {
						ArrayList<NewsDetailsVo.KeyListBean> keyListBeans = new ArrayList<>();
						newsDetails.setKeyList(keyListBeans);
					}
					NewsDetailsVo.KeyListBean keyListBean = new NewsDetailsVo.KeyListBean();
					keyListBean.setSelected(false);
					keyListBean.setKeyName("来源:" + newsDetailsVo.getUserSelf().getSName());
					newsDetails.getKeyList().add(0, keyListBean);
					ImageLoader2.load(NewsVideoDetailsActivity.this, newsDetailsVo.getUserSelf().getSHead(), userAvatar, R.mipmap.ic_user_no_head);
					userName.setText(newsDetailsVo.getUserSelf().getSName());
					// pubTime is in seconds and is scaled to milliseconds as a long. For example,
					// 1,600,000,000 s times 1000 is past the int range, so an int product would
					// overflow.
					userTime.setText(TimeUtils.millis2String(newsDetailsVo.getPubTime() * 1000L));
					int followState = newsDetailsVo.getUserSelf().getUserIsFollow();
					updateFollowButton(followState);
					updateLikeButton(newsDetailsVo.getNewsLike(), newsDetailsVo.getNoLike());
					playNumberText.setText(newsDetails.getNewsClick() + "次播放");
					// noCollect 0 shows the plain collection icon; any other value shows the
					// pressed icon.
					if (newsDetailsVo.getNoCollect() == 0) {
						collectionIcon.setImageResource(R.mipmap.ic_base_tab_collection);
					} else {
						collectionIcon.setImageResource(R.mipmap.ic_base_tab_collection_pressed);
					}
				}
			}
		});

		//新闻及评论点赞观察
		observeLiveData(HomeNewsRequester.hotKey, HttpResult.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleLikeResult((HttpResult) object);
			}

			// The result's contents are not read; each arrival toggles local state. For the news,
			// noLike 0 with newsLike 5 becomes noLike 1 with newsLike 6, and the next result
			// brings it back to 0 and 5.
			public void handleLikeResult(@Nullable HttpResult result) {
				if (newsLikeRequested) {
					if (newsDetails.getNoLike() == 0) {
						newsDetails.setNoLike(1);
						newsDetails.setNewsLike(newsDetails.getNewsLike() + 1);
					} else {
						newsDetails.setNoLike(0);
						newsDetails.setNewsLike(newsDetails.getNewsLike() - 1);
					}
					updateLikeButton(newsDetails.getNewsLike(), newsDetails.getNoLike());
				} else {
					// Uses the row position saved when the comment's like button was tapped, and
					// redraws only that row.
					CommendVo.ListBean listBean = (CommendVo.ListBean) commendAdapter.getData().get(commendPosition);
					if (listBean.getNoLike() == 0) {
						listBean.setNoLike(1);
						listBean.setLikeCount(listBean.getLikeCount() + 1);
					} else {
						listBean.setNoLike(0);
						listBean.setLikeCount(listBean.getLikeCount() - 1);
					}
					LogUtils.e("commentLikePosition" + commendPosition + "值", listBean.getNoLike());
					commendAdapter.notifyItemChanged(commendPosition);
				}
			}
		});

		//屏蔽相关观察
		observeLiveData(HomeNewsRequester.topicKey, HttpResult.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleDislikeResult((HttpResult) object);
			}

			// Clears the selection on every key entry. The shield dialog edits these same bean
			// objects, so without this the next dialog would open with the old choices still
			// ticked.
			public void handleDislikeResult(@Nullable HttpResult result) {
				ToastUtils.showShort("将减少类似内容");
				if (newsDetails.getKeyList() != null && !newsDetails.getKeyList().isEmpty()) {
					for (NewsDetailsVo.KeyListBean keyListBean : newsDetails.getKeyList()) {
						keyListBean.setSelected(false);
					}
				}
				// Closes both the "not interested" sheet and the shield sheet if either was
				// created, since the shield submit leaves its dialog open.
				if (dislikeDialog != null) {
					dislikeDialog.dismiss();
				}
				if (shieldDialog != null) {
					shieldDialog.dismiss();
				}
			}
		});

		//新闻收藏观察
		observeLiveData(HomeNewsRequester.categoryKey, HttpResult.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleCollectResult((HttpResult) object);
			}

			// Toggles noCollect between 0 and 1 on each result and then redraws the icon from the
			// new value.
			public void handleCollectResult(@Nullable HttpResult result) {
				if (newsDetails.getNoCollect() == 0) {
					newsDetails.setNoCollect(1);
				} else {
					newsDetails.setNoCollect(0);
				}
				collectionIcon.setImageResource(newsDetails.getNoCollect() == 0 ? R.mipmap.ic_base_tab_collection
						: R.mipmap.ic_base_tab_collection_pressed);
			}
		});

		//视频用户关注观察
		observeLiveData(HomeNewsRequester.latestKey, HttpResult.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleFollowResult((HttpResult) object);
			}

			// Toggles the author's follow flag between 0 and 1 on each result; updateFollowButton
			// then redraws from it.
			public void handleFollowResult(@Nullable HttpResult result) {
				if (newsDetails.getUserSelf().getUserIsFollow() == 0) {
					newsDetails.getUserSelf().setUserIsFollow(1);
				} else {
					newsDetails.getUserSelf().setUserIsFollow(0);
				}

				updateFollowButton(newsDetails.getUserSelf().getUserIsFollow());
			}
		});

		//发表评论观察
		observeLiveData(HomeNewsRequester.recommendKey, CommendVo.ListBean.class).observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object object) {
				handleCommentPosted((CommendVo.ListBean) object);
			}

			public void handleCommentPosted(@Nullable CommendVo.ListBean listBean) {
				ToastUtils.showShort("评论成功");
				// Reloads comments with the same arguments initData uses, so the new comment shows
				// up from the server's list.
				viewModel.loadVideoRelated(newsId, 1, 3);
			}
		});
	}

	/**
	 * 更新关注按钮
	 */
	private void updateFollowButton(int followState) {
		followLayout.setBackgroundResource(followState == 0 ? R.drawable.bg_base_oval_f13d3e
				: R.drawable.bg_user_oval_dbdbdb);
		followText.setText(followState == 0 ? "关注" : "已关注");

		Drawable drawable = followState == 0 ? ContextCompat.getDrawable(this, R.mipmap.ic_home_tool_add) : null;
		if (followState == 0) {
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its minimum size. When followed, the drawable is null, which clears the icon.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		followText.setCompoundDrawables(drawable, null, null, null);
		// Resets padding so the icon and text stay tight inside the oval background.
		followText.setPadding(0, 0, 0, 0);
	}

	/**
	 * noLike 1 means liked and uses the red text, red oval and pressed heart. Any other value uses
	 * the grey style. The count is shown as given.
	 */
	public void updateLikeButton(int likeCount, int noLike) {
		likeText.setText(likeCount + "");
		Drawable drawable;
		if (noLike == 1) {
			likeText.setTextColor(getResources().getColor(R.color.color_f13d3e));
			likeLayout.setBackgroundResource(R.drawable.bg_home_oval_f13d3e);
			drawable = ContextCompat.getDrawable(this, R.mipmap.ic_base_heart_pressed);
		} else {
			likeText.setTextColor(getResources().getColor(R.color.color_333333));
			likeLayout.setBackgroundResource(R.drawable.bg_home_oval_cccccc);
			drawable = ContextCompat.getDrawable(this, R.mipmap.ic_base_heart_normal);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		likeText.setCompoundDrawables(drawable, null, null, null);
		likeText.setPadding(0, 0, 0, 0);
	}

	@Override
	public void initListener() {
		// The first four views live in the list header created by createHeaderView; the rest come
		// from the activity layout.
		likeLayout.setOnClickListener(this);
		interestLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		commentsLayout.setOnClickListener(this);
		writeCommentLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		// If the player library handles the back press itself, the page stays open; otherwise the
		// activity finishes with its exit transition.
		videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Jzvd.backPress()) return;
				finishAfterTransition();
			}
		});
		stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				// Retry restarts paging. The details are reloaded only if they have not loaded yet,
				// and the comment and related lists are reloaded only when they are still empty.
				pageIndex = 1;
				if (newsDetails == null) {
					viewModel.loadVideo(true, newsId);
				}

				viewModel.loadVideoRange(1, 10, newsId, 4);
				if (commendAdapter.getData() == null || commendAdapter.getData().isEmpty()) {
					viewModel.loadVideoRelated(newsId, 1, 3);
				}
				if (sameNewsAdapter.getData() == null || sameNewsAdapter.getData().isEmpty()) {
					viewModel.refreshVideo(pageIndex, pageSize, newsId, 4);
				}
			}
		});

		// Type 80 rows switch the page to that video. Type 81 rows rebuild the list with
		// markVideoList(true, ...). Other types do nothing.
		recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				HomeNewsVo homeNewsVo = (HomeNewsVo) recommendAdapter.getData().get(position);
				if (homeNewsVo.type == 80) {
					newsId = homeNewsVo.getNewsId();
					newsName = homeNewsVo.getNewsTitle();
					// Asset 0 becomes the thumbnail; asset 1, when present, becomes the video
					// path.
					if (homeNewsVo.getAssetList() != null && !homeNewsVo.getAssetList().isEmpty()) {
						imgPath = homeNewsVo.getAssetList().get(0).getPath();
						if (homeNewsVo.getAssetList().size() >= 2) {
							videoPath = homeNewsVo.getAssetList().get(1).getPath();
						}
					}
					loadVideoInfo();

					// Stops any ongoing fling before scrolling back to the top, where the player
					// is.
					scrollView.fling(0);
					scrollView.smoothScrollTo(0, 0);
					// Reset before refreshVideo so the related-list observer replaces the rows
					// rather than appending to the previous video's list.
					pageIndex = 1;
					viewModel.loadVideoRange(1, 16, newsId, 4);
					viewModel.loadVideoRelated(newsId, 1, 3);
					viewModel.refreshVideo(pageIndex, pageSize, newsId, 4);
					viewModel.loadVideo(true, newsId);
				} else if (homeNewsVo.type == 81) {
					recommendAdapter.setNewData(viewModel.markVideoList(true, recommendNews));
				}
			}
		});

		// Same switch as the type-80 branch above, without a type check, since every row here is
		// treated as a video.
		sameNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				HomeNewsVo homeNewsVo = (HomeNewsVo) sameNewsAdapter.getData().get(position);
				newsId = homeNewsVo.getNewsId();
				newsName = homeNewsVo.getNewsTitle();
				if (homeNewsVo.getAssetList() != null && !homeNewsVo.getAssetList().isEmpty()) {
					imgPath = homeNewsVo.getAssetList().get(0).getPath();
					if (homeNewsVo.getAssetList().size() >= 2) {
						videoPath = homeNewsVo.getAssetList().get(1).getPath();
					}
				}
				loadVideoInfo();
				pageIndex = 1;
				scrollView.fling(0);
				scrollView.smoothScrollTo(0, 0);
				viewModel.loadVideoRange(1, 16, newsId, 4);
				viewModel.loadVideoRelated(newsId, 1, 3);
				viewModel.refreshVideo(pageIndex, pageSize, newsId, 4);
				viewModel.loadVideo(true, newsId);
			}
		});

		commendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				BaseNewsCommend baseNewsCommend = (BaseNewsCommend) commendAdapter.getData().get(position);
				switch (baseNewsCommend.getItemType()) {
					// Reply to a top-level comment. The position is saved and
					// showCommentInputDialog gets type 2; the comment's cId fills both the
					// finalType and finalReplyId arguments.
					case 6001:
						//评论评论
						commendPosition = position;
						CommendVo.ListBean commendBean = ((CommendVo.ListBean) baseNewsCommend);
						showCommentInputDialog(2, commendBean.getCId(), commendBean.getCId(), commendBean.getUId(), commendBean.getNickName(), 0,
								commendBean.getFinalCid());
						break;

					case 6002:
						//评论回复
						CommendReplyVo commendReplyVo = (CommendReplyVo) baseNewsCommend;
						int position1 = -1;
						// Finds the parent comment whose cId equals the reply's pId. If none is
						// found, the bundle carries only cId, newsId and source.
						for (int i = 0; i < commendVo.getList().size(); i++) {
							if (commendVo.getList().get(i).getCId() == commendReplyVo.getPId()) {
								position1 = i;
								break;
							}
						}
						replyDialogFragment = new CommendReplyDialogFragment();
						Bundle bundle2 = new Bundle();
						if (position1 != -1) {
							bundle2.putSerializable("commend", commendVo.getList().get(position1));
						}
						bundle2.putInt("cId", commendReplyVo.getPId());
						bundle2.putInt("newsId", newsId);
						bundle2.putInt("source", 1);
						replyDialogFragment.setArguments(bundle2);
						if (replyDialogFragment.isVisible()) {
							replyDialogFragment.dismiss();
						} else {
							replyDialogFragment.show(getSupportFragmentManager(), null);
						}
						break;

					case 6003:
						//查看评论列表
						commendDialog = new CommendDialogFragment();
						Bundle bundle3 = new Bundle();
						bundle3.putInt("newsId", newsId);
						commendDialog.setArguments(bundle3);
						if (commendDialog.isVisible()) {
							commendDialog.dismiss();
						} else {
							commendDialog.show(getSupportFragmentManager(), null);
						}
						break;

					case 6004:
						//查看更多回复
						CommendReplyVo replyVo = (CommendReplyVo) baseNewsCommend;
						int position2 = -1;
						for (int i = 0; i < commendVo.getList().size(); i++) {
							if (commendVo.getList().get(i).getCId() == replyVo.getPId()) {
								position2 = i;
								break;
							}
						}

						replyDialogFragment = new CommendReplyDialogFragment();
						Bundle bundle1 = new Bundle();
						if (position2 != -1) {
							bundle1.putSerializable("commend", commendVo.getList().get(position2));
						}
						bundle1.putInt("cId", replyVo.getPId());
						bundle1.putInt("newsId", newsId);
						bundle1.putInt("source", 1);
						replyDialogFragment.setArguments(bundle1);
						if (replyDialogFragment.isVisible()) {
							replyDialogFragment.dismiss();
						} else {
							replyDialogFragment.show(getSupportFragmentManager(), null);
						}
						break;
				}
			}
		});

		commendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				int ViewId = view.getId();
				if (ViewId == R.id.rl_like_commend) {
					//评论点赞
					newsLikeRequested = false;
					commendPosition = position;
					CommendVo.ListBean listBean = ((CommendVo.ListBean) commendAdapter.getData().get(position));
					viewModel.refreshVideoRelated(BaseApplication.getInstance().getUserId(), listBean.getCId(), 2);
				}
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Requests the page in pageIndex. finishLoadMore(2000) closes the spinner after
				// two seconds even if no result arrives; the observer may close it sooner.
				viewModel.refreshVideo(pageIndex, pageSize, newsId, 4);
				NewsVideoDetailsActivity.this.refreshLayout.finishLoadMore(2000);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAfterTransition();
			}
		});
	}

	@Override
	public void onLoadStart() {
		// Does nothing if there are no recommended rows yet, or if the comment list dialog or
		// reply dialog is showing.
		if (recommendAdapter == null || recommendAdapter.getData().isEmpty()) {
			return;
		}
		if (commendDialog != null && commendDialog.getDialog() != null && commendDialog.getDialog().isShowing()) {
			return;
		}
		if (replyDialogFragment != null && replyDialogFragment.getDialog() != null && replyDialogFragment.getDialog().isShowing()) {
			return;
		}

		// Switches to the first recommended row and reloads everything, the same way a row tap
		// does.
		HomeNewsVo homeNewsVo = (HomeNewsVo) recommendAdapter.getData().get(0);
		newsId = homeNewsVo.getNewsId();
		newsName = homeNewsVo.getNewsTitle();
		if (homeNewsVo.getAssetList() != null && !homeNewsVo.getAssetList().isEmpty()) {
			imgPath = homeNewsVo.getAssetList().get(0).getPath();
			if (homeNewsVo.getAssetList().size() >= 2) {
				videoPath = homeNewsVo.getAssetList().get(1).getPath();
			}
		}
		loadVideoInfo();

		scrollView.fling(0);
		scrollView.smoothScrollTo(0, 0);
		pageIndex = 1;
		viewModel.loadVideoRange(1, 16, newsId, 4);
		viewModel.loadVideoRelated(newsId, 1, 3);
		viewModel.refreshVideo(pageIndex, pageSize, newsId, 4);
		viewModel.loadVideo(true, newsId);
	}

	@Override
	public void onLoadingChanged(boolean isShow) {
		// The title is visible only while loading is shown.
		titleText.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoadEnd() {
		// runOnUiThread lets this be called from any thread; the view change itself runs on the
		// main thread.
		runOnUiThread(() -> titleText.setVisibility(View.GONE));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.rl_share) {
			//分享
			if (newsDetails == null) {
				return;
			}
			if (shareDialog == null) {
				// The share dialog is built from the loaded details and then reused on later taps
				// until new details arrive.
				shareDialog = new ShareDialog(this, false, newsDetails.getNewsTitle(),
						newsDetails.getNewsBrief(), newsDetails.getSharUrl(), newsDetails.getShareImage(),
						newsId, 1, newsId, 1);
			}
			shareDialog.show();
		} else if (viewId == R.id.rl_like) {
			//点赞
			newsLikeRequested = true;
			viewModel.refreshVideoRelated(BaseApplication.getInstance().getUserId(), newsId, 1);
		} else if (viewId == R.id.rl_interest) {
			//不感兴趣
			showDislikeDialog();
		} else if (viewId == R.id.rl_collection) {
			//收藏
			viewModel.loadVideoCount(BaseApplication.getInstance().getUserId(), newsId);
		} else if (viewId == R.id.rl_follow) {
			//关注
			followUser();
		} else if (viewId == R.id.rl_write_comment) {
			//写评论
			showCommentInputDialog(1, 0, 0, 0, "", 0, 0);
		} else if (viewId == R.id.rl_comments) {
			//打开评论列表
			commendDialog = new CommendDialogFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putInt("newsId", newsId);
			commendDialog.setArguments(bundle3);
			if (commendDialog.isVisible()) {
				commendDialog.dismiss();
			} else {
				commendDialog.show(getSupportFragmentManager(), null);
			}
		} else if (viewId == R.id.rl_user) {
			// Opens the author's profile using the sId from the loaded details.
			ARouter.getInstance().build("/user/user_info")
					.withInt("sId", newsDetails.getSId())
					.navigation();
		}
	}


	/**
	 * 用户关注
	 */
	private void followUser() {
		// Uses the author id from userSelf; the result flips the follow state in the latestKey
		// observer.
		viewModel.refreshVideoCount(BaseApplication.getInstance().getUserId(), newsDetails.getUserSelf().getSId());
	}

	/**
	 * 弹出评论输入框
	 */
	private void showCommentInputDialog(int type, int finalType, int finalReplyId, int finalSong, String nickName, int replyId, int finalCid) {
		replyDialog = (LDialog) LDialog.Companion.init(getSupportFragmentManager())
				.setLayoutRes(R.layout.dialog_reply_comment)
				.setGravity(Gravity.BOTTOM)
				.setWidthScale(1.0f)
				.setAnimStyle(R.style.BottomDialog_Animation)
				.setViewHandlerListener(new ViewHandlerListener() {
					@Override
					public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
						EditText editText = holder.getView(R.id.et_write_comment);
						TextView textView = holder.getView(R.id.tv_send);
						if (type == 1) {
							//新闻评论
							if (TextUtils.isEmpty(editText.getText().toString())) {
								editText.setHint("优质评论将会被有展示哦~");
							}
						} else {
							//评论评论
							editText.setHint("回复" + nickName);
						}

						//过滤emoji表情
						editText.setFilters(new InputFilter[]{
								EmojiFilter.create(),
								new InputFilter.LengthFilter(200)
						});
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Users who are not logged in are sent to the login route and
								// nothing is posted.
								if (BaseApplication.getInstance().getUserInfo() == null) {
									ARouter.getInstance().build("/user/login").navigation();
									return;
								}
								if (TextUtils.isEmpty(editText.getText().toString())) {
									ToastUtils.showShort("请输入评论内容");
									return;
								}
								commentText = editText.getText().toString();

								// News comments send 0 for replyId, finalReplyId and finalSong,
								// and 1 as the kind. Replies send the given ids and 2.
								if (type == 1) {
									viewModel.loadVideoFull(BaseApplication.getInstance().getUserId(), editText.getText().toString().trim(), 0, newsId, 0, 0, 1, finalCid, 1, type, finalType);
								} else {
									viewModel.loadVideoFull(BaseApplication.getInstance().getUserId(), editText.getText().toString().trim(), replyId, newsId, finalReplyId, finalSong, 2, finalCid, 1, type, finalType);
								}
								// Clears the field and closes the sheet straight after sending,
								// without waiting for the result.
								editText.setText("");
								replyDialog.dismiss();
							}
						});
					}
				})
				.setNeedKeyboardEditTextId(R.id.et_write_comment);
		replyDialog.show();
	}


	/**
	 * 显示不看类似内容
	 */
	private void showDislikeDialog() {
		dislikeDialog = LDialog.Companion.init(getSupportFragmentManager())
				.setLayoutRes(R.layout.dialog_dislike_news)
				.setGravity(Gravity.BOTTOM)
				.setWidthScale(1.0f)
				.setAnimStyle(R.style.BottomDialog_Animation)
				.setViewHandlerListener(new ViewHandlerListener() {
					@Override
					public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
						TextView unInterestedText = holder.getView(R.id.tv_uninterested);
						LinearLayout shieldRelevantLayout = holder.getView(R.id.ll_shield_relevant);

						unInterestedText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ToastUtils.showShort("将减少类似内容");
								// Sends kind 1 with author id 0 and no keyword ids. The topicKey
								// observer then shows a toast and closes the sheets.
								viewModel.loadVideoShare(newsId, 0, 1, "");
								dialog.dismiss();
							}
						});
						shieldRelevantLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the shield sheet on top; this sheet stays open until the
								// topicKey result dismisses both.
								showShieldDialog();
							}
						});
					}
				});
		dislikeDialog.show();
	}

	/**
	 * 展示屏蔽相关内容弹框
	 */
	private void showShieldDialog() {
		shieldDialog = LDialog.Companion.init(getSupportFragmentManager())
				.setLayoutRes(R.layout.dialog_shield_relevant)
				.setGravity(Gravity.BOTTOM)
				.setWidthScale(1.0f)
				.setAnimStyle(R.style.BottomDialog_Animation)
				.setViewHandlerListener(new ViewHandlerListener() {
					@Override
					public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
						RecyclerView recyclerView = holder.getView(R.id.rcy_list);
						TextView submitText = holder.getView(R.id.tv_submit);
						TextView titleText = holder.getView(R.id.tv_title);
						titleText.setText("屏蔽相关内容");
						titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						Toolbar toolbar = holder.getView(R.id.tool_bar);

						recyclerView.setLayoutManager(new LinearLayoutManager(NewsVideoDetailsActivity.this));
						ShieldRelevantAdapter shieldRelevantAdapter = new ShieldRelevantAdapter();
						recyclerView.setAdapter(shieldRelevantAdapter);
						recyclerView.addItemDecoration(new RecyclerViewDivider(NewsVideoDetailsActivity.this, LinearLayoutManager.VERTICAL,
								2, getResources().getColor(R.color.color_E6E6E6)));
						// The adapter holds the same key list that newsDetails keeps, so toggling
						// selection here changes those beans directly.
						shieldRelevantAdapter.setNewData(newsDetails.getKeyList());

						shieldRelevantAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
								NewsDetailsVo.KeyListBean keyListBean = (NewsDetailsVo.KeyListBean) shieldRelevantAdapter.getData().get(position);
								keyListBean.setSelected(!keyListBean.isSelected());
								shieldRelevantAdapter.notifyItemChanged(position);
							}
						});


						toolbar.setNavigationOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						submitText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Collects selected ids and names into comma lists. Index 0, the
								// source entry, adds only its name and not an id.
								List<NewsDetailsVo.KeyListBean> keyListBeans = shieldRelevantAdapter.getData();
								StringBuffer Id = new StringBuffer();
								StringBuffer keyName = new StringBuffer();
								String KeyWords = "";
								for (int i = 0; i < keyListBeans.size(); i++) {
									if (keyListBeans.get(i).isSelected()) {
										if (i != 0) {
											Id.append(keyListBeans.get(i).getId() + ",");
										}
										keyName.append(keyListBeans.get(i).getKeyName() + ",");
									}
								}
								if (TextUtils.isEmpty(keyName.toString())) {
									ToastUtils.showShort("请选择屏蔽的相关内容");
									return;
								}
								int sId = 0;
								// A selected source entry puts the "来源:" prefix into keyName, so
								// the author's sId is sent to block that author.
								if (keyName.toString().contains("来源:")) {
									sId = newsDetails.getUserSelf().getSId();
								}
								// Drops the trailing comma. For example, entries [source, A id 7,
								// B id 9] with source and B selected give "9" and a non-zero sId.
								// With only the source selected, an empty id list is sent.
								String replaceId = Id.length() == 0 ? KeyWords : Id.substring(0, Id.length() - 1);
								// Kind 2 means shield. The dialog stays open until the topicKey
								// observer dismisses it.
								viewModel.loadVideoShare(newsId, sId, 2, replaceId);
							}
						});
					}
				});
		shieldDialog.show();
	}


	// =====================================
	// 视频播放相关操作
	// =====================================

	@Override
	public void onVideoPlayComplete() {
		// When Jzvd.backPress() returns true the page stays open. Otherwise a finished video closes the
		// page.
		if (Jzvd.backPress()) {
			return;
		}
		finishAfterTransition();
	}

	@Override
	public void onReloadRequired() {
		super.onReloadRequired();
		// Replaces the content with the retry layout; its retry listener reloads the parts that
		// are still missing.
		stateView.showRetry();
	}

	@Override
	public void onLoadError() {
		super.onLoadError();
		stateView.showRetry();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases players while paused; onResume asks the library to continue playback.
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

		// Releases the static player state held by both player classes, stops the control-hide
		// timer, and clears pending handler messages so nothing runs against the destroyed view.
		Jzvd.releaseAllVideos();
		JzvdStd.releaseAllVideos();
		if (videoPlayer != null) {
			videoPlayer.cancelDismissControlViewTimer();
			videoPlayer.getHandler().removeCallbacksAndMessages(null);
			videoPlayer = null;
		}
		unregister(this);
	}


	//按375dp设计宽度适配
	@Override
	public Resources getResources() {
		// Density is reapplied on every resource request, with 375 as the design width and width
		// as the basis, so sizes stay scaled even if the system resets the density.
		AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
		AutoSizeCompat.autoConvertDensity(super.getResources(), 375f, true);
		return super.getResources();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CommendReplyCallbackVo commendReplyCallbackVo) {
		// Events with cId 0 are ignored. Types 1 to 5 reload the comment list.
		int type = commendReplyCallbackVo.getType();
		if (commendReplyCallbackVo == null || commendReplyCallbackVo.getcId() == 0) {
			return;
		}
		if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
			//刷新相关评论
			if (type == 4) {
				// Type 4 also bumps the cached count and the number text at once, before the
				// reload result arrives.
				commendVo.setCount(commendVo.getCount() + 1);
				commentsNumberText.setText("" + commendVo.getCount());
			}
			viewModel.loadVideoRelated(newsId, 1, 3);
		}

	}

	/**
	 * Null until the first details result; the share and dislike flows read it.
	 */
	private NewsDetailsVo newsDetails;

	/**
	 * pageIndex is the next related-list page to request. commendPosition is the adapter row of
	 * the comment whose like or reply was last started.
	 */
	private int newsId, pageIndex = 1, commendPosition, pageSize = 10;
	private String videoPath, imgPath, newsName;
	/**
	 * True when the last like request was for the news and false when it was for a comment; read
	 * by the hotKey observer.
	 */
	private boolean newsLikeRequested;

	private NewsVideoRecommendAdapter recommendAdapter;
	private CommendAdapter commendAdapter;
	private NewsVideoSameAdapter sameNewsAdapter;
	/**
	 * The last non-empty recommended list, kept for re-marking on a type-81 click.
	 */
	private List<HomeNewsVo> recommendNews;
	/**
	 * Latest comment result, used for parent lookups and the comment count.
	 */
	private CommendVo commendVo;
	String commentText;
	LDialog replyDialog;
	private CommendDialogFragment commendDialog;
	private CommendReplyDialogFragment replyDialogFragment;
	LDialog dislikeDialog, shieldDialog;
	private ShareDialog shareDialog;
}
