/*
 * Wraps a list of hot-search words. Each DataBean sets the item type 35 in an instance
 * initializer, which runs on every construction, so every DataBean starts as that type however it
 * is built.
 */
package com.quarano.app.base_module.data;

import java.util.List;

public class HotSearchVo {
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    public void setList(List<DataBean> list) {
        this.list = list;
    }

    public static class DataBean extends BaseHotSearchVo {
        {
            // A hot word: the hot-search list's item type 35 (HotSearchAdapter).
            BEAN_TYPE = 35;
        }
        private String name;
        private int hotCount;
        /**
         * Not filled in by this class. It stays false until a caller sets it.
         */
        private boolean showLine;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHotCount() {
            return hotCount;
        }

        public void setHotCount(int hotCount) {
            this.hotCount = hotCount;
        }

        public boolean isShowLine() {
            return showLine;
        }

        public void setShowLine(boolean showLine) {
            this.showLine = showLine;
        }
    }
}
