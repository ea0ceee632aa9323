package com.quarano.app.user_module.ui.data.pojo;

/**
 * Whether a user with the phone number exists (1) or not (0).
 */
public class UserExistVo {
    /**
     * An int, not a boolean; compare it with 1 or 0.
     */
    private int userExist;

    public int getUserExist() {
        return userExist;
    }

    public void setUserExist(int userExist) {
        this.userExist = userExist;
    }
}
