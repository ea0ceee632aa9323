/*
 * Dialog announcing an app update that shows the release notes and version, downloads the new APK
 * in place, and tracks progress on a bar. For a forced update, the close icon is hidden and
 * touch-outside, cancel and back are all blocked, and a failed download restores the update button
 * for another try. An optional update simply closes on failure.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarano.app.base_module.R;
import com.quarano.app.base_module.pojo.VersionVo;

import java.io.File;

public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener,DownloadListener {

    public static final String downloadDir = Environment.getExternalStorageDirectory()+"/VersionChecker/";

    TextView contentText,nameText,updateButton;
    ImageView closeImage;
    ProgressBar progressBar;

    VersionVo versionVo;


    public VersionUpdateDialog(Context context,VersionVo version) {
        super(context, R.layout.dialog_version);
        // versionVo is assigned after the base constructor but before onCreate, which runs on
        // show, so initData can use it.
        this.versionVo = version;

    }

    @Override
    public void initViews() {
        // findViewById on the dialog works here because the base constructor already set the
        // inflated layout as content.
        contentText = (TextView) findViewById(R.id.version_content);
        nameText = (TextView) findViewById(R.id.version_name);
        updateButton = (TextView) findViewById(R.id.version_button);
        closeImage = (ImageView) findViewById(R.id.version_close);
        progressBar = (ProgressBar)  findViewById(R.id.version_pro);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(versionVo.getContent())) {
            // Each "|" in the release notes becomes a line break, e.g. "a|b" shows as two lines.
            String versionC = versionVo.getContent().replaceAll("\\|","\n");
            contentText.setText(versionC);
        }
        nameText.setText(versionVo.getVersionCode());
        if (versionVo.getForceUpdate() == 1){
            closeImage.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    @Override
    public void initListeners() {
        closeImage.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.version_close) {
            dismiss();
        }

        if (id == R.id.version_button){
            // The button is hidden while downloading, so a second tap cannot start another
            // download.
            updateButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            startDownload(versionVo);
        }
    }

    public void startDownload(VersionVo versionVo) {

        DownloadOptions options = new DownloadOptions()
                .setShowNotification(false)
                .setUseBrowser(false)
                .setListener(this);
        Downloader.with(context)
                .setApkName("quarano.apk")
                .setUrl(versionVo.getUrl())
                .setIcon(R.mipmap.ic_launcher)
                .setOptions(options)
                .setAuthority("com.fangfa.lingyou.provider")
                .start();
    }

    @Override
    public void onDownloadProgress(int total, int progress) {
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        // The bar's maximum is reset on every report; the dialog closes once progress equals the
        // total, e.g. 100 of 100.
        if (total == progress){
            dismiss();
        }
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadSuccess(File apkFile) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returns without calling the base handler, so BaseDialog's back-key dismissal is
            // skipped; a forced update consumes the key.
            return versionVo.getForceUpdate() == 1;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDownloadError(Exception error) {
        if (versionVo.getForceUpdate() == 1) {
            progressBar.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }

    }
}
