package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.quarano.app.base_module.data.HomeNewsTopVo;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopRecordCacheVo;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-category cache of the news lists (LitePal): one record per category id holding the items
 * loaded so far as json, the page to continue from and the time of the last save (ms), plus the
 * category's top block (banners and pinned news).
 * The list json carries each item's class, so a record reads back as the items that were saved
 * (HomeNewsVo, SpecialVideoVo, ...).
 */
public class NewsCacheUtil {

    private static final String WHERE_CID = "cId = ?";

    public static NewsRecordCacheVo getRecord(String cId) {
        // findLast: when a category somehow has several records, the one saved last is used.
        return LitePal.where(WHERE_CID, cId).findLast(NewsRecordCacheVo.class);
    }

    /**
     * Adds the items of a newly loaded page to the category's record and stores the page and the
     * current time with it; the first save after clearCache starts a new record, and a page that
     * does not go past the stored one (a fresh first page) replaces the record's items.
     */
    public static <T> void saveRecord(String cId, List<T> list, int page) {
        NewsRecordCacheVo record = getRecord(cId);
        List<Object> items = new ArrayList<>();
        // Older items are kept only when this page goes past the stored one. Page 4 after page 3
        // appends to the 3 pages; page 1 after page 3 discards them.
        if (record != null && page > record.getPage()) {
            items.addAll(parseNewsList(record.getJson()));
        }
        if (list != null) {
            items.addAll(list);
        }
        // WriteClassName stores each item's type in the json, which parseNewsList needs to rebuild
        // the concrete classes.
        String json = JSON.toJSONString(items, SerializerFeature.WriteClassName);
        long now = System.currentTimeMillis();
        if (record == null) {
            record = new NewsRecordCacheVo(cId, json, page, now);
        } else {
            record.setJson(json);
            record.setPage(page);
            record.setTime(now);
        }
        record.save();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseNewsList(String json) {
        List<T> list = new ArrayList<>();
        // Nothing saved gives an empty list without parsing; the list returned can be modified.
        if (TextUtils.isEmpty(json) || TextUtils.equals(json, "[]")) {
            return list;
        }
        // SupportAutoType is needed to read back the class names that saveRecord writes.
        Object parsed = JSON.parse(json, Feature.SupportAutoType);
        // Anything but a json array yields an empty list.
        if (parsed instanceof List) {
            list.addAll((List<T>) parsed);
        }
        return list;
    }

    public static void clearCache(String cId) {
        LitePal.deleteAll(NewsRecordCacheVo.class, WHERE_CID, cId);
    }

    public static NewsTopRecordCacheVo getTopRecord(String cId) {
        return LitePal.where(WHERE_CID, cId).findLast(NewsTopRecordCacheVo.class);
    }

    /**
     * Replaces the category's top block with the given json.
     */
    public static void saveTopRecord(String cId, String json) {
        // An empty json leaves the stored top block as it is.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        NewsTopRecordCacheVo record = getTopRecord(cId);
        if (record == null) {
            record = new NewsTopRecordCacheVo(cId, json);
        } else {
            record.setJson(json);
        }
        record.save();
    }

    public static HomeNewsTopVo parseTopNews(String json) {
        HomeNewsTopVo topVo = null;
        if (!TextUtils.isEmpty(json)) {
            topVo = JSON.parseObject(json, HomeNewsTopVo.class);
        }
        // Never null: an empty HomeNewsTopVo when there is no json or it parses to null.
        return topVo == null ? new HomeNewsTopVo() : topVo;
    }

    public static void clearTopCache(String cId) {
        LitePal.deleteAll(NewsTopRecordCacheVo.class, WHERE_CID, cId);
    }
}
