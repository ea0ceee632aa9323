/*
 * Wraps a list of entries, each able to hold a SelfRespBean and a UsersRespBean side by side.
 * Nothing here requires either to be set, so code reading an entry must handle a null in both.
 */
package com.quarano.app.user_module.ui.data.pojo;

import com.quarano.app.base_module.data.HomeNewsVo;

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

        /**
         * Declares no members of its own, so it has exactly the fields of HomeNewsVo.UserSelfBean.
         */
        public static class SelfRespBean extends HomeNewsVo.UserSelfBean {
        }

        /**
         * Only an avatar string and a nickname, both null until set.
         */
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
