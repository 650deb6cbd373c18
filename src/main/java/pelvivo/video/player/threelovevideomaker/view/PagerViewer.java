package pelvivo.video.player.threelovevideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that can scroll to an edge once its content has been laid out. */
public class PagerViewer extends HorizontalScrollView {

    private int pendingDirection;
    private boolean scrollPending;

    public PagerViewer(Context context) {
        super(context);
    }

    public PagerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Calls fullScroll(direction) after the next layout (when the new children have their sizes). */
    public void fullScrollOnLayout(int direction) {
        pendingDirection = direction;
        scrollPending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            fullScroll(pendingDirection);
        }
    }
}
