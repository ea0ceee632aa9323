/*
 * Every result reaches the listener through a post to the main looper, so it arrives later even
 * when the call is made on the main thread. Only onComplete is ever called here; onError and
 * onCancel never are.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK (cn.sharesdk): a sign-in and share platform. This stand-in reaches no
 * service: authorize() and showUser(..) sign in with a local profile made from the platform's name
 * (see PlatformDb) and share(..) is reported done; the listener hears it on the main thread.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformDb db;
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(getName());
        }
        return db;
    }

    public boolean isAuthValid() {
        return getDb().isValid();
    }

    /**
     * removeCookie is ignored in this stub; only the local profile is cleared.
     */
    public void removeAccount(boolean removeCookie) {
        getDb().clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        getDb().signIn();
        complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Signs in if needed and reports the profile: nickname, figureurl_qq (icon), gender, id. */
    public void showUser(String account) {
        // The account argument is ignored in this stub, and gender is always empty.
        if (!isAuthValid()) {
            getDb().signIn();
        }
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("id", getDb().getUserId());
        profile.put("nickname", getDb().getUserName());
        profile.put("figureurl_qq", getDb().getUserIcon());
        profile.put("gender", "");
        complete(ACTION_USER_INFOR, profile);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, result);
                }
            }
        });
    }

    /** What to share. */
    public static class ShareParams {

        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private int shareType = SHARE_TEXT;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
