/*
 * Callback receiving the ImageView whose image load is being reported.
 */
package unnamed;

import android.widget.ImageView;

public interface OnImageLoadListener {
    void onImageLoaded(ImageView imageView);
}
