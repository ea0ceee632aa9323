package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK (cn.sharesdk): the signed-in account of a platform; empty until it is
 * authorized.
 */
public class PlatformDb {

    private final String platformName;
    private String userId;
    private String userName;
    private String userIcon;
    private String token;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /** The local profile this stand-in signs in with: openId "<name>-openid", nickname "<name> user". */
    void signIn() {
        userId = platformName + "-openid";
        userName = platformName + " user";
        userIcon = "";
        token = platformName + "-token";
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
        token = null;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m" or "f" when the platform tells; the local profile does not. */
    public String getUserGender() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public boolean isValid() {
        return token != null;
    }
}
