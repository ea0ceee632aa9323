package unnamed;

/**
 * Keys of the EventManager bus.
 */
public class EventKeys {
    /**
     * Many keys below are this same string, so they share one LiveData: posting any one reaches
     * observers of all of them.
     */
    public static final String LOGIN_STATE_CHANGED = "LOGIN_STATE_CHANGED";
    /** Posted on code 510 after the stored user was cleared: the user tab shows the logged-out state. */
    public static final String LOGOUT = LOGIN_STATE_CHANGED;
    /** Posted by the collection, follow and message screens on finish: the user tab reloads its counts. */
    public static final String PAGE_CLOSED = LOGIN_STATE_CHANGED;
    /**
     * REGISTER_ACCOUNT and passwordReset are this same key.
     */
    public static final String phoneKey = "phoneKey";
    /** Posted by the register screen with the registered phone: the login screen fills it in. */
    public static final String REGISTER_ACCOUNT = phoneKey;
    public static final String REPLY_DIALOG_CLOSED = "REPLY_DIALOG_CLOSED";
    /** Posted by the profile screen (log out, new avatar): the login state change the user tab resets on. */
    public static final String USER_STATE_CHANGED = LOGIN_STATE_CHANGED;
    /** Posted by the register screen after a bind: the user tab reloads the bound user. */
    public static final String USER_INFO_REFRESH = LOGIN_STATE_CHANGED;
    /** Posted by the main screen when the user tab is shown: the tab reloads its counts. */
    public static final String USER_TAB_SELECTED = LOGIN_STATE_CHANGED;
    /**
     * LOGIN_STATE is this same key.
     */
    public static final String closeLoginKey = "closeLoginKey";
    /** Posted by the register screen after a bind with true: the login screen under it closes. */
    public static final String LOGIN_STATE = closeLoginKey;
    /** Posted by the history screen on finish: the user tab reloads its counts. */
    public static final String historyFinish = LOGIN_STATE_CHANGED;
    /** Posted by the login screen on success: the login state change the user tab reloads on. */
    public static final String loginSuccessKey = LOGIN_STATE_CHANGED;
    /** Posted by the reset password screen with the phone: the login screen fills it in. */
    public static final String passwordReset = phoneKey;
    public static final String smallVideoCallbackKey = "smallVideoCallbackKey";
    /**
     * Typed as Object, so consumers compare it as a key rather than as a String.
     */
    public static final Object EVENT_KEY_HOT_SEARCH_RANK_LIST = "EVENT_KEY_HOT_SEARCH_RANK_LIST";
}
