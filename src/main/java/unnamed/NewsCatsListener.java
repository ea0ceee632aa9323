package unnamed;

import com.quarano.app.base_module.pojo.NewsCatsVo;

import java.util.List;

/**
 * 专题类别listener
 */
public interface NewsCatsListener {
    /**
     * tab position 变更
     */
    void onTabChanged(int position);

    /**
     * 滚动
     */
    void onTabScrolled(int position, int positionOffset);

    /**
     * 数据更新
     */
    void onCatsUpdated(int position, int positionOffset, List<NewsCatsVo> cats, List<NewsCatsVo> newRequestCats);


    /**
     * 数据更新，附带一个数量
     */
    void onCatsUpdatedWithCount(int position, int positionOffset, List<NewsCatsVo> cats, List<NewsCatsVo> newRequestCats, int unReadNumber);
}
