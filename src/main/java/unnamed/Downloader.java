/*
 * Configure it with the chained setters, then call start; url, apkName and authority must be set
 * first, because the worker thread and install read them. start reports onDownloadStart on the
 * calling thread. A worker thread then makes a blocking OkHttp request, streams the body to the
 * file and posts progress, success or error back through mainHandler. After a successful download,
 * install runs on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK into VersionUpdateDialog.downloadDir, reporting progress on the main thread,
 * then opens the installer (or hands the URL to the browser when useBrowser is set).
 */
public class Downloader {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkName;
    private String url;
    private String authority;
    private DownloadOptions options = new DownloadOptions();

    private Downloader(Context context) {
        // The application context outlives the caller and can start activities because both
        // intents set FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static Downloader with(Context context) {
        return new Downloader(context);
    }

    public Downloader setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The notification icon; no notification is shown, so it is not kept.
     */
    public Downloader setIcon(int icon) {
        return this;
    }

    public Downloader setOptions(DownloadOptions options) {
        this.options = options;
        return this;
    }

    public Downloader setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public void start() {
        // With useBrowser set, no listener callback runs at all; the browser handles the URL.
        if (options.useBrowser) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        final DownloadListener listener = options.listener;
        if (listener != null) {
            listener.onDownloadStart();
        }
        // execute blocks, so the request runs off the main thread, and each start uses a new
        // client.
        new Thread(() -> {
            File apk = new File(VersionUpdateDialog.downloadDir, apkName);
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx reply becomes an exception and so reaches onDownloadError.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                apk.getParentFile().mkdirs();
                // contentLength is -1 when the length is unknown; progress then reports the bytes
                // so far as both total and progress, e.g. (8192, 8192) after the first full
                // buffer.
                int total = (int) response.body().contentLength();
                int done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = done;
                        if (listener != null) {
                            mainHandler.post(() -> listener.onDownloadProgress(total > 0 ? total : progress, progress));
                        }
                    }
                }
                // The success callback runs before the installer opens, and both run on the main
                // thread.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onDownloadSuccess(apk);
                    }
                    install(apk);
                });
            } catch (Exception e) {
                if (listener != null) {
                    mainHandler.post(() -> listener.onDownloadError(e));
                }
            }
        }).start();
    }

    private void install(File apk) {
        // getUriForFile throws unless authority names a FileProvider whose paths cover the
        // download folder.
        Uri uri = FileProvider.getUriForFile(context, authority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
