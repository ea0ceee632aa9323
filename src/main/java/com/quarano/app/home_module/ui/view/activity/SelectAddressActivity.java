/*
 * Lets the user pick a city. The main list starts with a current-location entry and the cached
 * recent picks, then gets every city from the bundled city.json asset appended after it has been
 * flattened and sorted on an IO thread. A debounced search box filters the full city list by name
 * or letters into a second list view, and a letter side bar scrolls the main list to a section.
 * Picking from either list moves the city to the front of the cached recent list, posts it on the
 * default EventBus and closes the screen. initListener uses adapters created during initData, so
 * it relies on initData having run first.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.qqtheme.framework.entity.City;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.weight.SideBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AddressListAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import org.greenrobot.eventbus.EventBus;
import unnamed.LetterComparator;
import unnamed.LocalCacheStore;
import unnamed.PinyinUtil;
import unnamed.SearchCityAdapter;

/**
 * 选择城市界面
 */
@Route(path = "/home/select_address")
public class SelectAddressActivity extends BaseActivity {
    private EditText searchEdit;
    private ImageView closeButton;
    private ImageView deleteButton;
    private ListView cityListView;
    private ListView searchListView;
    private SideBar sideBar;
    private AddressListAdapter cityAdapter;
    private SearchCityAdapter searchAdapter;
    /**
     * Current-location entry followed by recent picks, built once in initData.
     */
    private List<AddressLocalVo> recentList = new ArrayList<>();
    /**
     * Flattened, sorted cities from city.json; replaced on the IO thread and the only list
     * filterCities searches.
     */
    private List<AddressLocalVo> allCities = new ArrayList<>();
    /**
     * Backing list of the main adapter: recentList entries first, then allCities; positions from
     * its click listener index into this list.
     */
    private List<AddressLocalVo> displayCities = new ArrayList<>();
    /**
     * Cleared and refilled by each filter; positions from the search adapter's click listener
     * index into it.
     */
    private List<AddressLocalVo> searchResults = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.et_search);
        closeButton = findViewById(R.id.img_close);
        deleteButton = findViewById(R.id.img_delete);
        cityListView = findViewById(R.id.listView);
        searchListView = findViewById(R.id.lv_search);
        sideBar = findViewById(R.id.sideBar);
    }

    /**
     * 初始化适配器并且异步加载assets中的json数据进行城市列表展示
     */
    private void initCityList() {
        //初始化不同的适配器
        cityAdapter = new AddressListAdapter(this, displayCities);
        // Both adapters get the same list objects that are later refilled and passed again through
        // setAddresses.
        searchAdapter = new SearchCityAdapter(this, searchResults);
        cityListView.setAdapter(cityAdapter);
        searchListView.setAdapter(searchAdapter);

        // Dismissed in the success callback once the cities are shown.
        showLoadingDialog("加载中");
        disposables.add(Observable.create(new ObservableOnSubscribe<List<AddressLocalVo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AddressLocalVo>> emitter) {
                // Runs on an IO thread and replaces the field. The main-thread callback below
                // reads the field rather than its parameter; both are the same sorted list.
                allCities = loadCityJson(); //1.在IO线程加载assets中的json数据
                Collections.sort(allCities, new LetterComparator());
                emitter.onNext(allCities);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()) //IO线程(上面耗时操作)
                .observeOn(AndroidSchedulers.mainThread())   //主线程（下面耗时操作的回调）
                .subscribe(new Consumer<List<AddressLocalVo>>() {
                    @Override
                    public void accept(List<AddressLocalVo> allCities) {
                        dismissLoading();
                        // Appended after the recent entries already in displayCities, so the
                        // recent block stays at the top.
                        displayCities.addAll(SelectAddressActivity.this.allCities);
                        cityAdapter.setAddresses(displayCities);
                    }
                }));
    }

    @Override
    public void initData() {
        //先加当前定位的
        AddressLocalVo currentLocation = new AddressLocalVo();
        // With no global data, the current entry falls back to a fixed area id and name. In both
        // branches its letters field holds a heading text instead of pinyin letters, as do the
        // recent entries below.
        if (BaseApplication.getInstance().getGlobalData() == null) {
            currentLocation.setAreaId("510100");
            currentLocation.setAreaName("成都市");
            currentLocation.setLetters("根据当前地理位置，推荐以下城市");
        } else {
            City city = BaseApplication.getInstance().getGlobalData().getCity();
            currentLocation.setAreaId(city.getAreaId());
            currentLocation.setAreaName(city.getAreaName());
            currentLocation.setLetters("根据当前地理位置，推荐以下城市");
        }
        recentList.add(currentLocation);

        //再加选择过的
        List<AddressLocalVo> recentCities = loadRecentCities();
        if (recentCities != null && !recentCities.isEmpty()) {
            for (int i = 0; i < recentCities.size(); i++) {
                // Copies only the id and name of each cached pick and replaces its letters with
                // the recent-picks heading.
                AddressLocalVo recent = new AddressLocalVo();
                recent.setAreaId(recentCities.get(i).getAreaId());
                recent.setAreaName(recentCities.get(i).getAreaName());
                recent.setLetters("选择过的城市");
                recentList.add(recent);
            }
        }
        // Recent entries go in first; initCityList appends the loaded cities after them
        // asynchronously.
        displayCities.addAll(recentList);

        //此方法里面：初始化适配器，异步加载城市列表
        initCityList();
    }

    @Override
    public void initListener() {
        //初始化搜索城市的监听
        disposables.add(RxTextView.textChanges(searchEdit)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        // Inner spaces are removed as well as outer ones: typing "a b" filters on
                        // "ab".
                        String letters = charSequence.toString().trim().replace(" ", "");
                        if (!TextUtils.isEmpty(letters)) {
                            cityListView.setVisibility(View.GONE);
                            searchListView.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            //搜索城市
                            filterCities(letters);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                            cityListView.setVisibility(View.VISIBLE);
                            searchListView.setVisibility(View.GONE);
                        }
                    }
                })
        );

        //初始化字母索引位置跳转对应城市组
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no matching
                // section, and the list stays where it is.
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });

        //选择城市
        cityAdapter.setOnClickListener(new AddressListAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(int position) {
                AddressLocalVo addressLocalVo = displayCities.get(position);
                // saveRecentCity runs before reportSelectedCity, so the cached JSON is written
                // before cId is set on the same object.
                saveRecentCity(addressLocalVo);
                reportSelectedCity(addressLocalVo);
                finish();
            }
        });

        searchAdapter.setOnClickListener(new SearchCityAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(int position) {
                AddressLocalVo addressLocalVo = searchResults.get(position);
                saveRecentCity(addressLocalVo);
                reportSelectedCity(addressLocalVo);
                finish();
            }
        });

        //清空搜索框内容
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                hideKeyboard();
                deleteButton.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                cityListView.setVisibility(View.VISIBLE);
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEdit.setSelection(searchEdit.getText().length());
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });
    }

    /**
     * 报告 选中行为
     */
    private void reportSelectedCity(AddressLocalVo addressLocalVo) {
        addressLocalVo.setcId(2);
        // Tags the picked entry itself with cId 2 and posts that object on the default EventBus.
        EventBus.getDefault().post(addressLocalVo);
    }

    /**
     * 根据搜索关键字过滤城市
     */
    private void filterCities(String keyword) {
        // A city matches when the keyword is a case-sensitive substring of its name or its
        // letters. Only allCities is searched, so the current-location and recent entries never
        // show up in results.
        searchResults.clear();
        for (AddressLocalVo city : allCities) {
            if (city.getAreaName().contains(keyword) || city.getLetters().contains(keyword)) {
                searchResults.add(city);
            }
        }
        searchAdapter.setAddresses(searchResults);
    }

    /**
     * 加载最近使用的城市
     */
    public List<AddressLocalVo> loadRecentCities() {
        // Returns the parsed cached list when the cache text is non-empty and yields entries;
        // otherwise it returns a new empty list.
        String searchRecents = LocalCacheStore.getAddressHistory();
        List<AddressLocalVo> res = null;
        if (!TextUtils.isEmpty(searchRecents) && !TextUtils.isEmpty("[]")) {
            res = JSON.parseArray(searchRecents, AddressLocalVo.class);
            if (!res.isEmpty()) {
                return res;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 保存最近使用的城市
     */
    public void saveRecentCity(AddressLocalVo city) {
        //加载本地缓存的一遍出来进行排序
        String searchRecents = LocalCacheStore.getAddressHistory();
        List<AddressLocalVo> res = new ArrayList<>();
        // An empty or "[]" cache starts a fresh one-item list, with no duplicate or size check
        // needed.
        if (TextUtils.isEmpty(searchRecents) || searchRecents.equals("[]")) {
            //1.为空时，直接添加，毕竟只有一个，无需判满无需判重
            res.add(city);
        } else {
            res = JSON.parseArray(searchRecents, AddressLocalVo.class);
            //2.不为空时,判断是否存在同id的选项
            int exitedIndex = -1;
            // Duplicates are found by area id only.
            for (int i = 0; i < res.size(); i++) {
                if (res.get(i).getAreaId().equals(city.getAreaId())) {
                    exitedIndex = i;
                    break;
                }
            }
            if (exitedIndex == -1) {
                //已满3个时移除最后一个
                if (!res.isEmpty()
                        && res.size() >= 3) {
                    res.remove(res.size() - 1);
                }
                res.add(0, city);   //没找到同id的，添加在最头上
            } else {//有同id元素，移到最头上
                res.remove(exitedIndex);
                res.add(0, city);
            }
        }

        //保存一份最近值出去
        LocalCacheStore.setAddressIgnore("false");
        // Each save resets the ignore flag to "false" and writes the whole list back as one JSON
        // string.
        LocalCacheStore.setAddressHistory(JSON.toJSONString(res));
    }

    /**
     * 加载assets中的城市json数据
     */
    private List<AddressLocalVo> loadCityJson() {
        // Lines are joined without separators, which JSON parsing tolerates. A read failure yields
        // an empty list, so only the recent entries stay on screen.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("city.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        Gson gson = new Gson();//解析成树状结构
        // Parsed as a tree in which each top-level entry holds its cities in getCities;
        // flattenCities keeps only that second level.
        List<AddressLocalVo> cities = gson.fromJson(stringBuilder.toString(), new TypeToken<List<AddressLocalVo>>() {
        }.getType());
        return flattenCities(cities);
    }

    /**
     * 将树状城市数据转换为扁平化数据
     */
    private List<AddressLocalVo> flattenCities(List<AddressLocalVo> cities) {
        List<AddressLocalVo> flatList = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            for (int j = 0; j < cities.get(i).getCities().size(); j++) {
                String letters = PinyinUtil.toLetters(cities.get(i).getCities().get(j).getAreaName());
                // Cities for which PinyinUtil gives null letters are dropped, so every flattened
                // entry has non-null letters for filterCities to match.
                if (letters != null) {
                    AddressLocalVo childCity = new AddressLocalVo();
                    childCity.setAreaName(cities.get(i).getCities().get(j).getAreaName());
                    childCity.setAreaId(cities.get(i).getCities().get(j).getAreaId());
                    childCity.setLetters(letters);
                    flatList.add(childCity);
                }
            }
        }
        return flatList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when nothing was added or everything is already disposed; clear disposes each
        // held subscription.
        if (disposables.size() == 0 || disposables.isDisposed())
            return;
        disposables.clear();
    }
}
