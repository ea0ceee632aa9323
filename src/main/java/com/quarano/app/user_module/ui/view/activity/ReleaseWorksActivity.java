/*
 * Collects a title and summary from a dialog, the body text, and up to nine pictures or one video,
 * then sends the work in two stages. release checks the fields and fills pending with paths.
 * uploadNext walks pending by uploadIndex: it copies URLs straight into uploaded and uploads files
 * one at a time through uploader, whose answer under uploadKey advances the index and calls
 * uploadNext again. When pending is used up, the collected URLs go to publishWorks, or to
 * updateWorks for an existing id. The answer under createWorkKey or updateWorkKey then closes the
 * screen. The sending flag blocks a second release meanwhile and is cleared by an upload or
 * publish failure.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.StateVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.adapter.ReleaseGridImageAdapter;
import com.quarano.app.user_module.ui.view.dialog.ReleaseWorksDialogFragment;
import com.quarano.app.user_module.ui.vm.ReleaseWorksViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import unnamed.KeyGenerator;
import unnamed.TaggedRequester;
import unnamed.WorkPublishRequester;

/**
 * Writes a work and sends it for review. Extra "releaseType": 1 article, 2 image-text (pictures
 * required), 3 video (one video); extra "nId" > 0 edits that work, which is loaded first. Title
 * (1-50) and summary (1-200) are typed in ReleaseWorksDialogFragment. Picked files are uploaded
 * one after another, then the work is sent with their URLs (a video as cover then video); the
 * view model derives the news type from the picture count.
 */
public class ReleaseWorksActivity extends AbsLifecycleActivity<ReleaseWorksViewModel> implements View.OnClickListener {

    /**
     * Request code for the picker; onActivityResult ignores results under any other code.
     */
    private static final int PICK_MEDIA = 188;

    ImageView backView;
    TextView titleView;
    TextView releaseButton;
    View worksTitleLayout;
    TextView worksTitleText;
    View worksBriefLayout;
    TextView worksBriefText;
    EditText contentEdit;
    RecyclerView imageRecyclerView;

    private ReleaseGridImageAdapter adapter;
    /**
     * Items shown in the grid: local picks, or remote asset paths for an edited work. Its size is
     * kept at or below maxCount.
     */
    private final List<LocalMedia> mediaList = new ArrayList<>();
    private int releaseType;
    private int newsId;
    /**
     * 1 for a video work and 9 otherwise; it caps the picker as well as the list in showWork and
     * onActivityResult.
     */
    private int maxCount;
    private String worksTitle = "";
    private String worksBrief = "";
    /**
     * Cover of an edited video work, kept while its video is not replaced.
     */
    private String videoCoverUrl;

    /**
     * Uploads of the picked files; their URLs arrive under uploadKey.
     */
    private TaggedRequester uploader;
    /**
     * Made once in initView and used both to request uploads and to observe their answers.
     */
    private String uploadKey;
    /**
     * Files or URLs to send, in order; URLs are taken as they are, files are uploaded.
     */
    private final List<String> pending = new ArrayList<>();
    /**
     * Resulting URLs in the same order as pending; its size equals uploadIndex while a send is
     * running.
     */
    private final List<String> uploaded = new ArrayList<>();
    /**
     * Position in pending of the next entry to take or upload.
     */
    private int uploadIndex;
    /**
     * A video without a cover frame uses its own URL as cover.
     */
    private boolean coverFromVideo;
    /**
     * True from a passing release until a send finishes or an upload or publish fails. It stops
     * release from running twice and makes late upload answers be ignored.
     */
    private boolean sending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_works;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A missing extra means an article; the type decides the title, hint, picker kind and
        // release checks.
        releaseType = getIntent().getIntExtra("releaseType", 1);
        newsId = getIntent().getIntExtra("nId", 0);
        maxCount = releaseType == 3 ? 1 : 9;

        backView = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        releaseButton = findViewById(R.id.tv_release);
        worksTitleLayout = findViewById(R.id.rl_works_title);
        worksTitleText = findViewById(R.id.tv_works_title);
        worksBriefLayout = findViewById(R.id.rl_works_brief);
        worksBriefText = findViewById(R.id.tv_works_brief);
        contentEdit = findViewById(R.id.et_content);
        imageRecyclerView = findViewById(R.id.rcy_images);

        titleView.setText(releaseType == 3 ? "发布视频" : releaseType == 2 ? "发布图文" : "发布文章");
        contentEdit.setHint(releaseType == 1 ? "请输入正文" : "添加描述(选填)");

        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ReleaseGridImageAdapter(this, new ReleaseGridImageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                requestPermissionAndPick();
            }
        });
        adapter.setMaxCount(maxCount);
        adapter.setMediaList(mediaList);
        imageRecyclerView.setAdapter(adapter);

        uploader = new TaggedRequester();
        // Set before afterInit registers the observer on it.
        uploadKey = KeyGenerator.newKey();
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        observeLiveData(WorkPublishRequester.newsKey, HomeNewsVo.class).observe(this, new Observer<HomeNewsVo>() {
            @Override
            public void onChanged(@Nullable HomeNewsVo news) {
                if (news != null) {
                    showWork(news);
                }
            }
        });
        observeLiveData(WorkPublishRequester.createWorkKey, HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                onSent("发布成功,请等待审核");
            }
        });
        observeLiveData(WorkPublishRequester.updateWorkKey, HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                onSent("修改成功,请等待审核");
            }
        });
        observeLiveData(uploadKey, HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                // Ignored unless a send is running and the answer has data; the data's string form
                // is taken as the uploaded file's URL.
                if (!sending || result == null || result.getData() == null) {
                    return;
                }
                uploaded.add(result.getData().toString());
                // Advancing and calling uploadNext from the answer means each finished upload
                // starts the next, so one file is in flight at a time.
                uploadIndex++;
                uploadNext();
            }
        });
        uploader.stateLiveData.observe(this, new Observer<StateVo>() {
            @Override
            public void onChanged(@Nullable StateVo stateVo) {
                if (stateVo == null) {
                    return;
                }
                // Only these two states end the send here; -1106 gets the network message and
                // -1101 the retry message.
                if ("-1101".equals(stateVo.state) || "-1106".equals(stateVo.state)) {
                    // An upload failed: the work is not sent, the form stays as it is.
                    sending = false;
                    dismissLoading();
                    ToastUtils.showShort("-1106".equals(stateVo.state) ? "请检查你的网络设置" : "上传失败,请重试");
                }
            }
        });
        // A failed publish leaves the form for another try.
        viewModel.repository.stateLiveData.observe(this, new Observer<StateVo>() {
            @Override
            public void onChanged(@Nullable StateVo stateVo) {
                if (stateVo != null && "-1101".equals(stateVo.state)) {
                    sending = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        if (newsId > 0) {
            showLoadingDialog("加载中");
            viewModel.deleteWork(newsId);
        }
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        worksTitleLayout.setOnClickListener(this);
        worksBriefLayout.setOnClickListener(this);
    }

    /**
     * Fills the form with the work being edited. A video work's assets are its cover, then the
     * video.
     */
    private void showWork(HomeNewsVo news) {
        // Null fields become empty strings, so the title check in release and the input dialogs
        // always get a string.
        worksTitle = news.getNewsTitle() == null ? "" : news.getNewsTitle();
        worksBrief = news.getNewsBrief() == null ? "" : news.getNewsBrief();
        worksTitleText.setText(worksTitle);
        worksBriefText.setText(worksBrief);
        contentEdit.setText(news.getNewsContent() == null ? "" : news.getNewsContent());
        // The list is rebuilt from the server's assets, replacing anything shown before.
        mediaList.clear();
        List<HomeNewsVo.AssetListBean> assets = news.getAssetList();
        if (assets != null && !assets.isEmpty()) {
            if (releaseType == 3) {
                // The last asset is the video and, with two or more, the first is its cover. For
                // example, [cover, video] keeps both, while a lone [video] leaves no cover, so
                // release later uses the video URL as cover.
                String video = assets.get(assets.size() - 1).getPath();
                videoCoverUrl = assets.size() >= 2 ? assets.get(0).getPath() : null;
                mediaList.add(new LocalMedia(video, PictureConfig.TYPE_VIDEO, "video/mp4"));
            } else {
                // Pictures past maxCount, that is past 9, are left out.
                for (int i = 0; i < assets.size() && i < maxCount; i++) {
                    mediaList.add(new LocalMedia(assets.get(i).getPath(), PictureConfig.TYPE_IMAGE, "image/jpeg"));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.rl_works_title) {
            // The dialog opens with the current text; its confirmation writes back the field and
            // its label together.
            showInputDialog(1, worksTitle);
        } else if (id == R.id.rl_works_brief) {
            showInputDialog(2, worksBrief);
        } else if (id == R.id.tv_release) {
            release();
        }
    }

    /**
     * Type 1 edits the title, type 2 the summary.
     */
    private void showInputDialog(int type, String data) {
        ReleaseWorksDialogFragment fragment = new ReleaseWorksDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        fragment.setOnDialogListener(new ReleaseWorksDialogFragment.WorksInputListener() {
            @Override
            public void onInputConfirmed(int type, String data) {
                if (type == 1) {
                    worksTitle = data;
                    worksTitleText.setText(data);
                } else {
                    worksBrief = data;
                    worksBriefText.setText(data);
                }
            }
        });
        fragment.show(getSupportFragmentManager(), ReleaseWorksDialogFragment.class.getSimpleName());
    }

    private void requestPermissionAndPick() {
        new RxPermissions(this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // Both permissions are asked for together; false means they were not all
                        // granted.
                        if (!granted) {
                            ToastUtils.showShort("请允许存储和相机权限");
                            return;
                        }
                        // Room left in the list. For example, 7 pictures of 9 lets the picker take
                        // 2; a full list, or a video already chosen, doesn't open it.
                        int left = maxCount - mediaList.size();
                        if (left <= 0) {
                            return;
                        }
                        PictureSelector.create(ReleaseWorksActivity.this)
                                .openGallery(releaseType == 3 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                                .maxSelectNum(left)
                                .selectionMode(left > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                                .imageSpanCount(4)
                                .previewImage(true)
                                .isCamera(false)
                                .compress(true)
                                .minimumCompressSize(100)
                                .forResult(PICK_MEDIA);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != PICK_MEDIA) {
            return;
        }
        List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
        for (LocalMedia media : selected) {
            // The cap is applied again while adding, so the list never grows past maxCount
            // whatever the picker returns.
            if (mediaList.size() >= maxCount) {
                break;
            }
            if (releaseType == 3) {
                // A new video drops the old cover.
                videoCoverUrl = null;
            }
            mediaList.add(media);
        }
        adapter.notifyDataSetChanged();
    }

    private void release() {
        // A second tap while uploading or publishing does nothing.
        if (sending) {
            return;
        }
        if (TextUtils.isEmpty(worksTitle)) {
            ToastUtils.showShort("请输入标题");
            return;
        }
        if (releaseType == 1 && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showShort("请输入正文");
            return;
        }
        if (releaseType == 2 && mediaList.isEmpty()) {
            ToastUtils.showShort("请添加图片");
            return;
        }
        if (releaseType == 3 && mediaList.isEmpty()) {
            ToastUtils.showShort("请添加视频");
            return;
        }
        // Each release starts from scratch, so files uploaded during a failed try are uploaded
        // again.
        pending.clear();
        uploaded.clear();
        uploadIndex = 0;
        coverFromVideo = false;
        if (releaseType == 3) {
            String video = pathOf(mediaList.get(0));
            // A remote video, from an edit and not replaced, reuses the cover kept by showWork; a
            // local one gets a frame saved as a file. With no cover either way, only the video is
            // queued and coverFromVideo is set.
            String cover = isRemote(video) ? videoCoverUrl : videoFrame(video);
            if (TextUtils.isEmpty(cover)) {
                coverFromVideo = true;
            } else {
                pending.add(cover);
            }
            // The video always follows its cover, the same order showWork reads assets in.
            pending.add(video);
        } else {
            for (LocalMedia media : mediaList) {
                pending.add(pathOf(media));
            }
        }
        sending = true;
        showLoadingDialog("上传中");
        uploadNext();
    }

    /**
     * Takes the pending URLs as they are and uploads the next file; with nothing left the work is
     * sent.
     */
    private void uploadNext() {
        while (uploadIndex < pending.size() && isRemote(pending.get(uploadIndex))) {
            uploaded.add(pending.get(uploadIndex));
            uploadIndex++;
        }
        if (uploadIndex < pending.size()) {
            File file = new File(pending.get(uploadIndex));
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
            // The counter is 1-based: index 1 of 2 entries shows 2/2.
            showLoadingDialog("上传中(" + (uploadIndex + 1) + "/" + pending.size() + ")");
            uploader.requestTagged(part, uploadKey);
            return;
        }
        List<String> images = new ArrayList<>(uploaded);
        if (coverFromVideo && !images.isEmpty()) {
            // The video URL is copied to the front as its cover. For example, [v] becomes [v, v],
            // keeping the cover-then-video order.
            images.add(0, images.get(0));
        }
        String content = contentEdit.getText().toString().trim();
        MyUserInfoVo user = BaseApplication.getInstance().getUserInfo();
        // With no user or no city, an empty city is sent.
        String city = user == null || user.getUserCity() == null ? "" : user.getUserCity();
        showLoadingDialog("发布中");
        // Title, summary and body are read at send time, after the uploads, so edits made during
        // them are sent.
        if (newsId > 0) {
            viewModel.updateWorks(images, newsId, worksTitle, worksBrief, content, city, releaseType);
        } else {
            viewModel.publishWorks(images, 0, worksTitle, worksBrief, content, city, releaseType);
        }
    }

    /**
     * Shared by the create and update answers, which differ only in the message.
     */
    private void onSent(String message) {
        sending = false;
        dismissLoading();
        ToastUtils.showShort(message);
        finish();
    }

    private static boolean isRemote(String path) {
        // Only http and https prefixes count as remote; any other path, null excepted, is treated
        // as a file to upload.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    private static String pathOf(LocalMedia media) {
        // Tries the compressed file first, then the cropped one, then the original; each needs its
        // flag set and a non-empty path.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    /**
     * A frame of the local video as a JPEG in the picker's cache, or null when none can be taken.
     */
    private String videoFrame(String videoPath) {
        // MINI_KIND asks for a small frame; null comes back when no frame can be taken.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        // nanoTime in the name keeps the covers of separate releases apart in the cache.
        File file = new File(PictureFileUtils.getDiskCacheDir(this), "COVER_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100. A write error gives null, which makes release use the
            // video itself as cover.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the uploader's disposables before the activity is destroyed.
        uploader.clearDisposables();
        super.onDestroy();
    }
}
