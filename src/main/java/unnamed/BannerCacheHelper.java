/*
 * Caches banner data as JSON rows in the LitePal database. saveBanner adds a row,
 * findLastBannerCache reads the newest one, and parseBanner turns its text back into an object.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.main_module.helper.BannerRecordCacheVo;

import org.litepal.LitePal;

public class BannerCacheHelper {


    //查询最后一条记录
    public static BannerRecordCacheVo findLastBannerCache() {
        // Returns null when no row has banner equal to "banner".
        return LitePal.where("banner=?", "banner").findLast(BannerRecordCacheVo.class);
    }

    public static BannerBeanVo parseBanner(String data) {
        BannerBeanVo bannerVo = new BannerBeanVo();
        // Null, empty or "[]" text yields an empty BannerBeanVo rather than null.
        if (!(TextUtils.isEmpty(data) || TextUtils.equals(data, "[]"))) {
            bannerVo = JSON.parseObject(data, BannerBeanVo.class);
        }
        return bannerVo;
    }

    //存储banner数据
    public static void saveBanner(BannerBeanVo bannerBeanVo) {
        if (bannerBeanVo == null) return;
        //存储数据
        String data = JSON.toJSONString(bannerBeanVo);
        if (TextUtils.isEmpty(data) || TextUtils.equals(data, "[]")) return;
        BannerRecordCacheVo cacheVo = new BannerRecordCacheVo("banner", data);
        // save inserts a new row on each call, so rows accumulate and only the last one is read
        // back.
        cacheVo.save();
        LogUtils.e("数据保存完成");
    }

}
