/*
 * Shows a full-screen vertical pager of short videos. The intent supplies the starting list, row
 * and page index. Each row that snaps into view starts its player and requests that video's info,
 * and page selections can request another page of videos. Two observed live-data keys bring
 * results back: one merges a loaded page at the end or the start of the list, the other toggles
 * the follow state for the row last clicked. On finish the current row and list are posted as an
 * event, and pausing or destroying releases all players.
 */
package com.quarano.app.video_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.BarHide;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SmallVideoCallBack;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.base_module.widget.PagerLayoutManager;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.adapter.SmallVideoDetailsAdapter;
import com.quarano.app.video_module.ui.vm.SmallVideoDetailsViewModule;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.CountFormatter;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.OnViewPagerListener;
import unnamed.ShareDialog;
import com.gyf.barlibrary.ImmersionBar;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VideoInteractionService;

@Route(path = "/video/small_video")
public class SmallVideoDetailsActivity extends AbsLifecycleActivity<SmallVideoDetailsViewModule> {

    RecyclerView videoList;
    /**
     * Page number passed to loadVideoList; it starts from the intent's "index" extra and goes up
     * by one after each non-null list result, whether that page was appended or prepended.
     */
    private int pageIndex;
    private SmallVideoDetailsAdapter adapter;
    private List<HomeNewsVo> newsList;
    private PagerLayoutManager layoutManager;
    /**
     * Chooses how the next list result is merged: true appends it, false prepends it; it is set
     * just before each loadVideoList call.
     */
    private boolean isLoadMore = false;
    /**
     * position is the row currently shown and is reported back in finish; clickedPosition is the
     * row whose child view was last clicked, read later by the follow result and the comment
     * event.
     */
    private int position,clickedPosition;
    private ShareDialog shareDialog;
    private CommendDialogFragment commendDialog;
    private PagerSnapHelper snapHelper;
    RelativeLayout playLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_details;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        playLayout = findViewById(R.id.rl_play);
        // Hides the status bar and lets playLayout act as the title bar, with fitsSystemWindows
        // turned off so the layout is not inset for system windows.
        ImmersionBar.with(this)
                .titleBar(playLayout,false)
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        videoList = (RecyclerView) findViewById(R.id.rcy_video);
        initRecyclerView();
    }

    private void initRecyclerView(){
        // PagerSnapHelper makes each fling settle on one whole row, so the list moves one video at
        // a time; the PagerLayoutManager reports those page changes to the listener set in
        // initListener.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoList);
        layoutManager = new PagerLayoutManager(this,OrientationHelper.VERTICAL,false);
        adapter = new SmallVideoDetailsAdapter();
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Paired with unregister(this) in onDestroy.
        register(this);
        // The intent must carry a non-null "list" holding an item at "position", since
        // newsList.get(position) below reads it; position and the page index both default to 0.
        newsList = (List<HomeNewsVo>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("position",0);
        pageIndex = getIntent().getIntExtra("index",0);
        videoList.scrollToPosition(position);
        adapter.setNewData(newsList);
        // Only opening on row 0 requests a page here, with isLoadMore false so the list observer
        // prepends it; other start rows load nothing until a page is selected.
        if (position ==0 ) {
            isLoadMore = false;
            viewModel.loadVideoList(pageIndex, 10, 5);
        }
        // Requests details of the starting video; onPageSelected makes the same call for each row
        // shown later.
        viewModel.loadVideoInfo(newsList.get(position).getNewsId());
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Each follow result flips the cached follow flag of the row at clickedPosition, redraws
        // its icon if visible, and copies the new flag to other loaded items by the same user.
        observeLiveData(VideoInteractionService.followCacheKey, HttpResult.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object obj) {
                        updateFollowState((HttpResult) obj);
                    }
            // data must be non-null, since its message is read before anything else.
            public void updateFollowState(@Nullable HttpResult data) {
                ToastUtils.showShort(data.getMsg());
                //更新本地缓存的关注状态
                HomeNewsVo.UserSelfBean userSelfBean = adapter.getData().get(clickedPosition).getUserSelf();
                // Turns 0 into 1 and any other value into 0.
                userSelfBean.setUserIsFollow(userSelfBean.getUserIsFollow() == 0 ? 1 : 0);
                // getViewByPosition gives null when that row is off screen, so the icon is only
                // set while the row is shown.
                ImageView imageView =  (ImageView) adapter.getViewByPosition(videoList,clickedPosition, R.id.img_gz);
                if (imageView != null) {
                    imageView.setBackgroundResource(userSelfBean.getUserIsFollow() == 0 ? R.mipmap.ic_video_small_gz : R.mipmap.ic_video_small_gz_white);
                }
                // Matches by sId, so every loaded video by the same author takes the flag just
                // set, not only the clicked row.
                for (HomeNewsVo item : newsList) {
                    if (userSelfBean.getSId() == item.getUserSelf().getSId()) {
                        LogUtils.e("关注状态" + userSelfBean.getUserIsFollow());
                        item.getUserSelf().setUserIsFollow(userSelfBean.getUserIsFollow());
                    }
                }
            }
        });
        // Merges each loaded page according to isLoadMore; a null result changes nothing, and
        // pageIndex stays as it was.
        observeLiveData(VideoInteractionService.videoListKey, Object.class)
                .observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object obj) {
                if (obj!=null){
                    List<HomeNewsVo> list = (List<HomeNewsVo>) obj;
                    if (list!=null){
                        if (isLoadMore){
                            // The new rows are reported as inserted; for example, 10 old items
                            // plus 10 loaded give start 10 and count 10.
                            int startIndex = newsList.size();
                            newsList.addAll(list);
                            LogUtils.e(SmallVideoDetailsActivity.class.getSimpleName(), "smallVideoDetailsAdapter长度" + adapter.getData().size());
                            adapter.notifyItemRangeInserted(startIndex,list.size());
                        }else{
                            // Prepending shifts every existing row down by list.size(), so
                            // position and clickedPosition are shifted by the same amount.
                            adapter.addData(0,list);
                            position += list.size();
                            clickedPosition += list.size();
                            LogUtils.e(SmallVideoDetailsActivity.class.getSimpleName(),"list长度"+newsList.size());
                            LogUtils.e(SmallVideoDetailsActivity.class.getSimpleName(),"smallVideoDetailsAdapter长度"+adapter.getData().size());
                            adapter.notifyItemRangeChanged(0,list.size());
                        }
                        // pageIndex advances after either merge, so the next request in either
                        // direction asks for the following page; starting from index 2, the first
                        // result moves it to 3 and the next request asks for page 3.
                        pageIndex++;
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position, View itemView) {

            }

            @Override
            public void onPageSelected(int position, boolean isDrop, View v) {
                // Runs on each snap to a row: records it as position, starts its player, requests
                // its video info and redraws the follow icon from the cached flag.
                ImageView imageView = v.findViewById(R.id.img_gz);
                SmallVideoDetailsActivity.this.position = position;
                JzvdStd jzvdStd = v.findViewById(R.id.detail_player);
                if (jzvdStd != null) {
                    jzvdStd.startVideo();
                }
                HomeNewsVo newsVoBean = adapter.getData().get(position);
                HomeNewsVo.UserSelfBean userSelf = newsVoBean.getUserSelf();
                viewModel.loadVideoInfo(newsVoBean.getNewsId());
                LogUtils.e("SmallVideoDetailsActivity", "position的值" + position);
                imageView.setBackgroundResource(userSelf.getUserIsFollow() == 0 ? R.mipmap.ic_video_small_gz : R.mipmap.ic_video_small_gz_white);
                // With isDrop set, a page is requested to append; otherwise landing on row 0
                // requests one to prepend, and any other row requests nothing.
                if (isDrop) {
                    isLoadMore = true;
                    viewModel.loadVideoList(pageIndex,10,5);
                } else if (position == 0&&!isDrop){
                    isLoadMore = false;
                    viewModel.loadVideoList(pageIndex,10,5);
                }
            }

            @Override
            public void onInitComplete(View itemView) {
                // Starts the player in the first row once the pager reports its initial layout.
                JzvdStd jzvdStd = itemView.findViewById(R.id.detail_player);
                if (jzvdStd != null) {
                    jzvdStd.startVideo();
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                HomeNewsVo newsVoBean = (HomeNewsVo) SmallVideoDetailsActivity.this.adapter.getData().get(position);
                // Set before dispatching so that the follow result and comment events, which
                // arrive later, update this same row.
                clickedPosition = position;
                if (id == R.id.img_gz) {
                    followUser(newsVoBean.getUserSelf().getSId());
                } else if (id == R.id.img_user_head) {
                    //头像点击事件
                    boolean isMyself = BaseApplication.getInstance().getUserInfo() != null && BaseApplication.getInstance().getUserId() == newsVoBean.getUserSelf().getSId();
                    ARouter.getInstance().build("/user/user_info")
                            .withBoolean("isMe",isMyself)
                            .withInt("sId",newsVoBean.getUserSelf().getSId())
                            .navigation();
                } else if (id == R.id.ll_video_likes) {
                    // Flips noLike and moves the like count with it: going from 0 to 1 adds one,
                    // e.g. 12 becomes 13, and going from 1 to 0 subtracts one.
                    newsVoBean.setNoLike(newsVoBean.getNoLike() == 1 ? 0 : 1);
                    newsVoBean.setNewsLike(newsVoBean.getNoLike() == 1 ? newsVoBean.getNewsLike()+1:newsVoBean.getNewsLike()-1);
                    ImageView imageView = (ImageView) SmallVideoDetailsActivity.this.adapter.getViewByPosition(videoList, position, R.id.img_video_likes);
                    //更新点赞
                    TextView tvLikeCount = ((TextView) SmallVideoDetailsActivity.this.adapter.getViewByPosition(videoList, position, R.id.tv_video_likes_number));
                    tvLikeCount.setText(""+newsVoBean.getNewsLike());
                    imageView.setBackgroundResource(newsVoBean.getNoLike() == 0 ? R.mipmap.ic_video_heart_white : R.mipmap.ic_video_heart_red);
                    viewModel.loadVideoComments(BaseApplication.getInstance().getUserId(),newsVoBean.getNewsId(),1);
                } else if (id == R.id.tv_video_comment_number) {
                    // A new dialog is built on each click and receives the row's newsId through
                    // its arguments bundle.
                    commendDialog = new CommendDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsId", newsVoBean.getNewsId());
                    commendDialog.setArguments(bundle);
                    if (commendDialog.isVisible()) {
                        commendDialog.dismiss();
                    } else {
                        commendDialog.show(getSupportFragmentManager(),null);
                    }
                } else if (id == R.id.tv_video_share_number) {
                    // The share dialog is filled from the clicked row's title, brief, share URL,
                    // image and news id.
                    shareDialog = new ShareDialog(SmallVideoDetailsActivity.this, false, newsVoBean.getNewsTitle(),
                            newsVoBean.getNewsBrief(), newsVoBean.getSharUrl(), newsVoBean.getShareImage(), newsVoBean.getNewsId(),1,newsVoBean.getNewsId(),1);
                    shareDialog.show();
                }
            }
        });
    }

    //关注用户操作
    private void followUser(int userId){
        // Only sends the request; the follow flag changes when the result reaches the
        // followCacheKey observer in afterInit.
        viewModel.loadVideoDetail(BaseApplication.getInstance().getUserId(),userId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops all playback when the activity leaves the foreground; onResume does not restart
        // it.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases players again on destroy and drops the event registration made in initData.
        JzvdStd.releaseAllVideos();
        unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Posts the current row and the list, which may have grown through prepends and appends,
        // to listeners of smallVideoCallbackKey; position already reflects any shift from
        // prepended pages.
        SmallVideoCallBack smallVideoCallBack= new SmallVideoCallBack();
        smallVideoCallBack.position = position;
        smallVideoCallBack.list = newsList;
        EventManager.getInstance().post(EventKeys.smallVideoCallbackKey,smallVideoCallBack);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommendReplyCallbackVo replyCallbackVo){
        // Delivered on the main thread: a reply with a non-zero cId and type 2, 4 or 5 adds one to
        // the comment count of the row at clickedPosition and shows the new count through
        // CountFormatter.
        int postType = replyCallbackVo.getType();
        if (replyCallbackVo!=null&&replyCallbackVo.getcId()!=0){
            if (postType == 2||postType == 4||postType == 5) {
                        HomeNewsVo commendCallbackVo = adapter.getData().get(clickedPosition);
                        commendCallbackVo.setNewsComment(commendCallbackVo.getNewsComment()+1);
                        TextView commendText =  ((TextView) adapter.getViewByPosition(videoList,clickedPosition, R.id.tv_video_comment_number));
                        commendText.setText("" + CountFormatter.format(commendCallbackVo.getNewsComment()));
            }
       }
    }
}
