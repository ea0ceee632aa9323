/*
 * Chained settings for Downloader.start: with useBrowser set, it opens the URL instead of
 * downloading, and the listener, when set, receives the download callbacks.
 */
package unnamed;

public class DownloadOptions {
    boolean showNotification;
    boolean useBrowser;
    DownloadListener listener;

    public DownloadOptions setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadOptions setUseBrowser(boolean useBrowser) {
        this.useBrowser = useBrowser;
        return this;
    }

    public DownloadOptions setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }
}
