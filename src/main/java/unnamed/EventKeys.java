package unnamed;

/**
 * Keys of the EventManager bus.
 */
public class EventKeys {
    public static final String LOGIN_STATE_CHANGED = "LOGIN_STATE_CHANGED";
    public static final String LOGOUT = "LOGOUT";
    public static final String PAGE_CLOSED = "PAGE_CLOSED";
    public static final String REGISTER_ACCOUNT = "REGISTER_ACCOUNT";
    public static final String REPLY_DIALOG_CLOSED = "REPLY_DIALOG_CLOSED";
    /** Posted by the profile screen (log out, new avatar): the login state change the user tab resets on. */
    public static final String USER_STATE_CHANGED = LOGIN_STATE_CHANGED;
    public static final String USER_TAB_SELECTED = "USER_TAB_SELECTED";
    public static final String closeLoginKey = "closeLoginKey";
    public static final String historyFinish = "historyFinish";
    /** Posted by the login screen on success: the login state change the user tab reloads on. */
    public static final String loginSuccessKey = LOGIN_STATE_CHANGED;
    public static final String passwordReset = "passwordReset";
    public static final String phoneKey = "phoneKey";
    public static final String smallVideoCallbackKey = "smallVideoCallbackKey";
}
