/*
 * Hosts a search suggestion list. initView finds the RecyclerView and attaches a
 * HomeSearchLikeAdapter with a vertical layout, and loadContent then sets a row click handler on
 * that adapter. The fragment itself never adds data to the adapter.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HomeSearchLikeAdapter;
import com.quarano.app.home_module.ui.vm.SearchViewModel;

public class HomeSearchLikeFragment extends AbsLifecycleFragment<SearchViewModel> {

    RecyclerView recyclerView;

    private HomeSearchLikeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_search_like;
    }

    @Override
    public void initView(Bundle savedState) {
        super.initView(savedState);
        recyclerView = (RecyclerView) findView(R.id.rcy_search_like);
        initRecyclerView();

    }


    private void initRecyclerView() {
        // The adapter is created in initView, so loadContent depends on initView having run first.
        adapter = new HomeSearchLikeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
    }

    @Override
    public void loadContent() {
        // Taps on a row are received but trigger no action.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }

    @Override
    protected void initData() {
    }
}
