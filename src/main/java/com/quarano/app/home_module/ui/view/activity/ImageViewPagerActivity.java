/*
 * Reads the image list and start index from the intent, shows each image as a zoomable PhotoView
 * in a ViewPager, and closes on a tap or a finished downward swipe. The adapter keeps the live
 * PhotoViews by position, which lets the gesture view ask whether the current image is zoomed
 * before allowing a swipe. initData needs the views found by initView, and initListener needs the
 * adapter built by initData.
 */
package com.quarano.app.home_module.ui.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.base_module.widget.MNGestureView;
import com.quarano.app.base_module.widget.photoView.PhotoView;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;

/**
 * Full-screen viewer of the images of an article, opened from the article's web page (extras
 * "mImageUrls" and "position"). Swipe between the images, pinch or double-tap to zoom; a tap or a
 * drag down while not zoomed closes it.
 */
public class ImageViewPagerActivity extends BaseActivity {

    private View rootLayout;
    private ViewPager viewPager;
    private MNGestureView gestureView;
    private TextView indexText;

    /**
     * Never null once initData has run; getCount and showIndex both read its size.
     */
    private List<String> imageUrls;
    private ImagePagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_view_pager;
    }

    @Override
    protected void setupToolbar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.rl_root);
        viewPager = findViewById(R.id.view_pager);
        gestureView = findViewById(R.id.mnGestureView);
        indexText = findViewById(R.id.tv_pager);
    }

    @Override
    public void initData() {
        imageUrls = getIntent().getStringArrayListExtra("mImageUrls");
        // A missing extra becomes an empty list, which gives a pager with no pages and a hidden
        // index.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // The page sends -1 when the tapped image is not in the list: start at the first one.
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= imageUrls.size()) {
            position = 0;
        }
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // Called directly because selecting page 0, which is already current, reports no page
        // change.
        showIndex(position);
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });

        gestureView.setOnGestureListener(new MNGestureView.OnGestureListener() {
            @Override
            public boolean canSwipe() {
                // A zoomed image pans instead of closing the viewer.
                PhotoView photoView = pagerAdapter.getView(viewPager.getCurrentItem());
                // A null view means the current page has no live view yet, and in that case the
                // swipe is allowed.
                return photoView == null || photoView.getScale() == 1.0f;
            }
        });
        gestureView.setOnSwipeListener(new MNGestureView.OnSwipeListener() {
            @Override
            public void onSwipeProgress(float progress) {
                // Hidden while dragging; onSwipeReleased shows it again.
                indexText.setVisibility(View.GONE);
                // Fades the black background as the drag grows, clamped to 0.3..1. Progress 0
                // gives alpha 1 (255) and 350 gives 0.3 (76); 500 gives 0, which is raised to 0.3,
                // and -100 gives 1.2, which is cut to 1.
                float alpha = 1 - (progress / 500f);
                if (alpha < 0.3f) {
                    alpha = 0.3f;
                }
                if (alpha > 1f) {
                    alpha = 1f;
                }
                rootLayout.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
            }

            @Override
            public void onSwipeFinished() {
                finish();
            }

            @Override
            public void onSwipeReleased() {
                // Resets the background to opaque black and shows the index again, by the same
                // one-image rule as showIndex.
                rootLayout.setBackgroundColor(Color.BLACK);
                indexText.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showIndex(int position) {
        // Shown one-based, so position 0 of 5 images reads 1/5; with one image or none it stays
        // hidden.
        indexText.setText((position + 1) + "/" + imageUrls.size());
        indexText.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path here goes through finish, so taps and swipes all end with this fade-out
        // and no enter animation.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds only the pages the ViewPager has instantiated; destroyItem removes them, so a
         * lookup for a far-off page returns null.
         */
        private SparseArray<PhotoView> views = new SparseArray<>();

        PhotoView getView(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its PhotoView, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImageViewPagerActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The same drawable serves as both the placeholder and the error image.
            ImageLoader2.load(ImageViewPagerActivity.this, imageUrls.get(position), photoView,
                    R.mipmap.ic_home_atlas, R.mipmap.ic_home_atlas, true, true);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            views.put(position, photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            views.remove(position);
        }
    }
}
