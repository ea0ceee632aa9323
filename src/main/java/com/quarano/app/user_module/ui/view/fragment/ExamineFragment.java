/*
 * Shows one category of the user's own news items, picked by the "type" argument, in a
 * pull-to-refresh list. Requests go through the view model by type and page. Results come back as
 * live data tagged with the type and are appended to newsList. The whole accumulated list then
 * passes through assignNewsTypes before it replaces the adapter's data. Refresh empties newsList
 * and resets page to 1, while load-more raises page. Each item's buttons either open a reason
 * dialog or start ReleaseWorksActivity with a release type worked out from the news type.
 */
package com.quarano.app.user_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.ExamineAdapter;
import com.quarano.app.user_module.ui.view.activity.ReleaseWorksActivity;
import com.quarano.app.user_module.ui.vm.ExamineViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsReasonDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.SelfNewsRepository;

public class ExamineFragment extends AbsLifecycleFragment<ExamineViewModel> {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private ExamineAdapter adapter;
    /**
     * Category key read from the arguments; it picks which items are requested and, as text, which
     * live-data tag is observed.
     */
    private int type = 0;
    /**
     * Next page to request; 1 after a refresh, raised by one on each load-more before the request
     * goes out.
     */
    private int page = 1;
    private NewsReasonDialog resultDialog;
    private RelativeLayout emptyView;
    /**
     * Every item received since the last refresh; each emission appends to it, so the adapter
     * shows pages 1 through page together.
     */
    private List<HomeNewsVo> newsList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_examine;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // The arguments must carry an int under "type"; Bundle.getInt reads a missing key as 0.
        type = bundle.getInt("type");
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
        // Only the first page is requested here; later pages are requested by the listener set in
        // loadContent.
        viewModel.examine(type, page);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView = (RecyclerView) findView(R.id.view_rcy);
        refreshLayout = (SmartRefreshLayout) findView(R.id.layout_refresh);
        emptyView = (RelativeLayout) findView(R.id.rl_empty_view);
        setupRecyclerView();
    }

    @Override
    protected void initData() {
        newsList = new ArrayList<>();
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        // The tag is the type as a string, so only results for this fragment's category arrive
        // here; newsList must already exist when the first one does.
        observeLiveData(SelfNewsRepository.selfNewsKey, type + "", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                List<HomeNewsVo> news = (List<HomeNewsVo>) o;
                newsList.addAll(news);
                // The adapter gets the view model's output for the whole accumulated list, not
                // just the new page, so once page 2 arrives it is set to pages 1 and 2 together.
                List<HomeNewsVo> vos = viewModel.assignNewsTypes(newsList);
                adapter.setNewData(vos);
                // The empty view is shown when the accumulated list is empty and hidden otherwise.
                if (newsList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new ExamineAdapter(new ArrayList<HomeNewsVo>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadContent() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The page number is raised before the request, so a second load-more asks for
                // page 3 even if page 2 has not yet arrived.
                page++;
                viewModel.examine(type, page);
                // The load-more animation is ended right away, without waiting for the data.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Replacing the list drops earlier pages, so the page-1 emission that follows
                // starts the display over.
                newsList = new ArrayList<>();
                page = 1;
                viewModel.examine(type, page);
                refreshLayout.finishRefresh();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The item is read from the fragment's adapter field, which the parameter of the
                // same name shadows.
                HomeNewsVo vo = (HomeNewsVo) ExamineFragment.this.adapter.getData().get(position);
                if (id == R.id.tv_show_result) {
                    resultDialog = new NewsReasonDialog(getActivity(), vo);
                    resultDialog.show();
                }
                if (id == R.id.tv_fb) {
                    Intent intent = new Intent(getActivity(), ReleaseWorksActivity.class);
                    intent.putExtra("nId", vo.getNewsId());
                    // Example: an item with news type 4 is released with type 3.
                    intent.putExtra("releaseType", getReleaseType(vo));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Maps the news type of the item to the release type passed to ReleaseWorksActivity.
     */
    public int getReleaseType(HomeNewsVo vo) {
        if (vo.getNewsType() == 1) {
            return 1;
        } else if (vo.getNewsType() == 4 || vo.getNewsType() == 5) {
            return 3;
        } else if (vo.getNewsType() == 2 || vo.getNewsType() == 3 || vo.getNewsType() == 7) {
            return 2;
        }
        // Any news type not listed above, such as 6, maps to 0.
        return 0;
    }
}
