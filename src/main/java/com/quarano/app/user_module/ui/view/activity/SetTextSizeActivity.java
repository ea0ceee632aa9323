/*
 * Shows four text-size choices as a single-select list and saves the picked one when the screen is
 * left. The list is built from the size stored in BaseApplication, with the row whose type matches
 * that size marked selected. Taps move the selection, and onPause reads it back from the adapter
 * data. If it differs from the stored size, it is saved and a sticky TextSizeChangeEvent is
 * posted. initData and initListener both use the adapter that initView creates, so they rely on
 * initView having run first.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.SetTextSizeAdapter;
import com.quarano.app.user_module.ui.data.pojo.TextSizeVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import unnamed.TextSizeChangeEvent;

public class SetTextSizeActivity extends BaseActivity{

    TextView titleView;
    RecyclerView recyclerView;

    private SetTextSizeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_text_size;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rcy_text_size);
        titleView.setText("字体大小");
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new SetTextSizeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        List<TextSizeVo> textSize = new ArrayList<>();
        // Each entry whose type equals the stored size gets marked, so a stored 20 marks the third
        // entry; a stored value matching no entry, such as 17, leaves every row unselected.
        int type = BaseApplication.getInstance().getTextSize();
        textSize.add(new TextSizeVo("小号",false,16));
        textSize.add(new TextSizeVo("标准",false,18));
        textSize.add(new TextSizeVo("大号",false,20));
        textSize.add(new TextSizeVo("特大号",false,23));
        for(TextSizeVo vo : textSize){
            if(type == vo.type){
                vo.isSelection = true;
            }
        }
        adapter.setNewData(textSize);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every other row so at most one entry stays selected; the whole list is
                // then redrawn because up to two rows changed.
                for(int i = 0; i < SetTextSizeActivity.this.adapter.getData().size(); i++){
                    TextSizeVo vo = SetTextSizeActivity.this.adapter.getData().get(i);
                    if(i == position) vo.isSelection = true;
                    else vo.isSelection = false;
                }
                SetTextSizeActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        // 18 is the fallback when no row is selected, so a stored size that matched no entry is
        // replaced by 18 on leaving.
        int type = 18;
        for(TextSizeVo vo : adapter.getData()){
            if(vo.isSelection){
                type = vo.type;
            }
        }
        // Saving and posting happen only on a real change, so leaving without a new choice sends
        // no event.
        if(BaseApplication.getInstance().getTextSize() != type){
            BaseApplication.getInstance().setTextSize(type);
            LogUtils.e("size",BaseApplication.getInstance().getTextSize());
            // Posted sticky so a subscriber that registers after this point still receives the
            // latest change.
            EventBus.getDefault().postSticky(new TextSizeChangeEvent());
        }
        // The selection is read from the adapter before the superclass pauses the activity.
        super.onPause();
    }
}
