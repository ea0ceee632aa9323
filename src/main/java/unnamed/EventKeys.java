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
    public static final String USER_STATE_CHANGED = "USER_STATE_CHANGED";
    public static final String USER_TAB_SELECTED = "USER_TAB_SELECTED";
    public static final String closeLoginKey = "closeLoginKey";
    public static final String historyFinish = "historyFinish";
    public static final String loginSuccessKey = "loginSuccessKey";
    public static final String passwordReset = "passwordReset";
    public static final String phoneKey = "phoneKey";
    public static final String smallVideoCallbackKey = "smallVideoCallbackKey";
}
