/*
 * Callback receiving an ImageView together with x and y movement deltas.
 */
package unnamed;

import android.widget.ImageView;

public interface OnImageMoveListener {
    void onImageMove(ImageView view, float dx, float dy);
}
