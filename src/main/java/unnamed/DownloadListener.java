/*
 * Download callbacks: onDownloadStart runs on the thread that calls start, and the others run on
 * the main thread.
 */
package unnamed;

import java.io.File;

public interface DownloadListener {
    void onDownloadStart();

    void onDownloadProgress(int total, int progress);

    void onDownloadSuccess(File apkFile);

    void onDownloadError(Exception error);
}
