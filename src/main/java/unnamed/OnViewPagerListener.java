package unnamed;

import android.view.View;

/**
 * Page events of PagerLayoutManager.
 */
public interface OnViewPagerListener {

    /** The first page has been laid out. */
    void onInitComplete(View itemView);

    /** A page left the screen; isNext is true when the list moved forward. */
    void onPageRelease(boolean isNext, int position, View itemView);

    /** The list settled on a page; isBottom is true for the last page. */
    void onPageSelected(int position, boolean isBottom, View itemView);
}
