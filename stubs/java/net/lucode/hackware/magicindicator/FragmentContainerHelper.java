package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): drives a MagicIndicator when
 * there is no ViewPager to follow. handlePageSelected selects the page and animates the indicator
 * there from the last selected page, over the duration with the interpolator.
 */
public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;
    private int lastSelectedIndex;
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator scrollAnimator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == lastSelectedIndex) {
            return;
        }
        float from = lastSelectedIndex;
        if (scrollAnimator != null) {
            ValueAnimator running = scrollAnimator;
            scrollAnimator = null;
            from = (float) running.getAnimatedValue();
            running.cancel();
        } else {
            magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        }
        magicIndicator.onPageSelected(selectedIndex);
        lastSelectedIndex = selectedIndex;
        final ValueAnimator animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float sum = (float) animation.getAnimatedValue();
                int position = (int) Math.floor(sum);
                magicIndicator.onPageScrolled(position, sum - position, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollAnimator == animator) {
                    scrollAnimator = null;
                    magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        scrollAnimator = animator;
        animator.start();
    }
}
