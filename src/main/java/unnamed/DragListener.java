/*
 * Callback receiving a drag movement as x and y deltas.
 */
package unnamed;

public interface DragListener {
    void onDrag(float dx, float dy);
}
