/*
 * Callback receiving the new RectF when a rectangle changes.
 */
package unnamed;

import android.graphics.RectF;

public interface OnRectChangedListener {
    void onRectChanged(RectF rect);
}
