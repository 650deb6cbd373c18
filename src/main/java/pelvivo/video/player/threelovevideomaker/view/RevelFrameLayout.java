/*
 * FrameLayout that hides itself with a shrinking circular reveal, centred on the view, when it is
 * touched.
 */
package pelvivo.video.player.threelovevideomaker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

public class RevelFrameLayout extends FrameLayout {

    public RevelFrameLayout(Context context) {
        super(context);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, but only ACTION_DOWN starts the animation; move and up
        // events return true and do nothing.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return true;
        // The circle is centred on the view and starts with a radius equal to its width, e.g. a
        // 400x300 view starts at (200,150) with radius 400, which already covers the corners 250
        // away, then shrinks to 0.
        int cx = getWidth() /2;
        int cy = getHeight() /2;
        int initialRadius = getWidth();
        Animator anim =
        ViewAnimationUtils.createCircularReveal(this,cx,cy,initialRadius,0);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the radius reaches 0 the view is set INVISIBLE, so it stays hidden instead
                // of showing again at full size; INVISIBLE still keeps its space in the layout.
                RevelFrameLayout.this.setVisibility(View.INVISIBLE);
            }
        });

        anim.start();
        return true ;

    }
}
