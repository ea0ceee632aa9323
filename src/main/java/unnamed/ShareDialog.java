/*
 * A bottom sheet at full screen width that hands a page to ShareSDK for one of three platforms or
 * puts its link on the clipboard. The constructor fixes the report and count ids. setShareInfo can
 * swap the shared title, brief, link and image later, and share and copyLink read them at tap
 * time. Each tap on any item closes the sheet. A share's outcome arrives later through a
 * PlatformActionListener, which shows a toast and, on completion, sends the count request.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.data.BaseApiServer;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.RxSubscriber;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The share sheet: shares a page (title, brief, link, image) to WeChat, QQ or Weibo through
 * ShareSDK, or copies its link. A done share is counted on the server for shareId/shareType
 * (shareId below 1: nothing to count). With showReport it also offers "举报", which opens the
 * report screen for reportId with source reportSource.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Used as ShareSDK's activity, for the clipboard service and as the origin of the report
     * screen.
     */
    private final Activity activity;
    private final boolean showReport;
    private String title;
    private String brief;
    private String url;
    private String imageUrl;
    /**
     * Passed to the report screen as its vid extra, with reportSource as its source extra.
     */
    private final int reportId;
    private final int reportSource;
    /**
     * A count goes to the server only for values of 1 or more, and shareType is sent with it
     * unchanged.
     */
    private final int shareId;
    private final int shareType;

    private TextView wechatText;
    private TextView qqText;
    private TextView weiboText;
    private TextView copyLinkText;
    private TextView reportText;
    private LinearLayout extraLayout;
    private TextView cancelText;

    public ShareDialog(Activity activity, boolean showReport, String title, String brief, String url,
                       String imageUrl, int reportId, int reportSource, int shareId, int shareType) {
        super(activity, R.layout.dialog_share, R.style.dialog);
        this.activity = activity;
        this.showReport = showReport;
        this.reportId = reportId;
        this.reportSource = reportSource;
        this.shareId = shareId;
        this.shareType = shareType;
        // The share data goes through the same setter that callers use to update it after
        // construction.
        setShareInfo(title, brief, url, imageUrl);
        applyGravity(Gravity.BOTTOM);
        setAnimations(R.style.BottomDialog_Animation);
    }

    public void setShareInfo(String title, String brief, String url, String imageUrl) {
        this.title = title;
        this.brief = brief;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void initViews() {
        wechatText = contentView.findViewById(R.id.tv_share_wechat);
        qqText = contentView.findViewById(R.id.tv_share_qq);
        weiboText = contentView.findViewById(R.id.tv_share_weibo);
        copyLinkText = contentView.findViewById(R.id.tv_share_link);
        extraLayout = contentView.findViewById(R.id.ll_share_extra);
        reportText = contentView.findViewById(R.id.tv_share_report);
        cancelText = contentView.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        // Hides the report row when showReport is false; its listener is still set, but a gone
        // view takes no taps.
        extraLayout.setVisibility(showReport ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        wechatText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        copyLinkText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Always shown at the full screen width.
        showWithWidth(ScreenUtils.getScreenWidth());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            share(Wechat.NAME);
        } else if (id == R.id.tv_share_qq) {
            share(QQ.NAME);
        } else if (id == R.id.tv_share_weibo) {
            share(SinaWeibo.NAME);
        } else if (id == R.id.tv_share_link) {
            copyLink();
        } else if (id == R.id.tv_share_report) {
            ARouter.getInstance().build("/user/user_report")
                    .withInt("source", reportSource)
                    .withInt("vid", reportId)
                    .navigation(activity);
        }
        // This runs after every branch, so cancel and report also close the sheet. A share still
        // completes through its listener after the sheet is gone.
        dismiss();
    }

    private void share(String platformName) {
        // Without a link, nothing is shared and no count is sent.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("暂无分享链接");
            return;
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        // An empty brief falls back to the title as the share text.
        params.setText(TextUtils.isEmpty(brief) ? title : brief);
        params.setUrl(url);
        // The link is set both as the page link and as the title link.
        params.setTitleUrl(url);
        params.setImageUrl(imageUrl);
        params.setShareType(Platform.SHARE_WEBPAGE);
        ShareSDK.setActivity(activity);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtils.showShort("分享成功");
                // Only completion is counted; an error or a cancel just shows its toast.
                countShare();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.showShort("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showShort("已取消分享");
            }
        });
        platform.share(params);
    }

    private void copyLink() {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("暂无分享链接");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears; the
        // title becomes the clip's label.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            ToastUtils.showShort("链接已复制");
        }
    }

    private void countShare() {
        // Zero or negative ids mean there is nothing to count.
        if (shareId < 1) {
            return;
        }
        HttpHelper.getInstance().create(BaseApiServer.class).shareNewsRequest(shareId, shareType)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFailure(String e) {
                    }
                });
    }
}
