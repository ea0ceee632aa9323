package unnamed;

import android.animation.ObjectAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationUtils {

    /**
     * Spins the view the given number of full turns; null when there is no view.
     */
    public static ObjectAnimator createRotateAnimator(ImageView view, int duration, int turns) {
        if (view == null) {
            return null;
        }
        // Always starts from 0 degrees, whatever the view's rotation is now; e.g. 3 turns go from
        // 0 to 1080.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f * turns);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Slides a bar down out of sight (full-screen mode starts).
     */
    public static TranslateAnimation createEnterAnimation(int duration, int startOffset) {
        return createSlide(0f, 1f, duration, startOffset);
    }

    /**
     * Slides a bar back up into sight (full-screen mode ends).
     */
    public static TranslateAnimation createExitAnimation(int duration, int startOffset) {
        return createSlide(1f, 0f, duration, startOffset);
    }

    private static TranslateAnimation createSlide(float fromY, float toY, int duration, int startOffset) {
        // Y values are fractions of the view's own height, so 1 is one full height down; X does
        // not move.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        // Delay in ms before the slide begins.
        animation.setStartOffset(startOffset);
        return animation;
    }
}
