/*
 * Shows a prompt naming the detected area and records the user's answer in LocalCacheStore.
 * Cancelling, or closing the dialog in any other way before confirming, stores the address-ignore
 * flag as "true". Confirming stores "false", turns areaId and areaName into an AddressLocalVo,
 * moves it to the front of the saved address history and hands it to the SureListener. The
 * sureClicked flag links onClick to dismiss, and updateArea clears it so one dialog can be reused
 * for a new area.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

public class AddressTipDialog extends BaseDialog implements View.OnClickListener {

    TextView titleView;
    TextView cancelView;
    TextView sureView;
    private String areaId;
    private String areaName;
    private SureListener sureListener;
    /**
     * Set only by the confirm button and cleared by the constructor and updateArea; dismiss reads
     * it to tell a confirmed close from every other close.
     */
    boolean sureClicked;

    public AddressTipDialog(Context context, String areaId, String areaName) {
        super(context, R.layout.dialog_address_tip);
        this.areaId = areaId;
        this.areaName = areaName;
        sureClicked = false;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        sureView = (TextView) contentView.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {
        // Uses titleView, so initViews must have run first; a null areaName is joined into the
        // text as "null".
        titleView.setText("您当前位于" + areaName + "\n切换后可获取更多" + areaName + "相关资讯");
    }

    @Override
    protected void initListeners() {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            //点击了取消
            LocalCacheStore.setAddressIgnore("true");
        } else if (v.getId() == R.id.tv_sure) {
            //点击了确定
            sureClicked = true;
            LocalCacheStore.setAddressIgnore("false");
            if (sureListener != null) {
                // setFullScreen is called only here, so the address history is not written when no
                // SureListener is registered.
                sureListener.onSure(true, setFullScreen());
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Android's Dialog.cancel also ends in dismiss, so a back-press close reaches this check
        // too and counts as ignoring the area.
        if (sureClicked) {
        } else {
            //点击了取消
            LocalCacheStore.setAddressIgnore("true");
        }
    }

    /**
     * Keeps at most three entries, newest first. Example with saved [A, B, C]: a new area D drops
     * C and gives [D, A, B], while an area already saved as B is removed and reinserted to give
     * [B, A, C]. When areaId or areaName is null the entry stays empty, and its null areaId
     * matches any saved entry whose areaId is also null.
     */
    public AddressLocalVo setFullScreen() {
        AddressLocalVo addressLocalVo = new AddressLocalVo();
        if (areaId != null && areaName != null) {
            addressLocalVo.setcId(2);
            addressLocalVo.setAreaId(areaId);
            addressLocalVo.setAreaName(areaName);
            addressLocalVo.setLetters(PinyinUtil.toLetters(areaName));
        }
        String data = LocalCacheStore.getAddressHistory();
        List<AddressLocalVo> addressLocalVos = new ArrayList<>();
        if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
            addressLocalVos = JSON.parseArray(data, AddressLocalVo.class);
            int flag = -1;
            for (int index = 0; index < addressLocalVos.size(); index++) {
                if (TextUtils.equals(addressLocalVos.get(index).getAreaId(), addressLocalVo.getAreaId())) {
                    flag = index;
                    break;
                }
            }
            if (flag == -1) {
                //未保存过该城市 将该城市添加进列表
                if (!addressLocalVos.isEmpty() && addressLocalVos.size() >= 3) {
                    //地址不少于3个 删除最后一个
                    addressLocalVos.remove(addressLocalVos.size() - 1);
                }
                addressLocalVos.add(0, addressLocalVo);
            } else {
                //保存过则将此地址置于开头
                addressLocalVos.remove(flag);
                addressLocalVos.add(0, addressLocalVo);
            }
        } else {
            //无缓存数据
            addressLocalVos.add(addressLocalVo);
        }
        LocalCacheStore.setAddressHistory(JSON.toJSONString(addressLocalVos));
        return addressLocalVo;
    }

    public void updateArea(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
        sureClicked = false;
        initData();
    }

    public interface SureListener {
        void onSure(boolean isAddress, AddressLocalVo localVo);
    }


    public void setOnSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
    }
}
