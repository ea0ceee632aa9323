/*
 * Runs the home search screen. A debounced watcher on the search box switches between a hot-search
 * and history list and a suggestion list. Each way of picking a keyword (the intent extra,
 * submitting the box, a suggestion, a history or hot item, or a rank-list event) ends the same
 * way: it shows one shared result fragment, writes the keyword into the box with the cursor at the
 * end, and posts the keyword string on the default EventBus. Data arrives through LiveData
 * observers registered in afterInit, which fill the two adapters built in initRecyclerView. The
 * two Rx subscriptions made in initListener are released in onDestroy.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarano.app.base_module.data.BaseHotSearchVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HomeSearchLikeAdapter;
import com.quarano.app.home_module.ui.adapter.HotSearchAdapter;
import com.quarano.app.home_module.ui.data.pojo.HistorySearchBean;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;
import com.quarano.app.home_module.ui.data.pojo.LiveBusSearchVo;
import com.quarano.app.home_module.ui.view.fragment.HomeTabSearchResultFragment;
import com.quarano.app.home_module.ui.vm.SearchViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.widget.RxTextView;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventKeys;
import unnamed.LocalCacheStore;
import unnamed.SearchRequester;

/**
 * 首页搜索界面
 */
@Route(path = "/home/search")
public class SearchActivity extends AbsLifecycleActivity<SearchViewModel> {

    /**
     * Looked up in initView and needed before initRecyclerView and initListener touch them.
     */
    EditText searchEdit;
    TextView cancelView;
    ImageView deleteButton;
    RecyclerView hotSearchList;
    RecyclerView likeSearchList;
    /**
     * Subscriptions to the text-change and editor-action streams of searchEdit, disposed in
     * onDestroy.
     */
    private Disposable textDisposable;
    private Disposable clickDisposable;
    /**
     * Taken from the launching intent's "keyword" extra; null or empty means the screen opens on
     * the hot list. The editor-action handler declares a local of the same name, so submitting
     * does not update this field.
     */
    private String keyword;
    /**
     * Set false whenever a result is shown and back to true only in hideResultFragment.
     */
    private boolean isHomeVisible = true;

    /**
     * Created by the first showResultFragment call and afterwards only shown or hidden, never
     * replaced.
     */
    private HomeTabSearchResultFragment resultFragment;
    private HotSearchAdapter hotSearchAdapter;
    private HomeSearchLikeAdapter likeSearchAdapter;
    /**
     * Last hot-search payload from LiveData, null until the first value arrives; kept so the hot
     * list can be rebuilt after each history change without another request.
     */
    private HotSearchVo hotSearchData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        searchEdit = findViewById(R.id.et_search);
        cancelView = findViewById(R.id.tv_cancel);
        deleteButton = findViewById(R.id.img_delete);
        hotSearchList = findViewById(R.id.rcy_hot_search);
        likeSearchList = findViewById(R.id.rcy_search_like);
        initRecyclerView();
    }

    private void initRecyclerView() {
        hotSearchAdapter = new HotSearchAdapter(new ArrayList<BaseHotSearchVo>());
        hotSearchList.setAdapter(hotSearchAdapter);

        // Two columns: items of type 35 span one column, so two sit side by side, while every
        // other type spans both and fills a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (hotSearchAdapter.getData().get(position).getItemType() == 35) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        hotSearchList.setLayoutManager(gridLayoutManager);

        likeSearchAdapter = new HomeSearchLikeAdapter();
        likeSearchList.setLayoutManager(new LinearLayoutManager(this));
        likeSearchList.setAdapter(likeSearchAdapter);
    }

    @Override
    public void initData() {
        // A non-empty extra runs the same steps as submitting the box: hide the keyboard, save
        // history, show results, fill the box and broadcast the keyword.
        keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            hideKeyboard();
            HistorySearchBean bean = new HistorySearchBean();
            bean.setKeyword(keyword);
            viewModel.saveHistory(bean);
            isHomeVisible = false;
            showResultFragment(keyword);
            searchEdit.setText(keyword);
            searchEdit.setSelection(searchEdit.getText().toString().length());
            EventBus.getDefault().post(keyword);
        }

        // Requested even when a keyword opened results, so the hot list is filled if the user
        // later clears the box.
        viewModel.loadHotSearch();
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        observeLiveData(SearchRequester.hotSearchKey, HotSearchVo.class).observe(this, new Observer<HotSearchVo>() {
            @Override
            public void onChanged(@Nullable HotSearchVo it) {
                // Cached before building; every later rebuild reuses it, passing true except in
                // the show-all toggle, which passes false.
                hotSearchData = it;
                hotSearchAdapter.setNewData(viewModel.buildHotSearchList(it, true));
            }
        });

        observeLiveData(SearchRequester.likeSearchKey, LikeSearchVo.class).observe(this, new Observer<LikeSearchVo>() {
            @Override
            public void onChanged(@Nullable LikeSearchVo it) {
                // The adapter gets the current trimmed box text before the new rows, so rows are
                // bound with the keyword already set.
                likeSearchAdapter.setKeyword(searchEdit.getText().toString().trim());
                likeSearchAdapter.setNewData(viewModel.buildLikeList(it));
            }
        });

        observeLiveData(EventKeys.EVENT_KEY_HOT_SEARCH_RANK_LIST, LiveBusSearchVo.class).observe(this, new Observer<LiveBusSearchVo>() {
            @Override
            public void onChanged(@Nullable LiveBusSearchVo it) {
                // A keyword arriving under the rank-list event key follows the full sequence,
                // including saving history and rebuilding the hot list.
                showResultFragment(it.keyWord);
                HistorySearchBean bean = new HistorySearchBean();
                bean.setKeyword(it.keyWord);
                viewModel.saveHistory(bean);
                hotSearchAdapter.setNewData(viewModel.buildHotSearchList(hotSearchData, true));
                isHomeVisible = false;
                searchEdit.setText(it.keyWord);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                EventBus.getDefault().post(it.keyWord);
            }
        });
    }

    @Override
    public void initListener() {
        // Only settles after 500 ms without change: typing "a" then "ab" within that window
        // requests suggestions once, for "ab".
        textDisposable = RxTextView.textChanges(searchEdit)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        String searchName = charSequence.toString().trim();
                        // The trimmed text picks the mode: non-empty shows and requests
                        // suggestions, empty returns to the hot list. Each search path also sets
                        // the box text, which comes through here too, so 500 ms after any search
                        // the suggestion list is made visible and requested for that keyword.
                        if (!TextUtils.isEmpty(searchName)) {
                            hotSearchList.setVisibility(View.GONE);
                            likeSearchList.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            //联想搜索
                            viewModel.loadLikeSearch(searchName);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                            hotSearchList.setVisibility(View.VISIBLE);
                            likeSearchList.setVisibility(View.GONE);
                        }
                    }
                });

        clickDisposable = RxTextView.editorActions(searchEdit).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                // Uses the untrimmed text, so a box holding only spaces passes the empty check and
                // is searched as typed.
                String keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入搜索内容");
                    return;
                }
                hideKeyboard();
                HistorySearchBean bean = new HistorySearchBean();
                bean.setKeyword(keyword);
                viewModel.saveHistory(bean);
                // Rebuilt from the cached hotSearchData right after the history change.
                hotSearchAdapter.setNewData(viewModel.buildHotSearchList(hotSearchData, true));
                isHomeVisible = false;
                showResultFragment(keyword);
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                EventBus.getDefault().post(keyword);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the box also feeds the debounced watcher, which re-applies the same
                // empty-text visibility 500 ms later.
                searchEdit.setText("");
                hideKeyboard();
                hideResultFragment();
                hotSearchList.setVisibility(View.VISIBLE);
                likeSearchList.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves the cursor to the end on every touch; returning false lets the EditText
                // still handle the touch itself.
                searchEdit.setSelection(searchEdit.getText().length());
                return false;
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAfterTransition();
            }
        });

        likeSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Suggestion rows come in two kinds: type 0 is cast to SelfBean and gives
                // getSName, any other type to HotKeysBean and gives getName. Unlike the submit and
                // hot-item paths, this one does not call saveHistory.
                MultiItemEntity it = (MultiItemEntity) likeSearchAdapter.getData().get(position);
                String name;
                if (it.getItemType() == 0) {
                    name = ((LikeSearchVo.SelfBean) it).getSName();
                } else {
                    name = ((LikeSearchVo.HotKeysBean) it).getName();
                }
                showResultFragment(name);
                isHomeVisible = false;
                searchEdit.setText(name);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                EventBus.getDefault().post(name);
            }
        });

        hotSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Clicks on child views inside a row: the more button opens the rank-list screen,
                // and the row's delete icon removes that row's item through the view model, then
                // rebuilds the list.
                if (viewId == R.id.tv_hot_more) {
                    Intent intent1 = new Intent(SearchActivity.this, HotSearchRankListActivity.class);
                    startActivity(intent1);
                } else if (viewId == R.id.img_delete) {
                    viewModel.removeHistoryItem(hotSearchAdapter.getData().get(position));
                    hotSearchAdapter.setNewData(viewModel.buildHotSearchList(hotSearchData, true));
                }
            }
        });

        hotSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseHotSearchVo data = hotSearchAdapter.getData().get(position);
                // Only types 33, 32 and 35 react to a tap: 33 toggles or clears, 32 reruns a
                // stored keyword without saving it again, 35 runs a hot keyword and saves it. Any
                // other type does nothing.
                int type = data.getItemType();
                if (type == 33) {
                    // With isShowALL set the list is rebuilt passing false; otherwise the whole
                    // stored search history is removed and the list is rebuilt passing true.
                    if (data.isShowALL) {
                        hotSearchAdapter.setNewData(viewModel.buildHotSearchList(hotSearchData, false));
                    } else {
                        LocalCacheStore.removeSearchHistory();
                        hotSearchAdapter.setNewData(viewModel.buildHotSearchList(hotSearchData, true));
                    }
                } else if (type == 32) {
                    HistorySearchBean bean = (HistorySearchBean) data;
                    showResultFragment(bean.getKeyword());
                    isHomeVisible = false;
                    searchEdit.setText(bean.getKeyword());
                    searchEdit.setSelection(searchEdit.getText().toString().length());
                    EventBus.getDefault().post(bean.getKeyword());
                } else if (type == 35) {
                    HotSearchVo.DataBean bean = (HotSearchVo.DataBean) data;
                    showResultFragment(bean.getName());
                    HistorySearchBean historyBean = new HistorySearchBean();
                    historyBean.setKeyword(bean.getName());
                    viewModel.saveHistory(historyBean);
                    hotSearchAdapter.setNewData(viewModel.buildHotSearchList(hotSearchData, true));
                    isHomeVisible = false;
                    searchEdit.setText(bean.getName());
                    searchEdit.setSelection(searchEdit.getText().toString().length());
                    EventBus.getDefault().post(bean.getName());
                }
            }
        });
    }

    /**
     * The fragment is created once with the first keyword in its arguments; later calls only show
     * it again, so new keywords reach it only through the EventBus post made by each
     * caller.
     */
    private void showResultFragment(String keyword) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The delete button is shown with every result, since its handler is what hides the
        // fragment again.
        deleteButton.setVisibility(View.VISIBLE);
        if (resultFragment == null) {
            resultFragment = new HomeTabSearchResultFragment();
            Bundle args = new Bundle();
            args.putString("keyword", keyword);
            resultFragment.setArguments(args);
            transaction.add(R.id.fragment, resultFragment);
        } else {
            transaction.show(resultFragment);
        }
        transaction.commit();
    }

    private void hideResultFragment() {
        // Restores the home state flag; with no fragment yet the transaction is committed empty.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        isHomeVisible = true;
        if (resultFragment != null) {
            transaction.hide(resultFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Both fields may still be null if initListener never ran, hence the checks.
        super.onDestroy();
        if (textDisposable != null) {
            textDisposable.dispose();
        }
        if (clickDisposable != null) {
            clickDisposable.dispose();
        }
    }
}
