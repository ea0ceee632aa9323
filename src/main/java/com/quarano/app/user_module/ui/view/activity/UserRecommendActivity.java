/*
 * Shows a recommendation list screen with pull-to-refresh turned off. initView finds the views and
 * sets up the list, initData fills the adapter with ten empty entries and scrolls to the top, and
 * the back button closes the screen.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.UserRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/user/user_recommend_list")
public class UserRecommendActivity extends BaseActivity {

    RelativeLayout searchLayout;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    NestedScrollView scrollView;
    ImageView backButton;

    UserRecommendAdapter recommendAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_recommend;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        searchLayout = findViewById(R.id.rl_search);
        recyclerView = findViewById(R.id.view_rcy);
        refreshLayout = findViewById(R.id.layout_refresh);
        scrollView = findViewById(R.id.scroll_view);
        backButton = findViewById(R.id.img_base_back);

        // Refresh is turned off, so the SmartRefreshLayout only wraps the content and never
        // triggers a reload.
        refreshLayout.setEnableRefresh(false);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recommendAdapter = new UserRecommendAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recommendAdapter);
    }

    @Override
    public void initData() {
        List<String> list = new ArrayList<>();
        // Ten empty strings give the adapter ten rows; the strings carry no data.
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        recommendAdapter.setNewData(list);
        // Scrolls the outer NestedScrollView back to the top after the rows are set.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back simply finishes the activity, returning to the previous screen.
                finish();
            }
        });
    }
}
