/*
 * Callback receiving a scale factor and the focus point coordinates.
 */
package unnamed;

public interface ScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
