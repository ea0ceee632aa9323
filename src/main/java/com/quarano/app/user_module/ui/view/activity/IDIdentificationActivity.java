/*
 * Collects a real name, an 18-digit ID number and three ID-card photos, then opens
 * PhoneIdentificationActivity with all of them. Each photo slot is tapped, which records the slot
 * in pickTarget and opens a source dialog. After the permission request, the slot is filled
 * through the camera or the gallery. The picked image is uploaded through the ViewModel, and the
 * response comes back on the AccountRepository.dictKey LiveData, where pickTarget decides which
 * URL field and ImageView it fills. Every change to the text, the URLs or the agreement flag
 * re-runs refreshSubmitButton, which only restyles the next button; the real checks run again on
 * click.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.quarano.app.user_module.ui.view.dialog.ImageSelectionDialogFragment;
import com.quarano.app.user_module.ui.vm.ApplyAccountViewModel;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import unnamed.AccountRepository;
import okhttp3.MediaType;
import unnamed.ImageLoader2;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import com.gyf.barlibrary.ImmersionBar;

public class IDIdentificationActivity extends AbsLifecycleActivity<ApplyAccountViewModel> implements View.OnClickListener {

    ImageView agreeImage;
    LinearLayout agreeLayout;
    LinearLayout handLayout;
    LinearLayout faceLayout;
    LinearLayout backLayout;
    ImageView handImage;
    ImageView faceImage;
    ImageView backImage;
    EditText nameEdit, idNumberEdit;
    TextView nextButton;
    /**
     * Starts true and is flipped by the agree image or its row. While false, refreshSubmitButton
     * shows the incomplete background, but the next-button click does not read this flag.
     */
    private boolean agreed = true;
    // 1: front side, 2: back side, 3: photo holding the card
    private int pickTarget;
    /**
     * Remote URLs of the three photos. They stay null until they are prefilled from waInfo or set
     * by an upload response, and submission needs all three to be non-empty.
     */
    private String handUrl, faceUrl, backUrl;
    /**
     * Taken from the "waInfo" extra and passed on unchanged to the next screen; it may be null.
     */
    private WaAccountInfoVo accountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_identification;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        nextButton = findViewById(R.id.tv_next);
        agreeImage = findViewById(R.id.img_user_agree);
        agreeLayout = findViewById(R.id.ll_user_agree);
        handLayout = findViewById(R.id.ll_id_card_hand);
        faceLayout = findViewById(R.id.ll_id_card_face);
        backLayout = findViewById(R.id.ll_id_card_back);
        handImage = findViewById(R.id.img_id_hand);
        faceImage = findViewById(R.id.img_id_face);
        backImage = findViewById(R.id.img_id_back);
        nameEdit = findViewById(R.id.et_name);
        idNumberEdit = findViewById(R.id.et_id_number);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        RelativeLayout relativeLayout = findViewById(R.id.rl_apply_account);
        Toolbar toolbar = findViewById(R.id.apply_tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDIdentificationActivity.this.finish();
            }
        });
        ImmersionBar.with(this).titleBar(relativeLayout, false).transparentStatusBar().init();
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Every upload response posted under dictKey lands here, whichever slot started it.
        observeLiveData(AccountRepository.dictKey, HttpResult.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleUploadResult((HttpResult) o);
                    }

                    public void handleUploadResult(@Nullable HttpResult result) {
                        // Traced: tapping the front slot sets 1, so the URL goes to faceUrl and
                        // faceImage. Tapping the back slot sets 2, so it goes to backUrl. The else
                        // branch takes 3 (holding the card) and also the initial 0.
                        if (pickTarget == 1) {
                            faceUrl = result.getData().toString();
                            ImageLoader2.load(IDIdentificationActivity.this, faceUrl, faceImage, R.mipmap.ic_idcard_ahead, R.mipmap.ic_idcard_ahead);
                        } else if (pickTarget == 2) {
                            backUrl = result.getData().toString();
                            ImageLoader2.load(IDIdentificationActivity.this, backUrl, backImage, R.mipmap.ic_idcard_back, R.mipmap.ic_idcard_back);
                        } else {
                            handUrl = result.getData().toString();
                            ImageLoader2.load(IDIdentificationActivity.this, handUrl, handImage, R.mipmap.ic_idcard_hand, R.mipmap.ic_idcard_hand);
                        }
                        refreshSubmitButton();
                        // Closes the loading dialog opened in onActivityResult, so it stays up
                        // until a response is posted.
                        dismissLoading();
                    }
                });
    }

    @Override
    public void initData() {
        // When the extra is present, the form is prefilled with the stored name, ID number and
        // three photo URLs. The last two drawable arguments to ImageLoader2.load are the same slot
        // placeholder, and the button state is then recomputed.
        accountInfo = (WaAccountInfoVo) getIntent().getSerializableExtra("waInfo");
        if (accountInfo != null) {
            nameEdit.setText(accountInfo.getRealName());
            idNumberEdit.setText(accountInfo.getCardNo());
            faceUrl = accountInfo.getSCardz();
            ImageLoader2.load(IDIdentificationActivity.this, faceUrl, faceImage, R.mipmap.ic_idcard_ahead, R.mipmap.ic_idcard_ahead);
            backUrl = accountInfo.getSCardf();
            ImageLoader2.load(IDIdentificationActivity.this, backUrl, backImage, R.mipmap.ic_idcard_back, R.mipmap.ic_idcard_back);
            handUrl = accountInfo.getSCards();
            ImageLoader2.load(IDIdentificationActivity.this, handUrl, handImage, R.mipmap.ic_idcard_hand, R.mipmap.ic_idcard_hand);
            refreshSubmitButton();
        }
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        handLayout.setOnClickListener(this);
        faceLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Both watchers only refresh the next-button look after each edit; they do no validation
        // of their own.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        });
        idNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            // Checks run in order and stop at the first failure with a toast: a non-blank name,
            // then a non-blank ID that passes the 18-digit ID-card regex after trimming, then all
            // three photo URLs.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                ToastUtils.showShort("请输入真实姓名");
                return;
            }
            if (TextUtils.isEmpty(idNumberEdit.getText().toString().trim()) ||
                    !RegexUtils.isIDCard18(idNumberEdit.getText().toString().trim())) {
                ToastUtils.showShort("请输入正确的身份证号");
                return;
            }
            if (TextUtils.isEmpty(backUrl) || TextUtils.isEmpty(handUrl) || TextUtils.isEmpty(faceUrl)) {
                ToastUtils.showShort("请上传身份证照片");
                return;
            }
            // Forwards "brief", "name", "head" and "tagIds" from the incoming intent untouched,
            // then adds this screen's own results.
            Intent intent = new Intent(this, PhoneIdentificationActivity.class);
            intent.putExtra("brief", getIntent().getStringExtra("brief"));
            intent.putExtra("name", getIntent().getStringExtra("name"));
            intent.putExtra("head", getIntent().getStringExtra("head"));
            intent.putExtra("tagIds", getIntent().getStringExtra("tagIds"));
            // The untrimmed text is sent, although it was trimmed for validation, so surrounding
            // spaces pass through.
            intent.putExtra("cardNo", idNumberEdit.getText().toString());
            intent.putExtra("realName",nameEdit.getText().toString());
            intent.putExtra("cardf", backUrl);
            intent.putExtra("cards", handUrl);
            intent.putExtra("cardz", faceUrl);
            intent.putExtra("waInfo", accountInfo);
            startActivity(intent);
        } else if (id == R.id.img_user_agree || id == R.id.ll_user_agree) {
            int agreeImageResId;
            // The drawable is chosen from the old value before the flag is flipped, and the button
            // is refreshed afterwards so it reads the new value.
            if (agreed) {
                agreeImageResId = R.mipmap.ic_user_agree;
            } else {
                agreeImageResId = R.mipmap.ic_user_normal;
            }
            agreeImage.setBackgroundResource(agreeImageResId);
            agreed = !agreed;
            refreshSubmitButton();
        } else if (id == R.id.ll_id_card_hand) {
            // pickTarget must be set before the dialog opens, because it still has to hold this
            // slot when the upload response returns.
            pickTarget = 3;
            showImageSourceDialog();
        } else if (id == R.id.ll_id_card_face) {
            pickTarget = 1;
            showImageSourceDialog();
        } else if (id == R.id.ll_id_card_back) {
            pickTarget = 2;
            showImageSourceDialog();
        }
    }

    /**
     * The listener is attached right after show(). The option the user chooses is passed on as
     * target, which decides camera or gallery.
     */
    private void showImageSourceDialog() {
        ImageSelectionDialogFragment fragment = new ImageSelectionDialogFragment();
        fragment.show(getSupportFragmentManager(),ImageSelectionDialogFragment.class.getSimpleName());
        fragment.setOnDialogListener(new ImageSelectionDialogFragment.ImageSourceListener() {
            @Override
            public void onOptionSelected(int target) {
                requestPermissionAndPick(target);
            }
        });
    }

    private void requestPermissionAndPick(int target) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Storage and camera are asked for together. RxPermissions emits a single true only if
        // every requested permission is granted.
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        handlePermissionResult(granted);
                    }

                    public void handlePermissionResult(Boolean granted) {
                        if (granted) {
                            // Option 1 clears the picture library's cache directory and opens the
                            // camera. Any other option opens the gallery with four images per row.
                            // Both allow exactly one compressed image.
                            if(target == 1){
                                PictureFileUtils.deleteCacheDirFile(IDIdentificationActivity.this);
                                PictureSelector.create(IDIdentificationActivity.this)
                                        .openCamera(PictureMimeType.ofImage())
                                        .theme(R.style.picture_default_style)
                                        .maxSelectNum(1)// 最大图片选择数量 int
                                        .minSelectNum(1)// 最小选择数量 int
                                        .selectionMode(PictureConfig.SINGLE)// 单选or多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                                        .previewImage(true)// 是否可预览图片 true or false
                                        .isCamera(false)// 是否显示拍照按钮 true or false
                                        .compress(true)// 是否压缩 true or false
                                        .synOrAsy(true)//同步true或异步false 压缩
                                        .minimumCompressSize(100)
                                        .forResult(188);//结果回调onActivityResult code
                            }else{
                                PictureSelector.create(IDIdentificationActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .theme(R.style.picture_default_style)
                                        .maxSelectNum(1)// 最大图片选择数量 int
                                        .minSelectNum(1)// 最小选择数量 int
                                        .imageSpanCount(4)// 每行显示个数 int
                                        .selectionMode(PictureConfig.SINGLE)// 单选or多选 PictureConfig.SINGLE PictureConfig.MULTIPLE
                                        .previewImage(true)// 是否可预览图片 true or false
                                        .isCamera(false)// 是否显示拍照按钮 true or false
                                        .compress(true)// 是否压缩 true or false
                                        .synOrAsy(true)//同步true或异步false 压缩
                                        .minimumCompressSize(100)
                                        .forResult(188);//结果回调onActivityResult code
                            }
                        } else {
                            // On denial nothing is picked; the picture cache is only cleared.
                            PictureFileUtils.deleteCacheDirFile(IDIdentificationActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with a different request code, or a cancelled pick, are ignored, so no upload
        // and no loading dialog happen.
        if(resultCode == Activity.RESULT_OK &&  requestCode == 188){
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item's compressed path is used, matching the
            // single-selection setup.
            File file = new File(mSelectList.get(0).getCompressPath());
            // The file is sent as a multipart form part named "file", under its own file name,
            // with a multipart/form-data media type.
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part attachmentPart =
                    MultipartBody.Part.createFormData("file", file.getName(), photoRequestBody);
            showLoadingDialog("图片上传中");
            // The response comes back through the dictKey observer in afterInit, not as a return
            // value here.
            viewModel.applyAccountType(attachmentPart);
        }
    }

    /**
     * The look of the next button is derived from every input. Example: name "A", a valid 18-digit
     * ID and the front and back URLs set, but handUrl empty, gives the incomplete background.
     * Filling handUrl while agreed is true gives bg_user_login.
     */
    private void refreshSubmitButton() {
        boolean hasName = !TextUtils.isEmpty(nameEdit.getText().toString());
        boolean hasNumber = RegexUtils.isIDCard18(idNumberEdit.getText().toString().trim());
        // An empty ID forces false; otherwise the regex result is combined with the name check.
        // The name is not trimmed here, unlike in the click check, so a name of only spaces counts
        // as filled.
        hasNumber = TextUtils.isEmpty(idNumberEdit.getText().toString().trim()) ? false : hasNumber && hasName;
        hasNumber = TextUtils.isEmpty(backUrl) || TextUtils.isEmpty(faceUrl)
                || TextUtils.isEmpty(handUrl) ? false : hasNumber;
        // Agreement is applied last, so a false agreed overrides everything else.
        boolean readyForNext = !agreed ? false : hasNumber;
        if (readyForNext) {
            nextButton.setBackgroundResource(R.drawable.bg_user_login);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_user_login_incomplete);
        }
    }
}
