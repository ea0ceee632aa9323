package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarano.app.base_module.data.StateVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.MeaagesAdapter;
import com.quarano.app.user_module.ui.data.pojo.MessagesVo;
import com.quarano.app.user_module.ui.vm.MeaagesViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.MessageRepository;

/**
 * The signed-in user's messages, 15 a page, newest first as the server sends them. Each message
 * gets one of three rows by its source (system 0/8/9, follow or comment-like 4/5, news 1-3/6/7).
 */
public class MessagesActivity extends AbsLifecycleActivity<MeaagesViewModel> {

    /**
     * The source sent with the request; 0 asks for the messages of every source.
     */
    private static final int ALL_SOURCES = 0;

    ImageView backView;
    TextView titleView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View emptyView;

    private MeaagesAdapter adapter;

    /**
     * Next page to request; it advances only after a non-empty page arrives.
     */
    private int page = 1;

    /**
     * The layout must contain img_left, tv_title, layout_refresh, view_rcy and rl_empty_view,
     * which initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_messages;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        backView = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.view_rcy);
        emptyView = findViewById(R.id.rl_empty_view);
        titleView.setText("我的消息");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MeaagesAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // This observer only ends the refresh animations; it leaves page and the list as they are.
        viewModel.repository.stateLiveData.observe(this, new Observer<StateVo>() {
            @Override
            public void onChanged(@Nullable StateVo stateVo) {
                // Any answer, good or bad, ends the pull or load-more animation.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // The key is messagesKey with the source as a string ("0"), the same source every request
        // here sends.
        observeLiveData(MessageRepository.messagesKey, String.valueOf(ALL_SOURCES), MessagesVo.class)
                .observe(this, new Observer<MessagesVo>() {
                    @Override
                    public void onChanged(@Nullable MessagesVo messagesVo) {
                        // A null answer is handled like an empty page.
                        showMessages(messagesVo == null ? null : messagesVo.getList());
                    }
                });
    }

    private void showMessages(List<MessagesVo.ListBean> list) {
        if (list == null || list.isEmpty()) {
            // An empty first page means there are no messages; an empty later page only ends the
            // list.
            if (page == 1) {
                adapter.setNewData(new ArrayList<>());
            }
            // An empty first page leaves load-more open so a later pull can still find messages;
            // an empty later page closes it.
            refreshLayout.setNoMoreData(page != 1);
        } else {
            List<MessagesVo.ListBean> typed = viewModel.assignMessageTypes(list);
            if (page == 1) {
                // The adapter gets a new list of its own rather than the one assignMessageTypes
                // returned.
                adapter.setNewData(new ArrayList<>(typed));
            } else {
                adapter.addData(typed);
            }
            refreshLayout.setNoMoreData(false);
            // page becomes the next page to fetch only after a page brings rows, so an empty page
            // is asked for again.
            page++;
        }
        // The empty view depends on all loaded rows, not on this page, so an empty later page
        // keeps the list shown.
        boolean empty = adapter.getData().isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        viewModel.markMessageRead(ALL_SOURCES, page);
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // page already points past the last page received, so this asks for the next one.
                viewModel.markMessageRead(ALL_SOURCES, page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Reset before the request, so the answer replaces the list instead of being
                // appended to it.
                page = 1;
                viewModel.markMessageRead(ALL_SOURCES, page);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The user tab reloads its counters (the message badge among them) when a list page
        // closes.
        EventManager.getInstance().post(EventKeys.PAGE_CLOSED, "");
    }
}
