/*
 * Holds a scroll range and a target view for subclasses that implement fling, continued fling,
 * drag and scroll-info computation. It also keeps one ScrollInfo in state for their use. The
 * concrete methods here only inspect the target.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

public abstract class ScrollHelper {
    private int range;
    private View target;
    protected ScrollInfo state;

    public ScrollHelper(int range,View target){
        this.range = range;
        this.target = target;
        this.state = new ScrollInfo();
    }

    public abstract ScrollInfo computeScrollInfo(int velocityX,int velocityY);

    public abstract void continueFling(OverScroller scroller,int pointerId,int velocityX);

    public abstract void fling(OverScroller scroller,int pointerId,int velocityX);

    public abstract boolean dragBy(int pointerId,float distance);

    public boolean hasChildren(){
        if(target instanceof ViewGroup){
            ViewGroup t = (ViewGroup)target;
            // Returns true only for a ViewGroup with at least one child, and false for any other
            // View.
            return t.getChildCount()>0?true:false;
        }
        return false;
    }

    public boolean canScroll(int direction){
        // The product is nonzero only when both width and range are nonzero. For example, a width
        // of 300 and a range of 2 give -600, so direction 0 returns true. A view with width 0
        // returns false.
        int range = -this.getTarget().getWidth()* this.getRange();
        return direction==0 && range != 0?true:false;
    }

    public int getRange() {
        return range;
    }

    public View getTarget() {
        return target;
    }

    public int getViewWidth(){
        return target.getWidth();
    }


    public static final class ScrollInfo{
        public boolean finished;
        public int maxPosition;
        public int position;
    }
}
