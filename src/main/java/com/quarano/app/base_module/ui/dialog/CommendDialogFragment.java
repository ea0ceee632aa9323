/*
 * Shows the comments of one news item in a bottom sheet, loading them ten per page from
 * BaseApiServer and flattening each main comment, its first two replies and a "more" row into
 * adapter rows through buildCommendItems. Tapping a row or the comment bar opens showReplyDialog,
 * whose send button calls sendComment. On success, sendComment changes commendData in place,
 * rebuilds every adapter row from it and posts a CommendReplyCallbackVo on EventBus. Likes go
 * through likeComment and postLikeCallback, and onEvent applies incoming events to the same
 * commendData. EventBus registration starts in onViewCreated and ends in onDestroyView, which also
 * disposes pending requests. ExpandableBottomSheetDialog opens the sheet straight to expanded and
 * hides it on cancel.
 */
package com.quarano.app.base_module.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.adapter.CommendAdapter;
import com.quarano.app.base_module.data.BaseApiServer;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.SchedulerTransformer;
import unnamed.EmojiFilter;

/**
 * Arguments must be set before showing: onViewCreated reads "heightPercent", "newsId" and "source"
 * from them without a null check.
 */
public class CommendDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    TextView titleView;
    ImageView closeButton;
    SwipeRecyclerView commentList;
    LinearLayout contentLayout;
    RelativeLayout commentsLayout;
    CommendAdapter adapter;
    /**
     * Kept so the dialog can be created once in onCreateDialog with the custom expand and hide
     * handling.
     */
    private ExpandableBottomSheetDialog dialog;
    protected StateView stateView;
    private int newsId;
    /**
     * Model that holds every page loaded so far. The "more" row lookup, sendComment and onEvent
     * all search its list by cId, then rebuild adapter rows from it.
     */
    private CommendVo commendData;
    private Disposable detailsDisposable;
    private Disposable sendDisposable;
    /**
     * Text from the last send click, kept so the rows built after the server reply show what was
     * typed; it is overwritten on each send.
     */
    String pendingContent;
    /**
     * Row of the last item click or like click; likeComment copies it before the request so a
     * later click cannot change which row is updated.
     */
    private int clickedPosition;
    /**
     * Passed through to every load, send and reply-list request; defaults to 1 when the argument
     * is absent.
     */
    private int source;
    /**
     * Set once in initData and sent with every page request, including load-more and retries, so
     * all pages are asked for against the same timestamp.
     */
    private long requestTime;
    private CommendReplyDialogFragment replyDialog;
    /**
     * One-based page to fetch next; it only advances after a non-empty page, and retry resets it
     * to 1.
     */
    private int page = 1;


    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created here rather than using the default so the sheet skips the collapsed state and
        // animates out on cancel and back press.
        dialog = new ExpandableBottomSheetDialog(getContext(), getTheme());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the view to its dialog itself.
        return inflater.inflate(R.layout.commend_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.img_close);
        commentList = view.findViewById(R.id.view_rcy);
        contentLayout = view.findViewById(R.id.ll_content);
        commentsLayout = view.findViewById(R.id.rl_comments);
        LinearLayout linearLayout = view.findViewById(R.id.ll_comment);
        // StateView is injected over the comment area so retry and empty layouts can cover the
        // list; both are configured only if injection returned a view.
        stateView = StateView.inject(linearLayout);
        if (stateView != null) {
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_commend_empty);
        }

        // Calling getArguments() without a null check means a fragment shown without arguments
        // throws here. The 0.7 default gives 1344 px of content on a 1920 px tall screen.
        float heightPercent = getArguments().getFloat("heightPercent", 0.7f);
        newsId = getArguments().getInt("newsId", 0);
        source = getArguments().getInt("source", 1);
        // Starts as an empty model so the first page is appended through the same path as later
        // pages.
        commendData = new CommendVo();
        setContentHeight(heightPercent);
        // initRecyclerView must run before setupListeners, which attaches listeners to the adapter
        // it creates. initData starts the first request, whose result arrives later on the
        // scheduler's callback thread.
        initRecyclerView();
        initData();
        setupListeners();

    }


    private void setupListeners() {
        // Needed for onEvent to receive reply and like events; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        commentsLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Load-more uses the current page value, already advanced by the previous successful page.
        commentList.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback parameter shadows the field, so the field is named explicitly; the
                // row type decides the cast that follows.
                BaseNewsCommend data = (BaseNewsCommend) CommendDialogFragment.this.adapter.getData().get(position);
                int itemType = data.getItemType();
                clickedPosition = position;
                switch (itemType) {
                    // 6001 is the type buildCommendItems gives main comments: a type 2 reply uses
                    // the main comment's cId as both parent and replied comment, with replyType 0.
                    case 6001:
                        CommendVo.ListBean mainCommend = (CommendVo.ListBean) data;
                        //点击评论item , 回复评论对话框
                        showReplyDialog(2, mainCommend.getCId(), mainCommend.getCId(), mainCommend.getUId(), mainCommend.getNickName(), 0, mainCommend.getFinalCid());
                        break;
                    case 6002:
                        //点击评论列表item，用于回复另一条评论
                        CommendReplyVo subCommend = (CommendReplyVo) data;
                        //此处有 两个cId ，这块的id命名容易混淆
                        if (BaseApplication.getInstance().getUserId() == subCommend.getUId()) {
                            ToastUtils.showShort("自己不能回复自己哦");
                            break;
                        }
                        // Type 3 reply: the reply's pId is the parent main comment, its own cId is
                        // the replied comment, and replyType 1 marks a reply to a reply.
                        showReplyDialog(3, subCommend.getPId(), subCommend.getCId(), subCommend.getUId(), subCommend.getNickName(), 1, subCommend.getFinalCid());
                        break;
                    // 6004 is the "more" row. Its pId was copied from the first reply's pId, so it
                    // is matched against main comment cIds to find which comment to hand to the
                    // full reply list.
                    case 6004:
                        //点击更多item，弹出所有回复列表的界面
                        CommendReplyVo moreCommend = (CommendReplyVo) data;
                        int moreId = -1;
                        for (int i = 0; i < commendData.getList().size(); i++) {
                            if (commendData.getList().get(i).getCId() == moreCommend.getPId()) {
                                moreId = i;
                                break;
                            }
                        }
                        replyDialog = new CommendReplyDialogFragment();
                        Bundle bundle = new Bundle();
                        // If no main comment matches, the bundle has no "commend" entry and the
                        // reply list gets only the ids.
                        if (moreId != -1) {
                            bundle.putSerializable("commend", (Serializable) commendData.getList().get(moreId));
                        }
                        bundle.putInt("cId", moreCommend.getPId());
                        bundle.putInt("newsId", newsId);
                        bundle.putInt("source", source);
                        replyDialog.setArguments(bundle);
                        // The fragment was constructed just above and is not added yet, so
                        // isVisible is false here and the dialog is shown.
                        if (replyDialog.isVisible()) {
                            replyDialog.dismiss();
                        } else {
                            replyDialog.show(getFragmentManager(), null);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like button inside a row is handled, and the cast assumes that button
                // is only on main comment rows.
                if (view.getId() == R.id.rl_like_commend) {
                    clickedPosition = position;
                    CommendVo.ListBean listBean = (CommendVo.ListBean) CommendDialogFragment.this.adapter.getData().get(position);
                    likeComment(listBean.getCId(), 2);
                }
            }
        });
        // Retry always restarts from page 1, and requestTime keeps the value set by the first
        // load.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                page = 1;
                loadComments();
            }
        });
    }


    /**
     * Sends a like toggle for one comment; type is passed through to the request, and this class
     * always calls it with 2.
     */
    private void likeComment(final int commentId, int type) {
        final int likedPosition = clickedPosition;
        HttpHelper.getInstance().create(BaseApiServer.class).saveLikeRequest(BaseApplication.getInstance().getUserId(), commentId, type).
                compose(SchedulerTransformer.applySchedulers()).subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLikeResult((HttpResult) result);
                    }

                    // A failed request leaves the row's like state and count unchanged.
                    @Override
                    public void onFailure(String msg) {

                    }

                    public void handleLikeResult(HttpResult result) {
                        // Uses the position captured when the like was sent, so a later click
                        // before the reply does not change which row is updated.
                        CommendVo.ListBean listBean = (CommendVo.ListBean) CommendDialogFragment.this.adapter.getData().get(likedPosition);
                        // The state is flipped locally and the response body is not read. For
                        // example, noLike 0 with count 5 becomes noLike 1 with count 6, and a
                        // second success turns it back into 0 and 5.
                        if (listBean.getNoLike() == 0) {
                            listBean.setNoLike(1);
                            listBean.setLikeCount(listBean.getLikeCount() + 1);
                        } else {
                            listBean.setNoLike(0);
                            listBean.setLikeCount(listBean.getLikeCount() - 1);
                        }
                        adapter.notifyItemChanged(likedPosition);
                        // Broadcasts the new like state and count so other screens showing the
                        // same comment can update.
                        postLikeCallback(commentId, listBean.getNoLike(), listBean.getLikeCount());
                    }
                });
    }

    private void initRecyclerView() {
        commentList.useDefaultLoadMore();
        // Starts with no rows; loadComments adds each page and the send and event paths replace
        // the rows.
        adapter = new CommendAdapter(new ArrayList());
        commentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentList.setAdapter(adapter);
    }

    private void initData() {
        // The first page is requested with this timestamp, and every later page and retry reuses
        // it.
        requestTime = System.currentTimeMillis();
        loadComments();
    }

    private void loadComments() {
        // Page size is fixed at 10; the disposable is kept so onDestroyView can cancel a request
        // still in flight.
        detailsDisposable = HttpHelper.getInstance().create(BaseApiServer.class).getNewDetailsCommendRequest(BaseApplication.getInstance().getUserId(), newsId, page, 10, source, requestTime)
                .compose(SchedulerTransformer.applySchedulers()).subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        handleCommendResult((HttpResult) result);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        if (page == 1) {
                            stateView.showRetry();
                        }
                    }

                    public void handleCommendResult(HttpResult<CommendVo> result) {
                        CommendVo data = result.getData();
                        //有数据
                        if (data.getList() != null && !data.getList().isEmpty()) {
                            if (commendData == null) {
                                commendData = data;
                            } else {
                                // If the model has no list yet, a new list is built from this page
                                // so later searches by cId find these comments.
                                if (commendData.getList() != null) {
                                    commendData.getList().addAll(data.getList());
                                } else {
                                    List<CommendVo.ListBean> list = new ArrayList<>();
                                    list.addAll(data.getList());
                                    commendData.setList(list);
                                }
                            }
                            adapter.addData(buildCommendItems(data));
                            page++;
                            // Compares the adapter's row count, which counts main comments,
                            // visible replies and "more" rows of all pages, with the count the
                            // server returned. For example, 14 rows against a count of 30 leaves
                            // load-more enabled, while 30 against 30 shows the end footer.
                            boolean hasMore = adapter.getData().size() != data.getCount();
                            commentList.loadMoreFinish(false, hasMore);
                            stateView.showContent();
                        } else {

                            // An empty page shows the empty view if no rows exist yet, and
                            // otherwise marks the list as having no more pages.
                            if (adapter.getData().isEmpty()) {
                                stateView.showEmpty();
                            } else {
                                commentList.loadMoreFinish(false, false);
                            }

                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The first page failing shows the retry view; a later page shows a
                        // load-more error with code 1 and the message. page is not advanced, so
                        // the next attempt fetches the same page.
                        if (page == 1) {
                            stateView.showRetry();
                        } else {
                            commentList.loadMoreError(1, msg);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        if (view != null) {
            // The sheet container's background is cleared so only the inflated layout's own
            // background shows.
            final View parent = (View) view.getParent();
            if (parent != null) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Flattens comments into rows: each main comment gets 6001, its first two replies get 6002,
     * and a 6004 "more" row follows when there are more than two replies. A main comment with 5
     * replies gives 4 rows, and null or empty data gives one 6007 row. The itemType is written
     * onto the model objects themselves.
     */
    public List<BaseNewsCommend> buildCommendItems(CommendVo data) {
        List<BaseNewsCommend> items = new ArrayList<>();
        if (data == null || data.getList() == null || data.getList().isEmpty()) {
            //添加没有评论的  view
            CommendVo.ListBean noCommend = new CommendVo.ListBean();
            noCommend.itemType = 6007;
            items.add(noCommend);
        } else {
            for (int i = 0; i < data.getList().size(); i++) {
                CommendVo.ListBean mainCommend = data.getList().get(i);
                mainCommend.itemType = 6001;
                items.add(mainCommend);
                // The loop walks every reply, but only indices 0 and 1 are added as rows.
                for (int j = 0; mainCommend.getRevertList() != null && j < mainCommend.getRevertList().size(); j++) {
                    if (j < 2) {
                        CommendReplyVo subCommend = mainCommend.getRevertList().get(j);
                        subCommend.itemType = 6002;
                        items.add(subCommend);
                    }

                }
                // The "more" row carries the main comment's cId and commentCount, plus the first
                // reply's pId, which the 6004 click uses to find the parent comment.
                if (mainCommend.getRevertList() != null && mainCommend.getRevertList().size() > 2) {
                    CommendReplyVo moreCommend = new CommendReplyVo();
                    moreCommend.itemType = 6004;
                    moreCommend.setCId(mainCommend.getCId());
                    CommendReplyVo subCommend = mainCommend.getRevertList().get(0);
                    moreCommend.setPId(subCommend.getPId());
                    moreCommend.setPuId(mainCommend.getPuId());
                    moreCommend.setNId(mainCommend.getNId());
                    moreCommend.setCommentCount(mainCommend.getCommentCount());
                    items.add(moreCommend);
                }
            }
        }

        return items;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Type 1 posts a new top-level comment, so every id passed is 0 and there is no nickname.
        if (id == R.id.rl_comments) {
            //发表评论，弹出键盘
            showReplyDialog(1, 0, 0, 0, "", 0, 0);
        } else if (id == R.id.img_close) {
            //点击关闭按钮
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in setupListeners. Disposing stops request
        // callbacks from reaching this fragment's views after they are destroyed.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (detailsDisposable != null) {
            detailsDisposable.dispose();

        }
        if (sendDisposable != null) {
            sendDisposable.dispose();

        }
    }

    /**
     * 回复评论对话框
     *
     * @param type          1.发表评论 2.回复评论 3.回复评论下的回复
     * @param replyNickName 被回复人的昵称
     */
    private void showReplyDialog(final int type, final int cId, final int replyCommend, final int replyUserId, final String
            replyNickName, final int replyType, final int finalCid) {

        // Built in the child fragment manager so the input dialog belongs to this fragment. It
        // sits at the bottom at full width, and the keyboard opens for the comment field.
        LDialog.Companion.init(getChildFragmentManager())
                .setLayoutRes(R.layout.dialog_reply_comment)
                .setGravity(Gravity.BOTTOM)
                .setWidthScale(1f)
                .setAnimStyle(R.style.BottomDialog_Animation)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseLDialog<?> baseDialog) {
                        final EditText commentEdit = holder.getView(R.id.et_write_comment);
                        TextView sendView = holder.getView(R.id.tv_send);
                        // A new comment gets the generic hint only when the field is empty; a
                        // reply instead gets a hint built from the nickname being replied to.
                        if (type == 1) {
                            if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                                commentEdit.setHint("优质评论将会被有展示哦~");
                            }
                        } else {
                            commentEdit.setHint("回复" + replyNickName);
                        }
                        // Input passes through EmojiFilter and is limited to 200 characters.
                        commentEdit.setFilters(new InputFilter[]{EmojiFilter.create(), new InputFilter.LengthFilter(200)});
                        sendView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no user info, the click opens the login route and keeps the
                                // typed text.
                                if (BaseApplication.getInstance().getUserInfo() == null) {
                                    ARouter.getInstance()
                                            .build("/user/login")
                                            .navigation();
                                    return;
                                }
                                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                                    ToastUtils.showShort("请输入评论内容");
                                    return;
                                }
                                // pendingContent keeps the untrimmed text that the local rows will
                                // display, while the request sends the trimmed text.
                                pendingContent = commentEdit.getText().toString();
                                // A new comment sends pId 0, no reply user and request type 2's
                                // counterpart 1; replies send replyType as pId, the replied user
                                // and request type 2.
                                if (type == 1) {
                                    sendComment(commentEdit.getText().toString().trim(), 0, newsId, 0, 0, 1, finalCid, source, type, cId);

                                } else {
                                    sendComment(commentEdit.getText().toString().trim(), replyType, newsId, replyCommend, replyUserId, 2, finalCid, source, type, cId);
                                }
                                // The field is cleared and the dialog closed right away, before
                                // the server answers; a failure only shows a toast.
                                commentEdit.setText("");
                                baseDialog.dismiss();

                            }
                        });

                    }
                }).setNeedKeyboardEditTextId(R.id.et_write_comment)
                .show();
    }

    /**
     * 发表评论 （1.发表评论 2.回复评论 3.回复别人）
     *
     * @param newsId 文章ID
     * @param from   与回复对话框的 type 相同
     * @param cId    表示评论的父id,从哪条评论开始回复
     */
    private void sendComment(String content, int pId, int newsId, int replyId, int replayId, int
            type, int finalCid, int source, final int from, final int cId) {
        // The disposable is kept so onDestroyView can cancel a send still in flight.
        sendDisposable = HttpHelper.getInstance().create(BaseApiServer.class).sendCommentRequest(BaseApplication.getInstance().getUserId(), content, pId, newsId, finalCid, replayId, type, source)
                .compose(SchedulerTransformer.applySchedulers()).subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSendResult((HttpResult) result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShort(msg);
                    }

                    public void handleSendResult(HttpResult<CommendVo.ListBean> result) {
                        ToastUtils.showShort("评论成功");
                        // The content view is shown in case the empty view was covering the list
                        // before the first comment.
                        stateView.showContent();
                        CommendVo.ListBean result_data = result.getData();

                        //发表评论时 cId 为 0，使用返回评论的 cId
                        postReplyCallback(cId == 0 ? result_data.getCId() : cId, from, result_data);

                        // Replies (from 2 or 3) are inserted under their main comment; a new
                        // comment (from 1) is handled after this block.
                        if (from != 1) {
                            CommendReplyVo currentData = new CommendReplyVo();
                            MyUserInfoVo userInfo = BaseApplication.getInstance().getUserInfo();
                            currentData.setContent(pendingContent);
                            currentData.setCId(result_data.getCId());
                            currentData.setNId(result_data.getNId());
                            currentData.setUId(result_data.getUId());
                            currentData.setPuId(result_data.getPuId());
                            currentData.setPuName(result_data.getPuName());
                            currentData.setNickName(userInfo.getUserNickname());
                            currentData.setArea(userInfo.getAddress());
                            currentData.setFinalCid(result_data.getFinalCid());

                            // Local time in whole seconds, used until the list is reloaded from
                            // the server.
                            currentData.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
                            currentData.setLikeCount(0);
                            currentData.setHead(userInfo.getUserHead());


                            List<CommendVo.ListBean> commendList = commendData.getList();
                            // A direct reply takes the parent id from the server response with
                            // type 0; a reply to a reply uses the cId passed in as parent with
                            // type 1.
                            if (from == 2) {
                                currentData.setPId(result_data.getPId());
                                currentData.setType(0);
                            } else if (from == 3) {
                                currentData.setType(1);
                                currentData.setPId(cId);
                            }
                            //筛选出当前评论的位置
                            int position = -1;
                            // Inserts the new reply at the front of the matching main comment's
                            // replies, so it is one of the two shown rows. If no main comment
                            // matches, nothing is inserted but the total count still rises.
                            for (int i = 0; i < commendList.size(); i++) {
                                CommendVo.ListBean data = commendList.get(i);
                                int curenntCId = data.getCId();
                                if (curenntCId == cId) {
                                    position = i;
                                    List<CommendReplyVo> replyList = data.getRevertList();
                                    if (replyList != null && !replyList.isEmpty()) {
                                        data.getRevertList().add(0, currentData);
                                    } else {
                                        List<CommendReplyVo> replayRevertList = new ArrayList<>();
                                        replayRevertList.add(currentData);
                                        data.setRevertList(replayRevertList);
                                    }
                                    break;
                                }
                            }
                            // The total and the matched comment's commentCount each rise by one to
                            // reflect the new reply without a reload.
                            commendData.setCount(commendData.getCount() + 1);
                            if (position != -1) {
                                CommendVo.ListBean positionData = commendData.getList().get(position);
                                positionData.setCommentCount(positionData.getCommentCount() + 1);
                            }
                            // All rows are rebuilt from commendData and replace the adapter's
                            // data, so rows from every loaded page stay in order.
                            List<BaseNewsCommend> data = buildCommendItems(commendData);
                            adapter.setNewData(data);
                            return;
                        }
                        // A new top-level comment is built from the server reply and the current
                        // user info, with pId set to finalCid.
                        CommendVo.ListBean currentData = new CommendVo.ListBean();
                        MyUserInfoVo userInfo = BaseApplication.getInstance().getUserInfo();
                        currentData.setContent(pendingContent);
                        currentData.setCId(result_data.getCId());
                        currentData.setNId(result_data.getNId());
                        currentData.setUId(result_data.getUId());
                        currentData.setPId(result_data.getFinalCid());
                        currentData.setPuId(result_data.getPuId());
                        currentData.setPuName(result_data.getPuName());
                        currentData.setNickName(userInfo.getUserNickname());
                        currentData.setType(0);
                        currentData.setArea(userInfo.getAddress());
                        currentData.setFinalCid(result_data.getFinalCid());
                        currentData.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
                        currentData.setLikeCount(0);
                        currentData.setHead(userInfo.getUserHead());
                        // The new comment goes to the top of the list, or becomes the only entry
                        // when none are loaded.
                        if (commendData != null && commendData.getList() != null && !commendData.getList().isEmpty()) {
                            commendData.getList().add(0, currentData);
                        } else {
                            List<CommendVo.ListBean> currentDataList = new ArrayList<>();
                            currentDataList.add(currentData);
                            commendData.setList(currentDataList);
                        }
                        List<BaseNewsCommend> data = buildCommendItems(commendData);
                        adapter.setNewData(data);
                    }
                });
    }

    private void setContentHeight(float heightPercent) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // Height is a fraction of the screen height in pixels; for example, 0.7 on a 2340 px
        // screen gives 1638 px.
        int contentHeight = (int) (getResources().getDisplayMetrics().heightPixels * heightPercent);
        layoutParams.height = contentHeight;
        contentLayout.setLayoutParams(layoutParams);
    }


    /**
     * 订阅事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommendReplyCallbackVo event) {
        if (event == null || event.getcId() == 0) {
            return;
        }
        CommendVo.ListBean currentData = null;

        for (int i = 0; i < commendData.getList().size(); i++) {
            if (commendData.getList().get(i).getCId() == event.getcId()) {
                currentData = commendData.getList().get(i);
                break;
            }
        }
        if (event.getType() == 1) {
            currentData.setNoLike(event.getNoLike());
            currentData.setLikeCount(event.getLikeCount());
        } else if (event.getType() == 2) {

            if (currentData.getRevertList() != null && !currentData.getRevertList().isEmpty()) {
                currentData.getRevertList().add(0, event.getCommendReplyVo());
            } else {
                List<CommendReplyVo> replayRevertList = new ArrayList<>();
                replayRevertList.add(event.getCommendReplyVo());
                currentData.setRevertList(replayRevertList);
            }
            if (event.getType() == 0) {
                currentData.setCommentCount(currentData.getCommentCount() + 1);
            }
        }
        List<BaseNewsCommend> data = buildCommendItems(commendData);
        adapter.setNewData(data);
    }


    /**
     * 发送新回复的事件
     *
     * @param cId          父级评论Id
     * @param from         从哪个对话框类型发出的评论
     * @param mainReplyVod 服务端返回的评论
     */
    private void postReplyCallback(int cId, int from, CommendVo.ListBean mainReplyVod) {
        CommendReplyVo senderData = new CommendReplyVo();
        MyUserInfoVo userInfo = BaseApplication.getInstance().getUserInfo();
        senderData.setContent(pendingContent);
        senderData.setCId(mainReplyVod.getCId());
        senderData.setNId(mainReplyVod.getNId());
        senderData.setUId(mainReplyVod.getUId());
        senderData.setPuId(mainReplyVod.getPuId());
        senderData.setFinalCid(mainReplyVod.getFinalCid());
        senderData.setPuName(mainReplyVod.getPuName());
        senderData.setNickName(userInfo.getUserNickname());
        senderData.setArea(userInfo.getAddress());
        senderData.setAddTime(new Long(System.currentTimeMillis() / 1000).intValue());
        senderData.setLikeCount(0);
        senderData.setHead(userInfo.getUserHead());
        senderData.setPId(cId);

        CommendReplyCallbackVo callbackVo = null;

        if (from == 1) {
            //评论文章
            senderData.setType(0);
            callbackVo = new CommendReplyCallbackVo(4);
        } else if (from == 2) {
            //回复文章下的评论
            senderData.setType(0);
            callbackVo = new CommendReplyCallbackVo(5);
        } else if (from == 3) {
            //回复别人
            senderData.setType(1);
            callbackVo = new CommendReplyCallbackVo(5);
        }
        callbackVo.setcId(cId);

        callbackVo.setCommendReplyVo(senderData);
        EventBus.getDefault().post(callbackVo);
    }

    /**
     * Posts kind 3 with the comment id and its new like state and count, after likeComment has
     * already changed the local row.
     */
    private void postLikeCallback(final int commentId, int noLike, int likeCount) {
        CommendReplyCallbackVo callbackVo = new CommendReplyCallbackVo(3);
        callbackVo.setcId(commentId);
        callbackVo.setNoLike(noLike);
        callbackVo.setLikeCount(likeCount);
        EventBus.getDefault().post(callbackVo);
    }


    /**
     * 自定义BottomSheetDialog，用于处理BottomSheetDialog展开的动画
     */
    class ExpandableBottomSheetDialog extends BottomSheetDialog {
        ExpandableBottomSheetDialog(@NonNull Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            // 取消dialog
            cancel();
        }

        @Override
        public void cancel() {
            // The first cancel only hides the sheet. Once the state is hidden, or if no behavior
            // can be read, a later cancel falls through to the normal dialog cancel.
            BottomSheetBehavior<?> behavior = getBehavior();
            if (behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                super.cancel();
            }
        }

        @Override
        protected void onStart() {
            // Behavior settings are applied before the dialog starts. Expansion is posted 300 ms
            // later, so the sheet animates from hidden to expanded instead of appearing already
            // open.
            setupBehavior();
            super.onStart();
            final BottomSheetBehavior<?> behavior = getBehavior();
            if (behavior != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }, 300);
            }
        }

        /**
         * 处理BottomSheetBehavior默认行为
         */
        private void setupBehavior() {
            BottomSheetBehavior<?> behavior = getBehavior();
            if (behavior == null) {
                return;
            }
            // 跳过折叠状态
            behavior.setSkipCollapsed(true);
            behavior.setPeekHeight(0);
        }

        /**
         * 反射获取到BottomSheetBehavior实例
         */
        private BottomSheetBehavior<?> getBehavior() {
            // Reads the private behavior field of BottomSheetDialog by reflection. Any failure
            // returns null, and every caller treats null as "use the default dialog behavior".
            try {
                // The field is read by reflection from the dialog class. Any exception is printed
                // and returns null, and every caller treats null as "keep the default dialog
                // behavior".
                Field behavior = BottomSheetDialog.class.getDeclaredField("behavior");
                if (behavior == null) {
                    return null;
                }
                behavior.setAccessible(true);
                return (BottomSheetBehavior<?>) behavior.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
