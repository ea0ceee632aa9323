package unnamed;

import android.view.MotionEvent;

/**
 * Touch event helpers.
 */
public class PointerUtils {

    /** The index of the pointer that an ACTION_POINTER_DOWN/UP action refers to. */
    public static int getPointerIndex(int action) {
        // Example: 0x0105 (ACTION_POINTER_DOWN for pointer 1) masks to 0x0100, and shifting it by
        // 8 gives 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
