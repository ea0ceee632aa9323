/*
 * Wraps a list of messages. Each row implements MultiItemEntity and returns its public type field
 * from getItemType, which a multi-type adapter uses to choose the row layout. The other fields
 * only carry text and the source of the message.
 */
package com.quarano.app.user_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class MessagesVo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A message; createTime is in seconds.
     */
    public static class ListBean implements MultiItemEntity {
        /**
         * Public and without a setter; set it directly to choose the layout.
         */
        public int type;
        private long createTime;
        private String message;
        /**
         * source is an int and reads 0 when never set; sourceName and sourceHeadIco are separate
         * strings that nothing here keeps in step with it.
         */
        private int source;
        private String sourceName;
        private String sourceHeadIco;

        @Override
        public int getItemType() {
            return type;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getSourceName() {
            return sourceName;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public String getSourceHeadIco() {
            return sourceHeadIco;
        }

        public void setSourceHeadIco(String sourceHeadIco) {
            this.sourceHeadIco = sourceHeadIco;
        }
    }
}
