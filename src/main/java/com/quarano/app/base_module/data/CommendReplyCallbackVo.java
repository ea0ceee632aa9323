/*
 * Holds a comment's cId, noLike and likeCount values and a CommendReplyVo, together with a type
 * fixed when the object is built. The numbers start at 0 and the reply starts as null until their
 * setters run.
 */
package com.quarano.app.base_module.data;

public class CommendReplyCallbackVo {
    /**
     * Only this constructor sets type, since the class has no setter for it.
     */
    public CommendReplyCallbackVo(int type){
        this.type=type;
    }
    private int cId;
    private int noLike;
    private int likeCount;
    private int type;
    private CommendReplyVo commendReplyVo;

    public int getType() {
        return type;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public int getNoLike() {
        return noLike;
    }

    public void setNoLike(int noLike) {
        this.noLike = noLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public CommendReplyVo getCommendReplyVo() {
        return commendReplyVo;
    }

    public void setCommendReplyVo(CommendReplyVo commendReplyVo) {
        this.commendReplyVo = commendReplyVo;
    }
}
