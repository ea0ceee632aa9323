package com.quarano.app.user_module.ui.data.pojo;

import java.util.List;

public class FollowVo {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private SelfRespBean selfResp;
        private UsersRespBean usersResp;

        public SelfRespBean getSelfResp() {
            return selfResp;
        }

        public void setSelfResp(SelfRespBean selfResp) {
            this.selfResp = selfResp;
        }

        public UsersRespBean getUsersResp() {
            return usersResp;
        }

        public void setUsersResp(UsersRespBean usersResp) {
            this.usersResp = usersResp;
        }

        public static class SelfRespBean {
            private int sId;
            private String sName;
            private String sHead;
            private String sBrief;
            private int fansCount;
            private int userIsFollow;

            public int getSId() {
                return sId;
            }

            public void setSId(int sId) {
                this.sId = sId;
            }

            public String getSName() {
                return sName;
            }

            public void setSName(String sName) {
                this.sName = sName;
            }

            public String getSHead() {
                return sHead;
            }

            public void setSHead(String sHead) {
                this.sHead = sHead;
            }

            public String getSBrief() {
                return sBrief;
            }

            public void setSBrief(String sBrief) {
                this.sBrief = sBrief;
            }

            public int getFansCount() {
                return fansCount;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public int getUserIsFollow() {
                return userIsFollow;
            }

            public void setUserIsFollow(int userIsFollow) {
                this.userIsFollow = userIsFollow;
            }
        }

        public static class UsersRespBean {
            private String userHead;
            private String userNickname;

            public String getUserHead() {
                return userHead;
            }

            public void setUserHead(String userHead) {
                this.userHead = userHead;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }
        }
    }
}
