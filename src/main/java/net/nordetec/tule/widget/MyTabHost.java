/*
 * Slides a separately supplied content view sideways with a Scroller animation inside a TabHost.
 * setContentView must come before either show method, since scrolling reads that view's offsets.
 * smoothScrollTo starts a 500 ms scroll and invalidates; each later computeScroll call copies the
 * Scroller's current position onto the content view and invalidates again until the animation
 * ends.
 */
package net.nordetec.tule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;
import android.widget.TabHost;

public class MyTabHost extends TabHost {

    private Scroller mScroller = null;
    private View mContentView = null;


    public MyTabHost(Context context) {
        super(context);
        init();
    }


    public MyTabHost(Context context, AttributeSet attrs ) {
        super(context, attrs);
        init();
    }

    private void init(){
        mScroller = new Scroller(getContext());
    }


    private void smoothScrollTo(int desX) {
        int duration = 500;
        int oldScrollX = mContentView.getScrollX();
        int dx = desX;
        // startScroll takes distances, so desX is added to the current offset. For example, from
        // scrollX 100 a desX of 300 ends at 400.
        mScroller.startScroll(oldScrollX, mContentView.getScrollY(), dx, mContentView.getScrollY(),
                duration);
        invalidate();
    }

    public void setContentView(View view){
        this.mContentView = view;
    }

    public void showLeftMenuView(int desX){
        smoothScrollTo(desX);
    }

    public void showContentView(int desX){
        smoothScrollTo(desX);
    }
    @Override
    public void computeScroll() {
        if (!mScroller.isFinished()) {
            // Invalidating after each step brings computeScroll back for the next frame until the
            // Scroller reports it is finished.
            if (mScroller.computeScrollOffset()) {
                int oldX = mContentView.getScrollX();
                int oldY = mContentView.getScrollY();
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                if (oldX != x || oldY != y) {
                    if (mContentView != null)
                        mContentView.scrollTo(x, y);
                }
                invalidate();
            }
        }
    }

}
