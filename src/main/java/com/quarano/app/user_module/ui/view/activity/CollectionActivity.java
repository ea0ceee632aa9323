/*
 * Shows the signed-in user's collected news as a paged list, lets the user switch into an edit
 * mode to delete entries, and opens the matching detail screen when an entry is tapped. Requests
 * go out through the view model's loadCollections and changeCollection. Replies come back on two
 * live-data keys observed in afterInit: one carries a page of CollectionVo and the other carries
 * the delete result. The page counter, the edit flag and deletePosition are shared between the
 * click handlers that send requests and the observers that apply the replies. initListener
 * registers adapter listeners, so it needs the adapter that initView creates.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.CollectionAdapter;
import com.quarano.app.user_module.ui.data.pojo.CollectionVo;
import com.quarano.app.user_module.ui.vm.CollectionViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.CollectionRepository;

public class CollectionActivity extends AbsLifecycleActivity<CollectionViewModel> implements View.OnClickListener {

    TextView tvTitle;

    TextView tvRight;

    SmartRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    ImageView errorIcon;

    TextView errorDesc;

    RelativeLayout emptyView;

    private CollectionAdapter adapter;

    /**
     * Next page to request, starting at 1. It advances only when a reply brings a non-empty list,
     * and pull-to-refresh resets it to 1. A value of 1 therefore marks a reply as a replacement of
     * the whole list rather than an append.
     */
    private int page = 1;

    /**
     * Rows requested per page, sent unchanged with every load.
     */
    private int pageSize = 10;

    /**
     * True while rows show their delete controls. It is toggled by the title-bar right button and
     * cleared when the last row is deleted.
     */
    private boolean editing = false;

    /**
     * Adapter position of the last delete click. The delete-result observer removes this
     * position, so it must still point at the deleted row when the reply arrives.
     */
    private int deletePosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_collection;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        refreshLayout = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.view_rcy);
        errorIcon = findViewById(R.id.iv_error_icon);
        errorDesc = findViewById(R.id.tv_error_desc);
        emptyView = findViewById(R.id.rl_empty_view);
        tvRight.setTextSize(16);
        tvTitle.setText("我的收藏");
        tvRight.setText("编辑");
        // Must run here, because initListener attaches click listeners to the adapter this
        // creates.
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Both observers are bound to this activity's lifecycle, so replies are delivered only
        // while it is active and the observers are dropped when it is destroyed.
        observeLiveData(CollectionRepository.collectionsKey, CollectionVo.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object collectionVo) {
                        handleCollections((CollectionVo) collectionVo);
                    }

                    public void handleCollections(@Nullable CollectionVo collectionVo) {
                        // An empty reply shows the empty view only for the first page. For a later
                        // page the rows already shown stay visible and page is not advanced, so
                        // the next load-more asks for the same page again.
                        if (collectionVo.getList() == null || collectionVo.getList().isEmpty()) {
                            emptyView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
                            recyclerView.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
                        } else {
                            // Example: the first load returns 10 rows, setNewData replaces the
                            // list and page goes from 1 to 2. A load-more then returns 10 more,
                            // addData appends them and page becomes 3. After a refresh page is 1
                            // again, so the next reply replaces the list.
                            if (page == 1) {
                                adapter.setNewData(collectionVo.getList());
                            } else {
                                adapter.addData(collectionVo.getList());
                            }
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            page++;
                        }
                    }
                });

        // The reply's content is not read; its arrival alone removes the row recorded at
        // deletePosition.
        observeLiveData(CollectionRepository.collectKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object result) {
                handleDeleteResult((HttpResult) result);
            }

            public void handleDeleteResult(@Nullable HttpResult result) {
                adapter.remove(deletePosition);
                // Removing the last row also leaves edit mode and resets the button label, since
                // nothing is left to edit.
                if (adapter.getData().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    editing = false;
                    tvRight.setText("编辑");
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
    }

    @Override
    public void initData() {
        // First load. page is still 1 here, so the reply replaces the adapter data.
        viewModel.loadCollections(BaseApplication.getInstance().getUserId(), page, pageSize);
    }

    @Override
    public void initListener() {
        tvRight.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last non-empty one. finishLoadMore runs as soon as
                // the request is issued, not when the reply arrives.
                viewModel.loadCollections(BaseApplication.getInstance().getUserId(), page, pageSize);
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page before the request makes the reply take the page-1 path in the
                // collections observer, replacing rows rather than appending them.
                page = 1;
                viewModel.loadCollections(BaseApplication.getInstance().getUserId(), page, pageSize);
                refreshLayout.finishRefresh();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The row is read up front for every child click; position indexes the adapter's
                // current data.
                CollectionVo.ListBean listBean = CollectionActivity.this.adapter.getData().get(position);
                if (id == R.id.img_delete || id == R.id.btn_delete) {
                    // Only a delete click records the row that its reply removes.
                    deletePosition = position;
                    // Sends the user id and the row's news id. The row itself is removed only when
                    // the collectKey reply arrives.
                    viewModel.changeCollection(BaseApplication.getInstance().getUserId(), listBean.getNewsResp().getNewsId());
                }

                if (id == R.id.linLayout) {
                    // A child click on the row layout navigates by news type. Types 1 to 3 share
                    // the text-and-image route, and types with no case do nothing.
                    int newsType = CollectionActivity.this.adapter.getData().get(position).getNewsResp().getNewsType();
                    HomeNewsVo itemData = CollectionActivity.this.adapter.getData().get(position).getNewsResp();
                    switch (newsType) {
                        case 1:
                        case 2:
                        case 3:
                            ARouter.getInstance().build("/home/news_text_img_details")
                                    .withInt("newsId", itemData.getNewsId()).navigation();
                            break;
                        case 4://视频
                            // The image and video paths default to empty strings: the first asset
                            // supplies the image path and the second, if present, the video path.
                            // Example: an asset list of one item sends its path as imgPath and an
                            // empty videoPath.
                            String imgPath = "";
                            String videoPath = "";
                            if (itemData.getAssetList() != null && !itemData.getAssetList().isEmpty()) {
                                imgPath = itemData.getAssetList().get(0).getPath();
                                if (itemData.getAssetList().size() >= 2) {
                                    videoPath = itemData.getAssetList().get(1).getPath();
                                }
                            }
                            ARouter.getInstance().build("/home/news_video_details")
                                    .withInt("newsId", itemData.getNewsId())
                                    .withString("newsName", itemData.getNewsTitle())
                                    .withString("imgPath",imgPath)
                                    .withString("videoPath",videoPath)
                                    .navigation();
                            break;
                        case 6:
                            //图集
                            ARouter.getInstance().build("/home/new_atlas")
                                    .withInt("newsId", itemData.getNewsId()).navigation();
                            break;
                        case 99://专辑
                            // Only the first topic in the list is used, and its type picks the
                            // route. Topic types other than 1 and 2 navigate nowhere.
                            NewsTopicResp newsTopicResp = itemData.getTopicList().get(0);
                            int newsTopicType = newsTopicResp.getType();
                            if (newsTopicType == 1) {
                                // 专辑图文
                                ARouter.getInstance().build("/home/new_special_details")
                                        .withSerializable("specialNews", itemData.getTopicList().get(0))
                                        .navigation();
                            } else if (newsTopicType == 2) {
                                // 专辑视频
                                SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                                // Builds a SpecialVideoVo from the topic for the video route,
                                // turning null play and news counts into 0.
                                specialVideoVo.setId(newsTopicResp.getId());
                                specialVideoVo.setName(newsTopicResp.getName());
                                specialVideoVo.setPlayCount(newsTopicResp.getPlayCount() == null ? 0 : newsTopicResp.getPlayCount());
                                specialVideoVo.setNewsCounts(newsTopicResp.getNewsCounts() == null ? 0 : newsTopicResp.getNewsCounts());
                                SpecialVideoVo.AssetRespBean assetRespBean = new SpecialVideoVo.AssetRespBean();
                                assetRespBean.setPath(newsTopicResp.getAssetResp().getPath());
                                specialVideoVo.setAssetResp(assetRespBean);
                                ARouter.getInstance().build("/video/special_video_details")
                                        .withSerializable("specialVideoVo", specialVideoVo)
                                        .navigation();
                            }
                        // Case 99 has no break and falls into this empty default, so nothing more
                        // runs after its navigation.
                        default:
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A whole-row click uses the same routing as the row-layout child click for types
                // 1 to 4 and 6. It has no case for 99, so type 99 rows open only through the child
                // click.
                int newsType = CollectionActivity.this.adapter.getData().get(position).getNewsResp().getNewsType();
                HomeNewsVo itemData = CollectionActivity.this.adapter.getData().get(position).getNewsResp();
                switch (newsType) {
                    case 1:
                    case 2:
                    case 3:
                        ARouter.getInstance().build("/home/news_text_img_details")
                                .withInt("newsId", itemData.getNewsId()).navigation();
                        break;
                    case 4://视频

                        String imgPath = "";
                        String videoPath = "";
                        if (itemData.getAssetList() != null && !itemData.getAssetList().isEmpty()) {
                            imgPath = itemData.getAssetList().get(0).getPath();
                            if (itemData.getAssetList().size() >= 2) {
                                videoPath = itemData.getAssetList().get(1).getPath();
                            }
                        }
                        ARouter.getInstance().build("/home/news_video_details")
                                .withInt("newsId", itemData.getNewsId())
                                .withString("newsName", itemData.getNewsTitle())
                                .withString("imgPath",imgPath)
                                .withString("videoPath",videoPath)
                                .navigation();
                        break;
                    case 6:
                        //图集
                        ARouter.getInstance().build("/home/new_atlas")
                                .withInt("newsId", itemData.getNewsId()).navigation();
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_right) {
            // Flips edit mode, relabels the button and writes the flag into every loaded row so
            // the adapter can show or hide the delete controls. notifyDataSetChanged then rebinds
            // all rows to apply it.
            editing = !editing;
            tvRight.setText(editing ? "完成" : "编辑");
            for (CollectionVo.ListBean bean : adapter.getData()) {
                bean.setDelete(editing);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posts PAGE_CLOSED with an empty payload after the activity finishes, so subscribers to
        // that key learn this page has closed.
        EventManager.getInstance().post(EventKeys.PAGE_CLOSED, "");
    }
}
