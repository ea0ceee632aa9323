package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading over Glide. The int arguments are drawable ids: the error image, then the
 * placeholder shown while loading (one id stands for both). crossFade fades the image in;
 * originalSize loads it at its full size (for images that can be zoomed).
 */
public class ImageLoader2 {

    private static final int FADE_MILLIS = 300;

    public static void load(Context context, String url, ImageView imageView) {
        // No placeholder or error image is set here.
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int defaultRes) {
        // One id serves as both error and placeholder image; no fade, decoded at the view's size.
        load(context, url, imageView, defaultRes, defaultRes, false, false);
    }

    /**
     * Loads a drawable resource, with defaultRes as both placeholder and error image.
     */
    public static void load(Context context, int resId, ImageView imageView, int defaultRes) {
        Glide.with(context).load(resId)
                .apply(new RequestOptions().placeholder(defaultRes).error(defaultRes))
                .into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int errorRes, int placeholderRes) {
        load(context, url, imageView, errorRes, placeholderRes, false, false);
    }

    public static void load(Context context, String url, ImageView imageView, int errorRes, int placeholderRes,
                            boolean crossFade) {
        load(context, url, imageView, errorRes, placeholderRes, crossFade, false);
    }

    public static void load(Context context, String url, ImageView imageView, int errorRes, int placeholderRes,
                            boolean crossFade, boolean originalSize) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(errorRes);
        if (originalSize) {
            // Decodes at the image's full pixel size, so large images use memory in proportion.
            options = options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url).apply(options);
        if (crossFade) {
            // Fades in over 300 ms.
            request = request.transition(DrawableTransitionOptions.withCrossFade(FADE_MILLIS));
        }
        request.into(imageView);
    }

    /**
     * Empties Glide's memory cache at once and its disk cache on a background thread.
     */
    public static void clearCache() {
        final Context context = Utils.getApp();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, so this has to
        // be called from the main thread.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
