/*
 * Runs a settings screen that shows the current text size, cache size and app version, and acts on
 * taps on its rows. Navigation rows build an Intent that is started at the end of onClick;
 * clearing the cache and checking for updates work in place. The night-mode switch saves the
 * choice, posts an event and recolors this screen without recreating it. findViews collects the
 * views into lists that applyThemeColors walks. A screenshot overlay fades out over the recolored
 * views to smooth the switch. The stored theme is set in getLayoutId before the layout id is
 * returned.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.user_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageLoader2;
import unnamed.LocalCacheStore;
import unnamed.NightModeChangeEvent;
import cn.jzvd.JZUtils;
import unnamed.VersionUpdateDialog;

public class SetUpActivity extends BaseActivity  implements View.OnClickListener{
    Toolbar toolbar;
    TextView titleView;
    TextView textSizeView;
    RelativeLayout textSizeLayout;
    SwitchButton nightModeSwitch;
    RelativeLayout nightModeLayout;
    RelativeLayout modifyPasswordLayout;
    TextView cacheView;
    RelativeLayout clearCacheLayout;
    RelativeLayout faceBackLayout;
    RelativeLayout aboutUsLayout;
    TextView versionView;
    RelativeLayout versionLayout;
    /**
     * These lists are filled once in findViews and recolored on every night-mode toggle; a view
     * not added here keeps its old colors.
     */
    List<LinearLayout> linearLayouts = new ArrayList<>();
    List<RelativeLayout> relativeLayouts =new ArrayList<>();
    List<TextView> textViews = new ArrayList<>();
    List<View> backgroundViews = new ArrayList<>();
    List<View> lineViews=new ArrayList<>();
    @Override
    protected int getLayoutId() {
        // setTheme is called here, before the layout id is handed back, so the stored day or night
        // theme is already active when the layout is built from it.
        applyTheme();
        return R.layout.activity_set_up;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        textSizeView = findViewById(R.id.tv_text_size);
        textSizeLayout = findViewById(R.id.rl_text_size);
        nightModeSwitch = findViewById(R.id.switch_button);
        nightModeLayout = findViewById(R.id.rl_night_mode);
        modifyPasswordLayout = findViewById(R.id.rl_modify_password);
        cacheView = findViewById(R.id.tv_cache);
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        faceBackLayout = findViewById(R.id.rl_face_back);
        aboutUsLayout = findViewById(R.id.rl_about_us);
        versionView = findViewById(R.id.tv_version);
        versionLayout = findViewById(R.id.rl_version);
        titleView.setText("设置");
        // Must run after the field assignments above, because findViews adds those fields to the
        // recolor lists.
        findViews();
    }

    private void findViews() {
        LinearLayout ll_root = findViewById(R.id.ll_root);
        toolbar = findViewById(R.id.tool_bar);
        LinearLayout ll_parent = findViewById(R.id.ll_parent);
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);
        TextView tv4 = findViewById(R.id.tv4);
        TextView tv5 = findViewById(R.id.tv5);
        TextView tv6 = findViewById(R.id.tv6);
        TextView tv7 = findViewById(R.id.tv7);
        View line1 = findViewById(R.id.line1);
        View line2 = findViewById(R.id.line2);
        View line3 = findViewById(R.id.line3);
        View view1 = findViewById(R.id.view1);
        View view2 = findViewById(R.id.view2);
        View view3 = findViewById(R.id.view3);
        linearLayouts.add(ll_root);
        linearLayouts.add(ll_parent);
        relativeLayouts.add(textSizeLayout);
        relativeLayouts.add(nightModeLayout);
        relativeLayouts.add(modifyPasswordLayout);
        relativeLayouts.add(clearCacheLayout);
        relativeLayouts.add(faceBackLayout);
        relativeLayouts.add(aboutUsLayout);
        relativeLayouts.add(versionLayout);
        textViews.add(tv1);
        textViews.add(tv2);
        textViews.add(tv3);
        textViews.add(tv4);
        textViews.add(tv5);
        textViews.add(tv6);
        textViews.add(tv7);
        textViews.add(titleView);
        textViews.add(textSizeView);
        textViews.add(cacheView);
        textViews.add(versionView);
        textViews.add(titleView);
        lineViews.add(line1);
        lineViews.add(line2);
        lineViews.add(line3);
        backgroundViews.add(view1);
        backgroundViews.add(view2);
        backgroundViews.add(view3);
    }


    @Override
    public void initData() {
        // Any exception from reading the cache size is only printed, leaving the text from the
        // layout; an empty result is shown as "0K".
        try {
            String cacheSize = CacheUtils.getCacheSize(this);
            if(!TextUtils.isEmpty(cacheSize)) cacheView.setText(cacheSize);
            else cacheView.setText("0K");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on every return to this screen, so a size chosen in SetTextSizeActivity and saved in
     * its onPause shows here; a stored value other than 16, 18, 20 or 23 leaves the previous label
     * unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int type = BaseApplication.getInstance().getTextSize();
        if(type == 16 ) textSizeView.setText("小号");
        else if(type == 18 ) textSizeView.setText("标准");
        else if(type == 20 ) textSizeView.setText("大号");
        else if(type == 23 ) textSizeView.setText("特大号");
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up this app's own package, and only the version name is shown; on failure the
            // version text is left as it was.
            info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            versionView.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListener() {
        textSizeLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        faceBackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        // The initial state is set before the listener is attached, so restoring the saved value
        // does not save it again or post an event.
        nightModeSwitch.setChecked(LocalCacheStore.getNightMode());
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Order matters: the screenshot is taken while the old colors are still drawn,
                // then the theme is switched, and only then are attributes resolved against the
                // new theme and applied under the fading overlay.
                LocalCacheStore.setNightMode(isChecked);
                EventBus.getDefault().post(new NightModeChangeEvent(isChecked));
                playThemeAnimation();
                applyTheme();
                applyThemeColors();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only navigation rows set intent; clear cache and version checks work in place and leave
        // it null, so nothing is started.
        Intent intent = null;
        if(v.getId() == R.id.rl_text_size){
            intent = new Intent(this, SetTextSizeActivity.class);
        }else if(v.getId() == R.id.rl_modify_password){
            intent = new Intent(this, ForgetPasswordActivity.class);
        }else if(v.getId() == R.id.rl_clear_cache){
            PictureFileUtils.deleteCacheDirFile(this);
            CacheUtils.clearCache(this,cacheView);
            JZUtils.clearSavedProgress(this,null);
            ImageLoader2.clearCache();
            // The switch's state is written back after the store is cleared, so the store again
            // holds the night-mode choice shown on screen.
            LocalCacheStore.getInstance().clearAll();
            LocalCacheStore.remove("news_default_cats");
            LocalCacheStore.setNightMode(nightModeSwitch.isChecked());
            showTip(R.mipmap.ic_base_success,"清理成功");
        }else if(v.getId() == R.id.rl_face_back){
            intent = new Intent(this, FaceBackActivity.class);
        }else if(v.getId() == R.id.rl_about_us){
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type","about_us");
            intent.putExtra("link","https://www.app-site.example/app/aboutUs.html");
        }else if(v.getId() == R.id.rl_version){
            // The update dialog appears only when the update flag is set and version info is
            // present; either one missing gives the up-to-date toast.
            boolean isNew = BaseApplication.getInstance().getGlobalData().getUp();
            if(isNew && BaseApplication.getInstance().getGlobalData().getVersionVo() != null){
                ToastUtils.showShort("检测到最新版本");
                new VersionUpdateDialog(this,BaseApplication.getInstance().getGlobalData().getVersionVo()).show();
            }else{
                ToastUtils.showShort("当前已是最新版本");
            }
        }
        if(intent != null) startActivity(intent);
    }

    /**
     * 应用主题设置
     */
    private void applyTheme() {
        if (LocalCacheStore.getNightMode()) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.DayTheme);
        }
    }
    /**
     * Resolves five color attributes from the current theme and applies their resource ids, so it
     * must run after applyTheme to pick up the new theme. Backgrounds of the toolbar and layouts
     * use the white attribute, lines and spacer views use the two grey ones. textSizeView gets the
     * lighter grey text color and every other collected TextView gets the black attribute. It
     * finishes by recoloring the system bars.
     */
    private void applyThemeColors() {
        TypedValue white = new TypedValue();
        TypedValue black = new TypedValue();
        TypedValue grey999_tv = new TypedValue();
        TypedValue grey_line_view =new TypedValue();
        TypedValue grey_background_view =new TypedValue();
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        // resourceId is only filled when the attribute points to a resource, so these attributes
        // are expected to reference color resources rather than hold literal values.
        theme.resolveAttribute(R.attr.white, white, true);
        theme.resolveAttribute(R.attr.black, black, true);
        theme.resolveAttribute(R.attr.color_999999, grey999_tv, true);
        theme.resolveAttribute(R.attr.color_E6E6E6, grey_line_view, true);
        theme.resolveAttribute(R.attr.color_F4F5F6, grey_background_view, true  );
        toolbar.setBackgroundResource(white.resourceId);
        for (LinearLayout linearLayout:linearLayouts ) {
            linearLayout.setBackgroundResource(white.resourceId);
        }
        for (RelativeLayout relativeLayout:relativeLayouts) {
            relativeLayout.setBackgroundResource(white.resourceId);
        }
        for (TextView textView:textViews){
            if(textView == textSizeView){
                textView.setTextColor(resources.getColor(grey999_tv.resourceId));
            }else{
                textView.setTextColor(resources.getColor(black.resourceId));
            }
        }
        for (View lineView : lineViews){
            lineView.setBackgroundResource(grey_line_view.resourceId);
        }
        for (View backgroundView : backgroundViews){
            backgroundView.setBackgroundResource(grey_background_view.resourceId);
        }
        updateSystemBars();
    }



    private void updateSystemBars() {
        // Bar colors can only be set from API 21 on; on older devices the bars are left as they
        // are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue white = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.white, white, true);
            getWindow().setStatusBarColor(getResources().getColor(white.resourceId));
            getWindow().setNavigationBarColor(getResources().getColor(white.resourceId));
            boolean isNight = LocalCacheStore.getNightMode();
            // Day mode asks for dark status-bar icons on the light bar; night mode passes 0, which
            // also clears any other system UI flags set on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(
                    isNight ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
    }

    /**
     * 播放主题切换动画
     */
    private void playThemeAnimation() {
        // Lays a full-screen snapshot of the current window over the decor view and fades it from
        // opaque to transparent, revealing the recolored views beneath. If the capture yields
        // null, or the decor view is not a ViewGroup, no overlay is shown and the theme still
        // changes.
        final View decorView = getWindow().getDecorView();
        final Bitmap bitmap = captureView(decorView);
        if (decorView instanceof ViewGroup && null != bitmap) {
            final View fakeView = new View(this);
            fakeView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            final ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) decorView).addView(fakeView, layoutParams);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(fakeView, "alpha", 1f, 0f);
            // The fade takes 200 ms; when it ends the overlay is removed and its bitmap recycled.
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((ViewGroup) decorView).removeView(fakeView);
                    bitmap.recycle();
                }
            });
            animator.start();
        }
    }
    /**
     * 截屏
     */
    private Bitmap captureView(View view) {
        // Builds the view's drawing cache and takes a bitmap from it, then turns the cache off
        // once a bitmap was obtained; it returns null when the cache cannot be built.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        if (null != bitmap) {
            bitmap = Bitmap.createBitmap(bitmap);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }


}
