/*
 * The form state is kept in the fields headUrl, name, brief and selectedTagId. Three asynchronous
 * sources write to them: the tag list posted under AccountRepository.tagsKey fills the grid, the
 * upload result posted under headKey sets headUrl, and the input dialog callbacks set name or
 * brief. After each write, refreshNextButton restyles the next button. Choosing a picture runs a
 * fixed chain: source dialog, then permission request, then picker, then onActivityResult, which
 * uploads the file. The click on next validates the fields in order and starts the next screen
 * without finishing this one.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.FieldVo;
import com.quarano.app.user_module.ui.view.dialog.ApplyAccountInputDialogFragment;
import com.quarano.app.user_module.ui.view.dialog.ImageSelectionDialogFragment;
import com.quarano.app.user_module.ui.vm.ApplyAccountViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import unnamed.AccountRepository;
import unnamed.KeyGenerator;

/**
 * Step 1 of applying for a media account: avatar (cropped square, uploaded), account name (2-24
 * characters), brief (1-50) and one interest tag. "下一步" passes them on to
 * IDIdentificationActivity as extras brief, name, head, tagIds; with a "waInfo" extra (a
 * resubmission) the fields start from that account and it is passed on too.
 */
public class ApplyAccountActivity extends AbsLifecycleActivity<ApplyAccountViewModel> implements View.OnClickListener {

    /**
     * Passed to forResult and checked in onActivityResult; both must use the same code, or the
     * picked image is never uploaded.
     */
    private static final int PICK_HEAD = 188;

    ImageView backView;
    TextView titleView;
    View headLayout;
    ImageView headImage;
    View nameLayout;
    TextView nameText;
    View briefLayout;
    TextView briefText;
    RecyclerView tagRecyclerView;
    TextView nextButton;

    private BaseQuickAdapter<FieldVo, BaseViewHolder> tagAdapter;
    private WaAccountInfoVo accountInfo;
    private String headUrl;
    private String name;
    private String brief;
    /**
     * -1 means no tag chosen; the click and refreshNextButton treat any negative id as unchosen.
     */
    private int selectedTagId = -1;
    /**
     * The avatar upload is stored under a key of this screen, apart from the ID photos that
     * IDIdentificationActivity uploads under AccountRepository.dictKey.
     */
    private String headKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_account;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must be set before afterInit registers its observer under this key; onActivityResult
        // passes the same key to requestTagged so that the upload result comes back to that
        // observer.
        headKey = KeyGenerator.newKey();
        backView = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        headLayout = findViewById(R.id.rl_head);
        headImage = findViewById(R.id.img_head);
        nameLayout = findViewById(R.id.rl_name);
        nameText = findViewById(R.id.tv_name);
        briefLayout = findViewById(R.id.rl_brief);
        briefText = findViewById(R.id.tv_brief);
        tagRecyclerView = findViewById(R.id.rcy_tags);
        nextButton = findViewById(R.id.tv_next);
        titleView.setText("申请账号");

        tagRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        tagAdapter = new BaseQuickAdapter<FieldVo, BaseViewHolder>(R.layout.item_apply_account_tag) {
            @Override
            protected void convert(BaseViewHolder helper, FieldVo item) {
                // Selection is drawn from selectedTagId at bind time, so changing the field alone
                // does not redraw rows; the item click calls notifyDataSetChanged for that.
                boolean selected = item.getId() == selectedTagId;
                TextView tagView = helper.getView(R.id.tv_tag);
                tagView.setText(item.getName());
                tagView.setSelected(selected);
                tagView.setTextColor(getResources().getColor(selected ? R.color.color_f13d3e : R.color.color_474747));
            }
        };
        tagRecyclerView.setAdapter(tagAdapter);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        observeLiveData(AccountRepository.tagsKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onChanged(@Nullable Object o) {
                // The value posted under tagsKey must be a List of FieldVo for this cast to hold.
                List<FieldVo> tags = (List<FieldVo>) o;
                // A null value clears the grid; otherwise the adapter gets its own copy, so later
                // changes to the posted list do not reach it.
                tagAdapter.setNewData(tags == null ? new ArrayList<FieldVo>() : new ArrayList<>(tags));
            }
        });
        observeLiveData(headKey, HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                // Runs before the null check, so the loading dialog also closes when the upload
                // result is unusable.
                dismissLoading();
                // A failed or empty result keeps the previous headUrl and avatar.
                if (result == null || result.getData() == null) {
                    return;
                }
                // The upload data is taken as the avatar URL through toString.
                headUrl = result.getData().toString();
                showHead();
                refreshNextButton();
            }
        });
    }

    @Override
    public void initData() {
        // Without a "waInfo" extra, the fields stay null and the form starts empty.
        accountInfo = (WaAccountInfoVo) getIntent().getSerializableExtra("waInfo");
        if (accountInfo != null) {
            headUrl = accountInfo.getSHead();
            name = accountInfo.getSName();
            brief = accountInfo.getSBrief();
        }
        nameText.setText(TextUtils.isEmpty(name) ? "" : name);
        briefText.setText(TextUtils.isEmpty(brief) ? "" : brief);
        showHead();
        refreshNextButton();
        viewModel.cancelApply();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        briefLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the id, not the position, so a single id marks the chosen tag and
                // choosing another one replaces it.
                selectedTagId = tagAdapter.getData().get(position).getId();
                tagAdapter.notifyDataSetChanged();
                refreshNextButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.rl_head) {
            showImageSourceDialog();
        } else if (id == R.id.rl_name) {
            showInputDialog(1, "账号名称", name);
        } else if (id == R.id.rl_brief) {
            showInputDialog(2, "账号简介", brief);
        } else if (id == R.id.tv_next) {
            // Checks run in this order and stop at the first failure. Example: with an avatar and
            // the name "A", the name toast shows and the tag is never checked.
            if (TextUtils.isEmpty(headUrl)) {
                ToastUtils.showShort("请上传账号头像");
                return;
            }
            if (TextUtils.isEmpty(name) || name.length() < 2 || name.length() > 24) {
                ToastUtils.showShort("请输入2-24个字的账号名称");
                return;
            }
            // Only emptiness is checked here; the brief length is left to the input dialog.
            if (TextUtils.isEmpty(brief)) {
                ToastUtils.showShort("请输入账号简介");
                return;
            }
            if (selectedTagId < 0) {
                ToastUtils.showShort("请选择兴趣标签");
                return;
            }
            Intent intent = new Intent(this, IDIdentificationActivity.class);
            intent.putExtra("brief", brief);
            intent.putExtra("name", name);
            intent.putExtra("head", headUrl);
            // The single tag id goes as a string, for example 5 becomes "5".
            intent.putExtra("tagIds", String.valueOf(selectedTagId));
            // accountInfo may be null here; the next screen then reads no "waInfo".
            intent.putExtra("waInfo", accountInfo);
            startActivity(intent);
        }
    }

    /**
     * Type 1 edits the name, type 2 the brief; the dialog enforces their lengths.
     */
    private void showInputDialog(int type, String title, String data) {
        ApplyAccountInputDialogFragment fragment = new ApplyAccountInputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        // A null value is sent as "" so that the dialog always gets a string.
        bundle.putString("data", data == null ? "" : data);
        fragment.setArguments(bundle);
        fragment.setOnDialogListener(new ApplyAccountInputDialogFragment.AccountInputListener() {
            @Override
            public void onInputConfirmed(int type, String data) {
                // Any type other than 1 is treated as the brief.
                if (type == 1) {
                    // Trimmed before storing, so "  ab " becomes "ab", two characters, which
                    // passes the name length check.
                    name = data.trim();
                    nameText.setText(name);
                } else {
                    brief = data.trim();
                    briefText.setText(brief);
                }
                refreshNextButton();
            }
        });
        fragment.show(getSupportFragmentManager(), ApplyAccountInputDialogFragment.class.getSimpleName());
    }

    private void showImageSourceDialog() {
        ImageSelectionDialogFragment fragment = new ImageSelectionDialogFragment();
        fragment.setOnDialogListener(new ImageSelectionDialogFragment.ImageSourceListener() {
            @Override
            public void onOptionSelected(int target) {
                requestPermissionAndPick(target);
            }
        });
        fragment.show(getSupportFragmentManager(), ImageSelectionDialogFragment.class.getSimpleName());
    }

    /**
     * Target 1 takes a photo, anything else picks one from the gallery; both need storage and
     * camera permission. The picture is cropped square and compressed.
     */
    private void requestPermissionAndPick(final int target) {
        new RxPermissions(this)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // RxPermissions emits true only when both permissions are granted, so
                        // denying either one stops here.
                        if (!granted) {
                            ToastUtils.showShort("请允许存储和相机权限");
                            return;
                        }
                        PictureFileUtils.deleteCacheDirFile(ApplyAccountActivity.this);
                        PictureSelector selector = PictureSelector.create(ApplyAccountActivity.this);
                        (target == 1 ? selector.openCamera(PictureMimeType.ofImage())
                                : selector.openGallery(PictureMimeType.ofImage()))
                                .maxSelectNum(1)
                                .selectionMode(PictureConfig.SINGLE)
                                .enableCrop(true)
                                .withAspectRatio(1, 1)
                                .compress(true)
                                .minimumCompressSize(100)
                                .forResult(PICK_HEAD);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result from any other request is ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != PICK_HEAD) {
            return;
        }
        List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
        // An empty selection leaves the avatar unchanged and starts no upload.
        if (selected.isEmpty()) {
            return;
        }
        LocalMedia media = selected.get(0);
        // The compressed path comes first, then the cropped path, then the original. Example: an
        // image that was cropped and then compressed uploads the compressed file.
        String path = media.isCompressed() ? media.getCompressPath()
                : media.isCut() ? media.getCutPath() : media.getPath();
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The whole file goes as one multipart part named "file" under its own file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        // This dialog is closed by the headKey observer when the upload result arrives.
        showLoadingDialog("图片上传中");
        viewModel.repository.requestTagged(part, headKey);
    }

    private void showHead() {
        // With no URL, the default avatar loads directly, with no placeholder or error image.
        if (TextUtils.isEmpty(headUrl)) {
            Glide.with(this).load(R.mipmap.ic_user_no_head)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        } else {
            Glide.with(this).load(headUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .placeholder(R.mipmap.ic_user_no_head).error(R.mipmap.ic_user_no_head))
                    .into(headImage);
        }
    }

    /**
     * Only the look of the button follows the form; the click checks each field itself.
     */
    private void refreshNextButton() {
        // There is no upper bound on the name here, so a 25-character name makes the button look
        // ready, yet the click still rejects it.
        boolean ready = !TextUtils.isEmpty(headUrl) && !TextUtils.isEmpty(name) && name.length() >= 2
                && !TextUtils.isEmpty(brief) && selectedTagId >= 0;
        nextButton.setBackgroundResource(ready ? R.drawable.bg_user_login : R.drawable.bg_user_login_incomplete);
    }
}
