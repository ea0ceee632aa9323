package unnamed;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's keyed LiveData bus: one MutableLiveData per key, or per key joined with a tag.
 */
public class EventManager {
    /**
     * volatile makes the double-checked creation publish a fully built instance.
     */
    private static volatile EventManager instance;
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * The LiveData of key + tag (of key alone when the tag is empty), created on first use.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(Object key, String tag, Class<T> type) {
        // Key and tag are joined as text, e.g. "A" and "1" give "A1", so pairs that join to the
        // same text share one LiveData.
        String name = TextUtils.isEmpty(tag) ? String.valueOf(key) : key + tag;
        MutableLiveData<Object> liveData = bus.get(name);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(name, liveData);
        }
        // type only sets the static type. Stored values are not checked, so a mismatch fails as a
        // ClassCastException in the observer.
        return (MutableLiveData<T>) liveData;
    }

    public void post(Object key, Object value) {
        onEvent(key, null, value);
    }

    public void onEvent(Object key, String tag, Object data) {
        // postValue delivers on the main thread later, and several posts before delivery leave
        // only the last value.
        with(key, tag, Object.class).postValue(data);
    }

    public synchronized void remove(Object key) {
        // Only the untagged entry is removed; key plus tag entries stay.
        bus.remove(String.valueOf(key));
    }
}
