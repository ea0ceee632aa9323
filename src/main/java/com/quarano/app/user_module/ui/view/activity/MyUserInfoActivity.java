/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, region,
 * education, industry, brief, a masked phone number, and a logout action. Each row click opens a
 * picker or an input dialog. The result goes to viewModel.updateUserInfo, which takes the user id
 * and then nine field slots, and every slot except the edited one is left blank. Results come back
 * through LiveData observers that afterInit registers under UserProfileRequester keys; those
 * observers redraw rows, re-request the profile or close the screen. An avatar change runs a
 * longer chain: permission request, camera or gallery with crop, onActivityResult, multipart
 * upload, then a head update. The headPending flag tells the shared update observer which of the
 * two cases it is handling.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.DictsListVo;
import com.quarano.app.user_module.ui.view.dialog.ImageSelectionDialogFragment;
import com.quarano.app.user_module.ui.vm.MyUserInfoViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.OnDialogDismissListener;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

import cn.qqtheme.framework.picker.AddressPicker;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import okhttp3.MediaType;
import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.DatePicker;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.EventKeys;
import unnamed.EventManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader2;
import okhttp3.MultipartBody;
import cn.qqtheme.framework.picker.OptionPicker;
import okhttp3.RequestBody;
import com.bumptech.glide.request.RequestOptions;
import unnamed.StreamUtils;
import unnamed.UserProfileRequester;

/**
 * Screen state lives in plain fields rather than in the view model: the loaded profile, the cached
 * region tree, dictionary option lists, and flags that carry intent across asynchronous callbacks.
 */
public class MyUserInfoActivity extends AbsLifecycleActivity<MyUserInfoViewModel> implements View.OnClickListener {

    /**
     * View references are bound once in initView. Each Layout row is the click target, and the
     * matching Text view shows the current value.
     */
    TextView titleView;
    ImageView headImage;
    TextView nameText;
    RelativeLayout nameLayout;
    TextView sexText;
    RelativeLayout sexLayout;
    TextView birthdayText;
    RelativeLayout birthdayLayout;
    TextView addressText;
    RelativeLayout addressLayout;
    TextView educationText;
    RelativeLayout educationLayout;
    TextView industryText;
    RelativeLayout industryLayout;
    TextView interestText;
    RelativeLayout interestLayout;
    TextView phoneText;
    TextView logoutView;

    /**
     * URL returned by the avatar upload. The extraKey observer writes it and the uploadKey
     * observer reads it back to update the application-wide user info and the avatar view.
     */
    private String uploadedHeadUrl;
    /**
     * Latest profile delivered to the userInfoKey observer. It is null until the first delivery
     * and is read by showBirthdayPicker to preselect a date.
     */
    private MyUserInfoVo userInfo;
    /**
     * Region tree parsed from the city.json asset. Whichever of showAddress or showAddressPicker
     * runs first loads it, and later calls reuse it; it stays empty if reading the asset throws.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * These formats split today's date into numeric strings when no birthday is stored; for
     * example, a date in May gives "05" from monthFormat, which is parsed to 5.
     */
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    /**
     * True only while an avatar change is in flight. onClick resets it on every click and sets it
     * again only for the avatar image, so the uploadKey observer can tell an avatar update from a
     * plain field update.
     */
    private boolean headPending = false;
    /**
     * Text-change subscription of the most recently opened input dialog, disposed in onDestroy.
     */
    private Disposable subscription;
    /**
     * Option lists filled from the dictionary response and reused on later clicks, so the
     * dictionary is requested only while the matching list is empty.
     */
    List<String> educationItems = new ArrayList<>();
    List<String> industryItems = new ArrayList<>();
    /**
     * Tells the dictsKey observer which picker to open once options arrive: 1 for education, 2 for
     * industry.
     */
    private int pickerType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_user_info;
    }

    /**
     * Binds every view by id after the base class has run its own setup; the title is fixed text,
     * not taken from data.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleView = (TextView) findViewById(R.id.tv_title);
        headImage = (ImageView) findViewById(R.id.img_user_head);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);
        sexText = (TextView) findViewById(R.id.tv_user_sex);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_user_sex);
        birthdayText = (TextView) findViewById(R.id.tv_user_birthday);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_user_birthday);
        addressText = (TextView) findViewById(R.id.tv_user_address);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_user_address);
        educationText = (TextView) findViewById(R.id.tv_user_education);
        educationLayout = (RelativeLayout) findViewById(R.id.rl_user_education);
        industryText = (TextView) findViewById(R.id.tv_user_industry);
        industryLayout = (RelativeLayout) findViewById(R.id.rl_user_industry);
        interestText = (TextView) findViewById(R.id.tv_user_interest);
        interestLayout = (RelativeLayout) findViewById(R.id.rl_user_interest);
        phoneText = (TextView) findViewById(R.id.tv_user_phone);
        logoutView = (TextView) findViewById(R.id.tv_log_out);
        titleView.setText("个人信息");
    }

    /**
     * Loading starts only when the application holds a stored user. Without one, no loading dialog
     * is shown and the rows keep their layout defaults. The updateField call is the same one the
     * uploadKey observer repeats after a successful field update.
     */
    @Override
    public void initData() {
        MyUserInfoVo userInfoVo = BaseApplication.getInstance().getUserInfo();
        if (userInfoVo != null) {
            showLoadingDialog("");
            viewModel.updateField(userInfoVo.getUserId());
        }
    }


    /**
     * Registers one observer per UserProfileRequester key, each bound to this activity's
     * lifecycle. Data reaches the views only through these observers.
     */
    @Override
    protected void afterInit() {
        super.afterInit();
        observeLiveData(UserProfileRequester.userInfoKey, MyUserInfoVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateUserView((MyUserInfoVo) o);
            }

            // Copies each profile value into its row. Text rows are overwritten only when the new
            // value is non-empty, so an empty value leaves whatever the row already shows.
            public void updateUserView(@Nullable MyUserInfoVo myUserInfoVo) {
                if (myUserInfoVo != null) {
                    userInfo = myUserInfoVo;
                    nameText.setText(myUserInfoVo.getUserNickname());
                    int sex = myUserInfoVo.getUserSex();
                    // Codes 0, 1 and 2 map to the three labels in the same order as the sex
                    // picker's list, so the index sent on save comes back as the same label. Any
                    // other code leaves the text unchanged.
                    if (sex == 0) {
                        sexText.setText("保密");
                    } else if (sex == 1) {
                        sexText.setText("男");
                    } else if (sex == 2) {
                        sexText.setText("女");
                    }
                    // Region ids are resolved to names here; see showAddress for the lookup rules.
                    showAddress(myUserInfoVo);
                    if (!TextUtils.isEmpty(myUserInfoVo.getUserBirthday())) {
                        birthdayText.setText(myUserInfoVo.getUserBirthday());
                    }
                    if (!TextUtils.isEmpty(myUserInfoVo.getUserIndustry())) {
                        industryText.setText(myUserInfoVo.getUserIndustry());
                    }
                    if (!TextUtils.isEmpty(myUserInfoVo.getUserEducation())) {
                        educationText.setText(myUserInfoVo.getUserEducation());
                    }
                    if (!TextUtils.isEmpty(myUserInfoVo.getUserBrief())) {
                        interestText.setText(myUserInfoVo.getUserBrief());
                    }
                    ((RequestBuilder<Drawable>) Glide.with(MyUserInfoActivity.this).load(myUserInfoVo.getUserHead()).placeholder(R.mipmap.ic_user_no_head))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(headImage);
                    // The user name is shown masked: the first three characters, four asterisks,
                    // then everything from index 7. For example, 12345678901 becomes 123****8901.
                    if (!TextUtils.isEmpty(myUserInfoVo.getUserName())) {
                        String tempName = myUserInfoVo.getUserName();
                        tempName = tempName.substring(0, 3) + "****" + tempName.substring(7, tempName.length());
                        phoneText.setText(tempName);
                    }
                }
            }
        });
        observeLiveData(UserProfileRequester.uploadKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUpdateResult((HttpResult) o);
            }

            // Handles the result of updateUserInfo calls, choosing the branch by headPending
            // rather than by the response content.
            public void handleUpdateResult(@Nullable HttpResult httpResult) {
                // Avatar branch: stores the uploaded URL in the application-wide user info and
                // passes it to ImageLoader2.load with the avatar view. It then posts
                // USER_STATE_CHANGED through EventManager and shows a success tip.
                if (headPending) {
                    MyUserInfoVo vo = BaseApplication.getInstance().getUserInfo();
                    vo.setUserHead(uploadedHeadUrl);
                    BaseApplication.getInstance().setUserInfo(vo);
                    ImageLoader2.load(MyUserInfoActivity.this, uploadedHeadUrl, headImage, R.mipmap.ic_user_no_head);
                    EventManager.getInstance().post(EventKeys.USER_STATE_CHANGED, (Object) "");
                    showTip(R.mipmap.ic_base_success, "上传成功");
                } else {
                    // Any other field update shows a toast and re-issues the updateField call that
                    // initData makes, instead of patching the changed row locally.
                    ToastUtils.showShort("更新信息成功");
                    viewModel.updateField(BaseApplication.getInstance().getUserId());
                }
            }
        });
        observeLiveData(UserProfileRequester.extraKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleUploadKey((HttpResult) o);
            }

            // Second step of the avatar chain, after onActivityResult has sent the file. The
            // response data is taken as the image URL, kept in uploadedHeadUrl, and passed as the
            // tenth argument with every other slot blank. headPending is still true, so the next
            // update result takes the avatar branch.
            public void handleUploadKey(@Nullable HttpResult httpResult) {
                uploadedHeadUrl = httpResult.getData().toString();
                viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", "",
                        "", "", "", "", "", "", httpResult.getData().toString());
            }
        });
        observeLiveData(UserProfileRequester.dictsKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Entries named education go to the education list and every other entry goes to
                // the industry list. The picker chosen by pickerType then opens with its filled
                // list.
                List<DictsListVo> dicts = (List<DictsListVo>) o;
                for (DictsListVo vo : dicts) {
                    if (vo.getName().equals("education")) {
                        educationItems.add(vo.getValue());
                    } else {
                        industryItems.add(vo.getValue());
                    }
                }
                if (pickerType == 1) {
                    showOptionPicker(educationText, educationItems, "学历");
                } else {
                    showOptionPicker(industryText, industryItems, "行业");
                }
            }
        });
        observeLiveData(UserProfileRequester.configKey, HttpResult.class).observe(MyUserInfoActivity.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleLogout((HttpResult) o);
            }

            // Completes logout on this screen: shows the toast, clears the stored user, posts
            // USER_STATE_CHANGED and closes the activity.
            public void handleLogout(@Nullable HttpResult httpResult) {
                ToastUtils.showShort("退出登录成功");
                BaseApplication.getInstance().clearUserInfo();
                EventManager.getInstance().post(EventKeys.USER_STATE_CHANGED, (Object) "");
                finish();
            }
        });
    }

    /**
     * A stored address string wins. Otherwise the province and city ids are looked up in the
     * region tree and their names are joined with no separator. Nothing is shown when either id is
     * empty.
     */
    private void showAddress(MyUserInfoVo vo) {
        if (provinces.isEmpty()) {
            // An IOException is only logged. provinces then stays empty, the lookup below is
            // skipped, and the row keeps whatever text it had.
            try {
                String JsonData = StreamUtils.readString(getAssets().open("city.json"));
                provinces.addAll(JSON.parseArray(JsonData, Province.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(vo.getUserAddress())) {
            addressText.setText(vo.getUserAddress());
        } else {
            if (TextUtils.isEmpty(vo.getUserProvince()) || TextUtils.isEmpty(vo.getUserCity())) {
                return;
            }
            String city = vo.getUserCity();
            String province = vo.getUserProvince();
            String cityName = "";
            String proName = "";
            if (!provinces.isEmpty()) {
                // The labeled break leaves both loops once the city is found. If the province
                // matches but none of its cities does, the plain break stops the outer loop with
                // only proName set, so the row shows the province name alone. If no province
                // matches, both names stay empty and an empty string is shown.
                goHere:
                for (Iterator<Province> iterator = provinces.iterator(); iterator.hasNext(); ) {
                    Province provinceItem = iterator.next();
                    if (provinceItem.getAreaId().equals(province)) {
                        proName = provinceItem.getAreaName();
                        for (Iterator<City> iterator1 = provinceItem.getCities().iterator(); iterator1.hasNext(); ) {
                            City cityItem = iterator1.next();
                            if (cityItem.getId().equals(city)) {
                                cityName = cityItem.getAreaName();
                                break goHere;
                            }
                        }
                        break;
                    }
                }
                addressText.setText(proName + cityName);
                // Writes the composed name back into the profile object, so a later call with the
                // same object takes the stored-address branch instead of searching again.
                vo.setUserAddress(proName + cityName);
            }
        }
    }


    /**
     * All rows, the avatar and the logout text share onClick as their listener.
     */
    @Override
    public void initListener() {
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The keyboard is hidden first, and headPending is cleared on every
     * click so an old avatar flag cannot redirect a later field update.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        hideKeyboard();
        headPending = false;
        if (viewId == R.id.img_user_head) {
            headPending = true;
            showImageSourceDialog();
        } else if (viewId == R.id.rl_user_name) {
            // Type 1 is the nickname dialog, limited to 24 characters; type 2 further down is the
            // brief, limited to 50.
            showInputDialog(1, nameText.getText().toString(), "昵称");
        } else if (viewId == R.id.rl_user_sex) {
            // The list order defines the codes sent on save: indexes 0, 1 and 2 match the sex
            // codes used when drawing the profile.
            List<String> sexs = new ArrayList<>();
            sexs.add("保密");
            sexs.add("男");
            sexs.add("女");
            showOptionPicker(sexText, sexs, "性别");
        } else if (viewId == R.id.rl_user_birthday) {
            showBirthdayPicker();
        } else if (viewId == R.id.rl_user_address) {
            showAddressPicker();
        } else if (viewId == R.id.rl_user_education) {
            // pickerType is set before the dictionary request so the dictsKey observer knows which
            // picker to open. With options already cached, the picker opens directly.
            pickerType = 1;
            if (educationItems.isEmpty()) {
                viewModel.updateSignature("education");
            } else {
                showOptionPicker(educationText, educationItems, "学历");
            }
        } else if (viewId == R.id.rl_user_industry) {
            pickerType = 2;
            if (industryItems.isEmpty()) {
                viewModel.updateSignature("industry");
            } else {
                showOptionPicker(industryText, industryItems, "行业");
            }
        } else if (viewId == R.id.rl_user_interest) {
            showInputDialog(2, interestText.getText().toString(), "简介");
        } else if (viewId == R.id.tv_log_out) {
            // With no stored user there is no session to end, so the screen reports success and
            // closes at once. Otherwise it calls viewModel.updateGender with the user id, and the
            // screen closes only in the configKey observer.
            if (BaseApplication.getInstance().getUserInfo() == null) {
                ToastUtils.showShort("退出登录成功");
                EventManager.getInstance().post(EventKeys.USER_STATE_CHANGED, (Object) "");
                finish();
            } else {
                viewModel.updateGender(BaseApplication.getInstance().getUserId());
            }
        }
    }


    /**
     * Requests storage and camera permission, then opens the camera (pickType 1) or the gallery
     * (any other value). Either way it takes a single image, cropped 1:1 with a circular mask and
     * compressed, and the result returns to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void pickImage(final int pickType) {
        RxPermissions rxPermissions = new RxPermissions(MyUserInfoActivity.this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                handlePermission((Boolean) o);
            }

            public void handlePermission(Boolean granted) {
                if (granted) {
                    if (pickType == 1) {
                        // Only the camera path clears the selector's cache directory before
                        // opening; the gallery path keeps it.
                        PictureFileUtils.deleteCacheDirFile(MyUserInfoActivity.this);
                        PictureSelector.create(MyUserInfoActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .maxSelectNum(1)// 最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量 int
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .synOrAsy(true)//同步true或异步false 压缩
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                                .showCropGrid(false)// 是否显示裁剪矩阵网格 圆形裁剪时建议设为false    true or false
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    } else {
                        PictureSelector.create(MyUserInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .maxSelectNum(1)// 最大图片选择数量 int
                                .minSelectNum(1)// 最小选择数量 int
                                .imageSpanCount(4)// 每行显示个数 int
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                                .previewImage(true)// 是否可预览图片 true or false
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .synOrAsy(true)//同步true或异步false 压缩
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                                .showCropGrid(false)// 是否显示裁剪矩阵网格 圆形裁剪时建议设为false    true or false
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    }

                } else {
                    // When permission is not granted, the cache directory is cleared and no
                    // selector opens.
                    PictureFileUtils.deleteCacheDirFile(MyUserInfoActivity.this);
                }
            }

        });
    }

    /**
     * The dialog reports the chosen source as an int, which is passed unchanged to pickImage,
     * where 1 means camera.
     */
    private void showImageSourceDialog() {
        ImageSelectionDialogFragment dialog = new ImageSelectionDialogFragment();
        dialog.show(getSupportFragmentManager(),
                ImageSelectionDialogFragment.class.getSimpleName());
        dialog.setOnDialogListener(new ImageSelectionDialogFragment.ImageSourceListener() {
            @Override
            public void onOptionSelected(int pickType) {
                pickImage(pickType);
            }


        });
    }

    /**
     * Only successful CHOOSE_REQUEST results are handled; cancelled picks and other request codes
     * fall through with no change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Uses the first selection's cropped output path. It is shown in the avatar
                    // view right away, before the upload, and then sent as a multipart part named
                    // file, carrying the file's own name and a multipart/form-data media type.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    ImageLoader2.load(MyUserInfoActivity.this, selectList.get(0).getCutPath(), headImage, R.mipmap.ic_user_no_head);
                    File file = new File(selectList.get(0).getCutPath());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                    showLoadingDialog("");
                    viewModel.uploadAvatar(part);
                    break;
            }
        }
    }

    /**
     * Opens a province, city and county wheel built from the same lazily loaded region tree that
     * showAddress uses.
     */
    private void showAddressPicker() {
        if (provinces.isEmpty()) {
            try {
                String JsonData = StreamUtils.readString(getAssets().open("city.json"));//获取assets目录下的json文件数据
                provinces.addAll(JSON.parseArray(JsonData, Province.class));//用fastjson转成实体
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AddressPicker picker = new AddressPicker(this, provinces);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        picker.setColumnWeight(1f / 3, 2f / 3);
        picker.setTopHeight(50);
        picker.setSubmitTextSize(16);
        picker.setSubmitTextColor(getResources().getColor(R.color.color_f13d3e));
        picker.setCancelTextSize(16);
        picker.setCancelTextColor(getResources().getColor(R.color.color_3c3c3c));
        picker.setTitleText("地区");
        picker.setTitleTextSize(16);
        picker.setTitleTextColor(getResources().getColor(R.color.color_3c3c3c));
        picker.setTopLineColor(getResources().getColor(R.color.color_E8E5E5));
        picker.setTextColor(getResources().getColor(R.color.color_282828), getResources().getColor(R.color.color_999999));
        picker.setLineSpaceMultiplier(3.0f);
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setUseWeight(true);
        picker.setDividerColor(getResources().getColor(R.color.color_E8E5E5));
        picker.setTextSize(16);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                showLoadingDialog("");
                viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", "",
                        city.getAreaId(), province.getAreaId(), "", "", "", "", "");

            }
        });
        picker.show();
    }


    /**
     * The date range runs from 1800-01-01 to 2999-12-31. The initial selection is today when the
     * profile has no birthday; otherwise the stored value is split on dashes, so "1990-05-20"
     * gives 1990, 5, 20. A stored value with no dash, or no profile loaded yet, leaves the
     * picker's own default.
     */
    private void showBirthdayPicker() {
        DatePicker picker =
                new DatePicker(this);
        picker.setUseWeight(true);
        picker.setLabelVisible(true);
        picker.setRangeEnd(2999, 12, 31);
        picker.setRangeStart(1800, 1, 1);
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getUserBirthday())) {
                Date now = TimeUtils.getNowDate();
                picker.setSelectedItem(Integer.parseInt(TimeUtils.date2String(now, yearFormat)), Integer.parseInt(TimeUtils.date2String(now, monthFormat)),
                        Integer.parseInt(TimeUtils.date2String(now, dayFormat)));
            } else {
                if (userInfo.getUserBirthday().contains("-")) {
                    String[] newBirth = userInfo.getUserBirthday().split("-");
                    picker.setSelectedItem(Integer.parseInt(newBirth[0]), Integer.parseInt(newBirth[1]), Integer.parseInt(newBirth[2]));
                }
            }
        }
        picker.setTopHeight(50);
        picker.setSubmitTextSize(16);
        picker.setSubmitTextColor(getResources().getColor(R.color.color_f13d3e));
        picker.setCancelTextSize(16);
        picker.setCancelTextColor(getResources().getColor(R.color.color_3c3c3c));
        picker.setTitleText("生日选择");
        picker.setTitleTextSize(16);
        picker.setTitleTextColor(getResources().getColor(R.color.color_3c3c3c));
        picker.setLabelTextColor(getResources().getColor(R.color.color_282828));
        picker.setTopLineColor(getResources().getColor(R.color.color_E8E5E5));
        picker.setTextColor(getResources().getColor(R.color.color_282828), getResources().getColor(R.color.color_999999));
        picker.setLineSpaceMultiplier(3.0f);
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setUseWeight(true);
        picker.setDividerColor(getResources().getColor(R.color.color_E8E5E5));
        picker.setTextSize(16);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                showLoadingDialog("");
                // Year, month and day are joined with dashes and sent as the second argument; the
                // hour and minute parameters are ignored.
                String tempString = year + "-" + month + "-" + day;
                viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), tempString, "", "",
                        "", "", "", "", "", "");
            }
        });
        picker.show();
    }

    /**
     * Bottom-sheet text dialog used for the nickname (type 1) and the brief (type 2). The type
     * sets the length filter, which hint rows are visible, and which slot the text is saved into.
     */
    private void showInputDialog(final int type, String content, final String title) {
        LDialog lDialog = (LDialog) LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.fragment_apply_account_input)
                .setWidthScale(1f)
                .setGravity(Gravity.BOTTOM)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, final BaseLDialog<?> baseLDialog) {
                        TextView cancelView = (TextView) viewHolder.getView(R.id.tv_cancel);
                        TextView titleView = (TextView) viewHolder.getView(R.id.tv_title);
                        final TextView sureView = (TextView) viewHolder.getView(R.id.tv_sure);
                        final TextView nameTipsView = (TextView) viewHolder.getView(R.id.tv_name_tips);
                        final TextView numberView = (TextView) viewHolder.getView(R.id.tv_input_number);
                        RelativeLayout introLayout = (RelativeLayout) viewHolder.getView(R.id.rl_introduction);
                        final EditText inputView = (EditText) viewHolder.getView(R.id.et_input);
                        titleView.setText(title);
                        inputView.setText(content);
                        inputView.setSelection(inputView.getText().length());
                        int length = 50;
                        if (type == 1) {
                            length = 24;
                        }
                        // The length filter blocks typing past the limit, for example 24
                        // characters for a nickname, so typed text can reach the upper bounds
                        // checked in bindInputDialog but not go past them.
                        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                        nameTipsView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                        introLayout.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
                        numberView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
                        bindInputDialog(baseLDialog, cancelView, sureView, numberView, inputView, type);
                    }
                }).setNeedKeyboardEditTextId(R.id.et_input).show();
        // Hides the keyboard 200 ms after the dialog closes, using a Handler on the current
        // thread.
        lDialog.setDismissListener(new OnDialogDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideKeyboard();
                    }
                }, 200);
            }
        });
    }

    /**
     * Wires the dialog's controls: cancel dismisses it, touching the field moves the cursor to the
     * end, each text change restyles the confirm button, and confirm saves the trimmed text.
     */
    private void bindInputDialog(final BaseLDialog<?> dialog, TextView cancelView, final TextView sureView, final TextView countView,
                                 final EditText inputView, final int type) {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the field go on with its normal touch handling after the
                // cursor is moved.
                inputView.setSelection(inputView.getText().length());
                return false;
            }
        });
        // RxTextView.textChanges emits the current text on subscribe, so the prefilled value sets
        // the button style as soon as the dialog opens.
        subscription = RxTextView.textChanges(inputView).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onTextChanged((CharSequence) o);
            }

            public void onTextChanged(CharSequence charSequence) {
                int length = charSequence.toString().length();
                // Nicknames need 2 to 24 characters and briefs 1 to 50. Outside the range the
                // button turns grey and is marked not clickable. Only the brief updates a counter;
                // for example, 7 characters gives 7/50.
                if (type == 1) {
                    if (length >= 2 && length <= 24) {
                        sureView.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                        sureView.setClickable(true);
                    } else {
                        sureView.setTextColor(getResources().getColor(R.color.color_999999));
                        sureView.setClickable(false);
                    }
                } else {
                    if (length > 0 && length <= 50) {
                        sureView.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                        sureView.setClickable(true);
                    } else {
                        sureView.setTextColor(getResources().getColor(R.color.color_999999));
                        sureView.setClickable(false);
                    }
                    countView.setText(length + "/50");
                }
            }

        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text goes to the eighth argument for a nickname or the third for a
                // brief, while the length checks above run on the untrimmed text.
                String result = inputView.getText().toString().trim();
                if (type == 1) {
                    viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", "", "",
                            "", "", "", result, "", "");
                } else {
                    viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", result, "",
                            "", "", "", "", "", "");
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Single-column picker shared by sex, education and industry. The title doubles as the field
     * selector on save: 性别 sends the index, 学历 sends the item as education, and any other title
     * sends the item as industry. Changing a title literal therefore changes which field is
     * written.
     */
    public void showOptionPicker(final TextView textView, List<String> items, final String title) {
        OptionPicker picker = new OptionPicker(this, items);
        picker.setOffsetRatio(0f);
        picker.setTopHeight(50);
        picker.setSubmitTextSize(16);
        picker.setSubmitTextColor(getResources().getColor(R.color.color_f13d3e));
        picker.setCancelTextSize(16);
        picker.setCancelTextColor(getResources().getColor(R.color.color_3c3c3c));
        picker.setTitleText(title);
        picker.setTitleTextSize(16);
        picker.setTitleTextColor(getResources().getColor(R.color.color_3c3c3c));
        picker.setTopLineColor(getResources().getColor(R.color.color_E8E5E5));
        picker.setTextColor(getResources().getColor(R.color.color_282828), getResources().getColor(R.color.color_999999));
        picker.setLineSpaceMultiplier(2.0f);
        // Always opens on the first item, not on the row's current value.
        picker.setSelectedIndex(0);
        picker.setCanceledOnTouchOutside(true);
        picker.setCycleDisable(true);
        picker.setUseWeight(true);
        picker.setDividerColor(getResources().getColor(R.color.color_E8E5E5));
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                showLoadingDialog("");
                if (title.equals("性别")) {
                    viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", "", "",
                            "", "", "", "", index + "", "");
                } else {
                    if (title.equals("学历")) {
                        viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", "", "",
                                "", item, "", "", "", "");
                    } else {
                        viewModel.updateUserInfo(BaseApplication.getInstance().getUserId(), "", "", "",
                                "", "", item, "", "", "");
                    }
                }
            }
        });

        picker.show();
    }

    /**
     * After the base teardown, disposes the latest input dialog's text subscription, if one was
     * ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
