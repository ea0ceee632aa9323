/*
 * Shows one comment as a fixed header above a paged list of its replies in a bottom sheet, and
 * lets the user like the header or a row and post replies. onCreateDialog supplies a custom sheet
 * dialog. onViewCreated reads the arguments, sizes the content, builds the list with its header,
 * creates the request container, loads page 1 and then wires the listeners. Loaded pages
 * accumulate in commendVo, which buildItemList flattens into adapter rows. Likes and sent replies
 * change that local state in place and are also posted on EventBus so another screen can mirror
 * them.
 */
package com.quarano.app.base_module.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.adapter.CommendReplyAdapter;
import com.quarano.app.base_module.data.BaseApiServer;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.SchedulerTransformer;
import unnamed.ImageLoader2;
import unnamed.EmojiFilter;
import unnamed.DurationFormatter;

/**
 * Supplies its own ReplyBottomSheetDialog so back presses and cancels slide the sheet out before
 * it closes.
 */
public class CommendReplyDialogFragment extends BottomSheetDialogFragment {
    private ReplyBottomSheetDialog dialog;

    View rootView;
    ImageView closeButton;
    SwipeRecyclerView recyclerView;
    //对资讯的评论
    TextView writeCommentView;
    RelativeLayout commentsLayout;
    LinearLayout contentLayout;

    //对评论的赞
    RelativeLayout likeNumberLayout;
    ImageView commentLikeImage;
    TextView commentLikeNumber;


    private CommendReplyAdapter adapter;

    /**
     * Both come from the arguments (defaults 0 and 1). newsId is sent as the news id of every
     * reply; source goes with both the reply-list request and the send request.
     */
    private int newsId, source;

    /**
     * Model of every reply page loaded so far. It stays null until the first non-empty page, later
     * pages append to its list, and sent replies are inserted into it before all rows are rebuilt
     * from it.
     */
    private CommendVo commendVo;

    private String tag = CommendReplyDialogFragment.class.getSimpleName();
    /**
     * One-based page to request next. It only advances after a non-empty page, so a failed or
     * empty load asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    protected StateView stateView;

    private CompositeDisposable disposables;

    /**
     * Adapter data index of the last tapped row, with the header not counted. likeComment copies
     * it when the request starts.
     */
    private int clickedPosition; //点击位置

    /**
     * Read when a like response arrives to choose between updating the header comment and updating
     * a list row.
     */
    private boolean likingMainComment = false; //是否在对主评论的赞

    /**
     * Comment whose replies are listed, taken from the "commend" argument. Its cid is the parent
     * id for loading replies and the id carried by every posted event.
     */
    private CommendVo.ListBean targetComment;//具体操作的评论
    /**
     * Untrimmed text of the last sent reply. Locally built rows and events show this text, while
     * the request carries the trimmed text.
     */
    String commentText;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme comes from getTheme(), and the instance is the custom dialog class below, not
        // a plain BottomSheetDialog.
        dialog = new ReplyBottomSheetDialog(getContext(), getTheme());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view to the dialog
        // itself.
        rootView = inflater.inflate(R.layout.commend_reply_dialog_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        closeButton = view.findViewById(R.id.img_close);
        recyclerView = view.findViewById(R.id.view_rcy);
        commentsLayout = view.findViewById(R.id.rl_comments);
        writeCommentView = view.findViewById(R.id.tv_write_comment);
        contentLayout = view.findViewById(R.id.ll_content);

        // StateView switches the ll_comment area between the list, the empty layout and the
        // network-error layout. loadComments and sendComment drive it later.
        stateView = StateView.inject((LinearLayout) view.findViewById(R.id.ll_comment));
        if (stateView != null) {
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_commend_empty);
            // The retry resets to page 1 but keeps the rows already in the adapter.
            stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    pageIndex = 1;
                    loadComments();
                }
            });
        }


        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle. A missing heightPercent gives 70% of the screen height.
        float heightPercent = getArguments().getFloat("heightPercent", 0.7f);
        newsId = getArguments().getInt("newsId", 0);
        source = getArguments().getInt("source", 1);
        targetComment = (CommendVo.ListBean) getArguments().getSerializable("commend");

        setContentHeight(heightPercent);

        // Order matters. loadComments needs both the adapter and the disposables, and setListeners
        // registers on the adapter, so the recycler has to be built first.
        initRecyclerView();
        initDisposables();
        setListeners();

    }

    private void initDisposables() {
        disposables = new CompositeDisposable();
        loadComments();
    }

    private void initRecyclerView() {

        // Installs the footer that calls the load-more listener set in setListeners when the list
        // is scrolled to the end.
        recyclerView.useDefaultLoadMore();

        adapter = new CommendReplyAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The header takes adapter position 0, so data index i is drawn at position i + 1.
        // handleLike depends on this offset when it refreshes a row.
        adapter.addHeaderView(createHeaderView());

        recyclerView.setAdapter(adapter);
    }

    private View createHeaderView() {
        // Passing the parent only gives the header correct layout params. It is not attached here;
        // addHeaderView places it.
        View view = getLayoutInflater().inflate(R.layout.item_comment_reply_lz, (ViewGroup) recyclerView.getParent(), false);
        ImageView userHead = view.findViewById(R.id.img_user);
        TextView userName = view.findViewById(R.id.tv_user_name);
        TextView userTime = view.findViewById(R.id.tv_user_time);
        commentLikeNumber = view.findViewById(R.id.tv_comment_like_number);
        commentLikeImage = view.findViewById(R.id.img_comment_like);
        likeNumberLayout = view.findViewById(R.id.rl_like_number);

        TextView commentContent = view.findViewById(R.id.tv_comment_context);

        if (targetComment != null) {
            ImageLoader2.load(getActivity(), targetComment.getHead(), userHead, R.mipmap.ic_user_no_head);
            userName.setText(targetComment.getNickName());
            // addTime is in seconds, so it is multiplied by a long 1000 to get milliseconds
            // without int overflow. A non-empty area is put before the formatted time, separated
            // by a space.
            userTime.setText(TextUtils.isEmpty(targetComment.getArea()) ? DurationFormatter.formatRelativeTime(targetComment.getAddTime() * 1000l)
                    : targetComment.getArea() + " " + DurationFormatter.formatRelativeTime(targetComment.getAddTime() * 1000l));
            commentContent.setText(targetComment.getContent());
            commentLikeNumber.setText(targetComment.getLikeCount() + "");
            // noLike 0 means not yet liked: grey count and normal icon. Any other value gives a
            // red count and the pressed icon.
            commentLikeNumber.setTextColor(targetComment.getNoLike() == 0 ? getResources().getColor(R.color.color_999999)
                    : getResources().getColor(R.color.color_f13d3e));
            commentLikeImage.setBackgroundResource(targetComment.getNoLike() == 0 ? R.mipmap.ic_base_praise_normal
                    : R.mipmap.ic_base_praise_pressed);
        }

        likeNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so that handleLike updates the header and not a list row.
                likingMainComment = true;
                // The same value 2 is sent for liking and unliking. The local switch in handleLike
                // decides the direction from the current noLike.
                likeComment(BaseApplication.getInstance().getUserId(), targetComment.getCId(), 2, tag);
            }
        });


        return view;
    }


    public void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each load-more request uses the current pageIndex, which handleComments advances after
        // each non-empty page.
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        });

        // viewType 1 makes sendComment add the result as a new top-level row instead of nesting it
        // under a comment.
        commentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复主评论，pid传0
                showReplyDialog(1, targetComment.getCId(), targetComment.getUId(), targetComment.getNickName(), 0, targetComment.getFinalCid());
            }
        });


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // BaseQuickAdapter passes a data index that excludes the header, so this is used
                // directly with getData().
                BaseNewsCommend data = adapter.getData().get(position);
                int itemType = data.getItemType();
                clickedPosition = position;

                if (view.getId() == R.id.rl_like_commend) {
                    likingMainComment = false;
                    int cId = 0;
                    // The cid is taken from whichever row type was tapped. Any other item type
                    // leaves it at 0.
                    if (itemType == 6001) {
                        cId = ((CommendVo.ListBean) data).getCId();
                    } else if (itemType == 6002) {
                        cId = ((CommendReplyVo) data).getCId();
                    }
                    likeComment(BaseApplication.getInstance().getUserId(), cId, 2, tag);
                }
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                clickedPosition = i;
                BaseNewsCommend data = adapter.getData().get(i);
                // Tapping your own row only shows a toast. Comment rows (6001) open the reply box
                // with viewType 2 and reply rows (6002) with viewType 3, both with pid 1.
                if (data.itemType == 6001) {
                    CommendVo.ListBean commendVo = (CommendVo.ListBean) data;
                    if (BaseApplication.getInstance().getUserId() == commendVo.getUId()) {
                        ToastUtils.showShort("自己不能回复自己哦");
                        return;
                    }
                    showReplyDialog(2, commendVo.getCId(), commendVo.getUId(), commendVo.getNickName(), 1, commendVo.getFinalCid());
                } else if (data.itemType == 6002) {
                    CommendReplyVo commendVo = (CommendReplyVo) data;
                    if (BaseApplication.getInstance().getUserId() == commendVo.getUId()) {
                        ToastUtils.showShort("自己不能回复自己哦");
                        return;
                    }
                    showReplyDialog(3, commendVo.getCId(), commendVo.getUId(), commendVo.getNickName(), 1, commendVo.getFinalCid());
                }
            }
        });
    }

    //接口获取评论
    private void loadComments() {
        // Requests one page of replies to targetComment. The subscription is added to disposables
        // so onDestroy can cancel it.
        disposables.add(HttpHelper.getInstance().create(BaseApiServer.class)
                .getCommendReply(BaseApplication.getInstance().getUserId(), targetComment.getCId(), pageIndex, pageSize, source)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleComments((HttpResult<CommendVo>) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // Only a failure on the first page replaces the area with the retry
                        // layout. Later pages keep the rows already shown.
                        if (pageIndex == 1) {
                            stateView.showRetry();
                        }
                    }

                    public void handleComments(HttpResult<CommendVo> data) {
                        CommendVo commendVo = data.getData();
                        if (commendVo.getList() != null && !commendVo.getList().isEmpty()) {
                            // The first non-empty page adopts the response object itself. Later
                            // pages append their list to it, or create a list if it has none.
                            if (CommendReplyDialogFragment.this.commendVo == null) {
                                CommendReplyDialogFragment.this.commendVo = commendVo;
                            } else {
                                if (CommendReplyDialogFragment.this.commendVo.getList() != null) {
                                    CommendReplyDialogFragment.this.commendVo.getList().addAll(commendVo.getList());
                                } else {
                                    List<CommendVo.ListBean> temp = new ArrayList<>();
                                    temp.addAll(commendVo.getList());
                                    CommendReplyDialogFragment.this.commendVo.setList(temp);
                                }
                            }
                            // Only the new page is flattened and appended, so rows already in the
                            // adapter are not rebuilt.
                            List<BaseNewsCommend> items = buildItemList(commendVo.getList());
                            adapter.addData(items);
                            pageIndex++;

                            // Paging continues until the adapter's row count, which includes reply
                            // rows, equals getCount exactly. Otherwise a later empty page ends it
                            // through the else branch.
                            boolean noMore = adapter.getData().size() == commendVo.getCount();
                            // The first argument is false because this page had data. The second
                            // tells the footer whether more can be loaded.
                            recyclerView.loadMoreFinish(false, !noMore);
                            stateView.showContent();
                        } else {
                            // An empty response with no rows yet shows the empty layout. With rows
                            // already shown, it just tells the footer there is nothing more to
                            // load.
                            if (adapter.getData().isEmpty()) {
                                stateView.showEmpty();
                                return;
                            }

                            recyclerView.loadMoreFinish(false, false);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // The first page falls back to the retry layout. Later pages show an error
                        // in the load-more footer and keep pageIndex unchanged for the next
                        // attempt.
                        if (pageIndex == 1) {
                            stateView.showRetry();
                        } else {
                            recyclerView.loadMoreError(1, errorMsg);
                        }
                    }
                }));
    }

    //点赞或取消点赞
    private void likeComment(int uId, int cId, int like, String tag) {
        // The tapped index is frozen at request time so that a tap during the request does not
        // change which row the response updates.
        final int likedPosition = clickedPosition;
        disposables.add(HttpHelper.getInstance().create(BaseApiServer.class)
                .saveLikeRequest(uId, cId, like).compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleLike((HttpResult) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        ((AbsLifecycleActivity) getActivity()).onLoadError();
                        ((AbsLifecycleActivity) getActivity()).dismissLoading();
                    }

                    public void handleLike(HttpResult data) {
                        // Header branch: the state flips locally, for example noLike 0 with 4
                        // likes becomes noLike 1 with 5 likes, the header views are redrawn to
                        // match, and the new state is posted.
                        if (likingMainComment == true) {
                            if (targetComment.getNoLike() == 0) {  // 0为未点赞
                                targetComment.setNoLike(1);  //变为点赞
                                targetComment.setLikeCount(targetComment.getLikeCount() + 1);
                            } else {
                                targetComment.setNoLike(0);
                                targetComment.setLikeCount(targetComment.getLikeCount() - 1);
                            }
                            commentLikeNumber.setText(targetComment.getLikeCount() + "");
                            commentLikeNumber.setTextColor(targetComment.getNoLike() == 0 ? getActivity().getResources().getColor(R.color.color_999999)
                                    : getActivity().getResources().getColor(R.color.color_f13d3e));
                            commentLikeImage.setBackgroundResource(targetComment.getNoLike() == 0 ? R.mipmap.ic_base_praise_normal
                                    : R.mipmap.ic_base_praise_pressed);

                            postLikeEvent(targetComment.getNoLike(), targetComment.getLikeCount());
                        } else {
                            // Row branch: it reads the row at the frozen index, flips its like
                            // state and count in the same way, and redraws only that row.
                            CommendVo.ListBean temp2 = (CommendVo.ListBean) adapter.getData().get(likedPosition);
                            if (temp2.getNoLike() == 0) {  // 0为未点赞
                                temp2.setNoLike(1);  //变为点赞
                                temp2.setLikeCount(temp2.getLikeCount() + 1);
                            } else {
                                temp2.setNoLike(0);
                                temp2.setLikeCount(temp2.getLikeCount() - 1);
                            }
                            LogUtils.e("commentLikePosition" + likedPosition + "值", temp2.getNoLike());

                            adapter.notifyItemChanged(likedPosition + 1); //需要加上head的位置

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ((AbsLifecycleActivity) getActivity()).dismissLoading();
                    }
                }));
    }

    //发送回复评论
    private void sendComment(int uId, String content, int pid, int nid, int cid, int puid, int type, int fcid, int source, int viewType) {
        // Uploads the reply. The returned ListBean carries the server ids that the success handler
        // copies into locally built rows.
        disposables.add(HttpHelper.getInstance().create(BaseApiServer.class)
                .sendCommentRequest(uId, content, pid, nid, fcid, puid, type, source).compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSend((HttpResult<CommendVo.ListBean>) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        ((AbsLifecycleActivity) getActivity()).onLoadError();
                        ((AbsLifecycleActivity) getActivity()).dismissLoading();
                    }

                    public void handleSend(HttpResult<CommendVo.ListBean> data) {
                        // showContent clears a possible empty or error layout before rows are
                        // added, and the event is posted before the local list changes.
                        ToastUtils.showShort("评论成功");
                        stateView.showContent();
                        CommendVo.ListBean temp = data.getData();
                        //post事件到中心
                        postReplyEvent(temp, viewType);

                        // Replies to a comment or to a reply are built as a CommendReplyVo from
                        // the server ids plus the current user's nickname, area and avatar.
                        if (viewType != 1) { //已经在正在评论的页面,回复
                            CommendReplyVo commendReplyVo = new CommendReplyVo();
                            MyUserInfoVo myUserInfoVo = BaseApplication.getInstance().getUserInfo();
                            commendReplyVo.setContent(commentText);
                            commendReplyVo.setCId(temp.getCId());
                            commendReplyVo.setNId(temp.getNId());
                            commendReplyVo.setUId(temp.getUId());
                            commendReplyVo.setPId(temp.getPId());
                            commendReplyVo.setPuId(temp.getPuId());
                            commendReplyVo.setFinalCid(temp.getFinalCid());
                            commendReplyVo.setPuName(temp.getPuName());
                            commendReplyVo.setNickName(myUserInfoVo.getUserNickname());
                            commendReplyVo.setArea(myUserInfoVo.getAddress());
                            // addTime is stored in seconds so it matches server data, which the
                            // header multiplies by 1000 before formatting.
                            commendReplyVo.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
                            commendReplyVo.setLikeCount(0);
                            commendReplyVo.setHead(myUserInfoVo.getUserHead());
                            commendReplyVo.setType(temp.getType());

                            // Searches for the loaded comment whose cid equals the reply's pid and
                            // puts the reply at the front of its replies. It stops at the first
                            // match, and with no match nothing is inserted before the rows are
                            // rebuilt.
                            List<CommendVo.ListBean> list = commendVo.getList();
                            for (int i = 0; i < list.size(); i++) {
                                CommendVo.ListBean list1 = list.get(i);
                                if (list1.getCId() == commendReplyVo.getPId()) {
                                    if (list1.getRevertList() == null || list1.getRevertList().isEmpty()) {
                                        List<CommendReplyVo> temp2 = new ArrayList<>();
                                        temp2.add(commendReplyVo);
                                        list1.setRevertList(temp2);
                                    } else {
                                        list1.getRevertList().add(0, commendReplyVo);
                                    }
                                    break;
                                }
                            }
                            // The new reply can sit in the middle of the list, so every row is
                            // rebuilt and setNewData replaces the adapter's contents.
                            List<BaseNewsCommend> items = buildItemList(commendVo.getList());
                            adapter.setNewData(items);

                        } else {
                            //构建新增的CommendListBean
                            CommendVo.ListBean listBean = new CommendVo.ListBean();
                            MyUserInfoVo myUserInfoVo = BaseApplication.getInstance().getUserInfo();
                            listBean.setContent(commentText);
                            listBean.setCId(temp.getCId());
                            listBean.setNId(temp.getNId());
                            listBean.setUId(temp.getUId());
                            listBean.setPId(temp.getPId());
                            listBean.setPuId(temp.getPuId());
                            listBean.setFinalCid(temp.getFinalCid());
                            listBean.setPuName(temp.getPuName());
                            listBean.setNickName(myUserInfoVo.getUserNickname());
                            listBean.setType(0);
                            listBean.setArea(myUserInfoVo.getAddress());
                            listBean.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
                            listBean.setLikeCount(0);
                            listBean.setHead(myUserInfoVo.getUserHead());


                            // A new top-level comment goes first in an existing non-empty list.
                            // Otherwise a model and a one-item list are created, for example when
                            // replying to an empty list.
                            if (commendVo != null && commendVo.getList() != null && !commendVo.getList().isEmpty()) {
                                commendVo.getList().add(0, listBean);
                            } else {
                                if (commendVo == null) {
                                    commendVo = new CommendVo();

                                }
                                List<CommendVo.ListBean> temp2 = new ArrayList<>();
                                temp2.add(listBean);
                                commendVo.setList(temp2);
                            }

                            List<BaseNewsCommend> items = buildItemList(commendVo.getList());
                            adapter.setNewData(items);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ((AbsLifecycleActivity) getActivity()).dismissLoading();
                    }
                }));
    }

    //将评论及其回复展开为列表项：6001-评论，6002-回复
    public List<BaseNewsCommend> buildItemList(List<CommendVo.ListBean> listBeans) {
        List<BaseNewsCommend> list = new ArrayList<>();
        for (CommendVo.ListBean listBean : listBeans) {
            listBean.itemType = 6001;
            list.add(listBean);
            if (listBean.getRevertList() != null) {
                for (CommendReplyVo commendReplyVo : listBean.getRevertList()) {
                    commendReplyVo.itemType = 6002;
                    list.add(commendReplyVo);
                }
            }
        }
        return list;
    }

    /**
     * viewType:1-点击了最下面直接回复楼主。
     * viewType:2-回复楼主
     * viewType:3-回复回复
     *
     * @param targetCommentId 被回复评论的cid
     * @param puid            被回复人的uid
     * @param pid             当点击为主评论的时候，pid为0
     * @param fcid            所有回复的楼主id
     * @param puName          被回复人的昵称
     */
    private void showReplyDialog(int viewType, int targetCommentId, int puid, String puName, int pid, int fcid) {
        // Opens a full-width dialog anchored to the bottom. setNeedKeyboardEditTextId makes the
        // input field take focus with the keyboard open.
        LDialog.Companion.init(getActivity().getSupportFragmentManager()).setLayoutRes(R.layout.dialog_reply_comment)
                .setGravity(Gravity.BOTTOM)
                .setWidthScale(1f)
                .setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseLDialog<?> baseLDialog) {
                        final EditText commentInput = viewHolder.getView(R.id.et_write_comment);
                        final TextView sendView = viewHolder.getView(R.id.tv_send);
                        commentInput.setHint("回复" + puName);
                        // Input passes the emoji filter and is cut off at 200 characters.
                        commentInput.setFilters(new InputFilter[]{EmojiFilter.create(), new InputFilter.LengthFilter(200)});
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no logged-in user it opens the login route and leaves the
                                // reply dialog open.
                                if (BaseApplication.getInstance().getUserInfo() == null) {
                                    ARouter.getInstance().build("/user/login").navigation();
                                    return;
                                }
                                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                                    ToastUtils.showShort("请输入评论内容");
                                    return;
                                }
                                commentText = commentInput.getText().toString();
                                // The reply type is always 2 here. The input is cleared and the
                                // dialog closed at once, without waiting for the request.
                                sendComment(BaseApplication.getInstance().getUserId(), commentInput.getText().toString().trim(), pid, newsId, targetCommentId, puid, 2, fcid, source, viewType);
                                commentInput.setText("");
                                baseLDialog.dismiss();
                            }
                        });
                    }
                }).setNeedKeyboardEditTextId(R.id.et_write_comment)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() cancels every request still running, so no callback touches views after the
        // fragment is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        // The closed event is posted on every destroy, whether or not anything was changed.
        EventManager.getInstance().post(EventKeys.REPLY_DIALOG_CLOSED, true);
    }


    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        View view = getView();
        if (view != null) {
            View parent = (View) view.getParent();
            if (parent != null) {
                // The sheet's container becomes fully transparent, so only the inflated layout's
                // own background is visible.
                parent.setBackgroundColor(0x00000000);
            }
        }
    }


    private void setContentHeight(float heightPercent) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // For example, a 1920 px tall screen with 0.7 gives a content height of 1344 px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * heightPercent);
        contentLayout.setLayoutParams(layoutParams);
    }

    class ReplyBottomSheetDialog extends BottomSheetDialog {

        ReplyBottomSheetDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onBackPressed() {
            cancel();
        }

        @Override
        public void cancel() {
            // While the sheet is visible it is first slid to hidden. The support dialog's own
            // callback then calls cancel again once the sheet is hidden, and that call reaches
            // super.cancel. With no behavior found, it cancels at once.
            BottomSheetBehavior behavior = getBottomSheetBehavior();
            if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                super.cancel();
            }
        }

        @Override
        protected void onStart() {
            // A peek height of 0 with skipCollapsed lets the sheet go straight from hidden to
            // expanded. The expansion is posted 300 ms after the dialog starts.
            applyPeekSettings();
            super.onStart();
            final BottomSheetBehavior behavior = getBottomSheetBehavior();
            if (behavior != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    }
                }, 300);
            }
        }


        private void applyPeekSettings() {
            BottomSheetBehavior behavior = getBottomSheetBehavior();
            if (behavior == null) {
                return;
            }
            behavior.setSkipCollapsed(true);
            behavior.setPeekHeight(0);
        }

        // 通过反射取出对话框内部的 BottomSheetBehavior
        private BottomSheetBehavior<?> getBottomSheetBehavior() {
            try {
                // This reads the private behavior field of the support BottomSheetDialog. If the
                // field is renamed or stripped, this returns null and every caller falls back to
                // default behavior.
                Field field = BottomSheetDialog.class.getDeclaredField("behavior");
                if (field == null) {
                    return null;
                }
                field.setAccessible(true);
                BottomSheetBehavior<?> behavior = (BottomSheetBehavior<?>) field.get(this);
                return behavior;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the header comment's cid, like state and like count wrapped in a
     * CommendReplyCallbackVo built with 1.
     */
    private void postLikeEvent(int noLike, int likeCount) {
        CommendReplyCallbackVo commendReplyCallbackVo = new CommendReplyCallbackVo(1);
        commendReplyCallbackVo.setcId(targetComment.getCId()); //主评论的cid
        commendReplyCallbackVo.setNoLike(noLike);  //点赞状态
        commendReplyCallbackVo.setLikeCount(likeCount); //点赞数
        EventBus.getDefault().post(commendReplyCallbackVo);
    }

    /**
     * Builds a separate reply object for the event from the server ids and the user's profile. A
     * top-level reply (viewType 1) keeps the server pid with type 0. viewType 2 and 3 use the
     * header cid as pid with type 1. It is wrapped in a CommendReplyCallbackVo built with 2.
     */
    private void postReplyEvent(CommendVo.ListBean data, int viewType) {
        //基础数据
        CommendReplyVo commendReplyVo = new CommendReplyVo();
        MyUserInfoVo myUserInfoVo = BaseApplication.getInstance().getUserInfo();
        commendReplyVo.setContent(commentText);
        commendReplyVo.setCId(data.getCId());
        commendReplyVo.setNId(data.getNId());
        commendReplyVo.setUId(data.getUId());
        commendReplyVo.setPuId(data.getPuId());
        commendReplyVo.setFinalCid(data.getFinalCid());
        commendReplyVo.setPuName(data.getPuName());
        commendReplyVo.setNickName(myUserInfoVo.getUserNickname());
        commendReplyVo.setArea(myUserInfoVo.getAddress());
        commendReplyVo.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
        commendReplyVo.setLikeCount(0);
        commendReplyVo.setHead(myUserInfoVo.getUserHead());
        //区别
        if (viewType == 1) {
            commendReplyVo.setPId(data.getPId());
            commendReplyVo.setType(0);
        } else if (viewType == 2) {
            commendReplyVo.setPId(targetComment.getCId());//主评论的cId
            commendReplyVo.setType(1);
        } else if (viewType == 3) {
            commendReplyVo.setPId(targetComment.getCId()); //主评论的cid
            commendReplyVo.setType(1);

        }
        CommendReplyCallbackVo commendReplyCallbackVo = new CommendReplyCallbackVo(2);
        commendReplyCallbackVo.setcId(targetComment.getCId()); //主评论的cid
        commendReplyCallbackVo.setCommendReplyVo(commendReplyVo);
        EventBus.getDefault().post(commendReplyCallbackVo);
    }

}
