/*
 * A horizontal scroll view that lets a horizontal drag take over the touch stream only when the
 * finger is near its bottom edge. Down, up, cancel and unlisted actions go to the default
 * interception. A move reaches the default interception only when canScroll reports the touch
 * within 50 pixels of the bottom, so other moves stay with the children.
 */
package info.androidx.handcalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MotionableHorizontalScrollView extends HorizontalScrollView {
    public MotionableHorizontalScrollView(Context context) {
        super(context);
    }

    public MotionableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event still goes to the default handler, which records the start point
                // used when later moves are judged.
                intercepted = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepted = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // ここでACTION_MOVEを横スクロールの子要素に渡すかチェックする
                if (canScroll(ev)) {
                	intercepted = super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            	// Advances the scroll position by a third of the view width, so a width of 900
            	// moves from 0 to 300. The event is then consumed.
            	scrollTo(getScrollX() + (getWidth() / 3), 0);
            	Log.v("aaa","out");
            	intercepted = true;
                break;
            default:
            	intercepted = super.onInterceptTouchEvent(ev);
                break;
        }

        return intercepted;
    }

    protected boolean canScroll(MotionEvent ev) {
        View child = getChildAt(0);

        if (child != null) {
            // With a height of 400, a move at y 360 gives 40, which is under 50 and may scroll; a
            // move at y 340 gives 60 and does not. With no child, the result is false.
            return getHeight() - ev.getY() < 50;
        }

        return false;
    }


}
