/*
 * Shows the hot-search list in a vertical RecyclerView backed by a HotSearchAdapter that starts
 * empty. initView finds the list and attaches the adapter, and loadContent then installs the click
 * handlers, so the adapter must exist before loadContent runs. A child tap opens the full ranking
 * screen, shows a short toast for the delete icon, or asks the SearchViewModel for matches to the
 * tapped name.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HotSearchAdapter;
import com.quarano.app.home_module.ui.view.activity.HotSearchRankListActivity;
import com.quarano.app.home_module.ui.vm.SearchViewModel;

import java.util.ArrayList;

public class HomeHotSearchFragment extends AbsLifecycleFragment<SearchViewModel> {

    RecyclerView recyclerView;

    HotSearchAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_hot_search;
    }

    @Override
    public void initView(Bundle savedState) {
        super.initView(savedState);
        recyclerView = (RecyclerView) findView(R.id.rcy_hot_search);
        initRecyclerView();
    }

    private void initRecyclerView() {
         // The adapter starts with an empty list, so rows appear only once data is added to it.
         adapter = new HotSearchAdapter(new ArrayList<>());
         recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
         recyclerView.setAdapter(adapter);
    }



    @Override
    public void loadContent() {
        // Child clicks are told apart by view id. Each of these ids has to be registered as a
        // clickable child in the adapter for its branch to run.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_hot_more) {
                    // Opens the ranking screen without any extras.
                    Intent intent = new Intent(getActivity(), HotSearchRankListActivity.class);
                    getActivity().startActivity(intent);
                } else if (id == R.id.img_delete) {
                    ToastUtils.showShort("删除");
                } else if (id == R.id.tv_hot_search_name) {
                    // Passes the tapped item's displayed text.
                    viewModel.loadLikeSearch(((TextView) view).getText().toString());
                }
            }
        });
        // Taps on a whole row are caught here but trigger no action.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
    }
}
