/*
 * Shows the user's reading history as a list grouped by date, with an edit mode for deleting
 * single entries or clearing everything. initData asks the view model for the first page and shows
 * a loading dialog. Three LiveData channels feed the screen: the list result, which the view model
 * groups by date using the current edit flag; batch-delete success, which reloads the list; and
 * clear success, which shows the empty view. In normal mode tapping an item opens a detail route
 * chosen by its news type. In edit mode the tap toggles the item's delete mark and keeps the
 * selectedIds list in step with those marks.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.HistoryAdapter;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;
import com.quarano.app.user_module.ui.vm.HistoryViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.HistoryRepository;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 阅读历史
 */
public class HistoryActivity extends AbsLifecycleActivity<HistoryViewModel> implements View.OnClickListener {

    /**
     * View fields are bound in initView; initRecyclerView and the listeners depend on that binding
     * having run first.
     */
    TextView titleText;
    TextView rightText;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    LinearLayout deleteLayout;
    TextView allDeleteText;
    TextView deleteText;
    ImageView errorIcon;
    TextView errorDescText;
    RelativeLayout emptyView;

    /**
     * Created in initRecyclerView with an empty list and filled only by setNewData when the list
     * channel delivers rows.
     */
    private HistoryAdapter adapter;
    //是否处于编辑状态
    private boolean isEditMode = false;

    /**
     * pageNum is never changed in this class, so every request asks for page 1 with up to 100
     * rows, and the empty-list branch always counts as the first page.
     */
    private int pageNum = 1;
    private int pageSize = 100;

    /**
     * History ids picked in edit mode, kept free of duplicates by the item click handler and
     * emptied on mode toggles and after a successful batch delete.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.view_rcy);
        allDeleteText = (TextView) findViewById(R.id.tv_all_delete);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        errorIcon = (ImageView) findViewById(R.id.iv_error_icon);
        errorDescText = (TextView) findViewById(R.id.tv_error_desc);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view);

        // Turns off the refresh layout's pull actions; toggleEditMode later sets setEnableRefresh()
        // to the opposite of edit mode.
        refreshLayout.setEnableRefresh(false);
        // Load-more stays off; with pageNum fixed at 1 there is no paging for it to drive.
        refreshLayout.setEnableLoadMore(false);

        titleText.setText("阅读历史");
        rightText.setText("编辑");
        rightText.setTextSize(16);

        initRecyclerView();
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        //阅读历史分页列表
        observeLiveData(HistoryRepository.historyListKey, HistoryVo.class).observe(this, new Observer() {
            // The raw observer passes an Object, which is cast to HistoryVo before it is handled.
            @Override
            public void onChanged(@Nullable Object o) {
                onListLoaded((HistoryVo) o);
            }

            private void onListLoaded(@Nullable HistoryVo historyVo) {
                List<HistoryVo.ListBean> list = historyVo.getList();
                // A non-empty page replaces the adapter data and shows the list. Because pageNum
                // is 1, an empty or null list shows the empty view, hides the list and also hides
                // the delete bar.
                if (list != null && !historyVo.getList().isEmpty()) {
                    adapter.setNewData(viewModel.groupHistoryByDate(historyVo.getList(), isEditMode));
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(pageNum == 1 ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(pageNum == 1 ? View.GONE : View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                }
            }
        });
        //阅读历史批量删除
        observeLiveData(HistoryRepository.historyBatchKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onDeleteResult((HttpResult) o);
            }

            // A successful batch delete reloads page 1 and then resets the selection and the
            // delete button label. The edit mode itself is left on.
            private void onDeleteResult(@Nullable HttpResult httpResult) {
                ToastUtils.showShort("删除成功");
                viewModel.deleteHistory(BaseApplication.getInstance().getUserId(), pageNum, pageSize);
                selectedIds.clear();
                updateDeleteButton();
            }
        });

        //阅读历史删除
        observeLiveData(HistoryRepository.historyClearKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onClearResult((HttpResult) o);
            }

            // A successful clear switches straight to the empty view without asking for the list
            // again.
            private void onClearResult(@Nullable HttpResult httpResult) {
                ToastUtils.showShort("删除成功");
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The layout manager must be set before the adapter so the RecyclerView can lay out rows.
     */
    private void initRecyclerView() {
        adapter = new HistoryAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {
        // The first request runs with the logged-in user's id, page 1 and page size 100.
        showLoadingDialog("加载中");
        viewModel.deleteHistory(BaseApplication.getInstance().getUserId(), pageNum, pageSize);
    }

    @Override
    public void initListener() {
        rightText.setOnClickListener(this);
        allDeleteText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row is looked up through the activity's adapter field, not through
                // the callback's adapter parameter, and cast to a history entry.
                HistoryVo.ListBean entity = (HistoryVo.ListBean) HistoryActivity.this.adapter.getData().get(position);
                int newsType = ((HistoryVo.ListBean) HistoryActivity.this.adapter.getData().get(position)).getNewsType();
                // In edit mode a tap flips the entry's delete mark and redraws only that row.
                // Selecting adds the id unless it is already present, so a double add cannot
                // inflate the count; deselecting removes every matching id.
                if (isEditMode) {
                    boolean isDelete = !entity.isDeleteShow();
                    entity.setDeleteShow(isDelete);
                    adapter.notifyItemChanged(position);
                    if (isDelete) {
                        boolean jumpResult = false;
                        for (Integer id : selectedIds) {
                            if (id == entity.gethId()) {
                                jumpResult = true;
                            }
                        }

                        if (!jumpResult) {
                            selectedIds.add(entity.gethId());
                        }
                    } else {
                        // Removal goes through the iterator because removing from the list inside
                        // a for-each loop would throw ConcurrentModificationException.
                        for (Iterator<Integer> iterator = selectedIds.iterator(); iterator.hasNext(); ) {
                            int value = iterator.next();
                            if (value == entity.gethId()) {
                                iterator.remove();
                            }
                        }
                    }
                    updateDeleteButton();
                } else {
                    // Outside edit mode the news type picks the route. Types 1 to 3 share the
                    // text-and-image details page, 4 opens video and 6 opens the atlas; any other
                    // type does nothing.
                    switch (newsType) {
                        case 1:
                        case 2:
                        case 3:
                            ARouter.getInstance().build("/home/news_text_img_details")
                                    .withInt("newsId", entity.getnId())
                                    .navigation();
                            break;
                        case 4://视频
                            String imgPath = "";
                            String videoPath = "";
                            // The first asset is taken as the cover image and the second as the
                            // video. With only one asset, videoPath stays empty, and with none
                            // both paths are empty strings.
                            if (entity.getAssetList() != null && !entity.getAssetList().isEmpty()) {
                                imgPath = entity.getAssetList().get(0).getPath();
                                if (entity.getAssetList().size() >= 2) {
                                    videoPath = entity.getAssetList().get(1).getPath();
                                }
                            }

                            ARouter.getInstance().build("/home/news_video_details")
                                    .withInt("newsId", entity.getnId())
                                    .withString("newsName", entity.getNewsTitle())
                                    .withString("imgPath", imgPath)
                                    .withString("videoPath", videoPath)
                                    .navigation();
                            break;
                        case 6://图集
                            ARouter.getInstance().build("/home/new_atlas")
                                    .withInt("newsId", entity.getnId())
                                    .navigation();
                            break;
                    }
                }
            }
        });
    }

    private void updateDeleteButton() {
        // For example, three selected entries show "删除(3)" in the red color, and an empty
        // selection shows plain "删除" in grey.
        deleteText.setText(selectedIds.isEmpty() ? "删除" : "删除(" + selectedIds.size() + ")");
        deleteText.setTextColor(selectedIds.isEmpty() ? getResources().getColor(R.color.color_999999) : getResources().getColor(R.color.color_F13C3E));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            toggleEditMode();
        } else if (id == R.id.tv_all_delete) {
            // Clears the whole history for the user; this does not depend on which items are
            // selected.
            viewModel.clearHistory(BaseApplication.getInstance().getUserId());
        } else if (id == R.id.tv_delete) {
            LogUtils.e("hids的长度" + selectedIds.size());
            // The current selection list is passed as it is, even when it is empty.
            viewModel.deleteHistoryItems(BaseApplication.getInstance().getUserId(), selectedIds);
        }
    }

    /**
     * Entering or leaving edit mode always starts from an empty selection. Pull-to-refresh is
     * allowed only outside edit mode, and the delete bar shows only inside it.
     */
    private void toggleEditMode() {
        isEditMode = !isEditMode;
        rightText.setText(isEditMode ? "取消" : "编辑");
        selectedIds.clear();
        refreshLayout.setEnableRefresh(!isEditMode);
        deleteLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // Every loaded entry gets the new edit flag and loses any delete mark, then the whole list
        // is redrawn so the selection controls appear or disappear together.
        for (HistoryVo.ListBean entity : adapter.getData()) {
            entity.setDelete(isEditMode);
            entity.setDeleteShow(false);
        }
        adapter.notifyDataSetChanged();
        updateDeleteButton();
    }

    @Override
    public void finish() {
        super.finish();
        // The historyFinish event is posted with an empty string after super.finish(), so any
        // caller of finish() on this screen also notifies listeners that the history screen
        // closed.
        EventManager.getInstance().post(EventKeys.historyFinish, (Object) "");
    }
}
