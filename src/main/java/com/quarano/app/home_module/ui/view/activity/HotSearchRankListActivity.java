/*
 * Shows a ranked list of hot search keywords and hands the tapped keyword back to listeners before
 * closing. initView builds the RecyclerView and creates the adapter. initData requests the
 * keywords and loads the response into that adapter. initListener attaches the row click handler
 * to the same adapter. initData's success callback and initListener both dereference the adapter
 * field, so both depend on initView having run first.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HotSearchRankListAdapter;
import com.quarano.app.home_module.ui.data.pojo.LiveBusSearchVo;

import org.greenrobot.eventbus.EventBus;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.EventManager;
import unnamed.SchedulerTransformer;
import unnamed.NewsApi;
import unnamed.EventKeys;

public class HotSearchRankListActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    HotSearchRankListAdapter adapter;
    private NestedScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_search_rank_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_hot_search_rank_list);

        initRecyclerView();
    }

    @Override
    protected void setupToolbar() {
        // The base setup runs first; the lines after it then set the view_header toolbar's title
        // and navigation click.
        super.setupToolbar();

        toolbar = (Toolbar) findViewById(R.id.view_header);
        toolbar.setTitle("");

        LinearLayout llSearch = (LinearLayout) findViewById(R.id.ll_search);
        /**
         * 沉浸式状态栏
         */
        ImmersionBar.with(this).titleBar(llSearch).statusBarColorInt(getResources().getColor(R.color.color_D42C2C)).init();

        // 设置返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen, without posting any keyword event.
                finish();
            }
        });

    }

    //初始化RecyclerView
    private void initRecyclerView() {
        // A LinearLayoutManager with no orientation argument lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotSearchRankListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Requests hot keys with the arguments 1 and 50 and subscribes once. The result reaches
        // onSuccess as an untyped value.
        HttpHelper.getInstance()
                .create(NewsApi.class)
                .getHotKey(1, 50)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object value) {
                        // Unchecked generic cast: a value that is not an HttpResult fails here,
                        // and a mismatched payload fails later when its list is read.
                        HttpResult<HotSearchVo> hotSearchVoHttpResult = (HttpResult<HotSearchVo>) value;
                        showHotSearchData(hotSearchVoHttpResult);
                    }

                    @Override
                    protected void onNoNetWork() {
                        // Only runs the base no-network handling; the list is left as it was.
                        super.onNoNetWork();
                    }


                    public void showHotSearchData(HttpResult<HotSearchVo> hotSearchVoHttpResult) {
                        // setNewData replaces the whole list. This expects getData() to be
                        // non-null, or it throws a NullPointerException.
                        adapter.setNewData(hotSearchVoHttpResult.getData().getList());
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Shows the failure text as a short toast. The list keeps what it held,
                        // which is empty on first load.
                        ToastUtils.showShort(msg);
                    }
                });
    }

    //设置监听
    @Override
    public void initListener() {
        //设置Item的点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the activity's adapter field rather than the callback argument; both
                // are the same adapter here, since the listener is attached to it.
                HotSearchVo.DataBean bean = (HotSearchVo.DataBean) HotSearchRankListActivity.this.adapter.getItem(position);
                String keyName = bean.getName();
                LiveBusSearchVo liveBusSearchVo = new LiveBusSearchVo();
                liveBusSearchVo.initFragment = 1;
                // Joining with an empty string turns a null name into the text "null", so keyWord
                // is never null.
                liveBusSearchVo.keyWord = "" + keyName;
                // The keyword goes out twice. It is wrapped in LiveBusSearchVo under
                // EVENT_KEY_HOT_SEARCH_RANK_LIST on EventManager, and sent as a bare String on
                // EventBus, where String-typed subscribers receive it. Both posts happen before
                // finish.
                EventManager.getInstance().post(EventKeys.EVENT_KEY_HOT_SEARCH_RANK_LIST, liveBusSearchVo);
                EventBus.getDefault().post(keyName);
                finish();
            }
        });
    }

}
