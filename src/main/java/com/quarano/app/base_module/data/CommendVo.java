package com.quarano.app.base_module.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments with the total count.
 */
public class CommendVo implements Serializable {
    private int count;
    /**
     * Total across all pages, not the size of list.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A comment with its first replies; the same fields as a reply (addTime in seconds).
     */
    public static class ListBean extends CommendReplyVo {
        /**
         * The field has no default, so getRevertList returns null when the replies are absent. The
         * same object also backs the 6003 "all comments" row.
         */
        private List<CommendReplyVo> revertList;

        public List<CommendReplyVo> getRevertList() {
            return revertList;
        }

        public void setRevertList(List<CommendReplyVo> revertList) {
            this.revertList = revertList;
        }
    }
}
