/*
 * Callback receiving the dragged View with its x and y deltas.
 */
package unnamed;

import android.view.View;

public interface ViewDragListener {
    void onViewDrag(View v, float dx, float dy);
}
