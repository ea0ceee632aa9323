/*
 * Dialog offered on a news item that lets the user dismiss it as uninteresting, send multi-select
 * feedback, or block chosen keywords, and reports the choice through OnDeleteOptionListener. It
 * starts in a main mode with three options. Feedback and block switch to a select mode that shows
 * a two-column grid of toggleable entries and a back button that returns to main mode. Feedback
 * uses a fixed list of reasons built in initData, while setNews rebuilds the block list from the
 * current item, so the dialog can be reused for another item. Submit joins the selected entry
 * names with commas and passes them with the item position and ids.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.adapter.DeleteNewsDialogAdapter;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.KeyListBeanVo;
import com.quarano.app.base_module.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeleteNewsDialog extends BaseDialog implements View.OnClickListener {
    RelativeLayout uninterestedLayout, faceBackLayout, shieldLayout;
    ImageView backImage, closeImage;
    TextView titleText, submitText, detailsText;
    LinearLayout deleteLayout, deleteContentLayout;
    RecyclerView contentRecycler;

    private DeleteNewsDialogAdapter adapter;
    private String[] reasons = {"低俗色情", "标题党", "内容不实", "旧闻重复", "垃圾内容", "低质账号"};
    private List<KeyListBeanVo> defaultKeys, shieldKeys;
    /**
     * Also settable through setListener; when null, clicking the uninterested or submit option
     * neither reports nor dismisses.
     */
    public OnDeleteOptionListener listener;
    private StringBuffer selectedBuilder = new StringBuffer();
    /**
     * Set by updateSubmitButton after each item toggle; submit is ignored while false.
     */
    boolean hasSelection;
    /**
     * True when the grid shows block entries and false for feedback entries; it chooses the
     * operation type sent on submit.
     */
    private boolean shieldMode;

    private int newsPosition;
    private HomeNewsVo newsVo;

    public DeleteNewsDialog(Context context, int newsPosition, HomeNewsVo newsVo) {
        super(context, R.layout.dialog_delete_news);
        this.newsPosition = newsPosition;
        this.newsVo = newsVo;
    }

    @Override
    public void initViews() {
        backImage = contentView.findViewById(R.id.img_back);
        titleText = contentView.findViewById(R.id.tv_title);
        closeImage = contentView.findViewById(R.id.img_close);
        detailsText = contentView.findViewById(R.id.tv_title_details);
        deleteLayout = contentView.findViewById(R.id.ll_delete);
        uninterestedLayout = contentView.findViewById(R.id.rl_uninterested);
        faceBackLayout = contentView.findViewById(R.id.rl_face_back);
        shieldLayout = contentView.findViewById(R.id.rl_shield);
        contentRecycler = contentView.findViewById(R.id.rcy_delete_content);
        submitText = contentView.findViewById(R.id.tv_submit);
        deleteContentLayout = contentView.findViewById(R.id.ll_delete_content);

        initAdapter();
    }

    private void initAdapter() {
        adapter = new DeleteNewsDialogAdapter();
        contentRecycler.setLayoutManager(new GridLayoutManager(context,2));
        contentRecycler.setAdapter(adapter);
        // Two columns, with a spacing of 10 passed to the decoration.
        contentRecycler.addItemDecoration(new GridDividerItemDecoration(context,2,10));
    }

    @Override
    public void initData() {
        defaultKeys = new ArrayList<>();
        for (String key : reasons) {
            KeyListBeanVo keyListBeanVo = new KeyListBeanVo();
            keyListBeanVo.setKeyName(key);
            defaultKeys.add(keyListBeanVo);
        }

        // Runs here rather than in the constructor because setNews changes view visibility and
        // needs initViews to have found the views.
        setNews(newsPosition, newsVo);
    }

    @Override
    public void initListeners() {
        backImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        uninterestedLayout.setOnClickListener(this);
        faceBackLayout.setOnClickListener(this);
        shieldLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped entry in place and redraws only that cell, then recomputes
                // whether anything is selected.
                boolean select = DeleteNewsDialog.this.adapter.getData().get(position).isSelected();
                DeleteNewsDialog.this.adapter.getData().get(position).setSelected(!select);
                DeleteNewsDialog.this.adapter.notifyItemChanged(position);
                updateSubmitButton();
            }
        });
    }

    public void updateSubmitButton() {
        hasSelection = false;
        for (KeyListBeanVo vo : adapter.getData()){
            if (vo.isSelected()){
                hasSelection = true;
                break;
            }
        }
        // The loop stops at the first selected entry; the submit background shows whether any
        // entry is selected.
        submitText.setBackgroundResource(hasSelection?
                R.drawable.bg_base_oval_f13d3e:R.drawable.bg_base_oval_999999);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            showMainMode();
        } else if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.rl_uninterested) {
            if (listener != null) {
                // Operation type 1 with no keys; the last argument is true for an advert item.
                if(newsVo.getAdvert() == 0){
                    listener.onDeleteOption(newsPosition,1,"",newsVo.getNewsId(),0,false);
                } else {
                    listener.onDeleteOption(newsPosition,1,"",newsVo.getNewsId(),0,true);
                }
                dismiss();
            }
        } else if (id == R.id.rl_face_back) {
            showSelectMode();
            titleText.setText("反馈");
            detailsText.setText("反馈内容可多选");
            shieldMode = false;
            // Selections are cleared each time a list is opened, so earlier picks do not carry
            // over into a new submission.
            for (KeyListBeanVo vo : defaultKeys){
                vo.setSelected(false);
            }
            adapter.setNewData(defaultKeys);
        } else if (id == R.id.rl_shield) {
            showSelectMode();
            titleText.setText("屏蔽");
            detailsText.setText("屏蔽选项可多选");
            shieldMode = true;
            for (KeyListBeanVo vo : shieldKeys){
                vo.setSelected(false);
            }
            adapter.setNewData(shieldKeys);
        } else if (id == R.id.tv_submit) {
            if(!hasSelection){
                return;
            }
            if (listener != null) {
                // Resets the buffer reused across submits. Example: selecting entries A and C
                // yields "A,C,", and the trailing comma is cut to give "A,C".
                selectedBuilder.setLength(0);
                for (KeyListBeanVo vo : adapter.getData()) {
                    if (vo.isSelected()) {
                        selectedBuilder.append(vo.getKeyName() + ",");
                    }
                }
                if (!TextUtils.isEmpty(selectedBuilder)) {
                    String result = selectedBuilder.substring(0, selectedBuilder.length() - 1);
                    if (shieldMode){
                        if(newsVo.getAdvert() == 0){
                            // The source id is sent only when the selection includes the source
                            // entry that setNews puts first in the block list; advert blocks send
                            // 0 for both ids.
                            int sId = result.contains("来源:")?newsVo.getSId():0;
                            listener.onDeleteOption(newsPosition,2, result,newsVo.getNewsId(),sId,false);
                        } else {
                            listener.onDeleteOption(newsPosition,2, result,0,0,true);
                        }
                    } else {
                        // Feedback submissions use operation type 4, and block submissions use
                        // type 2.
                        listener.onDeleteOption(newsPosition,4, result,newsVo.getNewsId(),0,false);
                    }
                    dismiss();
                }
            }
        }
    }

    /**
     * Main mode hides the grid, back button and details line, and resets the title that select
     * mode overwrote.
     */
    public void showMainMode() {
        deleteLayout.setVisibility(View.VISIBLE);
        deleteContentLayout.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        detailsText.setVisibility(View.GONE);
        titleText.setText("选择内容，精准屏蔽");
    }

    private void showSelectMode() {
        deleteLayout.setVisibility(View.GONE);
        deleteContentLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        detailsText.setVisibility(View.VISIBLE);
    }

    public void setNews(int newsPosition, HomeNewsVo homeNewsVo){
        this.newsPosition = newsPosition;
        this.newsVo = homeNewsVo;

        showMainMode();

        // A new list is made on each call, so entries from a previous item are not kept.
        shieldKeys = new ArrayList<>();
        if(homeNewsVo.getAdvert() == 0){
            //非广告的屏蔽数据
            List<KeyListBeanVo> keyList = homeNewsVo.getKeyList();
            if (keyList != null && !keyList.isEmpty()) {
                shieldKeys.addAll(keyList);
            }
            KeyListBeanVo keyListBeanVo = new KeyListBeanVo();
            keyListBeanVo.setSelected(false);
            // Within this branch the advert value is 0, so the name always comes from
            // getUserSelf().getSName(); newsVo was just set to homeNewsVo above.
            String source = homeNewsVo.getAdvert() == 1?newsVo.getBanner().getSource():newsVo.getUserSelf().getSName();
            keyListBeanVo.setKeyName("来源:" + source);
            // Inserted at index 0 so the source entry is listed ahead of the item's own keywords.
            shieldKeys.add(0,keyListBeanVo);
        } else {
            //广告的屏蔽数据
            KeyListBeanVo beanVo1 = new KeyListBeanVo();
            beanVo1.setKeyName("不感兴趣");
            KeyListBeanVo beanVo2 = new KeyListBeanVo();
            beanVo2.setKeyName("虚假广告");
            KeyListBeanVo beanVo3 = new KeyListBeanVo();
            beanVo3.setKeyName("看过了");
            KeyListBeanVo beanVo4 = new KeyListBeanVo();
            beanVo4.setKeyName("档次太低");
            shieldKeys.add(beanVo1);
            shieldKeys.add(beanVo2);
            shieldKeys.add(beanVo3);
            shieldKeys.add(beanVo4);
        }
    }

    public void setListener(OnDeleteOptionListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteOptionListener {
        void onDeleteOption(int position, int operType, String keys,int newsId,int sId,boolean isAd);
    }
}
