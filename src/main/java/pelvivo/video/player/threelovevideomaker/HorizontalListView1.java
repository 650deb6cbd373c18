package pelvivo.video.player.threelovevideomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/** The slide-seconds strip: a horizontal list with item clicks (a framework Gallery). */
@SuppressWarnings("deprecation")
public class HorizontalListView1 extends Gallery {

    public HorizontalListView1(Context context) {
        super(context);
    }

    public HorizontalListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A tap selects the item at once (no fling animation towards it) and reports the click. */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        if (position < 0) {
            return false;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        setSelection(position);
        performItemClick(child, position, getAdapter().getItemId(position));
        return true;
    }
}
