package com.quarano.app.base_module.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments with the total count.
 */
public class CommendVo implements Serializable {
    private int count;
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
     * A comment with its first replies; addTime is in seconds.
     */
    public static class ListBean extends BaseNewsCommend {
        private int aId;
        private long addTime;
        private String area;
        private int cId;
        private String content;
        private int finalCid;
        private String head;
        private int likeCount;
        private int nId;
        private String nickName;
        private int noLike;
        private int pId;
        private int puId;
        private String puName;
        private int uId;
        private int commentCount;
        private int type;
        private List<CommendReplyVo> revertList;

        public int getAId() {
            return aId;
        }

        public void setAId(int aId) {
            this.aId = aId;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getCId() {
            return cId;
        }

        public void setCId(int cId) {
            this.cId = cId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getFinalCid() {
            return finalCid;
        }

        public void setFinalCid(int finalCid) {
            this.finalCid = finalCid;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getNId() {
            return nId;
        }

        public void setNId(int nId) {
            this.nId = nId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getNoLike() {
            return noLike;
        }

        public void setNoLike(int noLike) {
            this.noLike = noLike;
        }

        public int getPId() {
            return pId;
        }

        public void setPId(int pId) {
            this.pId = pId;
        }

        public int getPuId() {
            return puId;
        }

        public void setPuId(int puId) {
            this.puId = puId;
        }

        public String getPuName() {
            return puName;
        }

        public void setPuName(String puName) {
            this.puName = puName;
        }

        public int getUId() {
            return uId;
        }

        public void setUId(int uId) {
            this.uId = uId;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<CommendReplyVo> getRevertList() {
            return revertList;
        }

        public void setRevertList(List<CommendReplyVo> revertList) {
            this.revertList = revertList;
        }
    }
}
