package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): a builder for the status and navigation
 * bars of an activity's or dialog's window. As in the library, with(..) returns the same builder
 * for the same host, so settings stay until changed; init() applies them: content drawn under the
 * status bar, bar colours, dark status-bar icons (API 23+, otherwise the bar is darkened by the
 * given alpha), hidden bars, and top padding by the status bar height for fitsSystemWindows and
 * title bars.
 */
public class ImmersionBar {

    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();
    private static final Map<View, Integer> ADDED_PADDING = new WeakHashMap<>();

    private final Activity activity;
    private final DialogFragment dialogFragment;

    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean fits;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private View titleBar;
    private final Map<String, ImmersionBar> tags = new HashMap<>();

    private ImmersionBar(Activity activity, DialogFragment dialogFragment) {
        this.activity = activity;
        this.dialogFragment = dialogFragment;
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity, null);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public static ImmersionBar with(DialogFragment dialogFragment) {
        ImmersionBar bar = BARS.get(dialogFragment);
        if (bar == null) {
            bar = new ImmersionBar(dialogFragment.getActivity(), dialogFragment);
            BARS.put(dialogFragment, bar);
        }
        return bar;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return statusBarColorInt(ContextCompat.getColor(activity, colorRes));
    }

    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Where dark icons are not supported (below API 23), a dark font darkens the bar by statusAlpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkFontAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        return titleBar(view, true);
    }

    /** The title bar is moved below the status bar by padding; the flag is kept for the library's signature. */
    public ImmersionBar titleBar(View view, boolean statusBarFlag) {
        titleBar = view;
        return this;
    }

    /** Remembers a copy of the current settings under a tag, as the library does. */
    public ImmersionBar addTag(String tag) {
        ImmersionBar copy = new ImmersionBar(activity, dialogFragment);
        copy.statusBarColor = statusBarColor;
        copy.navigationBarColor = navigationBarColor;
        copy.darkFont = darkFont;
        copy.darkFontAlpha = darkFontAlpha;
        copy.fits = fits;
        copy.barHide = barHide;
        copy.titleBar = titleBar;
        tags.put(tag, copy);
        return this;
    }

    public void init() {
        Window window = window();
        // The library still colours the bars on API 19 through translucent flags and an added
        // status-bar view. Below API 21 this stub leaves the window as it is.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (barHide != BarHide.FLAG_SHOW_BAR) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        int color = statusBarColor;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (darkFont) {
            // The library also sets dark status-bar icons on MIUI and Flyme below API 23; this
            // stub only darkens the colour there.
            color = blendBlack(color, darkFontAlpha);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(navigationBarColor);
        window.getDecorView().setSystemUiVisibility(flags);

        boolean statusBarShown = barHide != BarHide.FLAG_HIDE_STATUS_BAR && barHide != BarHide.FLAG_HIDE_BAR;
        int top = statusBarShown ? getStatusBarHeight(activity) : 0;
        View content = contentView(window);
        if (content != null) {
            padTop(content, fits ? top : 0);
        }
        if (titleBar != null) {
            padTop(titleBar, fits ? 0 : top);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private Window window() {
        if (dialogFragment != null) {
            Dialog dialog = dialogFragment.getDialog();
            return dialog != null ? dialog.getWindow() : null;
        }
        return activity != null ? activity.getWindow() : null;
    }

    private static View contentView(Window window) {
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    /** Makes the padding this class added to the view's top (and fixed height) equal to amount, however often init() runs. */
    private static void padTop(View view, int amount) {
        Integer applied = ADDED_PADDING.get(view);
        int delta = amount - (applied == null ? 0 : applied);
        if (delta == 0) {
            return;
        }
        ADDED_PADDING.put(view, amount);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += delta;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + delta, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The library blends toward black with ColorUtils.blendARGB, which moves the alpha too. Alpha
     * 128 at 0.2 gives 153 there but stays 128 here; the colour channels match.
     */
    private static int blendBlack(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Math.max(Color.alpha(color), (int) (alpha * 255)),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
