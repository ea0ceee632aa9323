/*
 * Callbacks for a load's start, its end, and loading-state changes.
 */
package unnamed;

public interface LoadingListener {
    void onLoadingChanged(boolean isLoading);
    void onLoadStart();
    void onLoadEnd();
}
