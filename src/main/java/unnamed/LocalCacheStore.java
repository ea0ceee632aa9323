/*
 * Persists app settings and history strings as key-value pairs. Nearly every accessor goes through
 * SPUtils with both the store name "wx_app" and the logical key hashed by
 * EncryptUtils.encryptMD5ToString. The named accessors and the generic storeValue, getValue and
 * remove therefore share one store, and equal logical keys reach the same entry. The lazily
 * created singleton only holds an editor on the plainly named "wx_app" file, which clearAll alone
 * uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.quarano.app.base_module.BaseApplication;

public class LocalCacheStore {
    private static final String APP_CONFIG_FILE = "wx_app";
    private static final String NIGHT_MODE_KEY = "night";

    /**
     * Created on the first getInstance call from the BaseApplication context.
     */
    private static LocalCacheStore instance;
    private static SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Private so instances come only from getInstance.
     */
    private LocalCacheStore(Context context) {
        preferences = context.getSharedPreferences(APP_CONFIG_FILE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static LocalCacheStore getInstance() {
        if (instance == null) {
            instance = new LocalCacheStore(BaseApplication.getInstance());
        }
        return instance;
    }

    public void clearAll() {
        // The plain-named file and the hashed-name store are different preferences files, so each
        // must be cleared separately.
        getInstance().editor.clear().apply();
        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).clear();
    }

    public static String getSearchHistory() {
        String name = "search_history";
        // Store name and key are hashed again on every call; no hash is cached.
        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getString(EncryptUtils.encryptMD5ToString(name));
    }

    public static void setSearchHistory(String value) {
        String name = "search_history";
        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(name), value);
    }

    public static void removeSearchHistory() {
        String name = "search_history";
        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).remove(EncryptUtils.encryptMD5ToString(name));
    }

    public static String getAddressHistory() {
        String name = "address_history";
        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getString(EncryptUtils.encryptMD5ToString(name));
    }

    public static void setAddressHistory(String value) {
        String name = "address_history";

        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(name), value);
    }

    public static String getAddressIgnore() {
        String name = "address_ignore";

        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getString(EncryptUtils.encryptMD5ToString(name));
    }

    public static void setAddressIgnore(String s) {
        String name = "address_ignore";

        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(name), s);
    }

    /**
     * Stored as an int, so getTextSize must read it with getInt under the same key.
     */
    public static void setTextSize(int s) {
        String name = "text_size";

        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(name), s);
    }

    public static int getTextSize() {
        String name = "text_size";

        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getInt(EncryptUtils.encryptMD5ToString(name));
    }

    /**
     * Behaves exactly like storeValue. Passing "search_history" here overwrites the entry
     * getSearchHistory reads.
     */
    public static void setValue(String key, String value) {

        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(key), value);
    }

    /**
     * In this class the "keys" entry is written only through setValue or storeValue with that key.
     */
    public static String getKeys() {
        String name = "keys";

        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getString(EncryptUtils.encryptMD5ToString(name));
    }

    public static void storeValue(String key, String value) {
        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(key), value);
    }

    public static void remove(String key) {
        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).remove(EncryptUtils.encryptMD5ToString(key));
    }

    public static String getValue(String key) {
        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getString(EncryptUtils.encryptMD5ToString(key));
    }

    public static void setNightMode(boolean mode) {
        SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).put(EncryptUtils.encryptMD5ToString(NIGHT_MODE_KEY), mode);
    }

    /**
     * The primitive from getBoolean is boxed into a Boolean.
     */
    public static Boolean getNightMode() {
        return SPUtils.getInstance(EncryptUtils.encryptMD5ToString(APP_CONFIG_FILE)).getBoolean(EncryptUtils.encryptMD5ToString(NIGHT_MODE_KEY));
    }
}
